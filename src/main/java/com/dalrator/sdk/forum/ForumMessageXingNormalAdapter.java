/*
 * Binds each forum message to an inflated row: author picture and name, title, text, star and
 * comment counts, a picture grid, and follow and delete controls, with every tap passed through
 * AvoidDoubleClick first. Row taps and delete taps go to showDetails and deleteMessage of
 * ForumMessageBaseAdapter. Follow taps go to toggleFollow, which hands ForumTools a listener; that
 * listener calls showFollowing, which sets the follow flag on every copy of the author in the held
 * messages and redraws the list.
 */
package com.dalrator.sdk.forum;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.Iterator;
import java.util.List;

/**
 * Forum rows as the forum details show their post: author, title, text, pictures, stars and
 * comments. A tap opens the post; the author may delete it, and a signed-in user may follow or
 * unfollow the author of another's post.
 */
public class ForumMessageXingNormalAdapter extends ForumMessageBaseAdapter {

	public ForumMessageXingNormalAdapter(Context context) {
		super(context);
	}

	private View find(View row, String id) {
		return row.findViewById(ResourceIndex.getResourceId("R.id." + id));
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a fresh row is inflated; a reused row keeps its views, and the steps below
		// overwrite their content and listeners for this position.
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
		// A new ForumPictureAdapter is built on each bind of a message that has pictures.
		DalratorGridView grid = (DalratorGridView) find(convertView, "dazibao_listview_item_gridview");
		List images = message.getImages();
		// A null or empty picture list hides the grid instead of leaving a reused row's old
		// pictures on screen.
		if (images == null || images.size() == 0) {
			grid.setVisibility(View.GONE);
		} else {
			grid.setVisibility(View.VISIBLE);
			// Three columns: on a 1080-pixel-wide screen this gives 1080 / 3 - 10 = 350, used as
			// both width and height below, so each picture cell is square.
			int columnWidth = SpotliveTabBarRootActivity.getScreenWidth() / 3 - 10;
			ForumPictureAdapter pictureAdapter = new ForumPictureAdapter(context);
			pictureAdapter.setImages(images);
			pictureAdapter.setImageItemSize(columnWidth, columnWidth);
			grid.setColumnWidth(columnWidth);
			grid.setAdapter(pictureAdapter);
		}
		TextView follow = (TextView) find(convertView, "dazibao_listview_follow");
		// The follow control shows only when the message has an author, someone is signed in, and
		// that author is not the signed-in user.
		follow.setVisibility(user != null && DalratorLoginAdapter.getUserInfoFromLocal() != null
				&& !isMySelfForum(message) ? View.VISIBLE : View.GONE);
		if (user != null) {
			final UserInfo author = user;
			// The label follows iFollowHim on this message's own copy of the author, which
			// showFollowing keeps in step.
			follow.setText(author.iFollowHim ? "已关注" : "关注");
			follow.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble())
						toggleFollow(author);
				}
			});
		}
		View delete = find(convertView, "dazibao_listview_delete_img");
		// The delete control is visible only on the user's own messages.
		delete.setVisibility(isMySelfForum(message) ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					deleteMessage(message);
			}
		});
		// A tap anywhere else on the row opens the message's details.
		convertView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble())
					showDetails(message);
			}
		});
		return convertView;
	}

	/** Follows the author, or unfollows one already followed; the rows show the change at once. */
	final void toggleFollow(UserInfo author) {
		// The id and the follow state are read at tap time, so both callbacks work from the state
		// the user saw.
		final String id = author.getUserId();
		final boolean following = author.iFollowHim;
		ForumTools.FollowListener listener = new ForumTools.FollowListener() {
			// Success shows the flipped state: a tap while not following calls follow and then
			// marks the author as followed.
			public void onLocalModifyOk() {
				showFollowing(id, !following);
			}

			// On cancel the state from the moment of the tap is put back.
			public void onLocalModifyCancel() {
				showFollowing(id, following);
			}
		};
		if (following)
			ForumTools.unFollow(context, forumId, id, listener);
		else
			ForumTools.follow(context, forumId, id, listener);
	}

	/** Each message holds its own copy of the page's users, so every copy of this one is set. */
	final void showFollowing(String id, boolean following) {
		// Every user of every message is checked, not only its author, and matching is by user id.
		for (Iterator it = messages.iterator(); it.hasNext();)
			for (Iterator users = ((ForumMessage) it.next()).getUserInfos().iterator(); users.hasNext();) {
				UserInfo user = (UserInfo) users.next();
				if (id.equals(user.getUserId()))
					user.iFollowHim = following;
			}
		// A single redraw, after all copies have been updated.
		notifyDataSetChanged();
	}
}
