/*
 * Builds the order confirmation screen from the static orderInfoClass and orderCar, and prices the
 * order from a driving route through every stop. setAndStart lays out the views with the submit
 * button disabled and then starts getDistance. The route callback stores the distance and fare in
 * orderInfoClass, updates the fare line and enables the submit. submitOrder reads the check boxes
 * and message into orderInfoClass, makes the car one goods line whose count is the distance, and
 * numbers the stops. It then hands the assembled OrderSubmitItem to SuyunSubmitTask.
 * orderInfoClass must be set before setAndStart runs and orderCar before the submit.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderOptions;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.EditText_Login;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Second step of a freight order: the demands and a message, the fare for the driving distance of
 * the route, and the submit. The order is the chosen car (orderCar) bought for as many kilometres
 * as the route is long.
 */
public class SuyunOrderStep2Module extends SpotliveModule {

	/** Filled by SuyunOrderStep1Module before this screen opens. */
	public static SuyunOrderInfoClass orderInfoClass;
	public static MerchantsProduct orderCar;

	TextView payMoney;
	CheckBox needPost, needForm;
	EditText_Login message;
	AyButton submit;
	RouteSearch routeSearch;

	public SuyunOrderStep2Module(Context context) {
		super(context);
	}

	/** The fare line, e.g. "小货车 预估 ¥35.0". */
	public static void setTextForTextView(double money, String carName, TextView textView) {
		textView.setText(carName + " 预估 " + ShoppingPeople.RMB + money);
	}

	/**
	 * Base fare for the base distance, and morePrice per kilometre beyond it; the distance beyond is
	 * rounded to 0.1 km and its fee to whole yuan, as the fare details show them.
	 */
	public static double getPayMoney(SuyunOrderInfoClass info, double drivingDistance) {
		// The distance beyond the base is rounded to 0.1 km before it is priced. Example:
		// baseDistance 5, distance 12.34, morePrice 4 and baseMoney 30 give 7.3 km beyond, a fee
		// of 29.2 shown as 29, and 59 in all.
		double more = MousekeTools.checkDouble(Double.valueOf(drivingDistance - info.baseDistance), 1);
		// A route shorter than the base distance pays baseMoney only, never less.
		if (more < 0)
			more = 0;
		return MousekeTools.checkDouble(Double.valueOf(more * info.morePrice), 0) + info.baseMoney;
	}

