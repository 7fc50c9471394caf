/*
 * Builds a scrolling form with car radio buttons, a list of stops, a common-route link, a time
 * line and a next button. Text picked on other screens comes back through sendInitImageMessage.
 * waitFor, set by whichever control was last tapped, decides which field that text fills. The cars
 * come from a MerchantsTask for the level's products, and each radio button's id is its index in
 * cars. next checks the form, copies the car's pricing into a SuyunOrderInfoClass and hands it and
 * the car to SuyunOrderStep2Module through static fields before opening the next screen.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * First step of a freight order: the car (one of the level's products, priced by base fare for a
 * base distance plus a price per further kilometre), the route from start to end, and when the car
 * is wanted. "下一步" fills SuyunOrderStep2Module.orderInfoClass and opens the second step.
 */
public class SuyunOrderStep1Module extends SpotliveModule {

	/** Edge of the route icons: a fifteenth of the screen width. */
	public static int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 15;

	/**
	 * Only the most recent tap counts, because every tap overwrites waitFor before leaving the
	 * screen.
	 */
	static final int wait_address = 0, wait_route = 1, wait_time = 2;
	int waitFor = wait_address;
	/**
	 * The index of the tapped stop, with 0 for the start and 1 for the end in the default two-stop
	 * list.
	 */
	int clickPosition = 0;
	List addressInfos = new ArrayList();
	List cars = new ArrayList();
	MerchantsProduct chooseCar;
	/**
	 * Null means right away. Only a time reply sets this field.
	 */
	String useTime;

	AddressAdapter addressAdapter;
	RadioGroup carGroup;
	TextView timeTxt;

	public SuyunOrderStep1Module(Context context) {
		super(context);
		SuyunSingleAddressInfo start = new SuyunSingleAddressInfo();
		SuyunSingleAddressInfo end = new SuyunSingleAddressInfo();
		// The list always starts with two stops, in start-then-end order.
		addressInfos.add(start);
		addressInfos.add(end);
	}

