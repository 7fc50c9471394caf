/*
 * Runs when the registration success dialog is confirmed: returns the login pager to its first
 * page, hides the login UI, then calls tagEditUserInfo and saves the user info.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.view.AyDialog;

class RegisterDialogListener implements AyDialog.AyDialogListener {
    final RegisterClearListener clearListener;

    RegisterDialogListener(RegisterClearListener registerClearListener) {
        this.clearListener = registerClearListener;
    }

    @Override
    public void afterClick() {
        this.clearListener.clickListener.module.loginViewpager.setCurrentItem(0);
        this.clearListener.clickListener.module.hideLoginUi();
        GetUserInfoInterface getUserInfoInterface = null;
        try {
            // If the module is not a GetUserInfoInterface, the cast exception is printed and
            // saveUserInfo gets null.
            getUserInfoInterface = (GetUserInfoInterface) this.clearListener.clickListener.module;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // tagEditUserInfo runs before saveUserInfo, the same order EditUserInfoResponseListener
        // uses.
        DalratorLoginAdapter.tagEditUserInfo();
        DalratorLoginAdapter.saveUserInfo(this.clearListener.clickListener.module.context, getUserInfoInterface);
    }
}
