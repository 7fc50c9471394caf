/*
 * Shows a points checkout page for the goods in the shared ShoppingPeople cart. It lists the
 * goods, the delivery address, the points cost and the account's points. setAndStart builds the
 * layout once through initMainLayout. spotliveOnResume then refreshes the address, checks login
 * and the balance, and closes the page if the cart is empty. Submitting first fetches an order
 * number through ShoppingPeople. It then sends a second request carrying that number as
 * orderSerial, and on success saves the user info again with this module as the callback, which
 * leads back to afterGetUserInfo and setLayoutValue.
 */
package com.dalrator.sdk.ui.module.yxbb;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.AddressInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.PayTextView;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.customaddress.AyAddress;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements GetUserInfoInterface so that DalratorLoginAdapter.saveUserInfo can call
 * afterGetUserInfo once the points balance has been reloaded after an exchange.
 */
public class YXBBOrderModule extends SpotliveModule implements GetUserInfoInterface
{
	LinearLayout mainLayout;
	LinearLayout allInfoLayout; 
	SpotliveImageView allInfoImg;
	TextView allInfoName;
	TextView allInfoPhone;
	TextView allInfoAddress;
	PayTextView  price_cash_title;
	PayTextView price_cash_content;
	PayTextView  price_cash_title_1;
	PayTextView  price_cash_content_1;
	AyButton submit;
	ShopsInfoAdapter shopsInfoAdapter;
	ListView list;
	/**
	 * Points cost of the whole cart, truncated to int in initMainLayout; the submit handler
	 * compares the account balance against it.
	 */
	int currentPrice = 0;
	LinearLayout showMoreView;
	LinearLayout.LayoutParams paramsMore;
	/**
	 * Number of goods rows shown while the list is collapsed.
	 */
	private static final int currentShowCount = 3;
	/**
	 * Toggled by the footer click; false means the list shows at most currentShowCount rows.
	 */
	boolean showMore = false;
	SpotliveImageView checkMore;
	/**
	 * The full cart as returned by getBuyShops; currentGoods holds the prefix that the adapter
	 * actually renders.
	 */
	List allBuyGoods = new ArrayList();
	List currentGoods = new ArrayList();
	
	public YXBBOrderModule(Context context)
	{
		super(context);
	}

