/*
 * Checks the name fields of the profile form, packs them with the chosen gender into one JSON
 * profile record, and posts it with UploadFilesAndMapTask to the edit-user-info URL. The task
 * reports back through EditUserInfoResponseListener, which on success clears the login fields and
 * saves the user info. When the last name or display name is blank, a toast asks for the missing
 * information instead and no request is sent.
 */
package com.dalrator.sdk.ui.module.base;

import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class EditUserInfoClickListener implements View.OnClickListener {
    final SpotliveModule module;

    EditUserInfoClickListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onClick(View view) {
        if (AvoidDoubleClick.clickAble()) {
            // Values are trimmed, so a field holding only spaces counts as empty.
            String lastNameText = this.module.lastName.getText().toString().trim();
            String firstNameText = this.module.firstName.getText().toString().trim();
            String displayNameText = this.module.displayName.getText().toString().trim();
            // Last name and display name are required; first name may be empty and is sent as
            // typed.
            if (!lastNameText.equals("") && !displayNameText.equals("")) {
                HashMap params = new HashMap();

                String requestData;
                try {
                    JSONObject object = new JSONObject();
                    // Fields this form does not collect are still sent, each as an empty string.
                    object.put("birthDay", "");
                    object.put("birthMonth", "");
                    object.put("birthYear", "");
                    object.put("contactPhone", "");
                    object.put("email", "");
                    object.put("firstName", firstNameText);
                    // No sex choice yet gives "". getSexStr maps the men label to "M" and any
                    // other label to "F".
                    object.put("gender", this.module.getSexStr(this.module.sexChooseStr == null ? "" : this.module.sexChooseStr));
                    object.put("lastName", lastNameText);
                    object.put("organization", "");
                    object.put("street", "");
                    // The display name is sent under the username key.
                    object.put("username", displayNameText);
                    requestData = object.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    requestData = null;
                }

                // The whole profile goes as one JSON string under the single requestData
                // parameter.
                params.put("requestData", requestData);
                UploadFilesAndMapTask task = new UploadFilesAndMapTask(this.module.context, null, params);
                task.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
                // The response listener holds this click listener, and through it the module, so
                // it can update the form when the call returns.
                task.setResponseListener(new EditUserInfoResponseListener(this));
                task.execute();
            } else {
                // A toast duration of 0 is Toast.LENGTH_SHORT.
                Toast.makeText(this.module.context, MousekeTools.getTextFromResId(this.module.context, ResourceIndex.getResourceId("R.string._incomplete_information_")), 0).show();
            }
        }
    }
}