	@Override
	public void setAndStart(AyTransaction t) {
		this.transaction = t;
		setTitle("确认订单");
		// The scroll view lets the stop list and the controls under it scroll together when the
		// route is long.
		ScrollView scrollView = new ScrollView(context);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(main);
		currentLayout.addView(scrollView, params);

		TextView time = new TextView(context);
		time.setTextSize(currentTxtSize);
		time.setText("用车时间: " + getUseTime());
		main.addView(time);
		AyListView routeList = new AyListView(context);
		AddressAdapter addressAdapter = new AddressAdapter(context);
		addressAdapter.setList(orderInfoClass.getSuyunRoute().getRoute());
		routeList.setAdapter(addressAdapter);
		main.addView(routeList);

		needPost = new CheckBox(context);
		needPost.setText("需要搬运");
		main.addView(needPost);
		needForm = new CheckBox(context);
		needForm.setText("需要回单");
		main.addView(needForm);
		message = new EditText_Login(context);
		message.setHint("给司机留言");
		main.addView(message);

		payMoney = new TextView(context);
		payMoney.setTextSize(currentTxtSize);
		// Shows baseMoney until the route distance arrives; the route callback then replaces this
		// text with the real fare.
		setTextForTextView(orderInfoClass.baseMoney, orderInfoClass.getCarName(), payMoney);
		main.addView(payMoney);
		TextView details = new TextView(context);
		details.setText("费用明细");
		main.addView(details);
		details.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SuyunOrderDetailsModule, "", null, SpotLiveEngine.userInfo, context);
			}
		});

		submit = new AyButton(context);
		submit.setDefaultView(context);
		submit.setText("提交订单");
		// Stays disabled until a drive route returns a distance, because submitOrder uses
		// getTotalDistance as the goods count; if the search fails the button never enables.
		submit.setEnabled(false);
		main.addView(submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submitOrder();
			}
		});
		// Must come after payMoney and submit are created, because the route callback writes to
		// both.
		getDistance();
	}

	final String getUseTime() {
		return orderInfoClass.isUseCarSoon ? "立即用车" : orderInfoClass.getChooseTime();
	}

	/** The submit is possible once the driving distance is known. */
	private void getDistance() {
		// The first stop is the start and the last is the end, so only the stops between them are
		// waypoints. With 4 stops, indices 1 and 2 go to passBy; with 2 stops passBy stays empty.
		List route = orderInfoClass.getSuyunRoute().getRoute();
		List passBy = new ArrayList();
		for (int i = 1; i < route.size() - 1; i++)
			passBy.add(point(route.get(i)));
		routeSearch = new RouteSearch(context);
		routeSearch.setRouteSearchListener(new RouteSearch.OnRouteSearchListener() {
			public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
				// A nonzero code, a null result or no path leaves the fare at the base and the
				// submit disabled.
				if (rCode != 0 || result == null || result.getPaths().isEmpty())
					return;
				// Divides the path distance by 1000 to get kilometres and rounds to 0.1 km, e.g.
				// 12345 m gives 12.3.
				double distance = MousekeTools.checkDouble(Double.valueOf(result.getPaths().get(0).getDistance() / 1000.0), 1);
				orderInfoClass.setTotalDistance(distance);
				// The fare uses the same rounded distance that is stored as totalDistance, so the
				// price and the goods count agree.
				orderInfoClass.setMoneyForOrder(getPayMoney(orderInfoClass, distance));
				setTextForTextView(orderInfoClass.getMoneyForOrder(), orderInfoClass.getCarName(), payMoney);
				submit.setEnabled(true);
			}

			public void onBusRouteSearched(BusRouteResult result, int rCode) {
			}

			public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			}
		});
		// Asks for the shortest-distance driving route from the first stop to the last through
		// passBy, with no areas or roads to avoid.
		routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(new RouteSearch.FromAndTo(point(route.get(0)),
				point(route.get(route.size() - 1))), RouteSearch.DrivingShortDistance, passBy, null, ""));
	}

	/**
	 * Every route element must be a SuyunSingleAddressInfo; any other type throws
	 * ClassCastException.
	 */
	private static LatLonPoint point(Object address) {
		SuyunSingleAddressInfo info = (SuyunSingleAddressInfo) address;
		return new LatLonPoint(info.latitude, info.longitude);
	}

	final void submitOrder() {
		// Writes the user's choices into orderInfoClass first, because the options below read them
		// back through getDemand and getCommon.
		orderInfoClass.setNeedPost(needPost.isChecked());
		orderInfoClass.setNeedForm(needForm.isChecked());
		orderInfoClass.setCommon(message.getText().toString().trim());
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(orderCar, null);
		// The car is bought once per kilometre, e.g. a 12.3 km route sets a count of 12.3.
		goods.setGoodsNum((float) orderInfoClass.getTotalDistance());
		List goodsList = new ArrayList();
		goodsList.add(goods);
		List route = orderInfoClass.getSuyunRoute().getRoute();
		for (int i = 0; i < route.size(); i++)
			((SuyunSingleAddressInfo) route.get(i)).pathStep = "" + (i + 1);
		OrderSubmitItem item = MakeProductOrderTask.getOrderSubmitItem(goodsList, route);
		item.setAddresses(route);
		JSONObject options = new JSONObject();
		// A failing put ends the filling; the keys already put are still sent.
		try {
			options.put(OrderOptions.key_time, getUseTime());
			options.put(OrderOptions.key_demand, orderInfoClass.getDemand());
			options.put(OrderOptions.key_message, orderInfoClass.getCommon());
			options.put("超里程费", orderInfoClass.morePrice + "元/公里");
		} catch (Exception e) {
		}
		item.setOptions(options);
		// Disabled while the request runs so that a second tap cannot send the order twice;
		// onFailed enables it again.
		submit.setEnabled(false);
		SuyunSubmitTask task = new SuyunSubmitTask(context, item);
		task.setSuyunSubmitSuccessListener(new SuyunSubmitTask.SuyunSubmitSuccessListener() {
			public void onSuccess(String content, double orderTotal) {
				// The flag is set before the order list screen opens.
				SuyunOrderListModule.Just_submit_an_order = true;
				Toast.makeText(context, "下单成功", Toast.LENGTH_SHORT).show();
				MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_SuyunOrderListModule, "", null, SpotLiveEngine.userInfo, context);
				ActivityStack.removeLastActivity();
			}

			public void onFailed() {
				submit.setEnabled(true);
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
		});
		task.execute();
	}
}
