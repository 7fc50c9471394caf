/*
 * Fetches all of the user's information with the caller's prepared request. On success it pulls
 * the item ids from the reply, saves them as the follow list and passes the raw JSON to the
 * UserInfoInterface for display.
 */
package com.dalrator.sdk.ui.module.task;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorFollowAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_UserInfo_all;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.JsonParser;
import com.dalrator.sdk.ui.fragment.UserInfoInterface;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

public class GetUserInfoTask extends BaseTask {
	
	private Req_UserInfo_all request;
	private UserInfoInterface userInfoInterface;
	
	public GetUserInfoTask(Req_UserInfo_all request, Context context, UserInfoInterface userInfoInterface) {
		super(context);
		this.request = request;
		this.context = context;
		this.userInfoInterface = userInfoInterface;
		
	}
	
	/**
	 * Returns null, not an empty list, when the reply has no items; otherwise the ids keep the
	 * parsed order. The result goes straight to saveFollowingToDb.
	 */
	private List getItemIds(String userInfoAllJson){
		List itemIds;
		List<Item> items = JsonParser.getNoteList(userInfoAllJson,Item.completeModify);
		int count = items.size();
		if(count==0){
			return null;
		}else{
			itemIds=new ArrayList<String>();
			for(int i=0;i<count;i++){
				Item item = items.get(i);
				itemIds.add(item.getItemId());
			}
			return itemIds;
		}
	}
	
	@Override
	protected AyResponse doInBackground(String... arg0) {
		HttpPost httpost = new HttpPost(DalratorConfSetting.CR_UserInfo_ALL_URL);
		request.processHttpParams(httpost, null);
		AyResponse result = MousekeTools.sendRequest(httpost, context);
		return result;
	}
	
	@Override
	protected void onPostExecute(AyResponse result) {
		
		super.onPostExecute(result);
		// On a nonzero code nothing is saved and the interface is not called.
		if (0==result.getResultCode()) {
			String content = result.getContent();
			/*
			 * 保存关注列表
			 */
			DalratorFollowAdapter.saveFollowingToDb(getItemIds(content),true);
			if (userInfoInterface != null) {
				userInfoInterface.updateAdapter(content);
			}
		}
		
	}

}
