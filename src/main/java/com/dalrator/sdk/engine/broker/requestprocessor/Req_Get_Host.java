package com.dalrator.sdk.engine.broker.requestprocessor;

/**
 * Asks a host endpoint (pop.php) for the host and country to use: the default headers only.
 */
public class Req_Get_Host extends Req_DefaultHeader {
}
