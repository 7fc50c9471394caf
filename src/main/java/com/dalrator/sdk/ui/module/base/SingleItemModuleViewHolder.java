/*
 * Holds the widgets and helpers of one list row in public fields, so code that fills the row can
 * look them up once and reuse them. The class has no logic of its own, and each field stays null,
 * or 0 for sourceFrom, until a caller assigns it.
 */
package com.dalrator.sdk.ui.module.base;

import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.sdk.engine.broker.media.ImageViewDisplayHandler;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

public class SingleItemModuleViewHolder {
    public RelativeLayout layout;
    public TextView_Login txt_login_title;
    public TextView txt_title;
    public TextView txt_title_context;
    public TextView txt_subTitle;
    public TextView txt_subTitle_context;
    public TextView txt_price;
    public TextView txt_price_current;
    public TextView txt_data;
    public TextView txt_data_context;
    public ImageView imageView;
    public SpotliveImageView spotliveImageView;
    public SpotliveImageView deleteImg;
    /**
     * Besides views, the holder keeps non-view objects with the row: an image state, a display
     * handler and an adapter.
     */
    public PostImageState pis;
    public ImageViewDisplayHandler imageViewDisplayHandler;
    public BaseAdapter baseAdapter;
    public CheckBox checkBox;
    public TextView txt_attrs;

    public LinearLayout moneylayout;
    public ControlNumberButton cnb;
    public TextView tax;
    public HorizontalListView horizontalListView;
    /**
     * This is the only primitive field, so it reads 0 rather than null before it is set.
     */
    public int sourceFrom;

}
