package org.metalev.multitouch.photosortr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.fenrovex.designs1.old.SecondActivity;

import java.util.ArrayList;

/**
 * The design canvas: texts and stickers drawn in order, each at its place, scale and angle. One
 * finger drags the item under it, two fingers scale and rotate it, and a tap on an item asks the
 * listener to show its menu.
 */
public class PhotoSortrView extends View {

	public interface onShowDialog {
		void onDialogAlert(PhotoSortrView.Img img);
	}

	public static class Img {
		public int type;
		public int counter;
		public SecondActivity.TextViewClass tvclass;
		public Bitmap bitmap;
		public float centerX, centerY, scale = 1, angle = 0;

		public int getType() {
			return type;
		}

		/** Whether the point (x, y) of the view falls on this item, following its scale and angle. */
		boolean contains(float x, float y) {
			double rad = Math.toRadians(-angle);
			float dx = x - centerX, dy = y - centerY;
			double localX = (dx * Math.cos(rad) - dy * Math.sin(rad)) / scale;
			double localY = (dx * Math.sin(rad) + dy * Math.cos(rad)) / scale;
			return Math.abs(localX) <= bitmap.getWidth() / 2f
					&& Math.abs(localY) <= bitmap.getHeight() / 2f;
		}
	}

	/** The items from bottom to top. */
	public final ArrayList<Img> images = new ArrayList<Img>();
	private onShowDialog showDialog;
	private Img touched;
	private boolean moved;
	private float lastX, lastY, startSpan, startFingerAngle, startScale, startAngle;
	private final int touchSlop;

	public PhotoSortrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setonShowDialog(onShowDialog listener) {
		showDialog = listener;
	}

	/**
	 * Adds an item in the middle of the view. A text (type 3) whose counter matches a text already
	 * here takes that item's place instead, with the new bitmap and style.
	 */
	public void loadImages(Context context, Bitmap bitmap, int type, String name, int counter,
			SecondActivity.TextViewClass tvc) {
		Img img = null;
		if (type == 3) {
			for (Img i : images) {
				if (i.type == 3 && i.counter == counter)
					img = i;
			}
		}
		if (img == null) {
			img = new Img();
			img.type = type;
			img.counter = counter;
			img.centerX = getWidth() / 2f;
			img.centerY = getHeight() / 2f;
			images.add(img);
		}
		img.bitmap = bitmap;
		img.tvclass = tvc;
		invalidate();
	}

	public void deleteObject(Img img) {
		images.remove(img);
		invalidate();
	}

	public void objectMoveToFront(Img img) {
		if (images.remove(img))
			images.add(img);
		invalidate();
	}

	// Items added before the first layout stand at (0, 0): they are centred once the size is known.
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldw == 0 && oldh == 0) {
			for (Img img : images) {
				img.centerX = w / 2f;
				img.centerY = h / 2f;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (Img img : images) {
			canvas.save();
			canvas.translate(img.centerX, img.centerY);
			canvas.rotate(img.angle);
			canvas.scale(img.scale, img.scale);
			canvas.drawBitmap(img.bitmap, -img.bitmap.getWidth() / 2f,
					-img.bitmap.getHeight() / 2f, null);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touched = null;
			moved = false;
			for (int i = images.size() - 1; i >= 0 && touched == null; i--) {
				if (images.get(i).contains(event.getX(), event.getY()))
					touched = images.get(i);
			}
			lastX = event.getX();
			lastY = event.getY();
			return touched != null;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (touched != null && event.getPointerCount() == 2) {
				moved = true;
				startSpan = span(event);
				startFingerAngle = fingerAngle(event);
				startScale = touched.scale;
				startAngle = touched.angle;
			}
			return true;
		case MotionEvent.ACTION_MOVE:
			if (touched == null)
				return false;
			if (event.getPointerCount() >= 2) {
				if (startSpan > 0)
					touched.scale = startScale * span(event) / startSpan;
				touched.angle = startAngle + fingerAngle(event) - startFingerAngle;
			} else {
				float dx = event.getX() - lastX, dy = event.getY() - lastY;
				if (moved || Math.hypot(dx, dy) > touchSlop) {
					moved = true;
					touched.centerX += dx;
					touched.centerY += dy;
					lastX = event.getX();
					lastY = event.getY();
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging from where it is now.
			int stays = event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(stays);
			lastY = event.getY(stays);
			return true;
		case MotionEvent.ACTION_UP:
			if (touched != null && !moved && showDialog != null)
				showDialog.onDialogAlert(touched);
			touched = null;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private static float span(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	private static float fingerAngle(MotionEvent event) {
		return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
				event.getX(1) - event.getX(0)));
	}
}
