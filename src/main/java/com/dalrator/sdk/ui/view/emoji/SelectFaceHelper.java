package com.dalrator.sdk.ui.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Fills the face panel (the tool view) with a grid of faces and a delete key at its end: a face
 * is handed to the listener as its code drawn as the face, the delete key as onFaceDeleted.
 */
public class SelectFaceHelper {
	/** The faces offered: the emoticons block, U+1F600 to U+1F64F. */
	private static final int FIRST_FACE = 0x1F600;
	private static final int FACE_COUNT = 80;
	private static final String DELETE_KEY = "\u232B";

	private Context context;
	private View toolView;
	private Activity activity;
	private EditText editText;
	private OnFaceOprateListener mOnFaceOprateListener;

	public SelectFaceHelper(Context context, View toolView) {
		this.context = context;
		this.toolView = toolView;
		if (toolView instanceof ViewGroup) {
			((ViewGroup) toolView).addView(makeGrid());
		}
	}

	/**
	 * The panel of a screen with one input field: showing the panel hides the activity's soft
	 * keyboard of that field. The third view is not used.
	 */
	public SelectFaceHelper(Context context, Activity activity, View unused,
			OnFaceOprateListener listener, View toolView, EditText editText) {
		this(context, toolView);
		this.activity = activity;
		this.editText = editText;
		mOnFaceOprateListener = listener;
	}

	private GridView makeGrid() {
		final List<String> keys = new ArrayList<String>();
		for (int i = 0; i < FACE_COUNT; i++) {
			keys.add(new String(Character.toChars(FIRST_FACE + i)));
		}
		keys.add(DELETE_KEY);
		GridView grid = new GridView(context);
		grid.setNumColumns(8);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, keys) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView v = (TextView) super.getView(position, convertView, parent);
				v.setGravity(Gravity.CENTER);
				return v;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mOnFaceOprateListener == null) {
					return;
				}
				if (position == FACE_COUNT) {
					mOnFaceOprateListener.onFaceDeleted();
				} else {
					String code = "[" + Integer.toHexString(FIRST_FACE + position) + "]";
					mOnFaceOprateListener.onFaceSelected(
							ParseEmojiMsgUtil.getExpressionString(context, code));
				}
			}
		});
		return grid;
	}

	public void setFaceOpreateListener(OnFaceOprateListener listener) {
		mOnFaceOprateListener = listener;
	}

	public void showFaceView(boolean show) {
		toolView.setVisibility(show ? View.VISIBLE : View.GONE);
		if (show && activity != null && editText != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public interface OnFaceOprateListener {
		void onFaceSelected(SpannableString spannableString);

		void onFaceDeleted();
	}
}
