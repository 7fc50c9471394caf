/*
 * Callback that the register click hands to TelLoginTask. It empties the phone and password
 * fields, then either moves the login pager to page index 2 when the module's register flag is
 * set, or shows a one-button success dialog whose OK goes on through RegisterDialogListener. Last,
 * it stops the SMS code button's timer if that button exists.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.ui.view.AyDialog;

class RegisterClearListener implements SpotliveModule.ClearSmsLoginUiListener {
    final RegisterClickListener clickListener;

    RegisterClearListener(RegisterClickListener registerClickListener) {
        this.clickListener = registerClickListener;
    }

    @Override
    public void clear() {
        if (clickListener.module.phone != null) {
            clickListener.module.phone.setText("");
        }
        if (this.clickListener.module.psd != null) {
            this.clickListener.module.psd.setText("");
        }

        if (this.clickListener.module.register) {
            this.clickListener.module.loginViewpager.setCurrentItem(2);
        } else {
            AyDialog.showSimpleMsgOnlyOk(this.clickListener.module.context,
                    MousekeTools.getTextFromResId(clickListener.module.context, "_login_success_"), new RegisterDialogListener(this));
        }
        if (this.clickListener.module.viewpager2_getcode != null) {
            this.clickListener.module.viewpager2_getcode.stopTimer();
        }
    }
}
