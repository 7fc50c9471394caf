/*
 * Handles taps on ChooseCountryModule's country list by starting a GetAppInfoTask whose URL is
 * DalratorConfSetting.GetGuodutu_URL followed by the chosen entry's app key.
 */
package com.dalrator.sdk.ui.module;

import android.view.View;
import android.widget.AdapterView;

import com.dalrator.sdk.helpers.DalratorCountryStates;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final ChooseCountryModule module;

    CountryItemClickListener(ChooseCountryModule chooseCountryModule) {
        this.module = chooseCountryModule;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AvoidDoubleClick.clickAble())
            return;
        // Subtracts one to turn the row position into an index into countryStatesList.
        position -= 1;
        // A task starts only while getAppInfo is null; once the field holds a task, further taps
        // start nothing.
        if (this.module.getAppInfo == null) {
            this.module.getAppInfo = new GetAppInfoTask(DalratorConfSetting.GetGuodutu_URL
                    + ((DalratorCountryStates) this.module.countryStatesList.get(position)).getAppKey(), this.module.context);
            this.module.getAppInfo.execute(new String[0]);
        }
    }
}
