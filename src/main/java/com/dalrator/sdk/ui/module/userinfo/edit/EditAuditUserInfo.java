package com.dalrator.sdk.ui.module.userinfo.edit;

import android.content.Context;

import com.dalrator.sdk.ui.module.userinfo.functions.audit.AuditModule;

/**
 * Editing the data the user hands in for the audit (frame type 10043): the audit screen, with its
 * timeline and its qualification form.
 */
public class EditAuditUserInfo extends AuditModule {

	public EditAuditUserInfo(Context context) {
		super(context);
	}
}
