package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Reads the html style; its parameters are in the URL, so only the default headers go with it.
 */
public class Req_UpdateHtml extends Req_DefaultHeader {
}
