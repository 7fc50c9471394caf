/*
 * newInstance copies a picture's id, time, type and isPimg into the fragment's arguments, so the
 * system can rebuild the page from its Bundle alone. onCreateView reads them back and loads the
 * image by one of two paths. It then attaches a PhotoViewAttacher for zooming, which onDestroyView
 * releases.
 */
package com.dalrator.sdk.ui.module.photoalbum;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.stage.ShowBigPicture;
import com.dalrator.sdk.ui.view.photoview.PhotoViewAttacher;

/**
 * One picture of the big-picture pager, filling the page and zoomable by pinch and double tap:
 * a booth or product picture (isPimg) or the picture of an item, of the given type.
 */
public class ShowBigPictureFragment extends Fragment {
	PhotoViewAttacher attacher;

	public static ShowBigPictureFragment newInstance(ShowBigPicture.DalratorImg img) {
		ShowBigPictureFragment fragment = new ShowBigPictureFragment();
		Bundle args = new Bundle();
		args.putString("id", img.id);
		args.putString("time", img.time);
		// A picture with no type falls back to "wallpaper", which is passed on as the image type
		// when the item picture's URL is built.
		args.putString("type", img.type == null ? "wallpaper" : img.type);
		args.putBoolean("isPimg", img.isPimg);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		SpotliveImageView imageView = new SpotliveImageView(getActivity());
		String id = args.getString("id");
		String time = args.getString("time");
		// Booth and product pictures load through MerchantsImage from id and timestamp. Any other
		// picture gets a URL built from id, time and an image state at the background image size.
		if (args.getBoolean("isPimg")) {
			MerchantsImage image = new MerchantsImage();
			image.id = id;
			image.ts = time;
			image.showPimg(imageView);
		} else {
			PostImageState pis = MousekeTools.getImagePis(id, "0", DalratorConfSetting.backGroundImageSize,
					args.getString("type"), "0_0");
			imageView.setImageUrl(id, MousekeTools.makeImageUrl(null, time, pis), pis, null,
					DalratorConfSetting.defaultFallbackResource, false);
		}
		// Kept in a field because it has to be cleaned up when the view is destroyed.
		attacher = new PhotoViewAttacher(imageView);
		return imageView;
	}

	@Override
	public void onDestroyView() {
		// Null when no view was ever created, in which case there is nothing to clean up.
		if (attacher != null)
			attacher.cleanup();
		super.onDestroyView();
	}
}
