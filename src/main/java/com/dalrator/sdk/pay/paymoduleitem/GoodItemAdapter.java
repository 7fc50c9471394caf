/*
 * Backs a shopping-cart list in which each row shows one Goods from shops with a checkbox, title,
 * attribute line, quantity stepper, total price, an optional tax line, and a delete button that
 * can replace the price area. chooseItems mirrors the goods whose isCheck flag is set. It is
 * rebuilt from the list by the constructor and setItems, then kept current by row and checkbox
 * taps, and each change is reported through the optional GoodItemListener. Every refresh goes
 * through notifyExceptPicture or notifyWithPicture. These set notifyPicture before
 * notifyDataSetChanged, so getView reloads product images only when the caller asks for it.
 */
package com.dalrator.sdk.pay.paymoduleitem;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.ControlNumberButton;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodItemAdapter extends BaseAdapter {
	Context context;
	List shops;
	List chooseItems;
	/**
	 * Unit price of the row bound most recently; every getView call overwrites it, so it is only
	 * meaningful inside that call.
	 */
	double price;
	/**
	 * Read once when the adapter is built. With the shown default title size of 18 this is 15, so
	 * getView gives titles 14, price 13 and tax 12.
	 */
	int currentTxtSize = DalratorConfSetting.window_title_txtsize - 3;
	LinearLayout.LayoutParams params_right;
	LinearLayout.LayoutParams params_icon;
	/**
	 * When true, every row shows the delete button and hides the price column; changed only
	 * through showDeleteBtn.
	 */
	private boolean showDeleteBtns = false;
	/**
	 * Read by getView during a refresh to decide whether to set the product image URL; the notify
	 * methods set it just before refreshing.
	 */
	private boolean notifyPicture = false;

	public GoodItemAdapter(Context context, List shops) {
		this.context = context;
		// Image and price column widths are a fifth of the screen width. For example, 1080 px
		// gives a 216x216 icon with a 36 px right margin and a 216 px wide price column.
		int imgSize = (SpotliveTabBarRootActivity.getScreenWidth() / 5);
		params_right = new LinearLayout.LayoutParams(imgSize,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params_right.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		params_icon = new LinearLayout.LayoutParams(imgSize, imgSize);
		params_icon.gravity = Gravity.CENTER_VERTICAL;
		params_icon.rightMargin = imgSize / 6;

		chooseItems = new ArrayList();

		this.shops = shops;
		// Every element must be a Goods. Goods already flagged isCheck start out selected, so an
		// earlier selection carries over into a new adapter.
		for (Iterator<Goods> iter = shops.iterator(); iter.hasNext();) {
			Goods shp = iter.next();
			if (shp.isCheck) {
				chooseItems.add(shp);
			}
		}
	}

	public void setItems(List shops) {
		// Reuses the existing selection list so callers that hold it through getChooseItems see
		// the rebuilt contents.
		if (null == chooseItems) {
			chooseItems = new ArrayList();
		} else {
			chooseItems.clear();
		}
		this.shops = shops;
		for (Iterator<Goods> iter = shops.iterator(); iter.hasNext();) {
			Goods shp = iter.next();
			if (shp.isCheck) {
				chooseItems.add(shp);
			}
		}
		// The new list is redrawn without reloading images.
		notifyExceptPicture();
	}

	public List getChooseItems() {
		return chooseItems;
	}

	public int getCount() {
		return shops.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return 0;
	}

	public void notifyExceptPicture() {
		// The flag must be set before notifyDataSetChanged, because the rebinding getView calls
		// read it.
		notifyPicture = false;
		notifyDataSetChanged();
	}

	public void notifyWithPicture() {
		notifyPicture = true;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;

		// Inflates, looks up and styles a row only when no recycled view is given; recycled rows
		// reuse the ViewHolder stored as their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, ResourceIndex
					.getResourceId("R.layout.shoppingcart_item_layout"), null);

			holder.checkBox = (CheckBox) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.shoppingcart_item_checkBox"));

			holder.spotliveImageView = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shoppingcart_item_shop_img"));

			holder.txt_title = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.shoppingcart_item_shop_title"));
			holder.txt_subTitle = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shoppingcart_item_shop_attr"));
			holder.cnb = (ControlNumberButton) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shoppingcart_item_control_num"));

			holder.moneylayout = (LinearLayout) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shoppingcart_item_shop_price_layout"));
			holder.txt_price = (TextView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shoppingcart_item_shop_price"));
			holder.tax = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.shoppingcart_item_shop_tax"));
			holder.delete = (AyButton) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.shoppingcart_item_shop_delete"));

			// set properties
			holder.spotliveImageView.setLayoutParams(params_icon);

			holder.txt_title.setTextSize(currentTxtSize - 1);
			holder.txt_subTitle.setTextSize(currentTxtSize - 1);
			holder.txt_subTitle.setTextColor(Color.GRAY);
			holder.txt_price.setTextSize(currentTxtSize - 2);
			holder.tax.setTextSize(currentTxtSize - 3);
			holder.tax.setTextColor(Color.GRAY);

			holder.moneylayout.setLayoutParams(params_right);
			holder.moneylayout.setGravity(Gravity.RIGHT);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final Goods shp = (Goods) shops.get(position);
		// update runs on every row bind with the current selection, so the listener hears it
		// repeatedly while the list scrolls.
		if (null != goodItemListener) {
			goodItemListener.update(chooseItems);
		}
		if (showDeleteBtns) {
			holder.delete.setVisibility(View.VISIBLE);
			holder.moneylayout.setVisibility(View.GONE);
		} else {
			holder.delete.setVisibility(View.GONE);
			holder.moneylayout.setVisibility(View.VISIBLE);
		}
		// The price arrives as a string and is parsed with MousekeTools.atod.
		price = MousekeTools.atod(shp.getGoodsPrice());
		// title
		holder.txt_title.setLines(2);
		holder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
		holder.txt_title.setText(shp.getGoodsName());

		// For this app the attribute line lists each JSON key as "key:value " pairs in key order.
		// A key whose value cannot be read as a string is logged and skipped.
		if (CurrentApp.currentAppIsYangche()) {
			StringBuffer sbf = new StringBuffer();
			JSONObject attrJson = shp.getAttrJsonStr();
			if (null != attrJson) {
				Iterator iterator = attrJson.keys();
				while (iterator.hasNext()) {
					String prop = (String) iterator.next();
					try {
						String propValue = attrJson.getString(prop);
						sbf.append(prop + ":" + propValue + " ");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			holder.txt_subTitle.setText(sbf.toString());
		} else {
			holder.txt_subTitle.setText(ShoppingPeople.shoppingPeople
					.getAttrText(shp));
		}
		holder.cnb.setCount(shp.getGoodsNum());

		// The count is read back from the stepper after setting it, so the total uses whatever
		// value the control accepted.
		final int count = holder.cnb.getCount();

		holder.txt_price.setSingleLine();
		// Row total is count times unit price, run through atod on its string form. For example, 3
		// × 12.5 shows RMB followed by 37.5.
		holder.txt_price.setText(ShoppingPeople.RMB
				+ MousekeTools.atod("" + count * price));

		// The tax line appears only when SpotLiveEngine.SecretKey equals this exact literal;
		// otherwise it is hidden.
		if (SpotLiveEngine.SecretKey.equals("YOUR_SECRET_KEY")) {
			holder.tax.setVisibility(View.VISIBLE);
			holder.tax.setText("税:"
					+ ShoppingPeople.RMB
					+ ShoppingPeople.shoppingPeople.getSingleGoodsTax(shp));
		} else {
			holder.tax.setVisibility(View.GONE);
		}
		// set delete btn
		holder.delete.setText("删除");
		holder.delete.setSpecialBtnNoYuanjiao(context,
				AppTitleColors.SALMON_RED, AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);
		// Delete only notifies the listener; the adapter does not remove the goods itself.
		holder.delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (null != goodItemListener) {
					goodItemListener.deleteItem(shp);
				}
			}
		});

		// set checkbox
		convertView.setOnClickListener(new View.OnClickListener() {
			// A tap anywhere on the row toggles the goods flag, the checkbox and the selection
			// list together, then reports the new selection.
			public void onClick(View v) {
				if (shp.isCheck) {
					shp.isCheck = false;
					holder.checkBox.setChecked(false);
					chooseItems.remove(shp);
					if (null != goodItemListener) {
						goodItemListener.checkChoose(chooseItems);
					}
				} else {
					shp.isCheck = true;
					holder.checkBox.setChecked(true);
					chooseItems.add(shp);
					if (null != goodItemListener) {
						goodItemListener.checkChoose(chooseItems);
					}
				}
			}
		});
		// Recycled rows must be reset from the model on every bind, or they would show the
		// previous goods' check state.
		holder.checkBox.setChecked(shp.isCheck);
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			// The CheckBox has already toggled its own display on click, so only the model flag
			// and the selection list are changed here.
			public void onClick(View v) {
				if (!shp.isCheck) {
					shp.isCheck = true;
					chooseItems.add(shp);
					if (null != goodItemListener) {
						goodItemListener.checkChoose(chooseItems);
					}
				} else {
					shp.isCheck = false;
					chooseItems.remove(shp);
					if (null != goodItemListener) {
						goodItemListener.checkChoose(chooseItems);
					}
				}
			}
		});
		// The stepper is limited to between 1 and the goods inventory.
		holder.cnb.setLimitNumber(1);
		holder.cnb.setMaxNumber(shp.getGoodsInventory());
		holder.cnb.setPriceListener(new OnPriceListener() {
			@Override
			public void onPrice(int prices) {
				// A reported quantity of zero removes the row, using the position captured at bind
				// time, and drops it from the selection. Any other value recomputes the total from
				// the goods price and stores the new quantity on the goods.
				if (prices == 0) {
					shops.remove(position);
					chooseItems.remove(shp);
					notifyExceptPicture();
				} else {
					double goodsPrice = MousekeTools.atod(shp.getGoodsPrice());
					holder.txt_price.setSingleLine();
					holder.txt_price.setText(ShoppingPeople.RMB
							+ MousekeTools.atod("" + prices * goodsPrice));
					shp.setGoodsNum(prices);
				}
			}
		});

		// Images are set only on refreshes started by notifyWithPicture.
		if (notifyPicture) {
			// The image descriptor is built from the goods image id; the URL also uses the goods
			// modify time. The no-image drawable is passed to setImageUrl along with them.
			holder.pis = MousekeTools.getImagePis(shp.getGoodsImageId() + "",
					"0", DalratorConfSetting.backGroundImageSize, "pimgthumb",
					"0_0");
			String imgUrl = MousekeTools.makeMerchantsImageUrl(shp.getModifyTime(),
					holder.pis);
			holder.spotliveImageView.setImageUrl(shp.getHasImage(), imgUrl,
					holder.pis, null, ResourceIndex
							.getResourceId("R.drawable.no_image_icone"), true);
		}
		holder.spotliveImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		return convertView;
	}

	/**
	 * One instance per inflated row, kept as the row view's tag so lookups happen once.
	 */
	class ViewHolder {
		public CheckBox checkBox;
		public SpotliveImageView spotliveImageView;
		public AyButton delete;
		public TextView txt_title;
		public TextView txt_subTitle;
		public TextView txt_price;
		public TextView tax;
		public ControlNumberButton cnb;
		public LinearLayout moneylayout;
		public RelativeLayout layout;
		public ImageView imageView;
		public PostImageState pis;
	}

	/**
	 * May be null; every call site checks before calling.
	 */
	GoodItemListener goodItemListener;

	public void setGoodItemListener(GoodItemListener goodItemListener) {
		this.goodItemListener = goodItemListener;
	}

	/**
	 * checkChoose is called after a user toggles a selection, update on each row bind, and
	 * deleteItem on a delete tap.
	 */
	public static interface GoodItemListener {
		void checkChoose(List chooseItems);

		void update(List chooseItems);

		void deleteItem(Goods goods);
	}

	public void showDeleteBtn(boolean flag) {
		showDeleteBtns = flag;
		notifyExceptPicture();
	}

	/**
	 * The second flag picks whether this refresh also reloads the product images.
	 */
	public void showDeleteBtn(boolean flag, boolean hasDoctor) {
		showDeleteBtns = flag;
		if (hasDoctor) {
			notifyWithPicture();
		} else {
			notifyExceptPicture();
		}
	}

}
