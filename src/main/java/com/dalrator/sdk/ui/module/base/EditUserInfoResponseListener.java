/*
 * Handles the edit-user-info response: on success it empties the phone and password fields,
 * returns the login pager to its first page, hides the login UI, then calls tagEditUserInfo and
 * saves the user info; a failure is ignored.
 */
package com.dalrator.sdk.ui.module.base;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;

class EditUserInfoResponseListener implements BaseTask.ResponseListener {
    final EditUserInfoClickListener clickListener;

    EditUserInfoResponseListener(EditUserInfoClickListener editUserInfoClickListener) {
        this.clickListener = editUserInfoClickListener;
    }

    @Override
    public void onFailed(String error) {

    }

    @Override
    public void onSuccess(String response) {
        // Either field may be null, so each is checked before it is cleared.
        if (this.clickListener.module.phone != null) {
            this.clickListener.module.phone.setText("");
        }
        if (this.clickListener.module.psd != null) {
            this.clickListener.module.psd.setText("");
        }
        this.clickListener.module.loginViewpager.setCurrentItem(0);
        this.clickListener.module.hideLoginUi();
        DalratorLoginAdapter.tagEditUserInfo();
        // If the module is not a GetUserInfoInterface, the cast throws, the exception is printed
        // and saveUserInfo gets null.
        GetUserInfoInterface getUserInfoInterface = null;
        try {
            getUserInfoInterface = (GetUserInfoInterface) this.clickListener.module;
        } catch (Exception e) {
            e.printStackTrace();
        }
        DalratorLoginAdapter.saveUserInfo(this.clickListener.module.context, getUserInfoInterface);
    }
}
