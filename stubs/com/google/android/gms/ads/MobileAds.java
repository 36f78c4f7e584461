// Stand-in for Google Mobile Ads' MobileAds: no ad service is reached; initialize does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
	public static void initialize(Context context, String applicationCode) {
	}
}
