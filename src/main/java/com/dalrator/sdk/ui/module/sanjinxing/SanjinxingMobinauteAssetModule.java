package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;

import com.dalrator.sdk.ui.module.wallet.WuliushijieWalletModule;

/**
 * The user's account: the balance with the payment details and cash-outs of the wallet
 * (WuliushijieWalletModule).
 */
public class SanjinxingMobinauteAssetModule extends WuliushijieWalletModule {

	public SanjinxingMobinauteAssetModule(Context context) {
		super(context);
	}
}
