package com.dalrator.sdk.ui.module.shangchengguanjia;

import android.content.Context;

import com.dalrator.sdk.ui.module.sape.SapeAppointmentModule;

/** 商城管家's service booking (product layout 83): the appointment of SapeAppointmentModule for the product its row names. */
public class SCGJServiceModule extends SapeAppointmentModule {

	public SCGJServiceModule(Context context) {
		super(context);
	}
}
