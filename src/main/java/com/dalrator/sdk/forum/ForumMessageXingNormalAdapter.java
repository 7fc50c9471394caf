package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.List;

/**
 * Forum rows as the forum details show their post: author, title, text, pictures, stars and
 * comments. A tap opens the post; the author may delete it.
 */
public class ForumMessageXingNormalAdapter extends ForumMessageBaseAdapter {

	public ForumMessageXingNormalAdapter(Context context) {
		super(context);
	}

	private View find(View row, String id) {
		return row.findViewById(ResourceIndex.getResourceId("R.id." + id));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.dazibao_listview_item"), null);
		final ForumMessage message = (ForumMessage) messages.get(position);
		UserInfo user = message.getCurrentUser();
		if (user != null) {
			user.showPersonImg((SpotliveImageView) find(convertView, "dazibao_listview_user_img"));
			((TextView) find(convertView, "dazibao_listview_user_name")).setText(user.getShowName());
		}
		((TextView) find(convertView, "dazibao_listview_item_title")).setText(message.getTitle());
		((TextView) find(convertView, "dazibao_listview_item_txt")).setText(message.getMessage());
		((TextView) find(convertView, "dazibao_dianzan_txt")).setText("" + message.getTotalStars());
		((TextView) find(convertView, "dazibao_pingjia_txt")).setText("" + message.getNbComments());
		DalratorGridView grid = (DalratorGridView) find(convertView, "dazibao_listview_item_gridview");
		List images = message.getImages();
		if (images == null || images.size() == 0) {
			grid.setVisibility(View.GONE);
		} else {
			grid.setVisibility(View.VISIBLE);
			int columnWidth = SpotliveTabBarRootActivity.getScreenWidth() / 3 - 10;
			ForumPictureAdapter pictureAdapter = new ForumPictureAdapter(context);
			pictureAdapter.setImages(images);
			pictureAdapter.setImageItemSize(columnWidth, columnWidth);
			grid.setColumnWidth(columnWidth);
			grid.setAdapter(pictureAdapter);
		}
		View delete = find(convertView, "dazibao_listview_delete_img");
		delete.setVisibility(isMySelfForum(message) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					deleteMessage(message);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					showDetails(message);
			}
		});
		return convertView;
	}
}
