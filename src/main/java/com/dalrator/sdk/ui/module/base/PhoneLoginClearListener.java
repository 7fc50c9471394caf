/*
 * Callback that the phone login click hands to TelLoginTask: clear empties the phone and password
 * fields, each only when it exists, then hides the login UI.
 */
package com.dalrator.sdk.ui.module.base;

class PhoneLoginClearListener implements SpotliveModule.ClearSmsLoginUiListener {
    final PhoneLoginClickListener clickListener;

    PhoneLoginClearListener(PhoneLoginClickListener phoneLoginClickListener) {
        this.clickListener = phoneLoginClickListener;
    }

    @Override
    public void clear() {
        if (this.clickListener.module.phone != null) {
            clickListener.module.phone.setText("");
        }
        if (this.clickListener.module.psd != null) {
            clickListener.module.psd.setText("");
        }
        this.clickListener.module.hideLoginUi();
    }
}
