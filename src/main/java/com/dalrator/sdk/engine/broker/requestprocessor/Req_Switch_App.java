package com.dalrator.sdk.engine.broker.requestprocessor;

import java.util.List;

/**
 * Asks the server to switch to (or away from) the app of a secret key.
 */
public class Req_Switch_App extends Req_DefaultHeader {

	private boolean switchApp;
	private String appKey;

	public Req_Switch_App(boolean switchApp, String appKey) {
		this.switchApp = switchApp;
		this.appKey = appKey;
	}

	@Override
	protected void addParams(List params) {
		put(params, "switch", switchApp);
		put(params, "appKey", appKey);
	}
}
