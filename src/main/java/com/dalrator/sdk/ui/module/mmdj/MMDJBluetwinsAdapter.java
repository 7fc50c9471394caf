/*
 * Shows products as a grid of picture cells, each with an optional name, original price, current
 * price and add-to-cart icon. The caller hands over a list with setProducts, and setShow then
 * inspects only the first product to choose which text fields appear and the starting image size.
 * getView inflates a cell once, applying those visibility choices only at that moment. On every
 * bind it resizes the image to match the row's first item and reloads the picture only when the
 * product changes. Clicks on the cell or on the cart icon go to product details or to the listener
 * given through setShoppingCatListener.
 */
package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;

import java.util.List;

public class MMDJBluetwinsAdapter extends BaseAdapter {

    /**
     * Raw list cast to MerchantsProduct on each read; it must be set before getCount, setShow or
     * getView run, since each calls size() or get() on it.
     */
    List products;
    Context context;
    /**
     * Visibility flags written by setShow and showCat; getView reads them only when it inflates a
     * new cell.
     */
    boolean showTitle = false;
    boolean showSubTitle = false;
    boolean showPrice = false;
    boolean showCurrentPrice = false;
    boolean showAddImg = false;
    int count;
    int textSize;
    AbsListView.LayoutParams layoutParams_mainlayout;
    /**
     * Image size shared by all cells, starting square; getLayoutPByPosition and setShow replace it
     * with a new object rather than editing it.
     */
    LinearLayout.LayoutParams layoutParams;
    int gridview_item_img_w;

    /**
     * Text sizes derive from textSize: with a window title size of 18, textSize is 15, so the name
     * is 15, the subtitle 14, the original price 12 and the current price 14.
     */
    public MMDJBluetwinsAdapter(Context c, int gridview_item_img_w) {
        context = c;
        this.gridview_item_img_w = gridview_item_img_w;
        layoutParams = new LinearLayout.LayoutParams(gridview_item_img_w,
                gridview_item_img_w);
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins(1, 1, 1, 1);
        textSize = DalratorConfSetting.window_title_txtsize - 3;
    }

