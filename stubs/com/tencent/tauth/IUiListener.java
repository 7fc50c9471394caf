// Stand-in for the QQ (Tencent) share SDK, which no registry here serves: hears how a share ended.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
