package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Reads the user's coupons: the default headers only (Req_Use_youhuiquan adds a key).
 */
public class Req_Get_youhuiquan_list extends Req_DefaultHeader {
}