	// 修改收货地址
	final void editReceiveAddress() {
		AyAddress.showAddressUi(context);
	}
	/**
	 * Rebuilds currentGoods from the current cart, not from an older snapshot. With 5 goods and
	 * showAll false it copies items 0 to 2; with showAll true it copies all 5; with 2 goods it
	 * copies both either way.
	 */
	final void initCurrentShopList(boolean showAll){
		currentGoods.clear();
		allBuyGoods = ShoppingPeople.shoppingPeople.getBuyShops();
		
		int currentSize = allBuyGoods.size();
		if(currentSize > currentShowCount && !showAll)
			currentSize = currentShowCount;
		for (int i = 0; i < currentSize; i++) {
			currentGoods.add(allBuyGoods.get(i));
		}
	}
	private void initFootView(){
		
		// The footer is looked up inside mainLayout, so initMainLayout must inflate the layout
		// before this runs.
		showMoreView = (LinearLayout) findViewById(mainLayout,ResourceIndex.getResourceId("R.id.yxbb_check_order_show_more"));
		int screenHeight = SpotliveTabBarRootActivity.getScreenHeight(); 
		// The arrow icon is a square one twentieth of the screen height, for example 1920 / 20 =
		// 96 px.
		int int_size = screenHeight / 20;
		paramsMore = new LinearLayout.LayoutParams(int_size, int_size);
		checkMore = (SpotliveImageView) showMoreView.findViewById(ResourceIndex.getResourceId("R.id.show_more_img"));
		checkMore.setLayoutParams(paramsMore);
		checkMore.setVisibility(View.VISIBLE);
		checkMore.setImageResource(ResourceIndex.getResourceId("R.drawable.more_down"));
		showMoreView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Flips between the collapsed and expanded states and swaps the arrow image to
				// match, then rebuilds the rows from the new state.
				if (showMore) {
					showMore = false;
					checkMore.setImageResource(ResourceIndex.getResourceId("R.drawable.more_down"));
				}else {
					showMore = true;
					checkMore.setImageResource(ResourceIndex.getResourceId("R.drawable.more_up"));
				}
				initCurrentShopList(showMore);
				// The adapter is set again and the list height helper is rerun because the number
				// of rows has just changed.
				list.setAdapter(shopsInfoAdapter);
				MousekeTools.setListViewHeightBasedOnChildren(list);
				shopsInfoAdapter.notifyDataSetChanged();
			}
		});
	}
	private void initMainLayout() {
		// Inflated without a parent and then added to the inherited currentLayout with the
		// inherited params.
		mainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.yxbb_check_order"), null);
		currentLayout.addView(mainLayout, params);
		
		
		allInfoLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.yxbb_check_order_edit_info"));
		allInfoLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				editReceiveAddress();
			}
		});
		allInfoImg = (SpotliveImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.yxbb_check_order_edit_info_lefticon"));
		allInfoImg.setImageResource(ResourceIndex.getResourceId("R.drawable.order_edit_address"));
		int sWidth = SpotliveTabBarRootActivity.getScreenWidth();
		// The address icon is a square one tenth of the screen width, for example 1080 / 10 = 108
		// px.
		int iWidth = sWidth / 10;
		LinearLayout.LayoutParams iparams = new LinearLayout.LayoutParams(iWidth, iWidth);
		allInfoImg.setLayoutParams(iparams);
		allInfoName = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.yxbb_check_order_edit_name"));
		allInfoPhone = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.yxbb_check_order_edit_phone"));
		allInfoAddress = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.yxbb_check_order_edit_address"));

		
		allInfoName.setTextSize(currentTxtSize);
		allInfoPhone.setTextSize(currentTxtSize);
		// The address line uses a text size two steps smaller than the name and phone.
		allInfoAddress.setTextSize(currentTxtSize-2);
		
		list = (ListView)mainLayout.findViewById(ResourceIndex.getResourceId("R.id.yxbb_check_order_shops_info_list"));
		allBuyGoods = ShoppingPeople.shoppingPeople.getBuyShops();
		
		initFootView();
		// This overrides the VISIBLE set in initFootView: the arrow shows only when the cart has
		// more than three goods. Only the icon is hidden; the footer's click listener stays
		// attached.
		if (allBuyGoods.size() > currentShowCount) {
			checkMore.setVisibility(View.VISIBLE);
		} else {
			checkMore.setVisibility(View.GONE);
		}
		
		// showMore is false at first, so the list starts collapsed.
		initCurrentShopList(showMore);
		shopsInfoAdapter = new ShopsInfoAdapter(context);
		list.setAdapter(shopsInfoAdapter);
		MousekeTools.setListViewHeightBasedOnChildren(list);
		price_cash_title = (PayTextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.yxbb_check_order_bottom_total"));
		// 支付金额
		price_cash_content = (PayTextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.yxbb_check_order_bottom_total_price"));
		
		price_cash_content.setTextColor(AppTitleColors.SCARLET);
		
		price_cash_title_1 = (PayTextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.yxbb_check_order_points_title"));
		price_cash_content_1 = (PayTextView) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.yxbb_check_order_points"));
		
		price_cash_content_1.setTextColor(AppTitleColors.SCARLET);

		price_cash_title.setText("消费积分：");
		price_cash_title_1.setText("账户积分：");

		// 下单按钮
		submit = (AyButton) mainLayout.findViewById(ResourceIndex.getResourceId("R.id.yxbb_check_order_bottom_post"));
		submit.setText("提交");
		submit.setSpecialBtnByTitleLayoutColor(context, AppTitleColors.SCARLET, AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks rejected by AvoidDoubleClick are dropped before any other check runs.
				if (!AvoidDoubleClick.clickAble())
					return;
				// The cart is read again at click time, so an empty cart blocks the order even if
				// rows are still on screen.
				if (ShoppingPeople.shoppingPeople.getBuyShops().size() == 0) {
					return;
				}
				if (LoginUiActivity.needLoginFromLoginActivity(context)) {
					return;
				}
				// If currentInfo is null or the call throws, the exception is swallowed and the
				// balance counts as 0. Any nonzero price is then refused as too few points.
				int currentPt = 0;
				try {
					currentPt=(int) currentInfo.getMainBonusPoint();
				} catch (Exception e) {
				}
				if(currentPt<currentPrice){
					AyDialog.showSimpleMsg(context, "积分不足");
					return;
				}
				// 在这下单
				ShoppingPeople.shoppingPeople.getOrderNumberByPoint(context, new BaseTask.ResponseListener() {
					
					// Reads orderNumber from the JSON reply. A body that is not JSON, or one
					// without that key, leaves orderNum null and shows the failure dialog.
					@Override
					public void onSuccess(String response) {
						String orderNum = null;
						try {
							JSONObject object=new JSONObject(response);
							if(object.has("orderNumber"))
								orderNum = object.getString("orderNumber");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if(orderNum == null){
							AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
							return;
						}
						// Second request: sends the order number as orderSerial to the
						// CR_Poney_notify URL. The exchange is reported as done only if this call
						// succeeds.
						Task_Body_JsonEntity entity=new Task_Body_JsonEntity(context);
						JSONObject params=new JSONObject();
						try {
							params.put("orderSerial", orderNum);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						entity.setRequestUrl(DalratorConfSetting.CR_Poney_notify,params);
						entity.setResponseListener(new BaseTask.ResponseListener() {
							
							@Override
							public void onSuccess(String response) {
								AyDialog.showSimpleMsgOnlyOk(context, "兑换成功");
								// tagEditUserInfo is called before saveUserInfo, with this module
								// as the listener, so that afterGetUserInfo refreshes the shown
								// points once the update returns.
								DalratorLoginAdapter.tagEditUserInfo();
								DalratorLoginAdapter.saveUserInfo(context, YXBBOrderModule.this);
							}
							
							@Override
							public void onFailed(String errorMsg) {
								AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
							}
						});
						entity.execute();
					}
					
					@Override
					public void onFailed(String errorMsg) {
						AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
						
					}
				});

			}
		});
		
		// The cast truncates toward zero, so a cart total of 99.9 points is shown and checked as
		// 99. This runs after the submit listener is attached, but the listener reads the field
		// only when clicked.
		currentPrice=(int) ShoppingPeople.shoppingPeople.getPriceForBuyShops().doubleValue();
		price_cash_content.setText(currentPrice+ "");
		price_cash_content.setTextSize(currentTxtSize);
		price_cash_title.setTextSize(currentTxtSize);
		price_cash_title_1.setTextSize(currentTxtSize);
		price_cash_content_1.setTextSize(currentTxtSize);
		setLayoutValue();
		
	}
	
	/**
	 * Filled by setLayoutValue from local storage and read by the submit handler; it stays null
	 * until setLayoutValue has run.
	 */
	UserInfo currentInfo;
	/**
	 * Leaves the account points text unchanged when there is no locally stored user.
	 */
	private void setLayoutValue() {
		
		currentInfo=DalratorLoginAdapter.getUserInfoFromLocal();
		if(currentInfo != null)
			price_cash_content_1.setText(currentInfo.getMainBonusPoint()+"");
	}
	/**
	 * With no saved address it shows a prompt in the name field and hides the phone and address
	 * rows. Otherwise it shows both rows again, since an earlier call may have hidden them.
	 */
	private void updateAddress() {

		AddressInfo addressInfo = ShoppingPeople.shoppingPeople.getAddressInfoFromShared();
		if (addressInfo == null) {
			allInfoName.setText("亲，去完善一下地址信息吧！");
			allInfoPhone.setVisibility(View.GONE);
			allInfoAddress.setVisibility(View.GONE);
		} else {
			allInfoPhone.setVisibility(View.VISIBLE);
			allInfoAddress.setVisibility(View.VISIBLE);
			allInfoName.setText(("联系人: ") + addressInfo.username);
			allInfoPhone.setText(addressInfo.phone);
			allInfoAddress.setText(("详细地址: ") + addressInfo.address);
		}
	}
	@Override
	public void afterGetUserInfo(String response) {
		// Called back after saveUserInfo; resets the title and reloads the balance from local
		// storage.
		setTitle("核对订单");
		setLayoutValue();
	}
	@Override
	public void clearChildMemery()
	{
		// The superclass clean-up runs first, then the main views are added to the inherited
		// allViewsInLayout list.
		super.clearChildMemery();
		allViewsInLayout.add(mainLayout);
		allViewsInLayout.add(price_cash_title);
		allViewsInLayout.add(price_cash_content);
		allViewsInLayout.add(submit);
		if(list != null){
			list=null;
		}
	}

	@Override
	public void setAndStart(AyTransaction transaction)
	{
		this.transaction = transaction;
		// Makes the login check in spotliveOnResume require a logged-in user for this page.
		mustLogin = true;

		setTitle("核对订单");
		initMainLayout();
	}
	
	@Override
	public void updateList(){
		super.updateList();
	}
	
	class ShopsInfoAdapter extends BaseAdapter {
		LinearLayout shopMainLayout;
		Context context;
		LinearLayout.LayoutParams params_img;
		int int_size;

		public ShopsInfoAdapter(Context context) {
			this.context = context;
			// Item images are sized to one fifth of the screen width, for example 1080 / 5 = 216
			// px.
			int_size = SpotliveTabBarRootActivity.getScreenWidth() / 5;
			params_img = new LinearLayout.LayoutParams(int_size, int_size);
		}

		/**
		 * Counts only the visible prefix in currentGoods, so the row count follows the collapsed
		 * or expanded state.
		 */
		public int getCount() {
			return currentGoods.size();
		}

		/**
		 * Returns the position itself, not the Goods object; getItemId returns 0 for every row.
		 */
		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return 0;
		}

		public View getView(int i, View view, ViewGroup viewgroup) {
			SingleItemModuleViewHolder ivh = null;
			// A new row is inflated and its text views are sized and styled only when no recycled
			// view is offered. Recycled rows reuse the holder stored in the tag and only get their
			// data rebound.
			if (view == null) {
				ivh = new SingleItemModuleViewHolder();
				shopMainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.check_order_list_item"), null);
				ivh.txt_title_context = (TextView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_name_context"));
				ivh.txt_title_context.setTextSize(currentTxtSize);
				ivh.txt_subTitle_context = (TextView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_num_context"));
				ivh.txt_subTitle_context.setTextSize(currentTxtSize);
				ivh.txt_data_context = (TextView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_price_context"));
				ivh.txt_data_context.setTextSize(currentTxtSize);
				ivh.tax = (TextView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_tax_context"));
				ivh.tax.setTextSize(currentTxtSize - 2);
				ivh.tax.setTextColor(0xff888888);
				ivh.spotliveImageView = (SpotliveImageView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_item_shopimg"));
				
				ivh.txt_attrs = (TextView) shopMainLayout.findViewById(ResourceIndex.getResourceId("R.id.check_order_list_attrs"));
				ivh.txt_attrs.setTextSize(currentTxtSize-1);
				ivh.txt_attrs.setTextColor(0xff888888);
				
				shopMainLayout.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.listview_bg_item"));
				ivh.txt_title_context.setMaxLines(2);
				ivh.txt_title_context.setEllipsize(TextUtils.TruncateAt.END);
				view = shopMainLayout;
				view.setTag(ivh);
			} else {
				ivh = (SingleItemModuleViewHolder) view.getTag();
			}
			final Goods goods = (Goods) currentGoods.get(i);
			ivh.txt_title_context.setText(goods.getGoodsName());
			ivh.txt_subTitle_context.setText("x" + goods.getGoodsNum());
			ivh.txt_data_context.setText("积分:" + goods.getGoodsPrice());

			// The tax line is shown only when SpotLiveEngine.SecretKey equals the fixed string
			// compared here; otherwise it is hidden.
			if (SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY")) {
				ivh.tax.setVisibility(View.VISIBLE);
				ivh.tax.setText("税:" + ShoppingPeople.RMB + ShoppingPeople.shoppingPeople.getSingleGoodsTax(goods));
			} else {
				ivh.tax.setVisibility(View.GONE);
			}
			String attrs=ShoppingPeople.shoppingPeople.getAttrText(goods);
			// A null or empty attribute text hides the row, so a recycled row never keeps an
			// earlier item's attributes.
			if(attrs!=null &&!("".equals(attrs))){
				ivh.txt_attrs.setVisibility(View.VISIBLE);
				ivh.txt_attrs.setText(attrs);
			}else{
				ivh.txt_attrs.setVisibility(View.GONE);
			}
			
			// Box goods and other goods build their image URLs differently: box goods use the
			// "explorer" type with the module's parentItem and a default fallback image, other
			// goods use the merchant URL builder and the no_image_icone drawable.
			if (Goods.isBoxGoods(goods)) {
				ivh.pis = MousekeTools.getImagePis(goods.getGoodsImageId() + "", "0", DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
				String pimgthumb = MousekeTools.makeImageUrl(YXBBOrderModule.this.parentItem, goods.getModifyTime() + "", ivh.pis);
				ivh.spotliveImageView.setImageUrl(goods.getHasImage(), pimgthumb, ivh.pis, null, DalratorConfSetting.defaultFallbackResource, true);
			} else {
				ivh.pis = MousekeTools.getImagePis(goods.getGoodsImageId() + "", "0", DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
				String pimgthumb = MousekeTools.makeMerchantsImageUrl(goods.getModifyTime(), ivh.pis);
				ivh.spotliveImageView.setImageUrl(goods.getHasImage(), pimgthumb, ivh.pis, null, ResourceIndex.getResourceId("R.drawable.no_image_icone"), true);
			}
			return view;
		}
	}

	@Override
	public void spotliveOnResume()
	{
		super.spotliveOnResume();

		// The address is refreshed on every resume so that changes made in the address screen show
		// up when the user returns.
		updateAddress();
		if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin))
		{
			showLoginUi();
		}
		else
		{
			hideLoginUi();
			setLayoutValue();
			// If the cart has been emptied, the total is shown as 0 and the last activity is
			// removed from the stack.
			if (ShoppingPeople.shoppingPeople.getBuyShops().size() == 0) {
				price_cash_content.setText("0");
				ActivityStack.removeLastActivity();
			}
			// Rows are rebound only if initMainLayout has already created the adapter.
			if (shopsInfoAdapter != null)
			{
				shopsInfoAdapter.notifyDataSetChanged();
			}

		}

	}
}
