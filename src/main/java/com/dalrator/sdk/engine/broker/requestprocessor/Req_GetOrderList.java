package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Reads the user's shop orders: the default headers only, to CR_Shopping_Order.
 */
public class Req_GetOrderList extends Req_DefaultHeader {
}
