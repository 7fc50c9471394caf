/*
 * Collects the phone, password, repeated password and SMS code from the registration page, checks
 * them, and starts TelLoginTask with the SMS code and no user-info interface. The result comes
 * back through RegisterClearListener. Each failed check shows one message and sends nothing.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.TelLoginTask;

class RegisterClickListener implements View.OnClickListener {
    final SpotliveModule module;

    RegisterClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {

            String phoneText;
            String inputPhone = this.module.viewpager2_phone.getText().toString().trim();
            phoneText = inputPhone;
            // As on the login page, only the france tag is put before the number; for any other
            // tag the nested checks leave the typed number unchanged.
            if (!this.module.phoneTag.equals(this.module.chinaTag)) {
                phoneText = inputPhone;
                if (this.module.phoneTag.equals(this.module.franceTag)) {
                    phoneText = this.module.phoneTag + this.module.viewpager2_phone.getText().toString().trim();
                }
            }


            // All four values are trimmed and stored on the module.
            this.module.loginId = this.module.getLoginId(phoneText);
            this.module.loginPsd = this.module.viewpager2_psd.getText().toString().trim();
            this.module.loginSmsCode = this.module.viewpager2_code_num.getText().toString().trim();
            this.module.loginPsdAg = this.module.viewpager2_psd_ag.getText().toString().trim();

            // A password under 6 characters, an empty one included, is rejected first, before any
            // other field is looked at.
            if (this.module.loginPsd != null && this.module.loginPsd.length() < 6) {
                Toast.makeText(this.module.context, MousekeTools.getTextFromResId(this.module.context, "login_enter_psd_tishi"), 0).show();

            } else if (!this.module.loginId.equals("") && !this.module.loginPsd.equals("") && !this.module.loginSmsCode.equals("")) {
                if (!this.module.loginPsd.equals(this.module.loginPsdAg)) {
                    // This message is a fixed string, not a resource looked up for the locale.
                    MousekeTools.showToast("密码输入不一致", this.module.context);

                } else {
                    new TelLoginTask(this.module.loginId, this.module.loginPsd, this.module.loginSmsCode,
                            this.module.context, null, this.module, new RegisterClearListener(this)).execute();
                }
            } else {
                // A toast duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.module.context, MousekeTools.getTextFromResId(this.module.context, ResourceIndex.getResourceId("R.string._incomplete_information_")), 0).show();
            }
        }
    }
}
