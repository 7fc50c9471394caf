package com.dalrator.sdk.ui.module.dazibao;

import android.widget.ImageView;

import com.dalrator.sdk.forum.ForumPictureAdapter;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.TextView_Login;

/**
 * The views of one message row (layout dazibao_listview_item): who wrote it, its title, text and
 * pictures, and the like, rating and share actions under it.
 */
public class DazibaoViewHolder {
	public SpotliveImageView user_img;
	public ImageView delete_img;
	public TextView_Login userName_txt;
	public TextView_Login userProvide_txt;
	public TextView_Login title;
	public TextView_Login description;
	public DalratorGridView dalratorGridView;
	public DazibaoPicturesAdapter dazibaoPicturesAdapter;
	public ForumPictureAdapter forumPictureAdapter;
	public ImageView dianzan_img;
	public ImageView pingjia_img;
	public ImageView share_img;
	public TextView_Login dianzan_txt;
	public TextView_Login pingjia_txt;
	public TextView_Login share_txt;
}
