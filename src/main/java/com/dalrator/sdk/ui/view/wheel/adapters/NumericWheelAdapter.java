package com.dalrator.sdk.ui.view.wheel.adapters;

import android.content.Context;

/**
 * The numbers from minValue to maxValue, each multiplied by the multiplier (beishu, 1 by
 * default), shown with the format and followed by the unit (danwei).
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int minValue;
	private int maxValue;
	private String format;
	private int beishu = 1;
	private String danwei = "";

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public void setBeishu(int beishu) {
		this.beishu = beishu;
	}

	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}

	@Override
	public int getItemsCount() {
		return maxValue - minValue + 1;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = (minValue + index) * beishu;
		return (format != null ? String.format(format, value) : Integer.toString(value)) + danwei;
	}
}
