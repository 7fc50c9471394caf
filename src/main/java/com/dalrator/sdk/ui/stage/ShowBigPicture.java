/*
 * Shows one or more pictures in a swipeable pager, with one ShowBigPictureFragment per
 * DalratorImg. When the intent carries allPictureInfo, getImgs parses that JSON array and records
 * the chosen item's index. Otherwise a single chosen item is built from the separate extras.
 * getPictureJsonStr writes the same array format that getImgs reads, and the pager opens on
 * showImage_index.
 */
package com.dalrator.sdk.ui.stage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.ui.module.photoalbum.ShowBigPictureFragment;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.photoview.MutipleTouchViewPager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowBigPicture extends DalratorActivity {
	public static final String bigPictureIdKey = "bigPictureItemId";
	public static final String bigPictureTimeKey = "bigPictureTimeKey";
	public static final String bigPictureTypeKey = "bigPictureTypeKey";
	public static final String bigPicturePimg = "bigPicturePimg";
	public static final String allPictureInfo = "allPictureInfo";
	String id;
	String time;
	String picType;
	boolean isPimg = false;
	String allPictureStr;

	Intent intent;

	ImagePagerAdapter imagePagerAdapter;
	MutipleTouchViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIndex.getResourceId("R.layout.dialog_photo_entry"));

		intent = getIntent();
		id = intent.getStringExtra(bigPictureIdKey);
		time = intent.getStringExtra(bigPictureTimeKey);
		picType = intent.getStringExtra(bigPictureTypeKey);
		// A missing type defaults to "wallpaper" here; getPictureJsonStr writes the same default.
		if (null == picType) {
			picType = "wallpaper";
		}
		isPimg = intent.getBooleanExtra(bigPicturePimg, false);
		allPictureStr = intent.getStringExtra(allPictureInfo);
		viewPager = (MutipleTouchViewPager) findViewById(ResourceIndex.getResourceId("R.id.large_image_viewpager"));
		imagePagerAdapter = new ImagePagerAdapter(getSupportFragmentManager());

		List<DalratorImg> items = new ArrayList<ShowBigPicture.DalratorImg>();
		if (null != allPictureStr) {
			// Must run before setCurrentItem, since parsing sets showImage_index.
			items = getImgs(allPictureStr);
		} else {
			DalratorImg ayimg = new DalratorImg();
			ayimg.id = id;
			ayimg.isChoose = true;
			ayimg.isPimg = isPimg;
			ayimg.time = time;
			ayimg.type = picType;
			items.add(ayimg);
		}
		imagePagerAdapter.setItems(items);

		viewPager.setAdapter(imagePagerAdapter);

		// Smooth-scrolls to the chosen picture. The index is 0 when no item was marked or only the
		// single extras item exists.
		viewPager.setCurrentItem(showImage_index, true);
	}

	public static class DalratorImg {
		public String id;
		public String time;
		public String type;
		public boolean isPimg;
		public boolean isChoose;
	}

	/**
	 * Defaults to 0. getImgs overwrites it for each chosen item, so the last one marked wins:
	 * flags on items 1 and 3 give 3.
	 */
	int showImage_index = 0;

	private class ImagePagerAdapter extends FragmentPagerAdapter {

		List items;

		public ImagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Fragment getItem(int position) {
			return ShowBigPictureFragment.newInstance((DalratorImg) items.get(position));
		}

		public void setItems(List items) {
			this.items = items;
		}
	}

	/**
	 * Keys missing from an element leave null strings and false flags. Unlike the single-picture
	 * path, a missing type stays null. On a JSONException the items parsed so far are returned,
	 * and the list is empty if the text is not an array.
	 */
	private List<DalratorImg> getImgs(String currentJsonStr) {
		List<DalratorImg> imgsItems = new ArrayList<DalratorImg>();
		try {
			JSONArray itemJsonArray = new JSONArray(currentJsonStr);
			int arrayLength = itemJsonArray.length();
			for (int i = 0; i < arrayLength; i++) {
				JSONObject tmpObj = (JSONObject) itemJsonArray.opt(i);
				DalratorImg tmpImg = new DalratorImg();
				if (tmpObj.has("id")) {
					tmpImg.id = tmpObj.getString("id");
				}
				if (tmpObj.has("time")) {
					tmpImg.time = tmpObj.getString("time");
				}
				if (tmpObj.has("type")) {
					tmpImg.type = tmpObj.getString("type");
				}
				if (tmpObj.has("isPimg")) {
					tmpImg.isPimg = tmpObj.getBoolean("isPimg");
				}
				if (tmpObj.has("isChoose")) {
					tmpImg.isChoose = tmpObj.getBoolean("isChoose");
				}
				if (null != tmpImg) {
					if (tmpImg.isChoose) {
						showImage_index = i;
					}
					imgsItems.add(tmpImg);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return imgsItems;
	}

	public static String getPictureJsonStr(List<DalratorImg> imgsItems) {
		String currentJsonStr = "";
		int arrayLength;
		// Null or empty input returns "", not "[]".
		if (null == imgsItems || 0 == (arrayLength = imgsItems.size())) {
			return currentJsonStr;
		}
		JSONArray itemJsonArray = new JSONArray();
		for (int i = 0; i < arrayLength; i++) {
			JSONObject tmpObj = new JSONObject();
			DalratorImg tmpImg = imgsItems.get(i);
			try {
				tmpObj.put("id", tmpImg.id);
				tmpObj.put("time", tmpImg.time);
				// A JSONException skips only this element; the rest are still written.
				tmpObj.put("type", tmpImg.type == null ? "wallpaper" : tmpImg.type);
				tmpObj.put("isPimg", tmpImg.isPimg);
				tmpObj.put("isChoose", tmpImg.isChoose);
				itemJsonArray.put(tmpObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		currentJsonStr = itemJsonArray.toString();
		return currentJsonStr;
	}
}
