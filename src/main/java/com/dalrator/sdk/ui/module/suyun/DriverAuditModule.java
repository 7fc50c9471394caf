package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;

import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieAudit_siji;

/**
 * The driver's audit of the freight app: the car type, plate, referrer and the licence photos,
 * as WuliushijieAudit_siji asks and submits them.
 */
public class DriverAuditModule extends WuliushijieAudit_siji {

	public DriverAuditModule(Context context) {
		super(context);
	}
}
