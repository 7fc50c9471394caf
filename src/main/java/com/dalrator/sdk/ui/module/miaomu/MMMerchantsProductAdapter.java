/*
 * Renders each merchant product as a row with a thumbnail, a name, a one-line description, a sell
 * price and an optional struck-through show price. Rows are inflated once and reused through a
 * view holder stored in the view tag. Only the per-product content is set on every getView call.
 * The detail module calls showRightIcon before setting this adapter on its list, because the
 * right-icon flag is read only when a row is first inflated. The product-edit and shopping-cart
 * hooks of the base adapter are left empty here.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.ArrayList;

public class MMMerchantsProductAdapter extends BaseProductAdapter {
    private int txtSize = DalratorConfSetting.window_title_txtsize - 2;

    private LinearLayout.LayoutParams minIconP;
    private LinearLayout.LayoutParams currentIconP;

    private LinearLayout.LayoutParams rightIconP;

    /**
     * The thumbnail is a quarter of the screen width wide, with a height of 4/5 of that; a
     * 1080-pixel screen gives 270 by 216. The right icon is a square whose side comes from
     * MousekeTools.getRightSize applied to a twentieth of the screen width.
     */
    public MMMerchantsProductAdapter(Context c) {
        super(c);

        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();

        int mainWidth = screenWidth / 4;
        int mainHeight = mainWidth * 4 / 5;
        minIconP = new LinearLayout.LayoutParams(mainWidth, mainHeight);
        minIconP.gravity = Gravity.CENTER;

        products = new ArrayList();

        int w = (int) (MousekeTools.getRightSize(screenWidth / 20, 0, 0));

        rightIconP = new LinearLayout.LayoutParams(w, w);
        rightIconP.gravity = Gravity.CENTER;

    }

    class MyViewHolder {
        SpotliveImageView siv;
        TextView name;
        TextView desc;
        TextView currentPrice;
        TextView yuanjia;
    }

    @Override
    public void canEditProductDetails() {

    }

    /**
     * Layout, sizes, colors and the right icon are applied only when a row is inflated. Text,
     * price visibility and the image are set on every call, because a recycled row still holds the
     * previous product's content.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        MyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyViewHolder();

            convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.choose_tirekind_goods_item"),
                    null);

            viewHolder.siv = (SpotliveImageView) convertView
                    .findViewById(ResourceIndex.getResourceId("R.id.goods_item_icon"));
            viewHolder.name = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_name"));
            viewHolder.desc = (TextView) convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_desc"));

            viewHolder.currentPrice = (TextView) convertView.findViewById(ResourceIndex
                    .getResourceId("R.id.goods_item_price"));
            viewHolder.yuanjia = (TextView) convertView.findViewById(ResourceIndex
                    .getResourceId("R.id.goods_item_price_yuanjia"));
            // setFlags replaces the paint flags with exactly strike-through plus anti-aliasing, so
            // the original price is drawn crossed out.
            viewHolder.yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            if (showRightIcon) {
                convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_right_icon")).setLayoutParams(
                        rightIconP);
                convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_right_icon")).setVisibility(
                        View.VISIBLE);
            } else {
                convertView.findViewById(ResourceIndex.getResourceId("R.id.goods_item_right_icon")).setVisibility(
                        View.GONE);
            }

            viewHolder.siv.setLayoutParams(minIconP);
            viewHolder.siv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.desc.setSingleLine();
            if (CurrentApp.currentAppIsMiaomu()) {
                viewHolder.name.setSingleLine();
            }
            viewHolder.currentPrice.setTextColor(AppTitleColors.SCARLET);
            viewHolder.yuanjia.setTextColor(Color.GRAY);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        MerchantsProduct p = (MerchantsProduct) products.get(position);
        viewHolder.desc.setText(p.getShortDescription());
        String productName = p.getName();

        viewHolder.name.setVisibility(View.VISIBLE);
        viewHolder.name.setText(productName);

        double sellPrice = p.getSellPrice();
        double showPrice = p.getShowPrice();

        // The price is appended as a double, so 12.5 shows as 12.5 and a whole price of 12 shows
        // as 12.0 after the RMB sign.
        viewHolder.currentPrice.setText(ShoppingPeople.RMB + sellPrice);
        // The show price is hidden when it is 0 or less, and also in the Miaomu app. Its text is
        // still set, so a recycled row never shows an old value if it becomes visible.
        if (showPrice > 0) {
            if (CurrentApp.currentAppIsMiaomu()) {
                viewHolder.yuanjia.setVisibility(View.GONE);
            } else {
                viewHolder.yuanjia.setVisibility(View.VISIBLE);
            }
            viewHolder.yuanjia.setText(ShoppingPeople.RMB + showPrice);
        } else {
            viewHolder.yuanjia.setVisibility(View.GONE);
        }

        MerchantsImage.showPimgthumb(p.getFirstImg(), viewHolder.siv);

        return convertView;
    }

    /**
     * Read only when getView inflates a new row, so setting it after rows exist does not change
     * those rows.
     */
    boolean showRightIcon = false;

    public void showRightIcon() {
        showRightIcon = true;
    }

    @Override
    public void notifyDatas() {
        notifyDataSetChanged();
    }

    @Override
    public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener shoppingCatListener) {
    }

    @Override
    public void showProductDetailsAndHideEditNum() {
    }

    @Override
    public void showProductDetailsAndShowEditNum() {
    }

}
