package com.dalrator.sdk.ui.module.xing;

import android.content.Context;

import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieAudit_siji;

/** 行's driver audit (frame type 10117): the driver's papers and car, as WuliushijieAudit_siji asks them. */
public class XingAuditModule extends WuliushijieAudit_siji {

	public XingAuditModule(Context context) {
		super(context);
	}
}
