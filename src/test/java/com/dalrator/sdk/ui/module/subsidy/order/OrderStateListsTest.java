/*
 * Checks that the tyre order lists and the trip order tabs choose orders by their payment,
 * shipping, service and order status. Five orders are built to cover the states, and
 * getOrdersOfState and getOrdersOfTab are compared against them. Only the size of a result or its
 * first element is asserted.
 */
package com.dalrator.sdk.ui.module.subsidy.order;

import static org.junit.Assert.assertEquals;

import com.dalrator.sdk.ui.module.sanjinxing.Sanjinxing_LableOnTitleModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderStateListsTest {

	/**
	 * Sets just the four status fields that the list and tab filters read.
	 */
	static OrderResponseItem order(int payment, int shipping, int service, int status) {
		OrderResponseItem order = new OrderResponseItem();
		order.paymentStatus = payment;
		order.shippingStatus = shipping;
		order.serviceStatus = service;
		order.orderStatus = status;
		return order;
	}

	/** The tyre order lists and the trip order tabs pick their orders by payment and service state. */
	@Test
	public void ordersAreListedByState() {
		List orders = new ArrayList();
		// The codes used are 200 for unpaid and 220 for paid, shipping 15 for delivering, and
		// service 30 for finished.
		orders.add(order(200, 0, 0, 1)); // not paid
		orders.add(order(220, 0, 0, 1)); // paid
		orders.add(order(220, 15, 0, 1)); // delivering
		orders.add(order(220, 15, 30, 1)); // finished
		orders.add(order(200, 0, 0, OrderResponseItem.orderStatus_cancel));
		// Orders 0 and 4 both have payment 200, so the cancelled order is counted as waiting for
		// payment as well.
		assertEquals(2, SubsidyOrderListModule.getOrdersOfState(orders, SubsidyOrderListModule.ORDER_STATE_WAIT_PAY).size());
		// The first paid order is the one with no shipping state, order 1.
		assertEquals(orders.get(1), SubsidyOrderListModule.getOrdersOfState(orders, SubsidyOrderListModule.ORDER_STATE_HAS_PAY).get(0));
		assertEquals(orders.get(2), SubsidyOrderListModule.getOrdersOfState(orders, SubsidyOrderListModule.ORDER_STATE_HAS_POST).get(0));
		assertEquals(orders.get(4), SubsidyOrderListModule.getOrdersOfState(orders, SubsidyOrderListModule.ORDER_STATE_CANCLE).get(0));
		// The all state keeps every order, including the cancelled one.
		assertEquals(5, SubsidyOrderListModule.getOrdersOfState(orders, SubsidyOrderListModule.ORDER_STATE_ALL).size());
		// Trip tab 1 holds two orders; tab 2 starts with the finished order (service 30).
		assertEquals(2, Sanjinxing_LableOnTitleModule.getOrdersOfTab(orders, 1).size());
		assertEquals(orders.get(3), Sanjinxing_LableOnTitleModule.getOrdersOfTab(orders, 2).get(0));
	}
}
