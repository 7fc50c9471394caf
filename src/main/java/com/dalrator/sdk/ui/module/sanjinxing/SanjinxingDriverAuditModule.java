package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;

import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieAudit_siji;

/**
 * 车主补录: the car owner's registration (car type, plate, referrer, licence photos), as
 * WuliushijieAudit_siji asks and submits it.
 */
public class SanjinxingDriverAuditModule extends WuliushijieAudit_siji {

	public SanjinxingDriverAuditModule(Context context) {
		super(context);
	}
}
