package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Reads the logged-in user's profile: the default headers only.
 */
public class Req_UserInformation extends Req_DefaultHeader {
}
