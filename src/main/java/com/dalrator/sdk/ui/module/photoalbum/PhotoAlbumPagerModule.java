/*
 * Turns the pictures of the transaction's items, read through PhotoAlbumModule.getPictures, into
 * pages of a swipeable pager. The adapter makes one ShowBigPictureFragment per picture.
 * setAndStart builds the pager and the adapter. updateList rereads the pictures and sets the
 * adapter again whenever the level's data changes.
 */
package com.dalrator.sdk.ui.module.photoalbum;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.waterfall.PhotoAlbumModule;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.view.photoview.MutipleTouchViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo gallery (frame type 10007): the pictures of the level's items, one per page and
 * zoomable, swiped through.
 */
public class PhotoAlbumPagerModule extends SpotliveModule {
	List pictures = new ArrayList();
	MutipleTouchViewPager viewPager;
	PicturesAdapter adapter;

	public PhotoAlbumPagerModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		viewPager = new MutipleTouchViewPager(context);
		// A FragmentStatePagerAdapter attaches its page fragments to the pager by the pager's id,
		// and a view built in code has none until it is given one.
		viewPager.setId(View.generateViewId());
		currentLayout.addView(viewPager, params);
		adapter = new PicturesAdapter();
		showPictures();
	}

	final void showPictures() {
		pictures = PhotoAlbumModule.getPictures(MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1), -1);
		// Setting the adapter again, rather than only notifying it, makes the pager drop its old
		// pages and build them from the new list.
		viewPager.setAdapter(adapter);
	}

	@Override
	public void updateList() {
		super.updateList();
		// updateList can come before setAndStart has built the pager; a null adapter marks that
		// case and skips the reload.
		if (adapter != null)
			showPictures();
	}

	class PicturesAdapter extends FragmentStatePagerAdapter {
		PicturesAdapter() {
			// The module's context must be a FragmentActivity, or this cast throws.
			super(((FragmentActivity) context).getSupportFragmentManager());
		}

		public int getCount() {
			return pictures.size();
		}

		public Fragment getItem(int position) {
			return ShowBigPictureFragment.newInstance((ShowBigPicture.DalratorImg) pictures.get(position));
		}
	}
}
