/*
 * Builds a layout that holds a single AyEditText and passes each finished edit of its text to the
 * listener. Callers put getSearchLayout() into their own view tree. Padding goes to the layout,
 * and the hint goes to the field.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Makes the search bar put above a result list: one input field (with its clear button) whose
 * every change is handed to the SearchEditListener.
 */
public class SearchEditViewMaker {
	private LinearLayout searchLayout;
	private AyEditText searchEdit;
	private SearchEditListener searchEditListener;

	public SearchEditViewMaker(Context context) {
		searchLayout = new LinearLayout(context);
		searchLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Single-line keeps the search text on one line, so Enter does not add a line break.
		searchEdit = new AyEditText(context);
		searchEdit.setSingleLine(true);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// A listener can be set or replaced at any time; until one is set, changes are
				// dropped.
				if (searchEditListener != null) {
					searchEditListener.afterTextChanged(s);
				}
			}
		});
		searchLayout.addView(searchEdit, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * The padding belongs to the surrounding layout, so it spaces the whole bar and not the text
	 * inside the field.
	 */
	public void setPadding(int left, int top, int right, int bottom) {
		searchLayout.setPadding(left, top, right, bottom);
	}

	public void setHintText(String hint) {
		searchEdit.setHint(hint);
	}

	public void setSearchEditListener(SearchEditListener l) {
		searchEditListener = l;
	}

	public LinearLayout getSearchLayout() {
		return searchLayout;
	}

	public interface SearchEditListener {
		void afterTextChanged(Editable searchEditText);
	}
}
