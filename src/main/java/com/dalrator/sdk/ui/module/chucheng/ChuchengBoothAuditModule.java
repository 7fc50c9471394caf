package com.dalrator.sdk.ui.module.chucheng;

import android.content.Context;

import com.dalrator.sdk.ui.module.userinfo.functions.audit.AuditModule;

/** 出城's merchant audit (list layout 110): the audit state and qualification form of AuditModule. */
public class ChuchengBoothAuditModule extends AuditModule {

	public ChuchengBoothAuditModule(Context context) {
		super(context);
	}
}
