package com.dalrator.sdk.ui.module.clean;

/**
 * The order the laundry app (key 7) is placing: the time its clothes are to be picked up, chosen
 * in CleanOrderModule; ShoppingPeople sends it with the order and empties it.
 */
public class CleanOrder {
	public static String orderPickupTime = "";
}
