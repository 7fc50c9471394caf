/*
 * onCreate reads the picture through decode, shrunk so that its longer side is at most MAX_SIDE.
 * CropView shows it and keeps the crop square in view coordinates. saveAndFinish asks the view for
 * that square in bitmap pixels, cuts it out, and writes it into the cache directory. The activity
 * and the view share one bitmap, so the crop is taken from the same shrunk picture the user saw.
 */
package com.dalrator.sdk.ui.view.cropper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the picture at the path given under "before_crop_image" to a square the user moves over
 * it. OK writes the square to a JPEG file and returns its path under "after_crop_image" with
 * RESULT_OK; Cancel, or a picture that cannot be read, returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
	/** The longest side the picture is read at. */
	private static final int MAX_SIDE = 1024;

	private Bitmap bitmap;
	private CropView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("before_crop_image");
		// With no path, nothing is read and the activity cancels at once.
		bitmap = path == null ? null : decode(path);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		cropView = new CropView(this, bitmap);
		// Height 0 with weight 1 gives the crop view all the height the button row leaves.
		layout.addView(cropView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(this);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		Button ok = new Button(this);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttons);
		setContentView(layout);
	}

	private static Bitmap decode(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// The sample size doubles until the longer side fits. A 3000 by 2000 picture gives 3000,
		// then 1500, then 750, so it is read at a quarter, about 750 by 500. If the bounds cannot
		// be read, outWidth and outHeight are negative, the loop does not run, and the second
		// decode returns null, which onCreate handles as cancel.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	final void saveAndFinish() {
		Rect crop = cropView.getCropInBitmap();
		// The rectangle lies inside the bitmap because getCropInBitmap clamps it.
		Bitmap cropped = Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
		// The time stamp gives each crop a file of its own; the caller gets its absolute path.
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra("after_crop_image", file.getAbsolutePath()));
		} catch (Exception e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Shows the picture fitted into the view with a square frame (four fifths of its shorter side)
	 * that follows the finger but stays on the picture.
	 */
	static class CropView extends View {
		private final Bitmap bitmap;
		/**
		 * shown is where the bitmap is drawn and frame is the crop square, both in view
		 * coordinates.
		 */
		private final RectF shown = new RectF();
		private final RectF frame = new RectF();
		private final Paint framePaint = new Paint();
		private final Paint shadePaint = new Paint();
		private float lastX, lastY;

		CropView(Context context, Bitmap bitmap) {
			super(context);
			this.bitmap = bitmap;
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setColor(Color.WHITE);
			framePaint.setStrokeWidth(3);
			shadePaint.setColor(0x99000000);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// A 1000 by 500 picture in a 500 by 800 view gives a scale of min(0.5, 1.6) = 0.5. It
			// is shown 500 by 250 from top 275, and the frame side is 200.
			float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			float bw = bitmap.getWidth() * scale, bh = bitmap.getHeight() * scale;
			shown.set((w - bw) / 2, (h - bh) / 2, (w + bw) / 2, (h + bh) / 2);
			float side = Math.min(bw, bh) * 4 / 5;
			frame.set(shown.centerX() - side / 2, shown.centerY() - side / 2,
					shown.centerX() + side / 2, shown.centerY() + side / 2);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(bitmap, null, shown, null);
			// Four bands shade the picture around the frame and leave the inside of the frame
			// clear.
			canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shadePaint);
			canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shadePaint);
			canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shadePaint);
			canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shadePaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float dx = event.getX() - lastX, dy = event.getY() - lastY;
				// The move is clamped so the frame stays on the picture. With the frame 10 pixels
				// right of shown.left, a drag of -30 moves it by only -10.
				dx = Math.max(shown.left - frame.left, Math.min(dx, shown.right - frame.right));
				dy = Math.max(shown.top - frame.top, Math.min(dy, shown.bottom - frame.bottom));
				frame.offset(dx, dy);
				invalidate();
			}
			// The last point is kept on every event, including the down, so a move is measured
			// from where the finger landed.
			lastX = event.getX();
			lastY = event.getY();
			return true;
		}

		/** The frame in the picture's own pixels. */
		Rect getCropInBitmap() {
			// Before the view has a size, shown is empty, and the top-left square of the shorter
			// side is used.
			if (shown.width() <= 0) {
				int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
				return new Rect(0, 0, side, side);
			}
			// One scale serves both axes because the picture is fitted evenly. With the example
			// above it is 1000 / 500 = 2, so a 200-pixel frame crops 400 pixels.
			float scale = bitmap.getWidth() / shown.width();
			int left = Math.max(0, Math.round((frame.left - shown.left) * scale));
			int top = Math.max(0, Math.round((frame.top - shown.top) * scale));
			// The side is also limited by what is left of the bitmap, so rounding cannot carry it
			// past an edge.
			int side = Math.min(Math.round(frame.width() * scale),
					Math.min(bitmap.getWidth() - left, bitmap.getHeight() - top));
			return new Rect(left, top, left + side, top + side);
		}
	}
}
