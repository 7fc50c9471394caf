/*
 * A clickable LinearLayout that holds one single-line label and styles itself as a button.
 * Construction only builds the centred, ellipsized label. A style method (setDefaultView,
 * setSpecialBtn, setSpecialBtnNoYuanjiao, setTranBgBtn) then sets the padding, a ShapeTool
 * background and a touch listener that swaps the label between a pressed colour and a normal
 * colour. Each style call replaces the previous padding, background and listener, so the last call
 * applied wins. setText and setTextSize fix the label's width to its measured natural width.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.DensityUtil;
import com.dalrator.sdk.tools.ShapeTool;

public class AyButton extends LinearLayout {
	/**
	 * The only child; every label, colour and drawable change goes through it.
	 */
	TextView tv;

	/**
	 * Normal label colour for setDefaultView's listener, which reads this field at event time, so
	 * a later change applies on the next touch.
	 */
	int txtColor_unSelect = AppTitleColors.SLATE;
	int txtColor_select = AppTitleColors.LIGHT_GREY;
	private int pad;
	private GradientDrawable bg;

	private int textSize;

	public AyButton(Context context) {
		super(context);
		init(context);
	}

	public AyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		tv = new TextView(context);
		// Label size follows the shared window title size, three units smaller: 18 becomes 15.
		textSize = DalratorConfSetting.window_title_txtsize - 3;
		tv.setSingleLine();
		tv.setTextSize(textSize);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setTextColor(txtColor_unSelect);
		tv.setGravity(Gravity.CENTER_VERTICAL);
		// The TextView itself is not made clickable, so touches on the label reach this layout and
		// its listeners.
		this.setClickable(true);
		this.setEnabled(true);
		addView(tv);
		this.setGravity(Gravity.CENTER);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

	}

	public void setAyPadding(int left, int top, int right, int bottom) {
		setPadding(left, top, right, bottom);
	}

	/**
	 * 默认按钮样式
	 * 
	 * @param context
	 */
	public void setDefaultView(Context context) {

		// Black stays as the background only when the title layout colour is white. Any other
		// title colour becomes the background, and the label turns white against it.
		int bgColor = Color.BLACK;
		if (DalratorConfSetting.app_title_layout_color == AppTitleColors.WHITE) {
			txtColor_unSelect = AppTitleColors.SLATE;
		}else {
			txtColor_unSelect = AppTitleColors.WHITE;
			bgColor = DalratorConfSetting.app_title_layout_color;
		}

		bg = ShapeTool.getNormalBtnShape(context,
				bgColor, DalratorConfSetting.app_title_layout_color);
		pad = DensityUtil.dip2px(context, 10);
		setAyPadding(pad, pad, pad, pad);
		setBackgroundDrawable(bg);

		tv.setTextColor(txtColor_unSelect);

		// Returns false so the event is not consumed and click handling still runs. UP and CANCEL
		// both restore the normal colour, so an aborted press does not leave the label in the
		// pressed colour.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setTextColor(txtColor_select);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tv.setTextColor(txtColor_unSelect);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					tv.setTextColor(txtColor_unSelect);
				}
				return false;
			}
		});
	}

	/**
	 * Android's setCompoundDrawables uses each drawable's existing bounds, so callers must call
	 * setBounds first; a null argument leaves that side empty.
	 */
	public void setDrawables(Drawable left, Drawable top, Drawable right,
			Drawable bottom) {
		tv.setCompoundDrawables(left, top, right, bottom);
		int padding = (int) MousekeTools.getRightSize(5, 0, 0);
		tv.setCompoundDrawablePadding(padding);
	}

	/**
	 * The colours are final locals captured by the listener, so later changes to the colour fields
	 * do not affect this style.
	 */
	public void setSpecialBtn(Context context, int bgColor, final int selectColor, final int unSelectColor) {
		pad = DensityUtil.dip2px(context, 10);
		setAyPadding(pad, pad, pad, pad);

		// Only the first colour argument swaps white for slate: WHITE gives (SLATE, WHITE), while
		// any other colour c gives (c, c).
		bg = ShapeTool.getNormalBtnShape(context,
				bgColor == AppTitleColors.WHITE ? AppTitleColors.SLATE : bgColor, bgColor);
		setBackgroundDrawable(bg);

		tv.setTextColor(unSelectColor);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setTextColor(selectColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tv.setTextColor(unSelectColor);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					tv.setTextColor(unSelectColor);
				}
				return false;
			}
		});
	}

	public void setSpecialBtn(Context context, int outsideColor, int bgColor,
			final int selectColor, final int unSelectColor, int padIsDip,
			int yuanjiao) {
		// padIsDip goes through DensityUtil.dip2px, and yuanjiao is passed to ShapeTool unchanged
		// along with both colours.
		pad = DensityUtil.dip2px(context, padIsDip);
		setAyPadding(pad, pad, pad, pad);

		bg = ShapeTool.getNormalBtnShape(context, bgColor,
				outsideColor, yuanjiao);
		setBackgroundDrawable(bg);

		tv.setTextColor(unSelectColor);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setTextColor(selectColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tv.setTextColor(unSelectColor);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					tv.setTextColor(unSelectColor);
				}
				return false;
			}
		});
	}
	
	public void setSpecialBtnByTitleLayoutColor(Context context, int bgColor, final int selectColor, final int unSelectColor) {
		
		// The current-app checks run in order and the first match sets the colour. Only when none
		// matches does a non-white title layout colour replace the caller's bgColor; with a white
		// title layout the argument is kept.
		if (CurrentApp.currentAppIsHigpa()) {
			bgColor = AppTitleColors.AZURE;
		}else if (CurrentApp.currentAppIsShigewanlixing()) {
			bgColor = AppTitleColors.ROYAL_BLUE;
		}else if (CurrentApp.currentAppIsSanjinxing()) {
			bgColor = AppTitleColors.SKY_BLUE_DEEP;
		}else if (CurrentApp.currentAppIsSanjinxing_Driver()) {
			bgColor = AppTitleColors.SEA_GREEN;
		}else if (CurrentApp.currentAppIsYixinbaobei()) {
			bgColor = AppTitleColors.PINK;
		}else if (DalratorConfSetting.app_title_layout_color != AppTitleColors.WHITE)
			bgColor = DalratorConfSetting.app_title_layout_color;
		
		
		this.setSpecialBtn(context, bgColor, selectColor, unSelectColor);
	}

	public void setSpecialBtnNoYuanjiao(Context context, int bgColor,
			final int selectColor, final int unSelectColor) {
		pad = DensityUtil.dip2px(context, 10);
		setAyPadding(pad, pad, pad, pad);

		// Unlike setSpecialBtn, there is no white-to-slate swap: bgColor fills both colour
		// arguments of the no-radius shape.
		bg = ShapeTool.getNormalBtnShapeNoRadius(context,
				bgColor, bgColor);
		setBackgroundDrawable(bg);

		tv.setTextColor(unSelectColor);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setTextColor(selectColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tv.setTextColor(unSelectColor);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					tv.setTextColor(unSelectColor);
				}
				return false;
			}
		});
	}

	public void setSpecialBtnNoYuanjiao(Context context, int outsideColor,
			int bgColor, final int selectColor, final int unSelectColor,
			int padIsDp) {
		pad = DensityUtil.dip2px(context, padIsDp);
		setAyPadding(pad, pad, pad, pad);

		bg = ShapeTool.getNormalBtnShapeNoRadius(context, bgColor,
				outsideColor);
		setBackgroundDrawable(bg);

		tv.setTextColor(unSelectColor);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					tv.setTextColor(selectColor);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					tv.setTextColor(unSelectColor);
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					tv.setTextColor(unSelectColor);
				}
				return false;
			}
		});
	}

	public void setText(String str) {
		tv.setText(str);
		// measure(0, 0) passes UNSPECIFIED in both directions, so the width is the whole
		// single-line text width with no ellipsis; the label is then fixed to that width.
		tv.measure(0, 0);
		int width = tv.getMeasuredWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
	}

	public void setTextColor(int color) {
		tv.setTextColor(color);
	}

	public void setTextSize(int size) {
		tv.setTextSize(size);
		// Re-measures because the width fixed by setText would otherwise stay sized for the old
		// text size.
		tv.measure(0, 0);
		int width = tv.getMeasuredWidth();
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				LayoutParams.WRAP_CONTENT);
		tv.setLayoutParams(lp);
	}

	/**
	 * 透明背景按钮
	 * 
	 * @param context
	 */
	public void setTranBgBtn(Context context) {
		// White is used on a coloured title layout and sky azure on a white one; this value
		// becomes the normal label colour.
		int outlineColor = DalratorConfSetting.app_title_layout_color != AppTitleColors.WHITE
				? AppTitleColors.WHITE : AppTitleColors.SKY_AZURE;
		// TRANSPARENT is not white, so setSpecialBtn passes it as both shape colours.
		this.setSpecialBtn(context, Color.TRANSPARENT, AppTitleColors.LIGHT_GREY, outlineColor);
	}

}
