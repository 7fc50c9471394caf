package com.dalrator.sdk.ui.module.suyun;

import static org.junit.Assert.assertEquals;

import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuyunOrderRulesTest {

	/**
	 * Base fare for the base distance, then morePrice per kilometre beyond it, the distance beyond
	 * rounded to 0.1 km and its fee to whole yuan; a shorter trip pays the base fare.
	 */
	@Test
	public void fareIsBaseFarePlusPricePerFurtherKilometre() {
		SuyunOrderInfoClass info = new SuyunOrderInfoClass();
		info.baseMoney = 30;
		info.baseDistance = 5;
		info.morePrice = 2;
		assertEquals(45, SuyunOrderStep2Module.getPayMoney(info, 12.3), 0);
		assertEquals(30, SuyunOrderStep2Module.getPayMoney(info, 3.2), 0);
	}

	/** Orders still waiting for a driver: no supportDate and not finished. */
	@Test
	public void allocationListsOrdersWithoutDriver() {
		List orders = new ArrayList();
		for (int i = 0; i < 3; i++)
			orders.add(new OrderResponseItem());
		((OrderResponseItem) orders.get(1)).supportDate = 1234;
		((OrderResponseItem) orders.get(2)).serviceStatus = 30;
		List waiting = OrderAllocationModule.getOrdersToAllocate(orders);
		assertEquals(1, waiting.size());
		assertEquals(orders.get(0), waiting.get(0));
	}
}
