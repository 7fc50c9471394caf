package com.dalrator.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.UserOrderDetailsModule;
import com.dalrator.sdk.ui.module.UserOrderListModule;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetGuodutuTask;
import com.dalrator.sdk.ui.module.task.GetOrderListTask;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shopping as a signed-in user does it against the server stand-in: the Mall's products (items
 * 6001 and 6002 of the stand-in's data) into the cart, check order, a new address, a cash order
 * through the order list, its details and cancellation, an Alipay order left unpaid by the payment
 * stand-in, coupons and points.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingJobsTest {

	private Activity activity;
	/** The screens opened, the last one on top. */
	private final List<ActivityController<UIViewAcitivity>> screens = new ArrayList<ActivityController<UIViewAcitivity>>();

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
		AppDriver.signUp(activity, "13800000021", "secret21");
		ShoppingPeople.initShoppingInstance(activity).clearShoppingCat();
		SpotLiveEngine.userInfo.edit().remove("pay_address").commit();
	}

	@After
	public void tearDown() {
		SpotLiveEngine.SecretKey = "";
		AppDriver.end();
	}

	// ---------------------------------------------------------------- driving the screens

	/** Opens a screen of this frame type, as the stage does from the "next_ui" preferences. */
	private UIViewAcitivity open(int type, long itemId, long parentId) {
		SpotLiveEngine.userInfo.edit().putInt("type", type).putString("theme", "").putLong("spotlayout", 0)
				.putLong("itemId", itemId).putLong("parentId", parentId).commit();
		return start(new Intent(activity, UIViewAcitivity.class));
	}

	private UIViewAcitivity start(Intent intent) {
		if (!screens.isEmpty())
			top().pause();
		ActivityController<UIViewAcitivity> screen = Robolectric.buildActivity(UIViewAcitivity.class, intent).setup();
		screens.add(screen);
		AppDriver.idle();
		return screen.get();
	}

	private ActivityController<UIViewAcitivity> top() {
		return screens.get(screens.size() - 1);
	}

	/** The screen that the last tap started. */
	private UIViewAcitivity next() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		return start(intent);
	}

	/** Back to the screen below a finished one, which resumes. */
	private UIViewAcitivity back() {
		assertTrue(top().get().isFinishing());
		screens.remove(screens.size() - 1);
		top().resume();
		AppDriver.idle();
		return top().get();
	}

	/** A tap on the view, or on the row or button around it that takes the tap. */
	private static void tap(View view) throws Exception {
		View target = view;
		while (!target.hasOnClickListeners() && target.getParent() instanceof View)
			target = (View) target.getParent();
		AppDriver.tap(target.hasOnClickListeners() ? target : view);
	}

	/** The shown view whose text is this, in the view tree of the root. */
	private static TextView text(View root, String text) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, found);
		for (TextView view : found)
			if (view.getText().toString().equals(text))
				return view;
		throw new AssertionError("no \"" + text + "\" among " + texts(root));
	}

	private static List<String> texts(View root) {
		List<TextView> found = new ArrayList<TextView>();
		collect(root, found);
		List<String> texts = new ArrayList<String>();
		for (TextView view : found)
			texts.add(view.getText().toString());
		return texts;
	}

	private static void collect(View view, List<TextView> found) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			found.add((TextView) view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), found);
	}

	private static String shown(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static View dialogView() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		return dialog.getWindow().getDecorView();
	}

	/** Sets the count of a product's counter with its + button, and adds it to the cart. */
	private void addToCart(long product, int count) throws Exception {
		UIViewAcitivity details = open(SpotLiveEngine.FRAME_TYPE_TouchProducts, product, 6000);
		ViewGroup counter = (ViewGroup) details.findViewById(R.id.pay_details_simple_control_num);
		for (int i = 1; i < count; i++)
			tap(counter.getChildAt(2));
		tap(details.findViewById(R.id.pay_details_simple_bottom_add));
		assertEquals("Added to the cart", ShadowToast.getTextOfLatestToast());
	}

	/** The cart with two tea boxes (¥38.5) and three white cups (¥12), then its order check. */
	private UIViewAcitivity checkOrder() throws Exception {
		addToCart(6001, 2);
		addToCart(6002, 3);
		UIViewAcitivity cart = open(SpotLiveEngine.FRAME_TYPE_SHOPPING_CART, 0, 0);
		tap(cart.findViewById(R.id.shopping_cart_bottom_pay));
		return next();
	}

	/** The address screens of the order check: a new address, the first, becomes the default. */
	private UIViewAcitivity addAddress(UIViewAcitivity check) throws Exception {
		tap(text(check.getWindow().getDecorView(), "请配置联系人信息"));
		UIViewAcitivity addresses = next();
		tap(addresses.findViewById(R.id.edit_address_add));
		UIViewAcitivity edit = next();
		((EditText) edit.findViewById(R.id.edit_order_name_context)).setText("Li Lei");
		((EditText) edit.findViewById(R.id.edit_order_phone_context)).setText("13800000099");
		((EditText) edit.findViewById(R.id.edit_order_address_context)).setText("1 Nanjing Road, Shanghai");
		tap(edit.findViewById(R.id.title_right));
		// saved, the address shows in the list; the back key returns to the order check
		text(back().getWindow().getDecorView(), "1 Nanjing Road, Shanghai");
		addresses.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return back();
	}

	private String submitWith(UIViewAcitivity check, String payWay) throws Exception {
		View root = check.getWindow().getDecorView();
		tap(text(root, payWay));
		tap(text(root, "提交订单"));
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the order list's row that starts with the order's number and opens its details. */
	private UIViewAcitivity openOrder(UIViewAcitivity list, String number) throws Exception {
		ListView rows = listView(list.getWindow().getDecorView());
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			TextView title = (TextView) row.findViewById(android.R.id.text1);
			if (title != null && title.getText().toString().startsWith(number)) {
				AppDriver.tap(row);
				rows.performItemClick(row, rows.getPositionForView(row), 0);
				AppDriver.idle();
				return next();
			}
		}
		throw new AssertionError("no order " + number + " among " + texts(list.getWindow().getDecorView()));
	}

	private static ListView listView(View view) {
		if (view instanceof ListView)
			return (ListView) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = listView(((ViewGroup) view).getChildAt(i));
				if (found != null)
					return found;
			}
		return null;
	}

	/** The one order the stand-in holds for the user, as its order list shows it. */
	private String onlyOrderNumber() {
		List orders = shopOrders();
		assertEquals(1, orders.size());
		return ((ShopOrder) orders.get(0)).getOrderKey();
	}

	/** The user's orders through the shop's order list task. */
	private List shopOrders() {
		final List read = new ArrayList();
		GetOrderListTask task = new GetOrderListTask(activity);
		task.setResponseListener(new BaseTask.ResponseListener() {
			public void onSuccess(String json) {
				read.addAll(ShopOrder.getShopOrdersFromJsonResult(json));
			}

			public void onFailed(String json) {
			}
		});
		task.execute();
		AppDriver.idle();
		return read;
	}

	private void saveAddress() {
		AddressInfo address = new AddressInfo();
		address.username = "Han Meimei";
		address.phone = "13800000098";
		address.address = "2 Huaihai Road, Shanghai";
		address.timeTag = "1";
		address.defaultAddress = true;
		ShoppingPeople.shoppingPeople.saveOneAddress2SharedP(address);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void twoProductsGoIntoTheCartWithTheirSum() throws Exception {
		UIViewAcitivity tea = open(SpotLiveEngine.FRAME_TYPE_TouchProducts, 6001, 6000);
		assertEquals("Green tea gift box", shown(tea, R.id.pay_details_simple_title_context));
		assertEquals("¥38.5", shown(tea, R.id.pay_details_simple_price_current));
		assertEquals("20", shown(tea, R.id.pay_details_simple_kucun_context));
		addToCart(6001, 2);
		addToCart(6002, 3);

		UIViewAcitivity cart = open(SpotLiveEngine.FRAME_TYPE_SHOPPING_CART, 0, 0);
		assertEquals("¥113.0", shown(cart, R.id.shopping_cart_bottom_total_price));
		assertEquals("邮费: ¥8.0", shown(cart, R.id.shopping_cart_bottom_postage));
	}

	@Test
	public void theCartComesBackAfterANewStart() throws Exception {
		addToCart(6001, 2);
		// a new process: the cart is read back from what the app saved
		ShoppingPeople.shoppingPeople = null;
		ReflectionHelpers.setStaticField(ShoppingPeople.class, "shops", null);
		AppDriver.start(activity);
		UIViewAcitivity cart = open(SpotLiveEngine.FRAME_TYPE_SHOPPING_CART, 0, 0);
		// the shop's product has no booth, yet it is still there with its count and sum
		text(cart.getWindow().getDecorView(), "Green tea gift box");
		text(cart.getWindow().getDecorView(), "2");
		assertEquals("¥77.0", shown(cart, R.id.shopping_cart_bottom_total_price));
	}

	@Test
	public void checkOrderWithoutAnAddressStopsWithTheAppsMessage() throws Exception {
		UIViewAcitivity check = checkOrder();
		text(check.getWindow().getDecorView(), "合计: ¥121.0  (邮费: ¥8.0)");
		assertEquals("请配置联系人信息", submitWith(check, "货到付款"));
		assertEquals(0, shopOrders().size());
	}

	@Test
	public void aCashOrderIsBookedListedWithItsGoodsAndReceivedForPoints() throws Exception {
		UIViewAcitivity check = addAddress(checkOrder());
		text(check.getWindow().getDecorView(), "Li Lei  13800000099\n1 Nanjing Road, Shanghai");
		submitWith(check, "货到付款");
		UIViewAcitivity booked = next();
		String number = onlyOrderNumber();
		assertEquals("订单预定成功", shown(booked, R.id.pay_callback_msg));
		assertEquals("订单金额：¥121", shown(booked, R.id.pay_callback_notify_orderinfo_total));
		assertEquals("订单编号：" + number, shown(booked, R.id.pay_callback_notify_orderinfo_ordernumber));
		// the bought goods have left the cart
		assertEquals(0, ShoppingPeople.shoppingPeople.getShops().size());

		UIViewAcitivity list = open(SpotLiveEngine.FRAME_TYPE_UserOrderListModule, 0, 0);
		text(list.getWindow().getDecorView(), number + "  ¥121.0");
		UIViewAcitivity details = openOrder(list, number);
		View root = details.getWindow().getDecorView();
		assertEquals("货到付款", shown(details, R.id.subsidy_order_details_state));
		assertEquals("¥121.0", shown(details, R.id.subsidy_order_details_total_money));
		assertEquals("¥8.0", shown(details, R.id.subsidy_order_details_install_money));
		text(root, "Green tea gift box");
		text(root, "x2.0");
		text(root, "¥38.5");
		text(root, "Porcelain cup");
		text(root, "x3.0");

		// received: the order is done, as the list and the details show it anew
		tap(text(root, "确认完成"));
		UIViewAcitivity done = openOrder(open(SpotLiveEngine.FRAME_TYPE_UserOrderListModule, 0, 0), number);
		assertEquals("已完成", shown(done, R.id.subsidy_order_details_state));
		// the finished, unrated order offers its rating
		text(done.getWindow().getDecorView(), "评价");

		// the points it earned show on 全民免费's Me screen
		SpotLiveEngine.SecretKey = "APP_SECRET_KEY_29";
		UIViewAcitivity me = open(SpotLiveEngine.FRAME_TYPE_USERINFO, 104, 0);
		assertEquals("积分：", shown(me, R.id.userinfo_siji_shouru_title));
		assertEquals("121.0", shown(me, R.id.userinfo_siji_shouru_value));
	}

	@Test
	public void anUnpaidCashOrderIsCancelledFromItsDetails() throws Exception {
		saveAddress();
		submitWith(checkOrder(), "货到付款");
		onlyOrderNumber();
		UserOrderListModule.shopOrders = shopOrders();
		UserOrderDetailsModule.currentShopOrder = (ShopOrder) UserOrderListModule.shopOrders.get(0);
		UIViewAcitivity details = open(SpotLiveEngine.FRAME_TYPE_UserOrderDetailsModule, 0, 0);
		text(details.getWindow().getDecorView(), "货到付款");
		tap(text(details.getWindow().getDecorView(), "取消订单"));
		tap(text(dialogView(), "OK"));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());

		assertEquals(10, ((ShopOrder) shopOrders().get(0)).getOrderStatus());
		UIViewAcitivity list = open(SpotLiveEngine.FRAME_TYPE_UserOrderListModule, 0, 0);
		assertTrue(texts(list.getWindow().getDecorView()).get(1).startsWith("已取消  "));
	}

	@Test
	public void anAlipayOrderReachesThePaymentStandInAndStaysUnpaid() throws Exception {
		// the shop's Alipay account comes with the settings of the app's key, read at the start
		SpotLiveEngine.SecretKey = "YOUR_SECRET_KEY_DEFAULT";
		new GetGuodutuTask(activity).execute();
		AppDriver.idle();
		saveAddress();
		submitWith(checkOrder(), "支付宝");
		String message = null;
		for (int i = 0; i < 50 && !"支付失败,您可以到订单列表继续支付".equals(message); i++) {
			Thread.sleep(100);
			AppDriver.idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView shown = dialog == null ? null : (TextView) dialog.findViewById(R.id.aydialog_message);
			message = shown == null ? null : shown.getText().toString();
		}
		assertEquals("支付失败,您可以到订单列表继续支付", message);

		String number = onlyOrderNumber();
		assertEquals(1, ((ShopOrder) shopOrders().get(0)).getOrderStatus());
		UIViewAcitivity details = openOrder(open(SpotLiveEngine.FRAME_TYPE_UserOrderListModule, 0, 0), number);
		assertEquals("待付款", shown(details, R.id.subsidy_order_details_state));
		text(details.getWindow().getDecorView(), "去付款");
	}

	@Test
	public void theCouponsShowWhatTheStandInHoldsForTheUser() throws Exception {
		UIViewAcitivity coupons = open(SpotLiveEngine.FRAME_TYPE_TOUCH_COUPON, 6003, 6000);
		View root = coupons.getWindow().getDecorView();
		text(root, "¥10 off tea");
		text(root, "可使用: 2 张");
		tap(text(root, "立即使用"));
		tap(text(dialogView(), "OK"));
		assertEquals("使用成功", ShadowToast.getTextOfLatestToast());
		text(root, "可使用: 1 张");
		tap(text(root, "已过期"));
		text(root, "New year ¥5");
	}
}
