/*
 * Binds merchant products to list rows showing an image, name, two-line description, default price
 * and a quantity box. Text typed in the quantity box is kept per position in editorValue so that
 * recycled EditTexts show the right value. Each non-empty entry is turned into Goods and added to
 * the shared shopping cart, and then the optional cart listener is told. Three mode setters decide
 * whether a row tap shows details or opens the release module for editing, and whether the
 * quantity box and unit are shown. They take effect when rows are next bound.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsBasePrice;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsPricing;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.adapters.BaseProductAdapter;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.HashMap;
import java.util.Map;

public class LazyBossProductAdapter extends BaseProductAdapter {

	/**
	 * Values for currentAction. The mode setters choose one, and each row's click handler reads
	 * it.
	 */
	final private static int showDetails = 1;
	final private static int editDetails = 2;

	LazyBossProductFragment.LazyBossShoppingCatListener catListener;

	int currentAction = showDetails;

	public LazyBossProductAdapter(Context context) {
		super(context);
		// Field initializers have already run here, so minIconP is iconWidth by minHeight, and
		// numP gets half the icon width. On a 1080-pixel-wide screen the icon is 270 by 216, the
		// quantity box is 135 wide and the row padding is 1080/60 = 18.
		minIconP.gravity = Gravity.CENTER;
		layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
		numP = new LinearLayout.LayoutParams(iconWidth / 2,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		init();
	}

	private void init() {
		editorValue.clear();
	}

	/**
	 * In edit mode a tap opens the product for editing and the quantity box is hidden.
	 */
	@Override
	public void canEditProductDetails() {
		currentAction = editDetails;
		showEditNum = false;
	}

	private int txtSize = DalratorConfSetting.window_title_txtsize - 3;
	/**
	 * Position of the row whose quantity box was last touched, or -1 before any touch.
	 */
	Integer index = -1;

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();

			convertView = View.inflate(context, ResourceIndex
					.getResourceId("R.layout.lazy_boss_product_item"), null);
			convertView.setPadding(layoutPad, layoutPad, layoutPad, layoutPad);
			vh.goodsIcon = (SpotliveImageView) convertView
					.findViewById(ResourceIndex
							.getResourceId("R.id.lb_goods_icon"));
			vh.goodsIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
			vh.goodsName = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.lb_goods_name"));
			vh.goodsDesc = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.lb_goods_desc"));
			vh.goodsPrice = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.lb_goods_price"));
			vh.goodsDanwei = (TextView) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.lb_goods_danwei"));
			vh.goodsNum = (EditText) convertView.findViewById(ResourceIndex
					.getResourceId("R.id.lb_goods_num"));

			vh.goodsNum.setBackgroundResource(ResourceIndex
					.getResourceId("R.drawable.edit_cat_num_bg"));
			vh.goodsNum.setGravity(Gravity.CENTER);

			vh.goodsName.setSingleLine();
			vh.goodsName.setEllipsize(TextUtils.TruncateAt.END);

			vh.goodsDesc.setLines(2);
			vh.goodsDesc.setEllipsize(TextUtils.TruncateAt.END);
			vh.goodsIcon.setLayoutParams(minIconP);
			vh.goodsNum.setLayoutParams(numP);
			vh.goodsName.setTextSize(txtSize);
			vh.goodsDesc.setTextSize(txtSize - 2);
			vh.goodsPrice.setTextSize(txtSize - 1);
			vh.goodsDanwei.setTextSize(txtSize - 2);
			vh.goodsNum.setTextSize(txtSize - 2);

			vh.goodsPrice.setTextColor(AppTitleColors.PURE_RED);
			vh.goodsDesc.setTextColor(Color.GRAY);
			// The position tag tells MyTextWatcher and the touch listener which product this box
			// belongs to.
			vh.goodsNum.setTag(position);

			vh.goodsNum.addTextChangedListener(new MyTextWatcher(vh));

			vh.goodsNum.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returns false so the EditText still handles the touch and takes focus and
					// cursor as usual.
					index = (Integer) ((EditText) v).getTag();
					return false;
				}
			});
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
			// The tag is updated before setText below because setText fires MyTextWatcher, which
			// writes to editorValue under the tag's position. With the old tag, the text would
			// land on the previous product.
			vh.goodsNum.setTag(position);
		}

		final MerchantsProduct product = (MerchantsProduct) products.get(position);

		String aNum = (String) editorValue.get(position);

		// Restores what was typed for this position with the cursor at the end, and shows an empty
		// box otherwise. Setting a stored non-empty value also passes it through MyTextWatcher's
		// cart update again.
		if (aNum != null) {
			vh.goodsNum.setText(aNum);
			vh.goodsNum.setSelection(vh.goodsNum.getText().length());
		} else {
			vh.goodsNum.setText("");
		}

		if (showEditNum) {
			vh.goodsDanwei.setVisibility(View.VISIBLE);
			vh.goodsNum.setVisibility(View.VISIBLE);
		} else {
			vh.goodsDanwei.setVisibility(View.GONE);
			vh.goodsNum.setVisibility(View.GONE);
		}

		String quantityUnit = "";
		// Any exception along the inventory chain leaves the unit empty.
		try {
			quantityUnit = product.getInventory().getDefaultInventory().quantityUnit;
		} catch (Exception e) {

		}
		// 有null和无单位两种情况
		if ("null".equals(quantityUnit))
			quantityUnit = "";

		boolean hasDanwei = (quantityUnit != null) & !"".equals(quantityUnit);
		if (hasDanwei) {
			if (showEditNum) {
				vh.goodsDanwei.setVisibility(View.VISIBLE);
			} else {
				vh.goodsDanwei.setVisibility(View.GONE);
			}
			vh.goodsDanwei.setText(quantityUnit);
		} else {
			// With no unit, the placeholder is set but the view is INVISIBLE, so it keeps its
			// space and the row layout does not shift.
			vh.goodsDanwei.setText("无");
			vh.goodsDanwei.setVisibility(View.INVISIBLE);
		}

		vh.goodsDesc.setText(product.getShortDescription());
		String productName = product.getName();

		vh.goodsName.setText(productName);

		MerchantsPricing pricing = product.getPricing();
		// Missing pricing and a missing default price both show "未设置" in place of a price.
		MerchantsBasePrice defaultPrice = pricing != null ? pricing
				.getDefaultPrice() : null;
		String defaultPrice_show = defaultPrice != null ? ShoppingPeople.RMB
				+ defaultPrice.price : "未设置";

		if (!defaultPrice_show.equals("")) {
			vh.goodsPrice.setVisibility(View.VISIBLE);
			vh.goodsPrice.setText(defaultPrice_show);
		}

		// The fallback image is set first so a recycled row does not keep the previous product's
		// picture when this product has no image.
		vh.goodsIcon
				.setImageResource(DalratorConfSetting.defaultFallbackResource);
		final MerchantsImage pImg = product.getFirstImg();

		if (pImg != null) {
			pImg.showPimgthumb(vh.goodsIcon);
		}
		// 防止多输入框同时显示的注销代码
		vh.goodsNum.clearFocus();
		// After the clear above, only the row whose box was last touched asks for focus again, so
		// recycled rows do not carry focus to another position.
		if (index != -1) {
			if (index == position) {
				vh.goodsNum.requestFocus();
			}
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps rejected by AvoidDoubleClick do nothing.
				if (!AvoidDoubleClick.clickAble())
					return;
				switch (currentAction) {
				case showDetails:
					MerchantsProduct.showProductDetails(context, product);
					break;
				case editDetails:
					// The product is handed over through a static field, which must be set before
					// displayNextUi opens the release module.
					LazyBossReleaseProductModule.editProduct = product;
					MousekeTools.displayNextUi(null, null,
							SpotLiveEngine.FRAME_TYPE_LazyBossReleaseProduct, "", null,
							SpotLiveEngine.userInfo, context);
					break;
				default:
					break;
				}
			}
		});

		return convertView;
	}

	class MyTextWatcher implements TextWatcher {
		private ViewHolder mHolder;

		public MyTextWatcher(ViewHolder holder) {
			mHolder = holder;
		}

		/**
		 * Null or empty text is stored as "" and leaves the cart alone. Other text is parsed, and
		 * a non-integer becomes 0: "12" sets a goods number of 12, "1a" sets 0, and in both cases
		 * the goods are added to the cart.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String temp = "";
			if (s == null) {
				temp = "";
			} else {
				temp = s.toString();
				if (temp == null || "".equals(temp)) {
					temp = "";
				}
			}
			int position = (Integer) mHolder.goodsNum.getTag();
			editorValue.put(position, temp);
			if (!temp.equals("")) {
				int productNum = 0;
				try {
					productNum = Integer.parseInt(temp);
				} catch (Exception e) {

				}
				MerchantsProduct product = (MerchantsProduct) products.get(position);
				Goods goodsFromMerchantsGoods = MerchantsGoodsDetailsModule
						.getGoodsFromMerchantsGoods(product, null);
				goodsFromMerchantsGoods.setGoodsNum(productNum);
				ShoppingPeople.shoppingPeople
						.addFastGoodsToShoppingCart(goodsFromMerchantsGoods);
				if (catListener != null)
					catListener.onUpdateCate();
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Keys are row positions and values are the raw typed strings. init clears it during
	 * construction.
	 */
	public Map editorValue = new HashMap();

	class ViewHolder {
		SpotliveImageView goodsIcon;
		TextView goodsName;
		TextView goodsDesc;
		TextView goodsPrice;
		TextView goodsDanwei;
		EditText goodsNum;
	}

	private int layoutPad;

	@Override
	public void notifyDatas() {
		// Nothing is redrawn while the product list is null.
		if (products == null)
			return;
		notifyDataSetChanged();
	}

	/**
	 * Starts true, so a new adapter shows quantity boxes until a mode setter changes it.
	 */
	private boolean showEditNum = true;

	private int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;

	private int minHeight = iconWidth * 4 / 5;

	private LinearLayout.LayoutParams minIconP = new LinearLayout.LayoutParams(
			iconWidth, minHeight);

	private LinearLayout.LayoutParams numP;

	@Override
	public void setShoppingCatListener(
			LazyBossProductFragment.LazyBossShoppingCatListener catListener) {
		this.catListener = catListener;
	}

	@Override
	public void showProductDetailsAndHideEditNum() {
		currentAction = showDetails;
		showEditNum = false;
	}

	@Override
	public void showProductDetailsAndShowEditNum() {
		currentAction = showDetails;
		showEditNum = true;
	}

}
