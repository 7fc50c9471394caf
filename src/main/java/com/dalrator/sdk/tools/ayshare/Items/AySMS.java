/*
 * SMS entry of the share menu. Its icon and label are loaded from resources in the constructor,
 * and showSendUi forwards the item and parent ids to MousekeTools.displayNextUi with the AYSMS
 * frame type and the engine's current userInfo.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;

public class AySMS extends DalratorShare implements AyShareItemFunctionInterface {

	String name;
	Bitmap bm;
	Context context;
	
	public AySMS(Context context){
		this.context =context;
		// Icon and label are resolved once here, so getBitmap and getAyTitle only return cached
		// values.
		bm = DalratorConfSetting.readlLocalBitMap(context, ResourceIndex.getResourceId("R.drawable.logo_shortmessage"));
		name = context.getResources().getString(ResourceIndex.getResourceId("R.string.ayshare_sms_name"));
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
	public void showSendUi(Context context,Long itemId,Long  parentId){
		
		MousekeTools.displayNextUi(itemId,parentId, SpotLiveEngine.FRAME_TYPE_AYSMS, null,0L,SpotLiveEngine.userInfo,context);

	}

}
