/*
 * Shows the current level's messages in a RefreshListView, read from MousekeTools.getShowItems for
 * this transaction's id, and opens a tapped message's own module. The title's right button starts
 * PostingActivity for a result with RESULT_posting_success. A result equal to
 * PostingActivity.post_Ok has the engine mount the level description again. updateList reloads the
 * rows whenever it is called after setAndStart. The RESULT_ constants are request codes that other
 * screens also use, such as CleanOrderModule's pickup-time picker.
 */
package com.dalrator.sdk.ui.module.dazibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;

import java.util.ArrayList;
import java.util.List;

/**
 * The notice board (frame types 10018 and 24): the messages posted to the level, newest as the
 * server orders them, each opening its own screen; the title's right button writes a new one in
 * PostingActivity, and a post that went through reloads the board. It also holds the request
 * codes of the activities the screens start for a result.
 */
public class DazibaoModule extends SpotliveModule {
	/**
	 * Request codes 1 to 18, all distinct, so a result can be matched to the request that started
	 * it. A new code must not reuse any of them.
	 */
	public static final int RESULT_LOAD_IMAGE = 1;
	public static final int RESULT_TAKE_PHOTO = 2;
	public static final int RESULT_CropImage = 3;
	public static final int RESULT_CAPTURE_IMAGE = 4;
	public static final int RESULT_DECODE_IMAGE_ZXING = 5;
	public static final int RESULT_DECODE_IMAGE_ZXING_onScanner = 6;
	public static final int RESULT_posting_success = 7;
	public static final int RESULT_Address_info = 8;
	public static final int RESULT_Address_From = 9;
	public static final int RESULT_Common_Route = 10;
	/**
	 * CleanOrderModule starts ChoosTimeActivity with this code.
	 */
	public static final int RESULT_Suyun_Time = 11;
	public static final int RESULT_MM_choose_city = 12;
	public static final int RESULT_MM_choose_kind = 13;
	public static final int RESULT_MM_choose_location = 14;
	public static final int RESULT_LazyBoss_choose_city = 15;
	public static final int RESULT_LazyBoss_choose_kind = 16;
	public static final int RESULT_LazyBoss_peisongyuan = 17;
	public static final int RESULT_LoveCity_choose_shangquan = 18;

	/**
	 * showMessages replaces this list rather than changing it. The adapter reads the field on
	 * every call, so it sees the new list.
	 */
	List messages = new ArrayList();
	/**
	 * Null until setAndStart, which is why updateList checks it before reloading.
	 */
	MessageAdapter adapter;

	public DazibaoModule(Context context) {
		super(context);
		// The list view is created here, before setAndStart adds it to currentLayout.
		listView = new RefreshListView(context);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		super.setAndStart(transaction);
		// The adapter must exist before showMessages, which calls notifyDataSetChanged on it.
		adapter = new MessageAdapter();
		currentLayout.addView(listView, params);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView parent, View view, int position, long id) {
				// Header rows shift positions, so the header count is subtracted and out-of-range
				// indexes such as a tapped header are ignored. With one header, position 3 opens
				// message 2.
				int index = position - listView.getHeaderViewsCount();
				if (AvoidDoubleClick.clickAble() && index >= 0 && index < messages.size())
					((Item) messages.get(index)).displayNextModule(context);
			}
		});
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setTranBgBtn(context);
		title_right_btn.setText("发帖");
		title_right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					post();
			}
		});
		// The rows load last, once the list, adapter and title button are wired.
		showMessages();
	}

	final void post() {
		Intent intent = new Intent(context, PostingActivity.class);
		// PostingActivity gets this level's transaction id as a long, and false under
		// currentPostWay.
		intent.putExtra(PostingActivity.currentPostTransactionId, transaction.getTransactionId().longValue());
		intent.putExtra(PostingActivity.currentPostWay, false);
		((Activity) context).startActivityForResult(intent, RESULT_posting_success);
	}

	final void showMessages() {
		// Each call replaces the whole list with a fresh read from getShowItems, with no merging.
		messages = MousekeTools.getShowItems(transaction.getTransactionId(), 0, 1);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateList() {
		super.updateList();
		// updateList can arrive before setAndStart has made the adapter; the null check skips the
		// reload then.
		if (adapter != null)
			showMessages();
	}

	/** PostingActivity's answer: a post that went through reloads the board from the server. */
	@Override
	public void sendInitImageMessage(String result) {
		// Calling equals on the constant tolerates a null result. Any other result leaves the
		// board as it is.
		if (PostingActivity.post_Ok.equals(result))
			SpotLiveEngine.instance.mountLevelDescription(transaction, this, true);
	}

	class MessageAdapter extends BaseAdapter {
		public int getCount() {
			return messages.size();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			DazibaoViewHolder holder;
			// A new row inflates the layout once, hides the picture grid and delete icon, and
			// keeps its views in the holder. Recycled rows take the holder back from the tag.
			if (convertView == null) {
				convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.dazibao_listview_item"), null);
				holder = new DazibaoViewHolder();
				holder.user_img = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.dazibao_listview_user_img"));
				holder.userName_txt = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.dazibao_listview_user_name"));
				holder.title = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.dazibao_listview_item_title"));
				holder.description = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.dazibao_listview_item_txt"));
				holder.dalratorGridView = (DalratorGridView) convertView.findViewById(ResourceIndex.getResourceId("R.id.dazibao_listview_item_gridview"));
				holder.dalratorGridView.setVisibility(View.GONE);
				convertView.findViewById(ResourceIndex.getResourceId("R.id.dazibao_listview_delete_img")).setVisibility(View.GONE);
				convertView.setTag(holder);
			} else {
				holder = (DazibaoViewHolder) convertView.getTag();
			}
			Item item = (Item) messages.get(position);
			holder.title.setText(item.getTitle());
			holder.description.setText(item.getSubtitle());
			// The user-name view shows the message's time, formatted by getDateFromTime, not a
			// name.
			holder.userName_txt.setText(MousekeTools.getDateFromTime(item.getTime()));
			item.showImg(holder.user_img, "slide", parentItem);
			return convertView;
		}
	}
}
