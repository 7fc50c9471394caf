/*
 * Checks the phone number and password on the login page and, when they pass, starts TelLoginTask
 * with them and no SMS code. Success comes back through PhoneLoginClearListener, which clears the
 * form and hides the login UI. The checks run in order (id length, password length, then empty
 * fields) and the first that fails shows one toast and stops.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.task.TelLoginTask;

class PhoneLoginClickListener implements View.OnClickListener {
    final SpotliveModule module;

    PhoneLoginClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            String text = this.module.phone.getText().toString().trim();
            // Only the france tag is put before the number; with the china tag or any other tag
            // the trimmed number is used as typed.
            if (!this.module.phoneTag.equals(this.module.chinaTag) && this.module.phoneTag.equals(this.module.franceTag)) {
                text = this.module.phoneTag + this.module.phone.getText().toString().trim();
            }

            // loginId and loginPsd are kept on the module, not in locals, and are then handed to
            // the task.
            this.module.loginId = this.module.getLoginId(text);
            this.module.loginPsd = this.module.psd.getText().toString().trim();
            // An id under 11 characters gets the phone hint; a password under 6 characters, an
            // empty one included, gets the password hint.
            if (this.module.loginId != null && this.module.loginId.length() < 11) {
                Toast.makeText(this.module.context, MousekeTools.getTextFromResId(this.module.context, "login_enter_phone_tishi"), 0).show();
            } else if (this.module.loginPsd != null && this.module.loginPsd.length() < 6) {
                Toast.makeText(this.module.context, MousekeTools.getTextFromResId(this.module.context, "login_enter_psd_tishi"), 0).show();
            } else if (!this.module.loginId.equals("") && !this.module.loginPsd.equals("")) {
                GetUserInfoInterface getUserInfoInterface = null;
                try {
                    // If the cast fails, the exception is only printed and the task gets a null
                    // interface.
                    getUserInfoInterface = (GetUserInfoInterface) this.module;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                new TelLoginTask(this.module.loginId, this.module.loginPsd, null, this.module.context, getUserInfoInterface, this.module, new PhoneLoginClearListener(this)).execute();

                return;
            } else {
                Toast.makeText(this.module.context, MousekeTools.getTextFromResId(this.module.context, ResourceIndex.getResourceId("R.string._incomplete_information_")), 0).show();
            }

        }
    }
}
