package com.dalrator.sdk.ui.stage.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stands in for the camera, a device this build does not drive: "taking a photo" lets the user
 * pick an image, which is copied into a file of the app. The file's path comes back under
 * ImagePath with RESULT_OK; nothing picked gives RESULT_CANCELED.
 */
public class DalratorCamera extends Activity {
	public static final String ImagePath = "ImagePath";
	private static final int PICK_IMAGE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_IMAGE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			File photo = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				OutputStream out = new FileOutputStream(photo);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					path = photo.getAbsolutePath();
				} finally {
					in.close();
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (path != null) {
			setResult(RESULT_OK, new Intent().putExtra(ImagePath, path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
