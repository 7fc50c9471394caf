package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;

import com.dalrator.sdk.ui.module.sape.SapeAppointmentModule;

/** 全民免费's appointment (product layout 121): the appointment of SapeAppointmentModule for the product its row names. */
public class QuanminAppointmentModule extends SapeAppointmentModule {

	public QuanminAppointmentModule(Context context) {
		super(context);
	}
}
