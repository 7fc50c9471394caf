/*
 * Shows one background image with a row of small image overlays on top of it, and makes the
 * background zoomable. setAndStart inflates the layout and loads the background into siv, sized to
 * the screen width. updateList then rebuilds the overlays from the items of type "26" for the same
 * transaction. It also binds a fresh PhotoViewAttacher to siv, so setAndStart must run before
 * updateList. clearChildMemery and ayRecycle hand the views and the attacher back for cleanup when
 * the module is torn down.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.RectF;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.photoview.PhotoViewAttacher;

import java.util.ArrayList;
import java.util.List;

public class TouchZoneModule
	extends SpotliveModule
{
	
	/**
	 * Background image view; it is inflated in setAndStart and is the view that the zoom attacher
	 * binds to.
	 */
	SpotliveImageView siv;
	RelativeLayout relativeLayout;
	/**
	 * Overlay views created by the last updateList call, kept so the next call can take them out
	 * of the layout.
	 */
	List imagens = new ArrayList();
	/**
	 * At most one attacher at a time: updateList cleans up the old one before making a new one,
	 * and ayRecycle cleans up the last one.
	 */
	PhotoViewAttacher mAttacher;
	
	public TouchZoneModule(Context context)
	{
		super(context);
	}
	
	@Override
	public void ayRecycle()
	{
		// The attacher is only created once updateList gets past an empty item list, so it can
		// still be null here.
		if (mAttacher != null)
			mAttacher.cleanup();
		super.ayRecycle();
	}
	
	@Override
	public void clearChildMemery()
	{
		super.clearChildMemery();
		allViewsInLayout.add(siv);
		allViewsInLayout.add(relativeLayout);
		// The loop variable below shadows the siv field; the field itself was already registered
		// above.
		if (imagens.size() > 0)
			for (SpotliveImageView siv : (List<SpotliveImageView>) imagens)
				allViewsInLayout.add(siv);
	}
	
	@Override
	public void setAndStart(AyTransaction transaction)
	{
		super.setAndStart(transaction);
		// Replaces the inherited item with the one found by the transaction id and parent id; the
		// image URL below depends on it.
		item = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
				transaction.getParentId());
		relativeLayout = (RelativeLayout) RelativeLayout
				.inflate(context, ResourceIndex.getResourceId("R.layout.touch_zone_layout"),
						null);
		currentLayout.addView(relativeLayout, params);
		siv = (SpotliveImageView) relativeLayout
				.findViewById(ResourceIndex.getResourceId("R.id.touch_zone_basic_img"));
		PostImageState imagePis = MousekeTools.getImagePis(item.getItemId() + "", "0",
				DalratorConfSetting.backGroundImageSize, "wallpaper", "0_0");
		// The URL is built from the inherited parentItem, the item's time and the image state.
		String basicUrl = MousekeTools.makeImageUrl(parentItem, item.getTime(), imagePis);
		AyLog.d("TouchZoneModule", "basic url -->" + basicUrl);
		BitmapDisplaySize displaySize = new BitmapDisplaySize();
		// Only the width is fixed, to the screen width in pixels; the height is left unset.
		displaySize.setWidth(SpotliveTabBarRootActivity.dm.widthPixels);
		siv.setImageUrl(item.getImage(), basicUrl, imagePis, displaySize,
				DalratorConfSetting.defaultFallbackResource);
	}
	
	List items;
	
	@Override
	public void updateList()
	{
		super.updateList();
		// Runs before the query, so the old overlays are gone even when the new list turns out to
		// be empty.
		for (SpotliveImageView old : (List<SpotliveImageView>) imagens)
			relativeLayout.removeView(old);
		imagens.clear();
		items = MousekeTools.getItemsFromType(transaction.getTransactionId(),
				"26", 0);
		int size = items.size();
		// With no items the method returns here, so the attacher is not rebuilt and any earlier
		// attacher stays bound to siv.
		if (size == 0)
			return;
		for (int i = 0; i < size; i++)
		{
			Item item = (Item) items.get(i);
			SpotliveImageView givi = new SpotliveImageView(context);
			givi.setItem(item);
			// Each overlay is a fixed 40 by 80 pixels. Every call replaces the overlays in both the
			// layout and imagens.
			relativeLayout.addView(givi, new FrameLayout.LayoutParams(40, 80));
			imagens.add(givi);
			PostImageState imagePis = MousekeTools.getImagePis(item.getItemId() + "", "1",
					DalratorConfSetting.backGroundImageSize, "item", "0_0");
			String basicUrl = MousekeTools.makeImageUrl(parentItem, item.getTime(), imagePis);
			
			// Unlike the background, overlays pass no display size and no fallback resource.
			givi.setImageUrl(item.getImage(), basicUrl, imagePis, null, null);
			
		}
		if (mAttacher != null)
			mAttacher.cleanup();
		mAttacher = new PhotoViewAttacher(siv);
		mAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
	}
	
	private class MatrixChangeListener
		implements PhotoViewAttacher.OnMatrixChangedListener
	{
		@Override
		public void onMatrixChanged(RectF rect)
		{
		}
	}
}
