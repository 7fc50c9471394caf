package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Reads the app's settings from GetGuodutu_URL + secret key: the default headers only.
 */
public class Req_Load_Setting extends Req_DefaultHeader {
}
