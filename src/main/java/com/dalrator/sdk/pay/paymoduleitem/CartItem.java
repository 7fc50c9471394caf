package com.dalrator.sdk.pay.paymoduleitem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cart goods of one booth.
 */
public class CartItem {
	public String boothId;
	public String boothName;
	public List goodsList = new ArrayList();
}
