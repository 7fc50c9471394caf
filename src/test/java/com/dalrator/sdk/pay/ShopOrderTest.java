/*
 * Robolectric test of how ShopOrder turns order-list JSON into orders and maps numeric codes to
 * the texts shown: status, the buyer's next actions, payment way and delivery time. The goods of
 * an order arrive as a JSON string inside the order and are parsed into Goods.
 */
package com.dalrator.sdk.pay;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopOrderTest {

	@Test
	public void ordersOfTheListTellTheirStateAndTheBuyersNextStep() {
		List orders = ShopOrder.getShopOrdersFromJsonResult("{\"orders\":[{\"orderKey\":\"A1\",\"orderStatus\":1,"
				+ "\"payWay\":3,\"postGoodsTime\":2,\"goods\":\"[{\\\"itemId\\\":\\\"7\\\",\\\"number\\\":2}]\"},"
				+ "{\"orderStatus\":3},{\"orderStatus\":10}]}");
		ShopOrder unpaid = (ShopOrder) orders.get(0);
		// Status 1 is unpaid: the main action is paying and the secondary one cancelling.
		assertEquals("待付款", unpaid.getOrderStatusString());
		assertEquals("去付款", unpaid.getBottomOperationWithStates(unpaid.getOrderStatus()));
		assertEquals("取消订单", unpaid.getNextOperationWithStates(unpaid.getOrderStatus()));
		// payWay 3 maps to cash on delivery and postGoodsTime 2 to weekday delivery only.
		assertEquals("货到付款", unpaid.getPaymentString());
		assertEquals("仅工作日送货", unpaid.getDeliveryAtString());
		assertEquals(2f, ((Goods) unpaid.getCurrentGoodsList().get(0)).getGoodsNum(), 0f);
		// Status 3 offers confirming receipt; status 10 reads as cancelled.
		assertEquals("确认收货", ((ShopOrder) orders.get(1)).getBottomOperationWithStates(3));
		assertEquals("已取消", ((ShopOrder) orders.get(2)).getOrderStatusString());
	}
}
