package com.dalrator.sdk.ui.module;

import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.helpers.DalratorCountryStates;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;

class ChooseCountryModule$1 implements AdapterView.OnItemClickListener {
    final ChooseCountryModule this$0;

    ChooseCountryModule$1(ChooseCountryModule chooseCountryModule) {
        this.this$0 = chooseCountryModule;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AvoidDoubleClick.clickAble())
            return;
        // Shifts past the list's first row so the position indexes countryStatesList.
        position -= 1;
        // Only the first tap starts a task. getAppInfo is never reset here, so later taps do
        // nothing.
        if (this.this$0.getAppInfo == null) {
            // The request URL is GetGuodutu_URL with the chosen country's app key appended.
            this.this$0.getAppInfo = new GetAppInfoTask(DalratorConfSetting.GetGuodutu_URL
                    + ((DalratorCountryStates) this.this$0.countryStatesList.get(position)).getAppKey(), this.this$0.context);
            this.this$0.getAppInfo.execute(new String[0]);
        }
    }
}