    @Override
    public int getCount() {
        // A null list throws here, so setProducts must come before the adapter is attached.
        count = products.size();
        return count;
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not the product.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    /**
     * Sizes the image from the first item of the row so both cells share its height.
     */
    protected void getLayoutPByPosition(int position) {
        // An empty list, a null product, or a null image on an empty list leaves layoutParams as
        // it was, so the previous cell's size carries over.
        if (products.size() != 0) {
            MerchantsProduct product;
            // Odd positions borrow the item before them, so positions 4 and 5 both take their
            // height from item 4 and the two cells line up.
            if (position % 2 == 0) {
                product = (MerchantsProduct) products.get(position);
            } else {
                product = (MerchantsProduct) products.get(position - 1);
            }
            if (product != null) {
                MerchantsImage firstImg = product.getFirstImg();
                if (firstImg != null) {
                    int h = MousekeTools
                            .getBitmapDisplaySizeFromMerchantsImageAndWidth(
                                    gridview_item_img_w, firstImg).getHeight();
                    layoutParams = new LinearLayout.LayoutParams(
                            gridview_item_img_w, h);
                } else {
                    layoutParams = new LinearLayout.LayoutParams(
                            gridview_item_img_w, gridview_item_img_w);
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View
                    .inflate(
                            context,
                            ResourceIndex
                                    .getResourceId("R.layout.bluetwins_gridview_item"),
                            null);
            holder.spotliveImageView = (SpotliveImageView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_img"));
            // Sets a starting size; the bind step below overwrites it for the actual position.
            holder.spotliveImageView.setLayoutParams(layoutParams);
            holder.spotliveImageView
                    .setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.catImg = (SpotliveImageView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_image_add"));
            holder.layout = (RelativeLayout) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_price_layout"));
            holder.txt_title = (TextView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_title"));
            holder.txt_subTitle = (TextView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_subtitle"));
            holder.txt_price = (TextView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_price_original"));
            holder.txt_price_current = (TextView) convertView
                    .findViewById(ResourceIndex
                            .getResourceId("R.id.bluetwins_price_discount"));
            // Replaces the paint flags, striking through the original price and keeping
            // anti-aliasing.
            holder.txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG
                    | Paint.ANTI_ALIAS_FLAG);
            holder.txt_subTitle.setLines(2);
            holder.txt_subTitle.setEllipsize(TruncateAt.END);
            holder.txt_subTitle.setGravity(Gravity.CENTER_VERTICAL);
            holder.txt_title.setEllipsize(TruncateAt.END);
            holder.txt_title.setGravity(Gravity.CENTER_VERTICAL);
            holder.txt_title.setTextSize(textSize);
            holder.txt_subTitle.setTextSize(textSize - 1);
            holder.txt_price.setTextSize(textSize - 3);
            holder.txt_price_current.setTextSize(textSize - 1);

            holder.txt_price_current.setTextColor(AppTitleColors.SCARLET);
            holder.txt_title.setTextColor(AppTitleColors.MID_GREY);
            holder.txt_subTitle.setTextColor(AppTitleColors.MID_GREY);
            holder.txt_price.setTextColor(AppTitleColors.MID_GREY);
            // These visibility settings stay on the view through recycling, so a later setShow
            // that changes the flags affects only newly inflated cells.
            if (showTitle) {
                holder.txt_title.setVisibility(View.VISIBLE);
            } else {
                holder.txt_title.setVisibility(View.GONE);
            }
            if (showSubTitle) {
                holder.txt_subTitle.setVisibility(View.VISIBLE);
            } else {
                holder.txt_subTitle.setVisibility(View.GONE);
            }
            if (showPrice) {
                holder.txt_price.setVisibility(View.VISIBLE);
            } else {
                holder.txt_price.setVisibility(View.GONE);
            }
            if (showCurrentPrice) {
                holder.txt_price_current.setVisibility(View.VISIBLE);
            } else {
                holder.txt_price_current.setVisibility(View.GONE);
            }
            // The price row is hidden only when both prices are hidden.
            if (showPrice || showCurrentPrice) {
                holder.layout.setVisibility(View.VISIBLE);
            } else {
                holder.layout.setVisibility(View.GONE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Recomputes the shared layoutParams field for this position before it is applied.
        getLayoutPByPosition(position);

        // Applied on every bind because a recycled view may come from a row with a different
        // height.
        holder.spotliveImageView.setLayoutParams(layoutParams);
        final MerchantsProduct product = (MerchantsProduct) products
                .get(position);
        MerchantsImage merchantsImage = product.getFirstImg();
        // the tag holds the id of the product whose image is already shown
        Object lastId = holder.spotliveImageView.getTag();
        // Skips reloading when the view already shows this product's image. A product without an
        // image clears the previous picture and tag.
        if (lastId == null || !(lastId.equals(product.getId()))) {
            if (merchantsImage != null) {
                merchantsImage.showPimgthumb(holder.spotliveImageView);
                holder.spotliveImageView.setTag(product.getId());
            } else {
                holder.spotliveImageView.setImageDrawable(null);
                holder.spotliveImageView.setTag(null);
            }
        }

        String subTitle = product.getName();
        holder.txt_subTitle.setText(subTitle);

        // Prices are turned into text by string concatenation, with no rounding or formatting.
        String price = product.getShowPrice() + "";
        String currentPrice = product.getSellPrice() + "";
        String money = ShoppingPeople.RMB;
        // In points mode the fixed points label replaces the ShoppingPeople.RMB prefix on both
        // prices.
        if (CurrentApp.productDetailsWidthPoint()) {
            money = "积分：";
        }
        holder.txt_price.setText(money + price);
        holder.txt_price_current.setText(money + currentPrice);

        // New listeners are attached on each bind, and both click and long click call the same
        // listener.
        if (showAddImg) {
            holder.catImg.setVisibility(View.VISIBLE);
            holder.catImg.setImageResource(ResourceIndex
                    .getResourceId("R.drawable.jdshop_add"));
            holder.catImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (catListener != null) {
                        catListener.onUpdateCate();
                    }
                }
            });
            holder.catImg.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (catListener != null) {
                        catListener.onUpdateCate();
                    }
                    // Returning true consumes the long click, so it is not also delivered as a
                    // click.
                    return context != null;
                }
            });
        } else {
            holder.catImg.setVisibility(View.GONE);
        }

        // The product is captured per bind, so a recycled cell opens whichever product it last
        // showed.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                MerchantsProduct.showProductDetails(context, product);

            }
        });
        return convertView;
    }

    /**
     * Null-checked at click time, so it can be set after the adapter is attached.
     */
    LazyBossProductFragment.LazyBossShoppingCatListener catListener;

    public void setProducts(List products2) {
        products = products2;
    }

    public void setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener cat_listener) {
        catListener = cat_listener;
    }

    /**
     * Only item 0 is inspected, and its flags apply to the whole list. For example, a first
     * product named "null" with show price 0 and sell price 9.9 hides the name and the original
     * price but shows the current price and the price row.
     */
    public void setShow() {
        if (products.size() != 0) {
            MerchantsProduct product = (MerchantsProduct) products.get(0);
            if (product != null) {
                MerchantsImage firstImg = product.getFirstImg();
                // Without an image the size is left unchanged rather than reset to square.
                if (firstImg != null) {
                    int h = MousekeTools
                            .getBitmapDisplaySizeFromMerchantsImageAndWidth(
                                    gridview_item_img_w, firstImg).getHeight();
                    layoutParams = new LinearLayout.LayoutParams(
                            gridview_item_img_w, h);
                }

                String subTitle = product.getName();
                double price = product.getShowPrice();
                double currentPrice = product.getSellPrice();
                // The title is always hidden; no path sets it to true.
                showTitle = false;
                // The literal text "null" counts as an empty name.
                if (subTitle.equals("") || subTitle.equals("null")) {
                    showSubTitle = false;
                } else {
                    showSubTitle = true;
                }
                if (price == 0) {
                    showPrice = false;
                } else {
                    showPrice = true;
                }
                if (currentPrice == 0) {
                    showCurrentPrice = false;
                } else {
                    showCurrentPrice = true;
                }
            }
        }
    }

    /**
     * Must be called before cells are inflated or bound to affect the cart icon.
     */
    public void showCat(boolean cat) {
        showAddImg = cat;
    }

    /**
     * Cached in the cell's tag; the image view's own tag separately holds the id of the product it
     * shows.
     */
    class ViewHolder {
        public SpotliveImageView spotliveImageView;
        public SpotliveImageView catImg;
        public TextView txt_title;
        public TextView txt_subTitle;
        public TextView txt_price;
        public TextView txt_price_current;
        public RelativeLayout layout;
    }

}
