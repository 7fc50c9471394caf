package com.dalrator.sdk.ui.module.login;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.settings.DalratorConfSetting;

/**
 * One field of a registration or audit form: its name on the left and its value, typed in, on
 * the right. A field named with setTextViewName is chosen rather than typed: its value only
 * shows the choice and a tap goes to the click listener.
 */
public class RegistrationItemView extends LinearLayout {
	TextView name;
	EditText value;

	public RegistrationItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = DalratorConfSetting.title_height / 5;
		setPadding(pad, pad, pad, pad);
		name = new TextView(context);
		name.setTextColor(AppTitleColors.MID_GREY);
		name.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
		value = new EditText(context);
		value.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
		value.setBackgroundColor(0);
		addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setPaddingLeft(int left) {
		setPadding(left, getPaddingTop(), getPaddingRight(), getPaddingBottom());
	}

	public void setName(String text) {
		name.setText(text);
	}

	/** Makes the field one that is chosen, under this name. */
	public void setTextViewName(String text) {
		name.setText(text);
		value.setFocusable(false);
		value.setCursorVisible(false);
	}

	public void setClickListener(OnClickListener listener) {
		setOnClickListener(listener);
		value.setOnClickListener(listener);
	}

	public void setTouchListener(OnTouchListener listener) {
		value.setOnTouchListener(listener);
	}

	public void setEditHint(String hint) {
		value.setHint(hint);
	}

	public void setTextLines(int lines) {
		value.setSingleLine(lines == 1);
		value.setMaxLines(lines);
	}

	public void setValueType(int inputType) {
		value.setInputType(inputType);
	}

	public void setTxtLength(int length) {
		value.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
	}

	public void setBg(int resId) {
		setBackgroundResource(resId);
	}

	public void setLayoutEnable(boolean enable) {
		value.setEnabled(enable);
	}

	public String getValue() {
		return value.getText().toString().trim();
	}

	public void setValue(String text) {
		value.setText(text == null ? "" : text);
	}

	public void setValue(String text, boolean editable) {
		setValue(text);
		setLayoutEnable(editable);
	}
}
