/*
 * Holds the app's custom C2D_MESSAGE permission name as a constant.
 */
package com.fenrovex.designs1.old;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.fenrovex.designs1.old.permission.C2D_MESSAGE";
    }
}
