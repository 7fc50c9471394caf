package com.dalrator.sdk.tools;

/** A screen's handler of UpdateUiHander messages. */
public interface HandlerMsgDealerInterface {
	void dealUpdateUi();
}
