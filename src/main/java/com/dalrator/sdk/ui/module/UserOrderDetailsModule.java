/*
 * Shows the order held in the static currentShopOrder and offers the next actions on it, chosen by
 * its status number. setAndStart fills the detail layout and sets up the title-bar button and the
 * bottom button. Button clicks run tasks that post an order key and an operation name to the
 * shopping-order endpoint. On success these tasks set UserOrderListModule.refresh, and a cancel
 * also removes the order from UserOrderListModule.shopOrders and closes the current activity.
 * Payment method 1 goes through Fiap instead of a task. currentShopOrder must be set by other code
 * before this module starts, or only the title is shown.
 */
package com.dalrator.sdk.ui.module;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Operation_Goods;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class UserOrderDetailsModule
		extends SpotliveModule
{
	
	RelativeLayout orderDetailsLayout;
	/**
	 * Static and shared: the list module and this one both read the same order object.
	 */
	public static ShopOrder currentShopOrder;
	/**
	 * Replaced by the order's own list in initMainLayout; the adapter, the item click and gotoPay
	 * all read this field.
	 */
	List currentGoodsList = new ArrayList();
	AyButton bottomBtn;
	AyListView goodsList;
	TextView_Login states;
	TextView_Login orderkey;
	TextView_Login totalmoney;
	TextView_Login username;
	TextView_Login userphone;
	TextView_Login useraddress;
	TextView_Login payway;
	TextView_Login postway;
	TextView_Login fapiao;
	TextView_Login fapiaoContext;
	TextView_Login expressAndNumber;
	LinearLayout fapiaoLine;
	GoodsListAdapter goodsListAdapter;
	AyButton rightBtn;
	
	public UserOrderDetailsModule(Context context)
	{
		super(context);
	}
	
	@Override
	public void clearChildMemery()
	{
		// goodsList is only dropped here, not registered; fapiaoLine and goodsList are not added
		// to allViewsInLayout.
		if (goodsList != null)
		{
			goodsList = null;
		}
		allViewsInLayout.add(orderDetailsLayout);
		allViewsInLayout.add(states);
		allViewsInLayout.add(orderkey);
		allViewsInLayout.add(totalmoney);
		allViewsInLayout.add(username);
		allViewsInLayout.add(userphone);
		allViewsInLayout.add(useraddress);
		allViewsInLayout.add(payway);
		allViewsInLayout.add(bottomBtn);
		allViewsInLayout.add(rightBtn);
		allViewsInLayout.add(postway);
		allViewsInLayout.add(fapiao);
		allViewsInLayout.add(fapiaoContext);
		allViewsInLayout.add(expressAndNumber);
	}
	
	@Override
	public void setAndStart(AyTransaction transaction)
	{
		showSlidelayout();
		setTitle("订单详情");
		// Order matters: initMainLayout sets the fields and goods list the other two steps assume,
		// and all three read currentShopOrder.
		if (currentShopOrder != null)
		{
			initMainLayout();
			editTitleRightBtn();
			editBottomBtnFunction();
		}
	}
	
	/**
	 * Cancels one order by posting the "cancelOrder" operation with that order's key.
	 */
	class CancelOrderTask
			extends BaseTask
	{
		ShopOrder order;
		
		public CancelOrderTask(Context context)
		{
			super(context);
		}
		
		/**
		 * Only this constructor sets order; doInBackground dereferences it.
		 */
		public CancelOrderTask(ShopOrder order, Context context)
		{
			super(context);
			this.order = order;
		}
		
		@Override
		protected AyResponse doInBackground(String... arg0)
		{
			HttpPost request = new HttpPost(DalratorConfSetting.CR_Shopping_Order);
			Req_Operation_Goods r = new Req_Operation_Goods(order.getOrderKey(), "cancelOrder");
			r.processHttpParams(request, null);
			return MousekeTools.sendRequest(request, context);
		}
		
		@Override
		protected void onPostExecute(AyResponse ayresponse)
		{
			super.onPostExecute(ayresponse);
			// The content is logged before the result code is checked.
			AyLog.d("CancelOrderTask", ayresponse.getContent());
			// Success needs both a zero result code and a JSON body whose "result" string is
			// exactly "ok". A missing key or malformed body throws JSONException, which is only
			// printed, so no toast is shown.
			if (ayresponse.getResultCode() == 0)
			{
				try
				{
					JSONObject jb = new JSONObject(ayresponse.getContent());
					String value = jb.getString("result");
					if (value.equals("ok"))
					{
						Toast.makeText(context, "订单已取消", Toast.LENGTH_SHORT).show();
						// Removes the static currentShopOrder rather than this.order; cancleOrder
						// passes that same object, so they match on that path.
						UserOrderListModule.shopOrders.remove(currentShopOrder);
						UserOrderListModule.refresh = true;
						ActivityStack.removeLastActivity();
					} else
					{
						Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			} else
				Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
			
		}
		
	}
	
	/**
	 * Runs any order operation by name; this module uses "verifyOrder", "returnOrder" and
	 * "noticeConsignment".
	 */
	class OperationGoodsTask
			extends BaseTask
	{
		
		String orderKey;
		String operation;
		
		public OperationGoodsTask(Context context)
		{
			super(context);
		}
		
		public OperationGoodsTask(Context context, String orderKey, String operation)
		{
			super(context);
			this.orderKey = orderKey;
			this.operation = operation;
		}
		
		@Override
		protected AyResponse doInBackground(String... arg0)
		{
			HttpPost request = new HttpPost(DalratorConfSetting.CR_Shopping_Order);
			Req_Operation_Goods r = new Req_Operation_Goods(orderKey, operation);
			r.processHttpParams(request, null);
			return MousekeTools.sendRequest(request, context);
		}
		
		@Override
		protected void onPostExecute(AyResponse ayresponse)
		{
			super.onPostExecute(ayresponse);
			if (ayresponse.getResultCode() == 0)
			{
				// Stays false unless the body parses and "result" equals "ok"; any exception,
				// including a missing key, is caught and leaves it false.
				boolean bln = false;
				try
				{
					JSONObject jb = new JSONObject(ayresponse.getContent());
					String value = jb.getString("result");
					if (value.equals("ok"))
					{
						bln = true;
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// Only confirm-receipt and return mark the order list for refresh; a shipping
				// reminder changes nothing there.
				if (operation.equals("verifyOrder"))
				{
					if (bln)
						UserOrderListModule.refresh = true;
				} else if (operation.equals("returnOrder"))
				{
					if (bln)
						UserOrderListModule.refresh = true;
				} else if (operation.equals("noticeConsignment"))
				{
				}
				// Failures, including a non-zero result code, show no message at all.
				if (bln)
					Toast.makeText(context, "操作成功", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	class GoodsListAdapter
			extends BaseAdapter
	{
		
		BitmapDisplaySize displaySize;
		
		/**
		 * Thumbnails are square with a side of one fifth of the screen width; for example, a 1080
		 * px screen gives 216 by 216.
		 */
		public GoodsListAdapter()
		{
			int screenwidth = SpotliveTabBarRootActivity.getScreenWidth();
			int height = screenwidth / 5;
			displaySize = new BitmapDisplaySize();
			displaySize.setHeight(height);
			displaySize.setWidth(height);
		}
		
		@Override
		public int getCount()
		{
			return currentGoodsList.size();
		}
		
		@Override
		public Object getItem(int position)
		{
			// Returns the position itself rather than the Goods; the click listener reads
			// currentGoodsList directly instead.
			return position;
		}
		
		@Override
		public long getItemId(int position)
		{
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder viewholder = null;
			// Recycled rows reuse the holder stored as the view tag, so color and text size are
			// set only once, when the row is inflated.
			if (convertView == null)
			{
				viewholder = new ViewHolder();
				convertView = View.inflate(context,
						ResourceIndex.getResourceId("R.layout.user_order_details_goodlist"), null);
				viewholder.goodIcon = (SpotliveImageView) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_icon"));
				viewholder.goodName = (TextView) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_goodsname"));
				viewholder.goodNum = (TextView) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_goodsnum"));
				viewholder.goodPrice = (TextView) convertView.findViewById(ResourceIndex
						.getResourceId("R.id.user_order_details_shoplist_goodsprice"));
				viewholder.goodName.setTextColor(AppTitleColors.SLATE);
				viewholder.goodNum.setTextColor(AppTitleColors.SLATE);
				viewholder.goodPrice.setTextColor(AppTitleColors.SLATE);
				viewholder.goodName.setTextSize((DalratorConfSetting.window_title_txtsize - 2));
				viewholder.goodNum.setTextSize((DalratorConfSetting.window_title_txtsize - 2));
				viewholder.goodPrice.setTextSize((DalratorConfSetting.window_title_txtsize - 2));
				convertView.setTag(viewholder);
			} else
			{
				viewholder = (ViewHolder) convertView.getTag();
			}
			
			Goods goods = (Goods) currentGoodsList.get(position);
			viewholder.goodName.setText(goods.getGoodsName());
			viewholder.goodNum.setText("x" + goods.getGoodsNum());
			// The image state is kept on the holder and rebuilt for each bind, because a recycled
			// row may now show different goods.
			viewholder.pis = MousekeTools.getImagePis(goods.getGoodsImageId(), "0",
					DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
			String basicUrl = MousekeTools.makeImageUrl(parentItem, goods.getModifyTime(),
					viewholder.pis);
			viewholder.goodIcon.setImageUrl("true", basicUrl, viewholder.pis, displaySize,
					DalratorConfSetting.defaultFallbackResource, true);
			return convertView;
		}
	}
	
	/**
	 * Caches a row's child views so getView does not search the row again on reuse.
	 */
	class ViewHolder
	{
		SpotliveImageView goodIcon;
		TextView goodName;
		TextView goodNum;
		TextView goodPrice;
		PostImageState pis;
	}
	
	private void editTitleRightBtn()
	{
		int orderStatus = currentShopOrder.getOrderStatus();
		// Statuses 3 and 4 return before the button is even looked up, so it is neither configured
		// nor given a listener.
		if ((orderStatus == 3) || (orderStatus == 4))
			return;
		rightBtn = (AyButton) title_layout.findViewById(ResourceIndex
				.getResourceId("R.id.title_right"));
		rightBtn.setDefaultView(context);
		switch (orderStatus)
		{
		case 5:
		case 6:
		case 7:
			// Statuses 5 to 7 hide the button, but its text and listener are still set below.
			rightBtn.setVisibility(View.GONE);
			break;
		
		default:
			rightBtn.setVisibility(View.VISIBLE);
			break;
		}
		rightBtn.setText(currentShopOrder.getNextOperationWithStates(orderStatus));
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				if (!AvoidDoubleClick.clickAble())
					return;
				// Only statuses 1 (cancel) and 2 (return) act; any other visible status ignores
				// the click.
				switch (orderStatus)
				{
				case 1:
					cancleOrder();
					break;
				
				case 2:
					returnGoods();
					break;
				}
			}
		});
		
	}
	
	private void editBottomBtnFunction()
	{
		// Created for every status, so clearChildMemery always has a button to register, even when
		// it is never added to a layout.
		bottomBtn = new AyButton(context);
		bottomBtn.setDefaultView(context);
		int orderStatus = currentShopOrder.getOrderStatus();
		switch (orderStatus)
		{
		// Statuses 4 to 7 get no bottom button and leave underLoginUiViewLayout untouched.
		case 4:
		case 5:
		case 6:
		case 7:
			break;
		default:
			underLoginUiViewLayout.setVisibility(View.VISIBLE);
			// Padding is one fiftieth of the screen width on each side; for example, 1080 px gives
			// 21 px.
			int margin = SpotliveTabBarRootActivity.getScreenWidth() / 50;
			underLoginUiViewLayout.setPadding(margin, margin, margin, margin);
			underLoginUiViewLayout.addView(bottomBtn, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			bottomBtn.setText(currentShopOrder.getBottomOperationWithStates(orderStatus));
			bottomBtn.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
				
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					// Runs after layout, when the button's real height is known, and reserves room
					// at the bottom of the scrolling content. For example, a title height of 45,
					// density 2 and a 96 px button give (45+2)*2 + 96 + 10 = 200 px of padding.
					int height = bottomBtn.getHeight();
					float densith = context.getResources().getDisplayMetrics().density;
					float view_text_height = height;
					hasSlideCurrentLayout.setPadding(0, 0, 0,
							(int) (((DalratorConfSetting.window_title_height) + 2) * densith
									+ view_text_height + 10));
					// Removing the listener makes the padding run once; without this it would run
					// again on every layout pass.
					bottomBtn.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					
				}
				
			});
			bottomBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					if (!AvoidDoubleClick.clickAble())
						return;
					switch (orderStatus)
					{
					case 1:
						gotoPay();
						break;
					case 2:
						remindSendGoods();
						// Disabled after a shipping reminder so it cannot be sent twice from this
						// screen; the other cases keep the button active.
						bottomBtn.setEnabled(false);
						break;
					case 3:
						getGoodsSure();
						break;
					}
					
				}
			});
			break;
		}
		
	}
	
	private void initMainLayout()
	{
		orderDetailsLayout = (RelativeLayout) RelativeLayout.inflate(context,
				ResourceIndex.getResourceId("R.layout.user_order_details"), null);
		// Added to the scrolling container whose bottom padding the bottom-button listener
		// adjusts.
		hasSlideCurrentLayout.addView(orderDetailsLayout, params);
		states = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_states"));
		orderkey = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_orderkey"));
		totalmoney = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_totalmoney"));
		username = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_name"));
		userphone = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_phone"));
		useraddress = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_address"));
		payway = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_payway"));
		postway = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_postway"));
		fapiao = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_fapiao"));
		fapiaoContext = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_fapiao_context"));
		// Looked up through the inherited findViewById helper instead of on the layout directly.
		fapiaoLine = (LinearLayout) findViewById(orderDetailsLayout,
				ResourceIndex.getResourceId("R.id.user_order_details_fapiao_line"));
		expressAndNumber = (TextView_Login) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_expressandnumber"));
		goodsList = (AyListView) orderDetailsLayout.findViewById(ResourceIndex
				.getResourceId("R.id.user_order_details_goodslist"));
		// Must be assigned before the adapter is set, because getCount and getView read this
		// field.
		currentGoodsList = currentShopOrder.getCurrentGoodsList();
		
		goodsListAdapter = new GoodsListAdapter();
		goodsList.setAdapter(goodsListAdapter);
		goodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Goods goods = (Goods) currentGoodsList.get(position);
				// Opens the details for the tapped goods, keyed by its image id as a string.
				Ui.showDetailsForShoppingInListOrDetailsQuestLevel(goods.getGoodsImageId()
						+ "");
			}
		});
		states.setText(currentShopOrder.getOrderStatusString());
		orderkey.setText(currentShopOrder.getOrderKey());
		totalmoney.setText(ShoppingPeople.RMB + currentShopOrder.getTotalMoney());
		username.setText(currentShopOrder.getConsignee());
		userphone.setText(currentShopOrder.getPhone());
		useraddress.setText(currentShopOrder.getAddress());
		payway.setText(currentShopOrder.getPaymentString());
		postway.setText(currentShopOrder.getDeliveryAtString());
		expressAndNumber.setText(currentShopOrder.getKuaidiCompany() + "  快递单号:"
				+ currentShopOrder.getYundanNum());
		boolean hasFapiaoTitle = false;
		String fapiaoTitle = currentShopOrder.getInvoiceTitle();
		// Any invoice type other than 0, 1 or 2 keeps this default text with hasFapiaoTitle false,
		// so the title line is hidden.
		String tmp = "个人";
		switch (currentShopOrder.getInvoiceType())
		{
		case 0:
			hasFapiaoTitle = false;
			tmp = "不开发票";
			break;
		case 1:
			hasFapiaoTitle = true;
			tmp = "个人";
			break;
		case 2:
			hasFapiaoTitle = true;
			tmp = "公司";
			break;
		
		default:
			break;
		}
		// Only the personal (1) and company (2) types show the invoice title; type 0 hides both
		// the title view and its line.
		if (hasFapiaoTitle)
		{
			fapiaoContext.setVisibility(View.VISIBLE);
			fapiaoLine.setVisibility(View.VISIBLE);
			fapiao.setText(tmp);
			fapiaoContext.setText(fapiaoTitle);
		} else
		{
			fapiao.setText(tmp);
			fapiaoLine.setVisibility(View.GONE);
			fapiaoContext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Confirms receipt of the goods; the order list is refreshed only if the server answers "ok".
	 */
	final void getGoodsSure()
	{
		new OperationGoodsTask(context, currentShopOrder.getOrderKey(), "verifyOrder").execute();
	}
	
	final void returnGoods()
	{
		new OperationGoodsTask(context, currentShopOrder.getOrderKey(), "returnOrder").execute();
	}
	
	/**
	 * The result of this operation only affects the success toast.
	 */
	final void remindSendGoods()
	{
		new OperationGoodsTask(context, currentShopOrder.getOrderKey(), "noticeConsignment")
				.execute();
	}
	
	final void gotoPay()
	{
		// Goods names are joined with a space after each one, including the last, to describe the
		// payment.
		StringBuffer goodsNames = new StringBuffer();
		for (Object object : currentGoodsList)
		{
			Goods goods = (Goods) object;
			goodsNames.append(goods.getGoodsName() + " ");
		}
		switch (currentShopOrder.getPayment())
		{
		case 1:
			// Needs the module's context to be an Activity for this cast to succeed.
			Fiap fiap = new Fiap((Activity) context, currentShopOrder.getOrderKey(),
					goodsNames.toString());
			fiap.android_pay(currentShopOrder.getTotalMoney());
			break;
		
		default:
			break;
		}
		// Set after every call, whatever the payment method and whether or not a payment was
		// started.
		UserOrderListModule.refresh = true;
	}
	
	final void cancleOrder()
	{
		// The dialog is built on the most recent activity in ActivityStack, while the task below
		// uses this module's context.
		CustomDialog.Builder builder = new CustomDialog.Builder(
				(Context) ActivityStack.getLastReference().get());
		builder.setTitle("确定取消订单 ?")
				.setNegativeButton(ResourceIndex.getResourceId("R.string.positive"),
						new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								// A click rejected by AvoidDoubleClick returns before dismiss, so
								// the dialog stays open.
								if (!AvoidDoubleClick.clickAble())
									return;
								new CancelOrderTask(currentShopOrder, context).execute();
								dialog.dismiss();
							}
						})
				.setPositiveButton(ResourceIndex.getResourceId("R.string.cancle"),
						new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which)
							{
								if (!AvoidDoubleClick.clickAble())
									return;
								dialog.dismiss();
							}
						});
		builder.create().show();
	}
}
