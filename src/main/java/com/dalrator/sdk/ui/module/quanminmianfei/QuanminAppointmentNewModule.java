package com.dalrator.sdk.ui.module.quanminmianfei;

import android.content.Context;

import com.dalrator.sdk.ui.module.sape.SapeAppointmentModule;

/** 全民免费's appointment opened by frame type 10125: the appointment of SapeAppointmentModule for the product its row names. */
public class QuanminAppointmentNewModule extends SapeAppointmentModule {

	public QuanminAppointmentNewModule(Context context) {
		super(context);
	}
}
