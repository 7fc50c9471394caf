package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Reads the user's social data (the following list among it): the default headers only.
 */
public class Req_UserInfo_all extends Req_DefaultHeader {
}
