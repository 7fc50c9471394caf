/*
 * Shows a shopping cart screen. The goods come from ShoppingPeople.shoppingPeople, and each list
 * row has a check box and a quantity control; a bottom bar holds select-all, delete-selected, the
 * total, tax, postage and a pay button. chooseItems mirrors the goods whose isCheck flag is set.
 * Every change to the selection or a quantity recomputes totalPrice from that list and posts an
 * updatePrice message, and the handler then redraws the bottom bar through
 * setTotalMoneyAndPostAgeTxt. setAndStart must run before anything else because it builds the
 * bottom bar and the adapter, and spotliveOnResume later rebuilds the selection and total from the
 * shared cart.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingCartModule extends SpotliveModule {

    PayTextView postAge ;
	LinearLayout layout_bottom ;
	PayTextView totalMoneyTxt , totalMoneyPrice ,totalTax ; 
	ListView shopListView ;
	AyButton  checkAll ,  deleteCheckItem  , payBtn  ; 
	FrameLayout.LayoutParams params_h_warp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT) ;
	
	/**
	 * True while the select-all button shows its cancel label; any single deselection or delete
	 * sets it back to false and restores the choose-all label.
	 */
	boolean checkAll_flag = false ;
	ShoppingCartAdapter cartAdapter ;
	/**
	 * The only message code the handler acts on; any other code is ignored.
	 */
	final static int updatePrice = 0 ;
	
	/**
	 * Every bottom-bar refresh goes through this handler's queue, so click listeners and the
	 * quantity listener all update the totals the same way; with no Looper argument it is bound to
	 * the thread that creates the module.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case updatePrice :
				setTotalMoneyAndPostAgeTxt();
				break;

			default:
				break;
			}
		};
	};
	
    public ShoppingCartModule(Context context) {
		super(context);
		
		
	}
    
    /**
     * Holds the unrounded sum for chooseItems; it is recomputed through getPriceForShops after
     * each change, set straight to zero by deleteCheckItems and noCheckAll, and rounded only when
     * the bar is drawn.
     */
    double totalPrice = 0.0 ;
    /**
     * The list from getShops(); the adapter reads rows from it by position, so it is reassigned in
     * the adapter constructor and on every resume.
     */
    List shops  ; 
    /**
     * The same Goods objects as in shops whose isCheck is true; it is the input for price, tax,
     * postage, delete and buy calls.
     */
    List chooseItems = new ArrayList() ;
    
    /**
     * An empty selection returns at once, with no shared-cart call and no reset. Otherwise the
     * goods leave the shared cart first, and only then does deleteCheckItems clear the local
     * selection and total.
     */
    final void deleteItems(List chooseItems) {
    	if (chooseItems.size() == 0) {
			return ;
		}
    	ShoppingPeople.shoppingPeople.deleteGoodsListFromShoppingCart(chooseItems);
    	cartAdapter.deleteCheckItems();
	}
    
    /**
     * Must run before the adapter is built, because the adapter and its row listeners write to
     * checkAll, checkAll_flag and the bar views found here; the list view itself also lives inside
     * this inflated layout.
     */
    private void initBottomLayout() {
    	layout_bottom = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.shopping_cart_bottom_layout"), null);
		checkAll = (AyButton) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_bottom_checkall"));
		deleteCheckItem = (AyButton) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_bottom_delete"));
		checkAll.setSpecialBtn( context , AppTitleColors.WHITE , AppTitleColors.LIGHT_GREY , AppTitleColors.SLATE  );
		deleteCheckItem.setSpecialBtn(  context , AppTitleColors.WHITE , AppTitleColors.LIGHT_GREY , AppTitleColors.SLATE);
		
		shopListView = (ListView) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_list"));
		
		//底部布局中默认加入一个总价布局
		totalMoneyTxt = (PayTextView) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_bottom_total"));
		totalMoneyPrice = (PayTextView) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_bottom_total_price"));
		// Found through the module's findViewById helper with layout_bottom as the parent, not
		// through the layout's own method.
		totalTax = (PayTextView) findViewById(layout_bottom , ResourceIndex.getResourceId("R.id.shopping_cart_bottom_total_tax"));
		postAge = (PayTextView) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_bottom_postage"));
		payBtn = (AyButton) layout_bottom.findViewById(ResourceIndex.getResourceId("R.id.shopping_cart_bottom_pay"));
		
		totalMoneyPrice.setTextSize(currentTxtSize);
		totalMoneyTxt.setTextSize(currentTxtSize);
		postAge.setTextSize(currentTxtSize);
		totalMoneyPrice.setTextColor(AppTitleColors.SCARLET) ;
		
		totalTax.setTextSize(currentTxtSize - 2);
		totalTax.setTextColor(Color.GRAY);
		
		totalMoneyTxt.setText(MousekeTools.getTextFromResId(context, "shop_cat_heji"));
		// Only posts a message; the bar is filled once the handler runs, using whatever totalPrice
		// holds at that moment.
		sendUpdatePrice();
		deleteCheckItem.setText(MousekeTools.getTextFromResId(context, "shop_cat_delete_choose")) ;
		
		deleteCheckItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteItems(chooseItems);
			}
		});
		
		// For this particular SecretKey value the button gets a fixed label instead of the
		// resource string; the same key also changes the title, the empty-selection toast and
		// postage visibility.
		if(SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER_1")){
			payBtn.setText("立即下单");
		}else{
			payBtn.setText(MousekeTools.getTextFromResId(context, "pizzas_product_buy_soon"));
		}
		
		payBtn.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.ROYAL_BLUE,
				AppTitleColors.GREY, AppTitleColors.WHITE);
		payBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Repeated taps rejected by AvoidDoubleClick.clickAble do nothing.
				if (!AvoidDoubleClick.clickAble()) {
					return;
				}
				// With nothing selected only a toast is shown; the buy list and navigation are
				// untouched.
				if (chooseItems.size() == 0) {
					if (SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER_1")) {
						Toast.makeText(
								context,
								"请选择您要洗的物品",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								context,
								MousekeTools.getTextFromResId(
										context, "shop_cat_choose_product_tishi"),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					// The chosen goods go into the buy list before any navigation, so the price
					// read below and the next level both work on them.
					ShoppingPeople.shoppingPeople.addShopsToBuyShops(chooseItems);
					// With no miniPay the flow always moves to level "10033"; otherwise it moves
					// only when checkMoneyIsEnough returns true for the buy-list price.
					if (PayModuleItem.miniPay == null) {
						displayNextLevel(null, null, "10033",
								 "", null);
					} else {
						double price = ShoppingPeople.shoppingPeople
								.getPriceForBuyShops();
						boolean balanceWrong = PayModuleItem.miniPay.checkMoneyIsEnough(context,
								price);
						if (balanceWrong) {
							displayNextLevel(null, null, "10033",
									 "", null);
						}
					}
				}
			}
		});
		// Kept in a local so the listener can restore the choose-all label when toggling back.
		String chooseAll = MousekeTools.getTextFromResId(context, "shop_cat_choose_all");
		checkAll.setText(chooseAll)  ;
		checkAll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty cart leaves the flag and label unchanged.
				if (ShoppingPeople.shoppingPeople.getShops().size() == 0) {
					return ;
				}
				if (!checkAll_flag) {
					cartAdapter.checkAll() ;
					checkAll.setText(MousekeTools.getTextFromResId(context, "shop_cat_cancel_all"))  ;
					checkAll_flag = true ;
				} else {
					cartAdapter.noCheckAll() ;
					checkAll.setText(chooseAll)  ;
					checkAll_flag = false ;
				}
			}
		});
    }
    
    /**
     * Builds a fresh Message with what set to updatePrice each time.
     */
    final void sendUpdatePrice() {
    	Message msg = new Message() ;
		msg.what = updatePrice ;
		handler.sendMessage(msg) ;
	}
    
    /**
     * Rounds totalPrice to two places through checkDouble and stores it back. With tax 0 and noTax
     * 3.5 the tax line shows the tax-free text with RMB and 3.5; with both at 0 it is hidden and
     * its text emptied. A negative tax matches neither branch, so the text is emptied and the
     * visibility is left unchanged.
     */
    final void setTotalMoneyAndPostAgeTxt() {
    	totalPrice = MousekeTools.checkDouble(totalPrice, 2) ;
    	totalMoneyPrice.setText(ShoppingPeople.RMB + totalPrice) ;
    	double tax = ShoppingPeople.shoppingPeople.getGoodsTaxNeedToPay(chooseItems) ;
    	double noTax = ShoppingPeople.shoppingPeople.getGoodListTax(chooseItems) ;
    	String textTx = "" ;
    	if (tax - 0.0 == 0.0) {
			if (noTax > 0.0) {
				totalTax.setVisibility(View.VISIBLE) ;
				textTx = "(免税" + ShoppingPeople.RMB + noTax + ")" ;
			} else {
				totalTax.setVisibility(View.GONE) ;
			}
		} else if (tax - 0.0 > 0.0) {
			totalTax.setVisibility(View.VISIBLE) ;
			textTx = "(含税" + ShoppingPeople.RMB + tax + ")" ;
		}
    	totalTax.setText(textTx) ;
    	// Postage above zero shows a black fee line. Zero postage shows the red free-postage text
    	// when something is selected and hides the line when nothing is.
    	Double postAgeNum = ShoppingPeople.shoppingPeople.getPriceForPostage(chooseItems);
    	if (postAgeNum > 0) {
    		postAge.setText("邮费: " + ShoppingPeople.RMB + postAgeNum);
    		postAge.setVisibility(View.VISIBLE) ;
    		postAge.setTextColor(Color.BLACK) ;
    	} else {
    		if (chooseItems.size() > 0) {
    			postAge.setText(MousekeTools.getTextFromResId(context, "shop_cat_baoyou"));
    			postAge.setTextColor(AppTitleColors.SCARLET) ;
    			postAge.setVisibility(View.VISIBLE) ;
    		} else {
    			postAge.setVisibility(View.GONE) ;
    		}
    	}
    	
    	// For this key postage is always hidden, whatever the branches above set.
    	if(SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER_1"))postAge.setVisibility(View.GONE);
    }
    
    @Override
    public void setAndStart(AyTransaction level) {
    	if(SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER_1")){
			setTitle("洗衣篮");
		}else{
			setTitle(MousekeTools.getTextFromResId(context, "shop_cat_screen_title"));
		}
    	
    	initBottomLayout() ;
    	currentLayout.addView(layout_bottom, params) ;
		
    	cartAdapter = new ShoppingCartAdapter(context) ;		
		shopListView.setAdapter(cartAdapter) ;
    }
    
    @Override
    public void spotliveOnResume() {
    	super.spotliveOnResume() ;
    	if (chooseItems != null) {
    		shops = ShoppingPeople.shoppingPeople.getShops();
        	chooseItems.clear() ;
    		for (Object object : shops) {
    			Goods goods = (Goods) object ;
    			if (goods.isCheck) {
    				chooseItems.add(goods) ;
    			}
    		}
    		totalPrice = 0.0 ;
    		totalPrice = ShoppingPeople.shoppingPeople.getPriceForShops(chooseItems) ;
    		sendUpdatePrice() ;
    	}
		if (cartAdapter != null) {
			cartAdapter.notifyChanged() ;
		}
    }
    
    /**
     * Binds rows from the outer shops list and edits the outer chooseItems, totalPrice and
     * checkAll_flag directly, so it cannot exist apart from this module.
     */
    class ShoppingCartAdapter extends BaseAdapter {
    	
		Context context ;
		LinearLayout.LayoutParams params_right ;
		LinearLayout.LayoutParams params_icon ;
		LinearLayout layout ;
		double price ;
		List isSelected = new ArrayList() ;

		public ShoppingCartAdapter(Context _context) {
			context = _context ;
			// A fifth of the screen width sizes both the price column and the square icon; on a
			// 1080-pixel screen both are 216 wide and the icon's right margin is 216 / 6 = 36.
			int rightTxtW = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			params_right = new LinearLayout.LayoutParams(rightTxtW, LinearLayout.LayoutParams.WRAP_CONTENT) ;
			params_right.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL ;
			
			params_icon = new LinearLayout.LayoutParams(rightTxtW, rightTxtW) ;
			params_icon.gravity = Gravity.CENTER_VERTICAL ;
			params_icon.rightMargin = rightTxtW / 6 ;
			
			// Same sync as on resume, so the selection is right even before the first resume.
			shops = ShoppingPeople.shoppingPeople.getShops();
			chooseItems.clear() ;
    		for (Object object : shops) {
    			Goods goods = (Goods) object ;
    			if (goods.isCheck) {
    				chooseItems.add(goods) ;
    			}
    		}
		}
		
		/**
		 * Sets every flag and saves the cart, then copies all of shops into chooseItems so the
		 * list matches the flags exactly before the total is recomputed.
		 */
		public void checkAll() {
			for (Object object : shops) {
        		Goods goods = (Goods) object ;
        		goods.isCheck = true ;
			}
			ShoppingPeople.saveShoppingCatContext2SharedP() ;
			chooseItems.clear() ;
    		for (int i = 0, length = shops.size(); i < length; i++) {
				chooseItems.add(shops.get(i)) ;
    		}
			totalPrice = 0.0 ;
			totalPrice = ShoppingPeople.shoppingPeople.getPriceForShops(chooseItems) ;
			sendUpdatePrice() ;
			notifyChanged();
		}
		
		/**
		 * Called after the goods were removed from the shared cart, so only the local selection,
		 * the select-all state and total are reset here.
		 */
		public void deleteCheckItems() {
			chooseItems.clear() ;
			if (checkAll_flag) {
				checkAll.setText(MousekeTools.getTextFromResId(context, "shop_cat_choose_all")) ;
				checkAll_flag = false ;
			}
			totalPrice = 0.0 ;
			sendUpdatePrice() ;
			notifyChanged();
		}
		
		/**
		 * Switches the module's no-data layout on when shops is null or empty and off otherwise,
		 * after the list is refreshed.
		 */
		public void notifyChanged() {
			this.notifyDataSetChanged();
			if (shops == null || shops.size() == 0) {
				setNodataDesc(MousekeTools.getTextFromResId(context, "shop_cat_no_product"));
				showNodataLayout() ;
			} else {
				hideNodataLayout() ;
			}
		}

		@Override
		public int getCount() {
			// shops is set in the constructor, so it is present before the list asks for rows.
			return shops.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View view, ViewGroup arg2) {
			SingleItemModuleViewHolder holder ;
			if (view == null) {
				holder = new SingleItemModuleViewHolder() ;
				layout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.shoppingcart_item_layout"), null);
				holder.checkBox = (CheckBox) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_checkBox"));
				holder.spotliveImageView = (SpotliveImageView) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_shop_img"));
				holder.txt_title = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_shop_title"));
				holder.txt_subTitle = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_shop_attr"));
				holder.cnb = (ControlNumberButton) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_control_num"));
				holder.moneylayout = (LinearLayout) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_shop_price_layout"));
				holder.txt_price = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_shop_price"));
				holder.tax = (TextView) layout.findViewById(ResourceIndex.getResourceId("R.id.shoppingcart_item_shop_tax"));
				
				holder.spotliveImageView.setLayoutParams(params_icon);
				holder.txt_title.setTextSize(currentTxtSize - 1);
				holder.txt_subTitle.setTextSize(currentTxtSize - 1);
				holder.txt_subTitle.setTextColor(Color.GRAY);
				holder.txt_price.setTextSize(currentTxtSize - 2);
				holder.tax.setTextSize(currentTxtSize - 3);
				holder.tax.setTextColor(Color.GRAY);
				holder.moneylayout.setLayoutParams(params_right) ;
				holder.moneylayout.setGravity(Gravity.RIGHT) ;
				view = layout ;
				view.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) view.getTag() ;
			}
			// The goods are read fresh by position on each bind, so every listener set below acts
			// on the goods this row currently shows.
			final Goods goods = (Goods) shops.get(position);
			/*
			 * 设置商品名字
			 */
			price = MousekeTools.atod(goods.getGoodsPrice());
			holder.txt_title.setLines(2);
			holder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
			holder.txt_title.setText(goods.getGoodsName());
			/*
			 * 设置商品属性
			 */
			if(CurrentApp.currentAppIsYangche()){
				StringBuffer sb = new StringBuffer();
				JSONObject attr = goods.getAttrJsonStr();
				if (attr != null) {
						Iterator<String> item = attr.keys();
					for (; item.hasNext();) {
						String key = item.next();
						try {
							String value = attr.getString(key);
							sb.append(key + ":" + value + " ");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				holder.txt_subTitle.setText(sb.toString());
			}else{
				holder.txt_subTitle.setText(ShoppingPeople.shoppingPeople.getAttrText(goods));
			}
			
			/*
			 * 设置选数量
			 */

			holder.cnb.setCount(goods.getGoodsNum());
			// The count is read back from the control, and the row price is that count times the
			// unit price passed through atod as a string; 2 × 9.9 gives 19.8.
			int startCount = holder.cnb.getCount();
			/*
			 * 设置价格
			 */
			holder.txt_price.setSingleLine() ;
			holder.txt_price.setText(ShoppingPeople.RMB
					+ MousekeTools.atod("" + (startCount * price)));
			// The per-item tax line appears only for this other key value.
			if ( SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_PLACEHOLDER_2") ) {
				holder.tax.setVisibility(View.VISIBLE) ;
				holder.tax.setText("税:" + ShoppingPeople.RMB + ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods)) ;
			} else {
				holder.tax.setVisibility(View.GONE) ;
			}

			// A row click and a check-box click toggle the goods the same way. The row version
			// also sets the check box by hand, since the box did not take that click. Selecting a
			// row never sets checkAll_flag, even when every row ends up selected.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(goods.isCheck){
						goods.isCheck = false;
						if (checkAll_flag) {
							checkAll.setText(MousekeTools.getTextFromResId(context, "shop_cat_choose_all")) ;
							checkAll_flag = false ;
						}
						chooseItems.remove(goods) ;
					}else{
						goods.isCheck = true;
						chooseItems.add(goods) ;
					}
					totalPrice = ShoppingPeople.shoppingPeople.getPriceForShops(chooseItems) ;
					holder.checkBox.setChecked(goods.isCheck);
					ShoppingPeople.saveShoppingCatContext2SharedP();
					sendUpdatePrice() ;
				}
			});
			holder.checkBox.setChecked(goods.isCheck);
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(goods.isCheck){
						goods.isCheck = false;
						if (checkAll_flag) {
							checkAll.setText(MousekeTools.getTextFromResId(context, "shop_cat_choose_all")) ;
							checkAll_flag = false ;
						}
						chooseItems.remove(goods) ;
					}else{
						goods.isCheck = true;
						chooseItems.add(goods) ;
					}
					totalPrice = ShoppingPeople.shoppingPeople.getPriceForShops(chooseItems) ;
					ShoppingPeople.saveShoppingCatContext2SharedP();
					sendUpdatePrice() ;
				}
			});
			// The quantity control is kept between 1 and the goods' inventory.
			holder.cnb.setLimitNumber(1);
			holder.cnb.setMaxNumber( goods.getGoodsInventory() );
			// setItemTotalPrice redraws the row price and tax, writes the new count back into the
			// goods and saves the cart. setAllTotalPrice then refreshes the overall total, which
			// depends on that updated count.
			holder.cnb.setPriceListener(new ShopNumPriceInterface() {
				@Override
				public void setItemTotalPrice() {
					int count = holder.cnb.getCount(); // 获得当前件数
					double itemPrice = MousekeTools.atod(goods.getGoodsPrice());
					holder.txt_price.setText(ShoppingPeople.RMB + MousekeTools.atod("" + (itemPrice * count)));
					((Goods) shops.get(position)).setGoodsNum(count) ;
					holder.tax.setText("税:" + ShoppingPeople.RMB + ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods)) ;
					ShoppingPeople.saveShoppingCatContext2SharedP();
				}

				// 对购物车
				@Override
				public void setAllTotalPrice() {
					totalPrice = 0.0 ;
					totalPrice = ShoppingPeople.shoppingPeople.getPriceForShops(chooseItems) ;
					sendUpdatePrice() ;
				}
				
			});
			/*
			 * 设置商品图片
			 */
			if (Goods.isBoxGoods(goods)) {
				holder.pis = MousekeTools.getImagePis(goods.getGoodsImageId()
						+ "", "0", DalratorConfSetting.backGroundImageSize,
						"explorer", "0_0");
				String imageUrl = MousekeTools.makeImageUrl(parentItem, goods.getModifyTime()+"", holder.pis) ;
				holder.spotliveImageView.setImageUrl(goods.getHasImage(), imageUrl,
						holder.pis, null,
						ResourceIndex.getResourceId("R.drawable.no_image_icone"), true);
			} else {
				holder.pis = MousekeTools.getImagePis(goods.getGoodsImageId()
						+ "", "0", DalratorConfSetting.backGroundImageSize,
						"pimgthumb", "0_0");
				String imageUrl = MousekeTools.makeMerchantsImageUrl(goods.getModifyTime(), holder.pis) ;
				holder.spotliveImageView.setImageUrl(goods.getHasImage(), imageUrl,
						holder.pis, null,
						ResourceIndex.getResourceId("R.drawable.no_image_icone"), true);
			}
			return view;
		}
		
		/**
		 * Clears every flag and saves the cart, then zeroes the total directly without asking
		 * ShoppingPeople, since the selection is now empty.
		 */
		public void noCheckAll() {
			for (Object object : shops) {
        		Goods goods = (Goods) object ;
        		goods.isCheck = false ;
			}
			ShoppingPeople.saveShoppingCatContext2SharedP() ;
			chooseItems.clear() ;
			totalPrice = 0.0 ;
			sendUpdatePrice() ;
			notifyChanged();
		}
	}
}
