/*
 * Opens the system camera with a target file in the app's external cache directory, then returns
 * that file's path to the caller. The path goes into the saved instance state, so if the activity
 * is recreated while the camera is open, the result can still be matched to the file.
 */
package com.dalrator.sdk.ui.stage.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;

/**
 * Takes a photo with the system camera into a file of the app. The file's path comes back under
 * ImagePath with RESULT_OK; no photo gives RESULT_CANCELED.
 */
public class DalratorCamera extends Activity {
	public static final String ImagePath = "ImagePath";
	/**
	 * Request code checked in onActivityResult.
	 */
	private static final int TAKE_PHOTO = 1;
	private File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh start opens the camera; a recreated activity waits for the result of the
		// camera already open.
		if (savedInstanceState == null) {
			// The timestamp gives each photo its own file name.
			photo = new File(getExternalCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(photo)), TAKE_PHOTO);
		} else {
			// Takes back the path stored in onSaveInstanceState.
			photo = new File(savedInstanceState.getString(ImagePath));
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(ImagePath, photo.getAbsolutePath());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A missing or empty file has length 0 and counts as no photo.
		if (requestCode == TAKE_PHOTO && resultCode == RESULT_OK && photo.length() > 0) {
			setResult(RESULT_OK, new Intent().putExtra(ImagePath, photo.getAbsolutePath()));
		} else {
			setResult(RESULT_CANCELED);
		}
		// Closes in every case, after the result is set.
		finish();
	}
}
