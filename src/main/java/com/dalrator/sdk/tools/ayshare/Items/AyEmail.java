/*
 * Email entry of the share menu. The constructor loads the icon and label from resources once, the
 * getters return those cached values, and showSendUi passes the item and parent ids, with the
 * AYEMAIL frame type and the engine's current userInfo, to MousekeTools.displayNextUi.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;

public class AyEmail extends DalratorShare implements AyShareItemFunctionInterface {

	String name;
	Bitmap bm;
	Context context;

	public AyEmail(Context context) {
		this.context = context;
		// Resource ids are looked up by name through ResourceIndex at runtime, so a renamed
		// drawable or string fails here, while the menu item is being built.
		bm = DalratorConfSetting.readlLocalBitMap(context, ResourceIndex.getResourceId("R.drawable.logo_email"));
		name = context.getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_email_name"));
	}

	@Override
	public String getAyTitle() {
		return name;
	}

	@Override
	public Bitmap getBitmap() {
		return bm;
	}

	@Override
	public void showSendUi(Context context, Long itemId, Long parentId) {
		MousekeTools.displayNextUi(itemId, parentId, SpotLiveEngine.FRAME_TYPE_AYEMAIL, null, 0L, SpotLiveEngine.userInfo, context);
	}

}
