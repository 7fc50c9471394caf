package com.dalrator.sdk.ui.module.zhongguochihuo;

import android.content.Context;

import com.dalrator.sdk.ui.module.ContactModule;

/** 中国吃货's business card (contact layout 81): the contact page of ContactModule. */
public class BusinessCardModule extends ContactModule {

	public BusinessCardModule(Context context) {
		super(context);
	}
}
