package com.dalrator.sdk.ui.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: the picture is fitted into the view, then pinching zooms it
 * (1 to 3 times), dragging moves it within its bounds and a double tap zooms in or back out.
 * Every change of the picture's place is told to the OnMatrixChangedListener with its rectangle.
 */
public class PhotoViewAttacher implements View.OnTouchListener,
		ViewTreeObserver.OnGlobalLayoutListener {
	private static final float MIN_SCALE = 1f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3f;

	private ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final RectF mDisplayRect = new RectF();
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private OnMatrixChangedListener mMatrixChangeListener;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						float factor = detector.getScaleFactor();
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(),
				new GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
						if (!mScaleDetector.isInProgress()) {
							mSuppMatrix.postTranslate(-dx, -dy);
							applyMatrix();
						}
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						float scale = getScale() < MID_SCALE ? MID_SCALE / getScale() : MIN_SCALE / getScale();
						mSuppMatrix.postScale(scale, scale, e.getX(), e.getY());
						applyMatrix();
						return true;
					}
				});
		updateBaseMatrix();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		mMatrixChangeListener = listener;
	}

	/** Lets the image view go: its touches and layouts are no longer followed. */
	@SuppressWarnings("deprecation")
	public void cleanup() {
		if (mImageView != null) {
			mImageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			mImageView.setOnTouchListener(null);
		}
		mMatrixChangeListener = null;
		mImageView = null;
	}

	private float getScale() {
		float[] values = new float[9];
		mSuppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
		}
		mScaleDetector.onTouchEvent(ev);
		mGestureDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		updateBaseMatrix();
	}

	/** Fits the picture into the view, centred. */
	private void updateBaseMatrix() {
		if (mImageView == null) {
			return;
		}
		Drawable d = mImageView.getDrawable();
		int vw = mImageView.getWidth(), vh = mImageView.getHeight();
		mBaseMatrix.reset();
		if (d != null && vw > 0 && vh > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
			mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, vw, vh), Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/** Keeps the picture on the view (centred when smaller), shows it and tells the listener. */
	private void applyMatrix() {
		Drawable d = mImageView == null ? null : mImageView.getDrawable();
		if (d == null) {
			return;
		}
		for (int pass = 0; pass < 2; pass++) {
			mDrawMatrix.set(mBaseMatrix);
			mDrawMatrix.postConcat(mSuppMatrix);
			mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mDrawMatrix.mapRect(mDisplayRect);
			if (pass == 0) {
				mSuppMatrix.postTranslate(
						fit(mDisplayRect.left, mDisplayRect.right, mImageView.getWidth()),
						fit(mDisplayRect.top, mDisplayRect.bottom, mImageView.getHeight()));
			}
		}
		mImageView.setImageMatrix(mDrawMatrix);
		if (mMatrixChangeListener != null) {
			mMatrixChangeListener.onMatrixChanged(new RectF(mDisplayRect));
		}
	}

	/** The shift that brings the span [start, end] onto [0, size], or centres it when smaller. */
	private static float fit(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}
}
