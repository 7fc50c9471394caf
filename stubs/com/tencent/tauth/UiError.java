// Stand-in for the QQ (Tencent) share SDK, which no registry here serves: why a share failed.
package com.tencent.tauth;

public class UiError {
	public final String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