	@Override
	public void setAndStart(AyTransaction t) {
		this.transaction = t;
		setTitle("下单");
		ScrollView scrollView = new ScrollView(context);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(main);
		currentLayout.addView(scrollView, params);

		carGroup = new RadioGroup(context);
		main.addView(carGroup);
		carGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Because each id equals an index in cars, the bounds check ignores the -1 that
				// RadioGroup reports when the selection is cleared.
				if (checkedId >= 0 && checkedId < cars.size())
					chooseCar = (MerchantsProduct) cars.get(checkedId);
			}
		});

		AyListView addressList = new AyListView(context);
		addressAdapter = new AddressAdapter(context);
		addressAdapter.setList(addressInfos);
		addressList.setAdapter(addressAdapter);
		main.addView(addressList);
		addressList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				waitFor = wait_address;
				clickPosition = position;
				findAddressByMapModule(SuyunOrderStep1Module.this);
			}
		});

		TextView routes = new TextView(context);
		routes.setText("常用路线");
		routes.setTextSize(currentTxtSize);
		main.addView(routes);
		routes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// waitFor is set before launching, so the returned text is read as a route.
				waitFor = wait_route;
				((FragmentActivity) context).startActivityForResult(new Intent(context, CommonUsedRoutesActivity.class),
						DazibaoModule.RESULT_Common_Route);
			}
		});

		timeTxt = new TextView(context);
		timeTxt.setText("用车时间: 立即用车");
		timeTxt.setTextSize(currentTxtSize);
		main.addView(timeTxt);
		timeTxt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				waitFor = wait_time;
				((FragmentActivity) context).startActivityForResult(new Intent(context, ChoosTimeActivity.class),
						DazibaoModule.RESULT_Suyun_Time);
			}
		});

		AyButton next = new AyButton(context);
		next.setDefaultView(context);
		next.setText("下一步");
		main.addView(next);
		next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				next();
			}
		});
		// Cars are loaded after the layout is built, so carGroup exists when the result arrives.
		getCars();
	}

	/** The cars are the products of this screen's level (their category is the level). */
	private void getCars() {
		List levels = new ArrayList();
		// The level's transaction id is passed as the single category to fetch products for.
		levels.add(transaction.getTransactionId());
		MerchantsTask task = new MerchantsTask(context, MerchantsTask.GET_PRODUCT_BY_CATE, -1, levels);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
			@Override
			public void onResult(List<MerchantsProduct> products, String errorCode, int page) {
				// A null result leaves the earlier car list and buttons untouched.
				if (products == null)
					return;
				cars.clear();
				cars.addAll(products);
				carGroup.removeAllViews();
				for (int i = 0; i < cars.size(); i++) {
					MerchantsProduct car = (MerchantsProduct) cars.get(i);
					Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(car, null);
					RadioButton button = new RadioButton(context);
					// The id is the index in cars, which the checked-change listener uses to find
					// the car.
					button.setId(i);
					button.setText(car.getName() + "  起步价" + ShoppingPeople.RMB + goods.getBaseMoney() + "(含"
							+ goods.getBaseCount() + "公里)");
					carGroup.addView(button);
				}
				// check(0) fires the checked-change listener, so the first car becomes chooseCar
				// without a tap.
				if (cars.size() > 0)
					carGroup.check(0);
			}
		});
		task.execute();
	}

	/** Refuses without a car or while a stop has no address. */
	final void next() {
		if (chooseCar == null) {
			Toast.makeText(context, "请选择车型", Toast.LENGTH_SHORT).show();
			return;
		}
		for (Object o : addressInfos) {
			// A stop whose street is exactly the empty string blocks the order, and the check
			// stops at the first such stop.
			if ("".equals(((SuyunSingleAddressInfo) o).street)) {
				Toast.makeText(context, "请先编辑地址", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// The base fare, its distance and the price per further kilometre all come from the car's
		// Goods.
		Goods goods = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(chooseCar, null);
		SuyunOrderInfoClass info = new SuyunOrderInfoClass();
		info.setCarName(chooseCar.getName());
		info.baseMoney = goods.getBaseMoney();
		info.baseDistance = goods.getBaseCount();
		info.morePrice = goods.getMoreMoney();
		// With no time picked, useTime is null, which marks the order for immediate use.
		info.isUseCarSoon = useTime == null;
		info.setChooseTime(useTime);
		info.setOrderType(SuyunOrderInfoClass.orderTypeUser);
		info.setPayState(SuyunOrderInfoClass.payState_noPay);
		SuyunRoute route = new SuyunRoute();
		route.setRoute(addressInfos);
		info.setSuyunRoute(route);
		// Step 2 reads these static fields, so they are set before its screen opens.
		SuyunOrderStep2Module.orderInfoClass = info;
		SuyunOrderStep2Module.orderCar = chooseCar;
		MousekeTools.displayNextUi(transaction.getTransactionId(), transaction.getParentId(),
				SpotLiveEngine.FRAME_TYPE_SuyunOrderModule, "", null, SpotLiveEngine.userInfo, context);
	}

	/** Takes the picked address, common route or time, whichever was last asked for. */
	@Override
	public void sendInitImageMessage(String content) {
		super.sendInitImageMessage(content);
		// A time reply only updates the text and useTime, then returns, leaving the stops
		// untouched.
		if (waitFor == wait_time) {
			useTime = content;
			timeTxt.setText("用车时间: " + content);
			return;
		}
		if (waitFor == wait_route) {
			SuyunRoute route = SuyunRoute.getSuyunRoute(content);
			// A route that cannot be read leaves the stops as they were.
			if (route == null)
				return;
			// The stops are copied into a new list, which may hold more than two of them. Later
			// taps index into this list.
			addressInfos = new ArrayList(route.getRoute());
		} else {
			// For example, tapping the end stop sets clickPosition to 1, and the reply then
			// replaces the second entry.
			addressInfos.set(clickPosition, SuyunSingleAddressInfo.getSingleInfo(content));
		}
		// setList is called again because addressInfos may now be a different list object.
		addressAdapter.setList(addressInfos);
		addressAdapter.notifyDataSetChanged();
	}
}
