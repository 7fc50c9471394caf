/*
 * Turns the date picked in a date picker dialog into a year-month-day string and writes it into
 * the module's birth field.
 */
package com.dalrator.sdk.ui.module.base;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class BirthDateSetListener implements DatePickerDialog.OnDateSetListener {
    final SpotliveModule module;

    BirthDateSetListener(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int date) {

        // DatePicker months count from 0, so January arrives as 0 and is shifted to 1 here.
        month = month + 1;
        StringBuffer buffer_month = new StringBuffer();
        // Month and day are both zero-padded to two digits, so year 1990, month index 2 and day 5
        // become 1990-03-05.
        if (month < 10) {
            String moStr = month + "";
            buffer_month.append("0").append(moStr);
        } else {
            buffer_month.append(month + "");
        }
        StringBuffer buffer_date = new StringBuffer();
        if (date < 10) {
            String daStr = date + "";
            buffer_date.append("0").append(daStr);
        } else {
            buffer_date.append(date + "");
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(year);
        buffer.append("-");
        buffer.append(buffer_month.toString());
        buffer.append("-");
        buffer.append(buffer_date.toString());
        // Replaces whatever text the birth field already held.
        module.birth.setText(buffer.toString());
    }
}
