package com.dalrator.sdk.ui.view.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows tags side by side, going on to a new line where the width ends, each as a TagView.
 */
public class TagListView extends ViewGroup {
	private final int spacing;
	private final List tags = new ArrayList();
	private OnTagClickListener onTagClickListener;

	public TagListView(Context context) {
		this(context, null);
	}

	public TagListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Shows the given tags in place of the ones before. With clickable set, a tap on a tag is
	 * told to the OnTagClickListener.
	 */
	public void setTags(List list, boolean clickable) {
		removeAllViews();
		tags.clear();
		for (int i = 0; i < list.size(); i++) {
			final Tag tag = (Tag) list.get(i);
			tags.add(tag);
			final TagView tagView = new TagView(getContext());
			tagView.setText(tag.getTitle());
			tagView.setTag(tag);
			if (clickable) {
				tagView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onTagClickListener != null) {
							onTagClickListener.onTagClick(tagView, tag);
						}
					}
				});
			}
			addView(tagView);
		}
	}

	public List getTags() {
		return tags;
	}

	public View getViewByTag(Tag tag) {
		return findViewWithTag(tag);
	}

	public void setOnTagClickListener(OnTagClickListener l) {
		onTagClickListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0, maxX = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (bounded && x > getPaddingLeft()
					&& x + child.getMeasuredWidth() > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			maxX = Math.max(maxX, x - spacing);
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(bounded ? width : maxX + getPaddingRight(),
				resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
			if (x > getPaddingLeft() && x + w > width - getPaddingRight()) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + w, y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	public interface OnTagClickListener {
		void onTagClick(TagView view, Tag tag);
	}
}
