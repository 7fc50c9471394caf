package com.dalrator.sdk.ui.module.mmdj;

import android.content.Context;

import com.dalrator.sdk.ui.module.userinfo.functions.audit.AuditModule;

/** The qualification audit of list layout 57: the audit state and form of AuditModule. */
public class MMDJAuditModule extends AuditModule {

    public MMDJAuditModule(Context context) {
        super(context);
    }
}
