/*
 * Links the SMS code button to the registration page: onClick locks the phone field and returns
 * the number to send, checkOver unlocks the field, and checkUser stores whether the number belongs
 * to a new user.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.ui.view.GetCodeForSMSButton;

class SmsButtonListener implements GetCodeForSMSButton.SMSBtnListener {
    final SpotliveModule module;

    SmsButtonListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void checkOver() {
        this.module.viewpager2_phone.setEnabled(true);
    }

    @Override
    public void checkUser(boolean newUser) {
        this.module.isNewUser = newUser;
    }

    @Override
    public String onClick() {
        this.module.viewpager2_phone.setEnabled(false);
        String text = this.module.viewpager2_phone.getText().toString().trim();

        // Only the france tag is put before the number, the same way the login and register clicks
        // build the id.
        if (!this.module.phoneTag.equals(this.module.chinaTag)
                && this.module.phoneTag.equals(this.module.franceTag)) {
            text = this.module.phoneTag
                    + module.viewpager2_phone.getText()
                    .toString().trim();
        }
        return text;
    }
}
