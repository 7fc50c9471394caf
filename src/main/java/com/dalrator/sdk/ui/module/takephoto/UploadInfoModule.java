/*
 * Builds the form into the module's layout when the level starts: a row of picture tiles, the note
 * field and the send button. The list of file paths in images is the single state; every add or
 * removal changes it and then showImages rebuilds the whole row from it. Gallery picks come back
 * through sendInitImageMessage. upload sends the paths, the level's id and the note in one
 * UploadFilesAndMapTask and clears everything only after the server accepts it.
 */
package com.dalrator.sdk.ui.module.takephoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sending pictures with a note to the level's owner (list theme 20): up to IMG_count pictures
 * from the gallery (a tap on a picture takes it out again), the note, and the send button that
 * uploads them with the level's id. A sent form is emptied.
 */
public class UploadInfoModule extends SpotliveModule {
	/**
	 * Caps the pictures and also sets the tile size, since the row is split into IMG_count + 1
	 * slots.
	 */
	static final int IMG_count = 3;
	/**
	 * File paths in the order they were picked, never with duplicates, because
	 * sendInitImageMessage refuses a path already present.
	 */
	List images = new ArrayList();
	LinearLayout imagesLayout;
	EditText note;

	public UploadInfoModule(Context context) {
		super(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		imagesLayout = new LinearLayout(context);
		main.addView(imagesLayout);
		note = new EditText(context);
		note.setHint("请输入");
		main.addView(note);
		AyButton send = new AyButton(context);
		send.setText("提交");
		send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				upload();
			}
		});
		main.addView(send);
		currentLayout.addView(main, params);
		showImages();
	}

	final void showImages() {
		imagesLayout.removeAllViews();
		// Each tile is square at one quarter of the screen width. On a 1080 px screen that is 1080
		// / 4 = 270 px, so three pictures plus the add tile fill the row exactly.
		int size = SpotliveTabBarRootActivity.getScreenWidth() / (IMG_count + 1);
		for (int i = 0; i < images.size(); i++) {
			final String path = (String) images.get(i);
			ImageView img = new ImageView(context);
			img.setImageBitmap(BitmapFactory.decodeFile(path));
			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Removal is by path, which works because each path appears only once in the
					// list.
					images.remove(path);
					showImages();
				}
			});
			imagesLayout.addView(img, new LinearLayout.LayoutParams(size, size));
		}
		// The add tile is shown only while there is room. With three pictures only the pictures
		// remain.
		if (images.size() < IMG_count) {
			ImageView add = new ImageView(context);
			add.setImageResource(ResourceIndex.getResourceId("R.drawable.upload_info_add"));
			add.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The module's context must be an Activity here, or the cast fails. The pick
					// goes out with the request code DazibaoModule.RESULT_LOAD_IMAGE.
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					((Activity) context).startActivityForResult(intent, DazibaoModule.RESULT_LOAD_IMAGE);
				}
			});
			imagesLayout.addView(add, new LinearLayout.LayoutParams(size, size));
		}
	}

	/** A picture chosen in the gallery. */
	@Override
	public void sendInitImageMessage(String location) {
		// Picks beyond the limit and repeated paths are ignored without a message.
		if (images.size() < IMG_count && !images.contains(location)) {
			images.add(location);
			showImages();
		}
	}

	final void upload() {
		Map form = new HashMap();
		// The level's transaction id is sent as text under "id".
		form.put("id", "" + transaction.getTransactionId());
		form.put("comment", note.getText().toString());
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, UploadFile.getUploadFiles(images), form);
		task.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {
			public void onSuccess(String content) {
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
				// The form is emptied only on success. After a failure the pictures and note stay
				// in place, so the user can send again.
				images.clear();
				note.setText("");
				showImages();
			}

			public void onFailed() {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute();
	}
}
