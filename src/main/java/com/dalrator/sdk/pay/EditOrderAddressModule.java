/*
 * Shows a form for a shipping address (name, phone, address and an optional buyer ID number),
 * validates it and stores it through ShoppingPeople. Callers choose the mode beforehand through
 * the static address_operation and, for modify, infoModify. setAndStart then sets the title, turns
 * the title bar's right button into an OK button and builds the form, pre-filling it in modify
 * mode. Tapping OK runs saveNewAddress, whose check methods copy the trimmed field texts into the
 * name, phone, idNumber and address fields that the save then reads.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.CheckPhoneNO;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyEditText;

import java.util.ArrayList;
import java.util.List;

public class EditOrderAddressModule extends SpotliveModule {
    /**
     * Required ID length; the ID input is also capped at 18 characters by an input filter.
     */
    private static final int contactIDLength = 18;
    /**
     * Required phone length, matching the 11-character input filter on the phone field.
     */
    private static final int phoneNumberCount = 11;
    public static final int address_add = 1;
    public static final int address_modify = 2;
    /**
     * Static and shared by every instance. It is read when the module starts and again on save,
     * and nothing here resets it, so it stays in modify mode until a caller sets it back.
     */
    public static int address_operation = address_add;
    /**
     * Must be non-null in modify mode, since both the form pre-fill and the save read it; it is
     * cleared after a successful modify save.
     */
    public static AddressInfo infoModify;
    AyButton ok;

    LinearLayout editOrderLayout;
    LinearLayout remindLayout;
    TextView editNameTitle;
    TextView editPhoneTitle;
    TextView editAddressTitle;
    TextView editIdNumberTitle;
    TextView remindTitle;
    TextView remindContext;

    AyEditText editName;
    AyEditText editPhone;
    AyEditText editAddress;
    AyEditText editIdNumber;

    String address;
    String phone;
    String name;
    String idNumber;

    public EditOrderAddressModule(Context context) {
        super(context);
    }

    private boolean checkAddress() {
        // Assigns the trimmed text to address inside the condition, so the field is set even when
        // the check fails.
        if (!eachInfoComplete(address = editAddress.getText().toString()
                .trim())) {
            Toast.makeText(context, MousekeTools
                    .getTextFromResId(context, "login_hint_enter")
                    + MousekeTools.getTextFromResId(context,
                            "address_details"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkIdNumber() {
        // The ID is validated only when SpotLiveEngine.SecretKey equals this literal. Otherwise
        // the check passes without reading the field, and idNumber keeps whatever it held before.
        if (!SpotLiveEngine.SecretKey
                .equals("YOUR_APP_SECRET_KEY"))
            return true;

        if (!eachInfoComplete(idNumber = editIdNumber.getText().toString()
                .trim())) {
            Toast.makeText(context, MousekeTools
                    .getTextFromResId(context, "login_hint_enter")
                    + MousekeTools.getTextFromResId(context,
                            "address_person_id"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (idNumber.length() != contactIDLength) {
            // A non-empty ID of the wrong length, for example 17 characters, shows the enter
            // prompt with 18 inserted.
            Toast.makeText(context, MousekeTools
                    .getTextFromResId(context, "login_hint_enter")
                    + contactIDLength
                    + MousekeTools.getTextFromResId(context,
                            "address_person_id"), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkName() {
        if (!eachInfoComplete(name = editName.getText().toString().trim())) {
            Toast.makeText(context, MousekeTools
                    .getTextFromResId(context, "login_hint_enter")
                    + MousekeTools.getTextFromResId(context, "address_person"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean checkPhone() {
        // Three failure outcomes: empty text asks for the phone; text that matches CheckPhoneNO's
        // pattern but is not 11 characters long asks for 11 digits; text that fails the pattern
        // shows a format error.
        if (!eachInfoComplete(phone = editPhone.getText().toString().trim())) {
            Toast.makeText(context, MousekeTools
                    .getTextFromResId(context, "login_hint_enter")
                    + MousekeTools.getTextFromResId(context,
                            "address_person_phone"), Toast.LENGTH_SHORT).show();
            return false;
        } else if (CheckPhoneNO.usingPatternRegex(phone)) {
            if (phone.length() != phoneNumberCount) {
                Toast.makeText(context, MousekeTools
                        .getTextFromResId(context, "login_hint_enter")
                        + phoneNumberCount
                        + MousekeTools.getTextFromResId(context,
                                "address_person_phone"), Toast.LENGTH_SHORT)
                        .show();
                return false;
            }
        } else {
            Toast.makeText(context, MousekeTools.getTextFromResId(context,
                    "address_person_phone")
                    + MousekeTools.getTextFromResId(context, "geshi_error"),
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    private boolean eachInfoComplete(String info) {
        // Inputs are trimmed before this check, so whitespace-only text also counts as missing.
        if (info == null || "".equals(info))
            return false;
        return true;
    }

    private void editRightBtnToAddAddress() {
        // title_layout comes from SpotliveModule; its right title button is reused as the OK
        // button that saves the form.
        ok = (AyButton) title_layout.findViewById(ResourceIndex
                .getResourceId("R.id.title_right"));
        ok.setVisibility(View.VISIBLE);
        ok.setText(MousekeTools.getTextFromResId(context, "address_button_ok"));
        ok.setTranBgBtn(context);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveNewAddress();
            }
        });
    }

    private void initEditLayout() {
        editOrderLayout = (LinearLayout) View.inflate(context, ResourceIndex
                .getResourceId("R.layout.edit_order_address"), null);
        // params is inherited from SpotliveModule.
        currentLayout.addView(editOrderLayout, params);

        remindLayout = (LinearLayout) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_remind"));
        remindTitle = (TextView) findViewById(
                editOrderLayout, ResourceIndex
                        .getResourceId("R.id.edit_order_remind_title"));
        remindContext = (TextView) findViewById(
                editOrderLayout, ResourceIndex
                        .getResourceId("R.id.edit_order_remind_context"));
        remindTitle.setText(MousekeTools.getTextFromResId(context,
                "aydialog_title_tishi"));
        remindTitle.setTextSize(DalratorConfSetting.window_title_txtsize);
        // Fixed reminder text shown in the remind block above the fields.
        StringBuffer sb = new StringBuffer();
        sb.append(
                "1: 请您填写真实身份证号码!海关需对海外购物查验身份信息,错误信息可能导致无法正常通关。")
                .append("\n").append("\n")
                .append("2: 为保证您的信息安全,身份证信息将加密报关。");
        remindContext.setText(sb.toString());
        // The remind block appears under the same SecretKey condition that makes checkIdNumber
        // validate the ID.
        if (SpotLiveEngine.SecretKey
                .equals("YOUR_APP_SECRET_KEY"))
            remindLayout.setVisibility(View.VISIBLE);
        else
            remindLayout.setVisibility(View.GONE);

        editNameTitle = (TextView) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_name_title"));
        editPhoneTitle = (TextView) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_phone_title"));
        editAddressTitle = (TextView) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_address_title"));
        editNameTitle.setText(MousekeTools.getTextFromResId(context,
                "address_person_name"));
        editPhoneTitle.setText(MousekeTools.getTextFromResId(context,
                "address_person_phone"));
        editAddressTitle.setText(MousekeTools.getTextFromResId(context,
                "address_details"));

        editIdNumberTitle = (TextView) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_id_title"));
        editIdNumberTitle.setText(MousekeTools.getTextFromResId(context,
                "address_person_id"));

        editNameTitle.setTextSize(currentTxtSize);
        editPhoneTitle.setTextSize(currentTxtSize);
        editAddressTitle.setTextSize(currentTxtSize);
        editIdNumberTitle.setTextSize(currentTxtSize);

        // measure(0, 0) measures with an unspecified size, so each title reports its natural text
        // width before layout.
        editNameTitle.measure(0, 0);
        editPhoneTitle.measure(0, 0);
        editAddressTitle.measure(0, 0);
        editIdNumberTitle.measure(0, 0);
        int nameTitleLenth = editNameTitle.getMeasuredWidth();
        int phoneTitleLenth = editPhoneTitle.getMeasuredWidth();
        int addressTitleLength = editAddressTitle.getMeasuredWidth();
        int idNumberTilteLength = editIdNumberTitle.getMeasuredWidth();

        List<Integer> list = new ArrayList<Integer>();
        list.add(nameTitleLenth);
        list.add(phoneTitleLenth);
        list.add(addressTitleLength);
        list.add(idNumberTilteLength);
        // All four titles then get the one width returned for this list and are right-aligned, so
        // the labels end at the same line and the inputs start in one column.
        int length = MousekeTools.getYouNeedFromList(list, true);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(length,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        editNameTitle.setLayoutParams(textParams);
        editPhoneTitle.setLayoutParams(textParams);
        editAddressTitle.setLayoutParams(textParams);
        editIdNumberTitle.setLayoutParams(textParams);
        editNameTitle.setGravity(Gravity.RIGHT);
        editPhoneTitle.setGravity(Gravity.RIGHT);
        editAddressTitle.setGravity(Gravity.RIGHT);
        editIdNumberTitle.setGravity(Gravity.RIGHT);

        editName = (AyEditText) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_name_context"));
        editPhone = (AyEditText) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_phone_context"));
        editAddress = (AyEditText) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_address_context"));
        editIdNumber = (AyEditText) findViewById(editOrderLayout,
                ResourceIndex.getResourceId("R.id.edit_order_id_context"));

        // These input limits match contactIDLength and phoneNumberCount, which are checked on
        // save.
        setTxtLength(11, editPhone);
        setTxtLength(18, editIdNumber);

        editName.setTextSize(currentTxtSize);
        editPhone.setTextSize(currentTxtSize);
        editAddress.setTextSize(currentTxtSize);
        editIdNumber.setTextSize(currentTxtSize);

        editName.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));
        editPhone.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));
        editAddress.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));
        editIdNumber.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));

        // The ID row's visibility depends on an app check, which is separate from the SecretKey
        // condition used for the reminder and the validation.
        if (CurrentApp.currentAppIsZhongdamen())
            findViewById(editOrderLayout,
                    ResourceIndex
                            .getResourceId("R.id.edit_order_buyer_id_number"))
                    .setVisibility(View.VISIBLE);
        else
            findViewById(editOrderLayout,
                    ResourceIndex
                            .getResourceId("R.id.edit_order_buyer_id_number"))
                    .setVisibility(View.GONE);

        editName.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));
        editPhone.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));
        editAddress.setHint(MousekeTools.getTextFromResId(context,
                "login_hint_enter"));
        // These lines repeat the hints set above; only the ID hint changes, replaced by fixed
        // text.
        editIdNumber.setHint("请如实填写,否则影响报关");

        switch (address_operation) {
        case address_add:
            break;
        // Pre-fills the form from infoModify, which must be set in this case.
        case address_modify:
            editName.setText(infoModify.username);
            editPhone.setText(infoModify.phone);
            editAddress.setText(infoModify.address);
            editIdNumber.setText(infoModify.buyerIDNumber);
            break;
        }
    }

    final void saveNewAddress() {
        // && stops at the first failing check, so only one toast shows, and the later checks
        // neither run nor refresh their fields.
        if (checkName() && checkPhone() && checkIdNumber() && checkAddress()) {
            AddressInfo tempInfo = new AddressInfo();

            tempInfo.address = address;
            tempInfo.phone = phone;
            tempInfo.username = name;
            // idNumber stays null when the ID check was skipped and no earlier value was read;
            // buyerIDNumber is then left as AddressInfo sets it.
            if (idNumber != null)
                tempInfo.buyerIDNumber = idNumber;

            // When no addresses are stored yet, the first one saved is marked as the default.
            if (ShoppingPeople.shoppingPeople.getAddressInfosFromSharedP()
                    .size() == 0)
                tempInfo.defaultAddress = true;

            switch (address_operation) {
            case address_add:
                // A new address gets the current time in milliseconds, as text, for timeTag; a
                // modified one keeps its original timeTag.
                tempInfo.timeTag = "" + System.currentTimeMillis();
                ShoppingPeople.shoppingPeople
                        .saveOneAddress2SharedP(tempInfo);
                break;
            case address_modify:
                tempInfo.timeTag = infoModify.timeTag;
                ShoppingPeople.shoppingPeople
                        .saveExitAddress2SharedP(tempInfo);
                infoModify = null;
                break;
            }

            // Reached only after a successful save; a failed check leaves the form open with its
            // toast.
            ActivityStack.removeLastActivity();
        }
    }

    private void setTxtLength(int length, EditText editText) {
        // Replaces any filters the field already had with this single length cap.
        InputFilter[] f = { new InputFilter.LengthFilter(length) };
        editText.setFilters(f);
    }

    @Override
    public void setAndStart(AyTransaction trans) {
        // Chooses the title by mode; any other value of address_operation leaves the title unset.
        switch (address_operation) {
        case address_add:
            setTitle(MousekeTools.getTextFromResId(context, "address_edit"));
            break;
        case address_modify:
            setTitle(MousekeTools.getTextFromResId(context, "address_modify"));
            break;
        }

        editRightBtnToAddAddress();
        initEditLayout();
    }
}
