package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;

import com.dalrator.sdk.neworder.NormalOrderDetailsModule;

/**
 * An order's details (frame type 10109), opened from the order lists, the order manager and the
 * scanned order code: NormalOrderDetailsModule's page of the order handed over in orderClass, seen
 * from the order's role.
 */
public class LazyBossOrderDetailsModule extends NormalOrderDetailsModule {

	public LazyBossOrderDetailsModule(Context context) {
		super(context);
	}
}
