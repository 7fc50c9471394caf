/*
 * An EditText that shows a clear icon at its right end while it is focused and holds text, and
 * empties itself when that icon area is tapped. init() registers the view as its own focus
 * listener and text watcher. Focus changes and edits both call setClearIconVisible, which swaps
 * only the right compound drawable. Two optional callbacks report edits: one fires on each focused
 * edit, the other receives the text length on every change. Static helpers scale drawables through
 * bitmaps and build a shake animation.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

/**
 * 自定义EditText，带删除
 */
public class AyEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {
	/**
	 * Kept while hidden; hiding only removes it from the compound drawables.
	 */
	private Drawable mClearDrawable;

	private boolean enable = true;

	/**
	 * Extra width of the tap zone to the left of the total right padding. It is set only when the
	 * default icon is loaded and is otherwise 0.
	 */
	int drawableSize;

	private boolean hasFoucs;
	AyEditTextChangeListener ayEditTextChangeListener;
	public AyEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public AyEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public AyEditText(Context context) {
		this(context, null);
	}

	int textSize;

	private void init() {
		textSize = DalratorConfSetting.window_title_txtsize - 2;
		this.setTextSize(textSize);
		this.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.tel_login_edit_bg"));
		this.setClickable(true);
		this.setEnabled(true);
		// Index 2 is the right drawable, so an icon given in XML is used instead of the default.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			// A screen width of 1080 gives a 108-pixel square icon.
			drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 10;
			mClearDrawable = getResources().getDrawable(ResourceIndex
					.getResourceId("R.drawable.upload_info_delete"));
			mClearDrawable = zoomDrawable(mClearDrawable,drawableSize,drawableSize);
		}
		// setCompoundDrawables uses existing bounds, so the bounds are set once here to the
		// intrinsic size.
		mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(),
				mClearDrawable.getIntrinsicHeight());
		setClearIconVisible(false);
		// A focus listener set from outside would replace this one and stop the icon from
		// following focus.
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * Drawable 转换 Bitmap
	 * 
	 * @param drawable
	 * @return
	 */
	static Bitmap drawableToBitmap(Drawable drawable) {

		// createBitmap rejects zero or negative sizes, so the drawable needs a positive intrinsic
		// width and height.
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		// Opaque drawables use RGB_565, which has no alpha and half the bytes per pixel; any other
		// opacity uses ARGB_8888.
		Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888
				: Config.RGB_565;
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);

		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);

		return bitmap;
	}

	static Drawable zoomDrawable(Drawable drawable, int w, int h) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap oldbmp = drawableToBitmap(drawable);
		Matrix matrix = new Matrix();
		// A 48-pixel icon zoomed to 108 scales by 2.25. The final true in createBitmap turns on
		// filtering while scaling.
		float scaleWidth = ((float) w / width);
		float scaleHeight = ((float) h / height);
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
				matrix, true);
		return new BitmapDrawable(newbmp);

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Edits made while unfocused, such as a setText from code, neither show the icon nor
		// notify the listener.
		if (hasFoucs) {
			setClearIconVisible(s.length() > 0);
			if (ayEditTextChangeListener != null) {
				ayEditTextChangeListener.onEditTextChange();
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	EnterTxtCountChangeListener changeListener;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (changeListener != null) {
			// Reports the whole text length, not the number of characters just changed.
			changeListener.onEnterTxtCountChange(s.length());
		}
	}

	public interface EnterTxtCountChangeListener {
		void onEnterTxtCountChange(int count);
	}

	/**
	 * 显示或隐藏清除图标
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (getCompoundDrawables()[2] != null) {
				// getTotalPaddingRight already includes the icon, and the zone extends
				// drawableSize further left: with width 600, total right padding 130 and
				// drawableSize 108, any x above 362 counts.
				boolean touchable = event.getX() > (getWidth()
						- getTotalPaddingRight() - drawableSize)
						&& (event.getX() < ((getWidth())));
				if (touchable && enable) {
					this.setText("");
				}
			}
		}

		// Called in every case, so focus, cursor and click handling still run after a clear.
		return super.onTouchEvent(event);
	}

	// 设置晃动动画
	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	// CycleTimes 动画周期
	public static Animation shakeAnimation(int CycleTimes) {
		// CycleInterpolator yields values between -1 and 1, so the view swings up to 10 pixels to
		// either side, CycleTimes times within 1000 ms.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(CycleTimes));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}

	public void setEnable(boolean enable) {
		// This flag gates the tap-to-clear, while setEnabled disables the view itself.
		this.enable = enable;
		this.setEnabled(enable);
	}

	public void setEnterTxtCountChangeListener(
			EnterTxtCountChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	public interface AyEditTextChangeListener {
		void onEditTextChange();
	}
	
	public void setAyEditTextChangeListener(AyEditTextChangeListener ayEditTextChangeListener) {
		this.ayEditTextChangeListener = ayEditTextChangeListener;
	}

}
