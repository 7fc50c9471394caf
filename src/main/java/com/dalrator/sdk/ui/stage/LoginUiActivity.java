/*
 * Runs a three-page phone login and registration screen: page one logs in with phone and password,
 * page two requests an SMS code and then either registers a new account or sets a new password,
 * and page three posts a profile (names, display name, gender) for a newly registered account.
 * onCreate loads the gender labels and hint text before initLoginViewpager builds the header and
 * the three pages, and only after that applies the country, because country setup writes into
 * widgets on pages one and two. The selected country, held in phoneTag and phoneLength, is shared
 * by both phone fields: it sets their length filter, their shown prefix, and whether "+33" is put
 * in front of the login id. Login and registration run TelLoginTask, the profile goes through
 * UploadFilesAndMapTask, and the success paths save user info through DalratorLoginAdapter. The
 * static loginFromClickBtn links needLoginFromLoginActivity to the onResume and onDestroy
 * handling.
 */
package com.dalrator.sdk.ui.stage;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.fragment.GetUserInfoInterface;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetCurrentHostTask;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.GetCodeForSMSButton;
import com.dalrator.sdk.ui.view.IndexViewPager;
import com.dalrator.sdk.ui.view.TextView_Login;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own LoginInterface and as the ActionSheet listener for the country picker. Widgets
 * of all three pages are fields, so a listener on one page can read or clear another page, as the
 * task callbacks do with page one's phone and password.
 */
public class LoginUiActivity extends DalratorActivity implements
        LoginInterface, ActionSheet.ActionSheetListener {

    TextView login_title;
    ImageView login_back;
    RelativeLayout login_title_layout;
    /**
     * Holds the three page layouts. Every page change in this class goes through setCurrentItem
     * with index 0 (login), 1 (SMS register or reset) or 2 (profile).
     */
    IndexViewPager loginViewpager;
    LoginViewPagerAdapter loginViewPagerAdapter;
    LinearLayout loginViewpager1;
    LinearLayout loginViewpager2;
    /**
     * Root layouts inflated by initLoginViewpager1, 2 and 3 and handed to the adapter in that
     * order, so list position and page index match.
     */
    LinearLayout loginViewpager3;

    /**
     * One LayoutParams object shared by the area, phone and password titles on page one, so all
     * three get the same computed width.
     */
    private LinearLayout.LayoutParams viewpager1_titleP;
    private LinearLayout.LayoutParams leftTitleP;
    /**
     * Square left-icon params built at the start of initLoginViewpager; initLoginViewpagerTitle
     * applies them to the back icon, so they must exist before it runs.
     */
    RelativeLayout.LayoutParams params_title_icon_left;

    /**
     * Set in onCreate before the pages are built; pages one and three use it as the hint of their
     * plain input fields.
     */
    private String hint_enter;

    // 登录第一个窗口 控件 start
    private TextView_Login area_title;
    private TextView_Login area_name;
    private TextView_Login phone_title;
    /**
     * Read by the login button and emptied by the clear callbacks of both TelLoginTask runs and by
     * the profile upload's success handler.
     */
    EditText_Login phone;
    private TextView_Login phone_tag;
    private TextView_Login psd_title;
    EditText_Login psd;
    private TextView_Login viewpager1_txt_xieyi;
    private TextView_Login registerTxt;
    private TextView_Login viewpager_1_forget_psd;
    private AyButton viewpager1LoginBtn;

    // 登录第一个窗口 end

    // 注册第二个窗口 控件 start
    TextView_Login viewpager2_area_title;
    /**
     * Mirrors area_name on page one; both are set together whenever the country changes.
     */
    TextView_Login viewpager2_area_name;
    TextView_Login viewpager2_phone_title;
    EditText_Login viewpager2_phone;
    TextView_Login viewpager2_phone_tag;

    TextView_Login viewpager2_code_title;
    EditText_Login viewpager2_code_num;
    /**
     * Asks for the SMS code through the listener set in initLoginViewpager2, which supplies the
     * phone id and reports back whether the number belongs to a new user.
     */
    GetCodeForSMSButton viewpager2_getcode;

    TextView_Login viewpager2_psd_title;
    EditText_Login viewpager2_psd;

    TextView_Login viewpager2_psd_ag_title;
    EditText_Login viewpager2_psd_ag;

    private TextView_Login viewpager2_txt_xieyi;
    private AyButton viewpager2_registerBtn;

    TextView_Login viewpager2_hasRegister;
    // 注册第二个窗口 end

    // 注册第三个窗口 控件 start
    EditText_Login lastName;
    EditText_Login firstName;

    private TextView_Login displayNameTitle;
    EditText_Login displayName;

    private TextView_Login sexTitle;
    /**
     * Lists currentStr; each selection is stored in sexChooseStr by SpinnerSelectedListener.
     */
    Spinner sex;

    private TextView_Login birthTitle;
    /**
     * Shows the date picked in the DatePickerDialog as year-MM-dd text.
     */
    TextView_Login birth;

    private AyButton viewpager3_registerBtn;

    private TextView_Login lastNameTitle;
    private TextView_Login firstNameTitle;

    // 注册第三个窗口 控件 end

    String[] currentStr;// 性別列表
    /**
     * Label of the spinner item last selected; getSexStr maps it to "M" or "F" for the profile
     * JSON.
     */
    String sexChooseStr;

    /**
     * Default country prefix. Ids built while this tag is active are sent as typed, without the
     * prefix.
     */
    String chinaTag = "+86";
    /**
     * Current prefix, changed only by initPhoneTagInfo and onOtherButtonClick. Both id builders
     * compare it with equals, so only franceTag causes a prefix to be added.
     */
    String phoneTag = chinaTag;
    String franceTag = "+33";

    /**
     * Digit count for the current country, kept in step with phoneTag: 11 with chinaTag and 9 with
     * franceTag. It is both the input length cap and the minimum accepted by the login check.
     */
    private int phoneLength = 11;

    /**
     * Country labels, China at index 0 and France at index 1. Null until initCountryArray runs;
     * showActionSheet checks for that.
     */
    private String[] countryArray;

    /**
     * Last submitted form values, overwritten on every login or register click; they only carry
     * input from a click to the TelLoginTask it starts.
     */
    String loginId;
    String loginPsd;
    String loginSmsCode;
    String loginPsdAg;

    /**
     * Set true by the register link and false by the forgot-password link on page one, and
     * overwritten by the SMS button's checkUser result.
     */
    boolean isNewUser = false;
    /**
     * Keeps showXieyi from opening the agreement page twice; cleared after a delay and again in
     * onResume.
     */
    boolean htmlIsShowing = false;

    /**
     * Mode of page two as last passed to changeViewPager2. The registration callback reads this,
     * not isNewUser, to choose between going on to the profile page and showing the success
     * dialog.
     */
    boolean register = false;

    /******
     * 切换viewpager2 文本
     * 
     * @param isNewUser
     ******/
    final void changeViewPager2(boolean isNewUser) {
        // Stored so the registration callback still knows the mode when checkUser later changes
        // isNewUser.
        this.register = isNewUser;
        // The new-user case labels the button and link with the register and has-id texts; the
        // other case uses the confirm and remember-password texts on the same two widgets.
        if (isNewUser) {
            viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this,
                    "login_register"));
            viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(this,
                    "login_has_id"));
        } else {
            viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this,
                    "login_ok"));
            viewpager2_hasRegister.setText(MousekeTools.getTextFromResId(this,
                    "login_remember_psd"));
        }
    }

    /******
     * viewpager 初始化
     ******/
    private void initLoginViewpager() {
        // The back icon is square at 70 percent of the title bar height; a 100 px title gives a 70
        // x 70 icon, with integer division dropping any remainder.
        int title_letf_icon_wid = DalratorConfSetting.title_height * 7 / 10;
        params_title_icon_left = new RelativeLayout.LayoutParams(
                title_letf_icon_wid, title_letf_icon_wid);
        params_title_icon_left.addRule(RelativeLayout.CENTER_VERTICAL,
                RelativeLayout.TRUE);
        params_title_icon_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                RelativeLayout.TRUE);

        loginViewpager = (IndexViewPager) findViewById(ResourceIndex
                .getResourceId("R.id.login_viewpager"));
        loginViewpager.setScanScroll(false);
        // Runs after params_title_icon_left is built, because the header setup applies those
        // params to the back icon.
        initLoginViewpagerTitle();
        List<LinearLayout> viewPagerList = new ArrayList<LinearLayout>();
        // Pages must be inflated before initCountryArray, which writes to phone, viewpager2_phone,
        // both area names and both tag labels.
        initLoginViewpager1();
        initLoginViewpager2();
        initLoginViewpager3();
        initCountryArray();

        viewPagerList.add(loginViewpager1);
        viewPagerList.add(loginViewpager2);
        viewPagerList.add(loginViewpager3);

        // The adapter keeps these same view objects for the life of the activity, so text typed on
        // a page stays when another page is shown.
        loginViewPagerAdapter = new LoginViewPagerAdapter(viewPagerList);
        loginViewpager.setAdapter(loginViewPagerAdapter);
    }

    /******
     * 第一个viewpager
     ******/
    @SuppressWarnings("deprecation")
    private void initLoginViewpager1() {

        // Inflated with no parent; the adapter attaches the layout to the pager when the page is
        // instantiated.
        loginViewpager1 = (LinearLayout) View.inflate(
                LoginUiActivity.this,
                ResourceIndex.getResourceId("R.layout.login_ui_viewpager_1"),
                null);

        area_title = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_area"));
        area_name = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_area_name"));
        // Opens the country sheet; showActionSheet only shows it for the pizzas app, so elsewhere
        // this tap does nothing.
        area_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showActionSheet();
            }
        });

        phone_title = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_phone_title"));
        phone = (EditText_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_phone_name"));
        phone.setTextColor(AppTitleColors.SLATE);
        phone_tag = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_phone_tag"));
        // Starts from the default prefix; initCountryArray resets the label once the host country
        // is known.
        phone_tag.setText(phoneTag);

        psd_title = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_phone_psd"));
        psd = (EditText_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_phone_psd_value"));

        viewpager1_txt_xieyi = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_xieyi_txt_click"));

        registerTxt = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex.getResourceId("R.id.registration"));

        viewpager_1_forget_psd = (TextView_Login) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_forget_psd"));

        viewpager1LoginBtn = (AyButton) loginViewpager1
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_1_login"));
        // Uses the same colour set as the page-two and page-three buttons.
        viewpager1LoginBtn.setSpecialBtnByTitleLayoutColor(this,
                AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY,
                AppTitleColors.WHITE);
        viewpager1LoginBtn.setText(MousekeTools.getTextFromResId(this,
                ResourceIndex.getResourceId("R.string._login_")));

        // For the wuliushijie app both branches use the same white button background for the
        // register link and differ only in text colour: bright red for huozhu, vermilion
        // otherwise.
        if (CurrentApp.currentAppIsWuliushijie()) {
            viewpager_1_forget_psd.setTextColor(AppTitleColors.RED_BRIGHT);
            viewpager1_txt_xieyi.setTextColor(AppTitleColors.RED_BRIGHT);
            if (WuliushijieTools.isHuozhuOnWuliushijie()) {
                registerTxt.setTextColor(AppTitleColors.RED_BRIGHT);
                registerTxt
                        .setBackgroundResource(ResourceIndex
                                .getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            } else {
                registerTxt.setTextColor(AppTitleColors.VERMILION);
                registerTxt
                        .setBackgroundResource(ResourceIndex
                                .getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            }
        } else {
            viewpager_1_forget_psd.setTextColor(AppTitleColors
                    .getTitleFallbackColor());
            registerTxt.setTextColor(AppTitleColors.getTitleFallbackColor());
            viewpager1_txt_xieyi.setTextColor(AppTitleColors
                    .getTitleFallbackColor());
        }
        viewpager_1_forget_psd.setText(MousekeTools.getTextFromResId(this,
                "login_forget_psd"));
        registerTxt.setText(MousekeTools.getTextFromResId(this,
                "login_register_new"));

        // Caps phone input at the current digit count; onOtherButtonClick and initCountryArray
        // replace this filter when the country changes.
        setTxtLength(phoneLength, phone);

        psd.setHint(hint_enter);

        area_title.setText(MousekeTools.getTextFromResId(this,
                "_login_region_"));
        phone_title.setText(MousekeTools.getTextFromResId(this,
                "_login_phone_"));
        psd_title
                .setText(MousekeTools.getTextFromResId(this, "_login_psd_"));

        // measure(0, 0) passes MeasureSpec.UNSPECIFIED for both sides, so getMeasuredWidth gives
        // each title's natural text width before any layout pass.
        psd_title.measure(0, 0);
        phone_title.measure(0, 0);

        int phone_title_width = phone_title.getMeasuredWidth();
        int psd_title_width = psd_title.getMeasuredWidth();

        List<Integer> sizes = new ArrayList<Integer>();
        sizes.add(phone_title_width);
        sizes.add(psd_title_width);
        // Both measured widths go to MousekeTools.getYouNeedFromList and the one result becomes
        // the shared width of the three titles; the area title is not measured.
        int needWidth = MousekeTools.getYouNeedFromList(sizes, true);
        viewpager1_titleP = new LinearLayout.LayoutParams(needWidth,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        area_title.setLayoutParams(viewpager1_titleP);
        phone_title.setLayoutParams(viewpager1_titleP);
        phone_title.setSingleLine();

        psd_title.setLayoutParams(viewpager1_titleP);

        // Right gravity within equal-width titles makes their text end at the same edge, next to
        // the inputs.
        area_title.setGravity(Gravity.RIGHT);
        phone_title.setGravity(Gravity.RIGHT);
        psd_title.setGravity(Gravity.RIGHT);

        // The double-click guard and htmlIsShowing both stop repeated taps from opening the
        // agreement more than once.
        viewpager1_txt_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    showXieyi();
            }
        });

        // Starts registration: marks a new user, moves to page two, switches its texts to register
        // mode, and clears any earlier page-two input.
        registerTxt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isNewUser = true;
                loginViewpager.setCurrentItem(1);
                changeViewPager2(isNewUser);
                resetViewpager2();
            }
        });

        // Same route as the register link but in password-reset mode; page two is shared by both
        // flows.
        viewpager_1_forget_psd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isNewUser = false;
                loginViewpager.setCurrentItem(1);
                changeViewPager2(isNewUser);
                resetViewpager2();
            }
        });

        // Checks run in order: digit count, then password length, then non-empty fields, and only
        // then is TelLoginTask started.
        viewpager1LoginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    // For France, typed 612345678 is counted as 9 digits and sent as +33612345678;
                    // for China, 13812345678 is counted and sent unchanged.
                    String getLoginId = phone.getText().toString().trim();
                    if (!phoneTag.equals(chinaTag)) {
                        if (phoneTag.equals(franceTag))
                            getLoginId = phoneTag
                                    + phone.getText().toString().trim();
                    }
                    loginId = getLoginId(getLoginId);
                    loginPsd = psd.getText().toString().trim();

                    // The check counts only the typed digits, not the tag, against phoneLength:
                    // 11 digits for China and 9 for France.
                    boolean isLogin = phone.getText().toString().trim().length() >= phoneLength;
                    // Since the length filter caps input at phoneLength, this check passes only
                    // when exactly phoneLength digits were typed.
                    if (!isLogin) {
                        Toast.makeText(
                                LoginUiActivity.this,
                                MousekeTools.getTextFromResId(
                                        LoginUiActivity.this,
                                        "login_enter_phone_tishi"),
                                Toast.LENGTH_SHORT).show();
                    } else if (!(loginPsd.length() >= 6)) {
                        // A password under six characters after trimming is rejected before any
                        // request is made.
                        Toast.makeText(
                                LoginUiActivity.this,
                                MousekeTools.getTextFromResId(
                                        LoginUiActivity.this,
                                        "login_enter_psd_tishi"),
                                Toast.LENGTH_SHORT).show();
                    } else if (!loginId.equals("") && !loginPsd.equals("")) {
                        // Password login passes null in place of an SMS code. The clear callback
                        // empties both page-one fields.
                        new TelLoginTask(loginId, loginPsd, null,
                                LoginUiActivity.this, null,
                                LoginUiActivity.this,
                                new SpotliveModule.ClearSmsLoginUiListener() {

                                    @Override
                                    public void clear() {
                                        if (phone != null)
                                            phone.setText("");
                                        if (psd != null)
                                            psd.setText("");
                                    }
                                }).execute();
                    } else {
                        Toast.makeText(
                                LoginUiActivity.this,
                                MousekeTools.getTextFromResId(
                                        LoginUiActivity.this,
                                        ResourceIndex
                                                .getResourceId("R.string._incomplete_information_")),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    // 如果登录成功 执行的方法
    @Override
    public void loginSuccess() {
        // Marks user info for editing, then saves it; the activity finishes only when
        // afterGetUserInfo is called, so a save that never reports back leaves the screen open.
        DalratorLoginAdapter.tagEditUserInfo();
        DalratorLoginAdapter.saveUserInfo(LoginUiActivity.this,
                new GetUserInfoInterface() {

                    @Override
                    public void afterGetUserInfo(String json) {
                        finish();
                    }
                }, false);
    }

    // 如果登录失败 执行的方法
    @Override
    public void loginUnSuccess() {
    }

    /**
     * Returns true when the user is not logged in, after starting this screen, and false when
     * already logged in, starting nothing.
     */
    public static boolean needLoginFromLoginActivity(Context context) {
        // 如果没登录 则跳转登录页面
        boolean login_flag = false;
        if (!DalratorLoginAdapter.hasLogin()) {
            Intent intent = new Intent();
            // Set before the launch so the new instance's onResume skips hiding the bottom module
            // and its onDestroy skips ActivityStack.removeLastActivity.
            loginFromClickBtn = true;
            intent.setClass(context, LoginUiActivity.class);
            context.startActivity(intent);
        } else
            login_flag = true;
        // login_flag is true only when already logged in, so the inverted result means "the login
        // screen was opened".
        return !login_flag;
    }

    /**
     * Returns its argument unchanged; both the login and the registration click pass their
     * assembled id through it.
     */
    final String getLoginId(String getLoginId) {
        return getLoginId;
    }

    /**
     * An empty choice gives an empty string; a choice equal to the "login_men" label gives "M";
     * any other label gives "F".
     */
    final String getSexStr(String chooseStr) {
        String sexStr = "";
        if (!chooseStr.equals("")) {
            sexStr = chooseStr.equals(MousekeTools.getTextFromResId(this,
                    "login_men")) ? "M" : "F";
        }
        return sexStr;
    }

    /**
     * Needs both the pizzas app and a built countryArray; the cancel button title is the literal
     * "Cancel".
     */
    final void showActionSheet() {
        if (CurrentApp.currentAppIsPizzas() && countryArray != null)
            ActionSheet
                    .createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("Cancel")
                    .setOtherButtonTitles(countryArray)
                    .setCancelableOnTouchOutside(true).setListener(this)
                    .show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
    }

    /**
     * Puts the chosen label on both pages, then sets prefix and digit count from the index. Index
     * 0 gives +86 and 11 digits, index 1 gives +33 and 9 digits; any other index keeps the current
     * values.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        area_name.setText(countryArray[index]);
        viewpager2_area_name.setText(countryArray[index]);

        switch (index) {
        case 0:
            phoneTag = chinaTag;
            phoneLength = 11;
            break;
        case 1:
            phoneTag = franceTag;
            phoneLength = 9;
            break;

        default:
            break;
        }
        // Both phone fields get the new cap so that login and registration stay in step with the
        // selected country.
        setTxtLength(phoneLength, phone);
        setTxtLength(phoneLength, viewpager2_phone);

        phone_tag.setText(phoneTag);
        viewpager2_phone_tag.setText(phoneTag);
    }

    /**
     * Labels follow the index rule of onOtherButtonClick: China first, France second.
     */
    private void initCountryArray() {
        countryArray = new String[] {
                MousekeTools.getTextFromResId(this, "_china_"),
                MousekeTools.getTextFromResId(this, "_france_") };
        // This changes phoneTag, phoneLength and the area names. The tag labels and input length
        // filters were first set from the defaults while the pages were built, so they are
        // reapplied here.
        if (GetCurrentHostTask.currentStates != null)
            initPhoneTagInfo(GetCurrentHostTask.currentStates.getCountry());
        // Runs whether or not a host country was found, so the fields always end with filters and
        // labels that match phoneTag and phoneLength.
        setTxtLength(phoneLength, phone);
        setTxtLength(phoneLength, viewpager2_phone);
        phone_tag.setText(phoneTag);
        viewpager2_phone_tag.setText(phoneTag);
    }

    /**
     * Only the exact code "FR" selects France; any other country code falls back to China, label
     * index 0 and 11 digits.
     */
    private void initPhoneTagInfo(String c) {
        if (c.equals("FR")) {
            phoneTag = franceTag;
            phoneLength = 9;
            area_name.setText(countryArray[1]);
            viewpager2_area_name.setText(countryArray[1]);
        } else {
            phoneTag = chinaTag;
            phoneLength = 11;
            area_name.setText(countryArray[0]);
            viewpager2_area_name.setText(countryArray[0]);
        }
    }

    /******
     * 第二个viewpager
     ******/
    private void initLoginViewpager2() {

        // Page two serves both registration and password reset; changeViewPager2 switches its
        // texts between the two.
        loginViewpager2 = (LinearLayout) View.inflate(
                LoginUiActivity.this,
                ResourceIndex.getResourceId("R.layout.login_ui_viewpager_2"),
                null);

        viewpager2_area_title = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_area_title"));
        viewpager2_area_name = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_area_name"));

        viewpager2_phone_title = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_phone_title"));
        viewpager2_phone = (EditText_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_phone_name"));

        viewpager2_code_title = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_code_title"));
        viewpager2_code_num = (EditText_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_code_num"));
        viewpager2_getcode = (GetCodeForSMSButton) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_check_btn"));

        viewpager2_psd_title = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_phone_psd"));
        viewpager2_psd = (EditText_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_psd_value"));

        viewpager2_psd_ag_title = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_phone_psd_ag"));
        viewpager2_psd_ag = (EditText_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_psd_value_ag"));

        viewpager2_txt_xieyi = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_xieyi_txt_click"));
        viewpager2_registerBtn = (AyButton) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_register"));
        viewpager2_hasRegister = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_hasid"));

        viewpager2_registerBtn.setSpecialBtnByTitleLayoutColor(this,
                AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY,
                AppTitleColors.WHITE);
        viewpager2_registerBtn.setText(MousekeTools.getTextFromResId(this,
                ResourceIndex.getResourceId("R.string._register_")));

        viewpager2_phone.setTextColor(AppTitleColors.SLATE);

        // Looked up after the other widgets but before initCountryArray, which also sets its text.
        viewpager2_phone_tag = (TextView_Login) loginViewpager2
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_2_phone_tag"));
        viewpager2_phone_tag.setText(phoneTag);

        // Same colour scheme as page one, applied to the agreement text and the has-id link.
        if (CurrentApp.currentAppIsWuliushijie()) {
            viewpager2_txt_xieyi.setTextColor(AppTitleColors.RED_BRIGHT);
            if (WuliushijieTools.isHuozhuOnWuliushijie()) {
                viewpager2_hasRegister.setTextColor(AppTitleColors.RED_BRIGHT);
                viewpager2_hasRegister
                        .setBackgroundResource(ResourceIndex
                                .getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            } else {
                viewpager2_hasRegister.setTextColor(AppTitleColors.VERMILION);
                viewpager2_hasRegister
                        .setBackgroundResource(ResourceIndex
                                .getResourceId("R.drawable.bg_aybutton_white_wuliushijie"));
            }
        } else {
            viewpager2_hasRegister.setTextColor(AppTitleColors
                    .getTitleFallbackColor());
            viewpager2_txt_xieyi.setTextColor(AppTitleColors
                    .getTitleFallbackColor());
        }
        viewpager2_code_num.setHint(MousekeTools.getTextFromResId(this,
                "login_hint_sms"));
        viewpager2_psd.setHint(MousekeTools.getTextFromResId(this,
                "login_enter_psd_tishi"));
        viewpager2_psd_ag.setHint(MousekeTools.getTextFromResId(this,
                "login_enter_psd_tishi"));

        // The phone cap follows the current country; the SMS code field takes at most 6
        // characters.
        setTxtLength(phoneLength, viewpager2_phone);
        setTxtLength(6, viewpager2_code_num);

        viewpager2_getcode.setDefaultStyle(this, AppTitleColors.SKY_AZURE,
                AppTitleColors.LIGHT_GREY, AppTitleColors.WHITE);

        viewpager2_txt_xieyi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble())
                    showXieyi();
            }
        });

        viewpager2_getcode.setText(MousekeTools.getTextFromResId(this,
                ResourceIndex.getResourceId("R.string._login_get_code_")));
        // The button calls onClick for the id to send the code to, checkOver when its cycle ends,
        // and checkUser with whether that number is new.
        viewpager2_getcode.setSMSBtnListener(new GetCodeForSMSButton.SMSBtnListener() {

            @Override
            public String onClick() {
                // Phone editing stays off from the code request until checkOver, so the number
                // cannot change while the code is pending.
                viewpager2_phone.setEnabled(false);

                String getLoginId = viewpager2_phone.getText().toString()
                        .trim();
                // Uses the same prefix rule as the login button, so the code is requested for the
                // same id that registration later sends.
                if (!phoneTag.equals(chinaTag)) {
                    if (phoneTag.equals(franceTag))
                        getLoginId = phoneTag
                                + viewpager2_phone.getText().toString().trim();
                }
                return getLoginId;
            }

            @Override
            public void checkOver() {
                viewpager2_phone.setEnabled(true);
            }

            @Override
            public void checkUser(boolean isNewUser) {
                LoginUiActivity.this.isNewUser = isNewUser;
            }
        });

        // Returns to page one without clearing page two; the register and forgot links clear it
        // when it is opened again.
        viewpager2_hasRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginViewpager.setCurrentItem(0);
            }
        });

        // Checks run in order: password length, then id, password and code all non-empty, then the
        // two passwords equal; only then is TelLoginTask run with the SMS code.
        viewpager2_registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {
                    String getLoginId = viewpager2_phone.getText().toString()
                            .trim();
                    if (!phoneTag.equals(chinaTag)) {
                        if (phoneTag.equals(franceTag))
                            getLoginId = phoneTag
                                    + viewpager2_phone.getText().toString()
                                            .trim();
                    }
                    // The id is built at click time from the current prefix, so a country change
                    // after the code request alters the id that is sent.
                    loginId = getLoginId(getLoginId);
                    loginPsd = viewpager2_psd.getText().toString().trim();
                    loginSmsCode = viewpager2_code_num.getText().toString()
                            .trim();
                    loginPsdAg = viewpager2_psd_ag.getText().toString()
                            .trim();
                    // 至少6位
                    if (!(loginPsd.length() >= 6)) {
                        Toast.makeText(
                                LoginUiActivity.this,
                                MousekeTools.getTextFromResId(
                                        LoginUiActivity.this,
                                        "login_enter_psd_tishi"),
                                Toast.LENGTH_SHORT).show();

                    } else {

                        if (!loginId.equals("") && !loginPsd.equals("")
                                && !loginSmsCode.equals("")) {
                            // Both entries were trimmed, so they must match exactly after
                            // trimming; a mismatch shows a toast and sends nothing.
                            if (loginPsd.equals(loginPsdAg))
                                new TelLoginTask(loginId, loginPsd,
                                        loginSmsCode, LoginUiActivity.this,
                                        null, LoginUiActivity.this,
                                        new SpotliveModule.ClearSmsLoginUiListener() {

                                            @Override
                                            public void clear() {
                                                // Clears the page-one fields, not page two, so page
                                                // two keeps its input after success.
                                                if (phone != null)
                                                    phone.setText("");
                                                if (psd != null)
                                                    psd.setText("");
                                                // Register mode goes on to the profile page; reset
                                                // mode shows a success dialog whose OK button
                                                // returns to page one and saves user info.
                                                if (register)
                                                    loginViewpager
                                                            .setCurrentItem(2);
                                                else {
                                                    AyDialog.showSimpleMsgOnlyOk(
                                                            LoginUiActivity.this,
                                                            MousekeTools.getTextFromResId(
                                                                    LoginUiActivity.this,
                                                                    "_login_success_"),
                                                            new AyDialog.AyDialogListener() {

                                                                @Override
                                                                public void afterClick() {
                                                                    loginViewpager
                                                                            .setCurrentItem(0);
                                                                    DalratorLoginAdapter
                                                                            .tagEditUserInfo();
                                                                    DalratorLoginAdapter
                                                                            .saveUserInfo(
                                                                                    LoginUiActivity.this,
                                                                                    null);
                                                                }
                                                            });
                                                }
                                                // Ends the SMS countdown once the request has
                                                // succeeded.
                                                if (viewpager2_getcode != null)
                                                    viewpager2_getcode
                                                            .stopTimer();

                                            }
                                        }).execute();
                            else
                                Toast.makeText(
                                        LoginUiActivity.this,
                                        "密码输入不一致",
                                        Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(
                                    LoginUiActivity.this,
                                    MousekeTools.getTextFromResId(
                                            LoginUiActivity.this,
                                            ResourceIndex
                                                    .getResourceId("R.string._incomplete_information_")),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    /******
     * 第三个viewpager
     ******/
    private void initLoginViewpager3() {

        // Title column width is a fifth of the screen width passed through
        // MousekeTools.getRightSize; a 1080 px screen gives 216 before that adjustment.
        int title_wid = (int) MousekeTools.getRightSize(
                SpotliveTabBarRootActivity.getScreenWidth() / 5, 0.0F, 0.0F);
        leftTitleP = new LinearLayout.LayoutParams(title_wid,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        loginViewpager3 = (LinearLayout) View.inflate(
                LoginUiActivity.this,
                ResourceIndex.getResourceId("R.layout.login_ui_viewpager_3"),
                null);

        lastName = (EditText_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_lastname"));
        firstName = (EditText_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_firstname"));

        displayNameTitle = (TextView_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_display"));
        displayName = (EditText_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_display_enter"));

        sexTitle = (TextView_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_sex"));
        sex = (Spinner) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_sex_choose"));
        birthTitle = (TextView_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_birth"));
        birth = (TextView_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_birth_choose"));

        viewpager3_registerBtn = (AyButton) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_register"));
        viewpager3_registerBtn.setSpecialBtnByTitleLayoutColor(this,
                AppTitleColors.ROYAL_BLUE, AppTitleColors.LIGHT_GREY,
                AppTitleColors.WHITE);
        viewpager3_registerBtn.setText(MousekeTools.getTextFromResId(this,
                ResourceIndex.getResourceId("R.string._register_")));

        lastNameTitle = (TextView_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_lastname_title"));
        firstNameTitle = (TextView_Login) loginViewpager3
                .findViewById(ResourceIndex
                        .getResourceId("R.id.login_viewpager_3_firstname_title"));

        // All five page-three titles share one width so their inputs start at the same offset.
        lastNameTitle.setLayoutParams(leftTitleP);
        firstNameTitle.setLayoutParams(leftTitleP);
        displayNameTitle.setLayoutParams(leftTitleP);
        sexTitle.setLayoutParams(leftTitleP);
        birthTitle.setLayoutParams(leftTitleP);

        lastNameTitle.setText(MousekeTools
                    .getTextFromResId(this, "login_xing"));
        
        firstNameTitle.setText(MousekeTools.getTextFromResId(this,
                   "login_ming"));

        lastName.setHint(hint_enter);
        firstName.setHint(hint_enter);
        displayNameTitle.setText(MousekeTools
                    .getTextFromResId(this, "login_nicheng"));
        
        displayName.setHint(hint_enter);
        sexTitle.setText(MousekeTools.getTextFromResId(this,
                   "login_sex"));
        birthTitle.setText("生日");
        birth.setHint(MousekeTools.getTextFromResId(this,
                "hint_choose"));
        // The date picked here sets only the birth text.
        birth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog();
            }
        });

        // 性別
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(LoginUiActivity.this,
                android.R.layout.simple_spinner_item, currentStr);
        // currentStr must already hold the gender labels, which onCreate sets before the pages are
        // built.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sex.setAdapter(adapter);
        // With an adapter set, the spinner reports its initially selected item to this listener,
        // so sexChooseStr gets the first label.
        sex.setOnItemSelectedListener(new SpinnerSelectedListener());
        sex.setVisibility(View.VISIBLE);

        // Sends the profile of a just-registered user through UploadFilesAndMapTask.
        viewpager3_registerBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble()) {

                    GetUserInfoInterface getUserInfoInterface = null;
                    try {
                        getUserInfoInterface = (GetUserInfoInterface) LoginUiActivity.this;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String lastNameValue = lastName.getText().toString()
                            .trim();
                    String firstNameValue = firstName.getText()
                            .toString().trim();
                    String displayNameValue = displayName.getText()
                            .toString().trim();

                    // Last name and display name are required; first name may be empty.
                    if (lastNameValue.equals("")
                            || displayNameValue.equals(""))
                        Toast.makeText(
                                LoginUiActivity.this,
                                MousekeTools.getTextFromResId(
                                        LoginUiActivity.this,
                                        ResourceIndex
                                                .getResourceId("R.string._incomplete_information_")),
                                Toast.LENGTH_SHORT).show();
                    else {
                        HashMap<String, String> formValuesMap = new HashMap<String, String>();
                        String user_edit_info_json = null;
                        try {
                            // The birth, contact, email, organization and street keys are always
                            // sent empty; only names, display name as username, and gender carry
                            // values.
                            JSONObject user_info = new JSONObject();
                            user_info.put("birthDay", "");
                            user_info.put("birthMonth", "");
                            user_info.put("birthYear", "");
                            user_info.put("contactPhone", "");
                            user_info.put("email", "");
                            user_info.put("firstName", firstNameValue);
                            user_info.put("gender",
                                    getSexStr(sexChooseStr));
                            user_info.put("lastName", lastNameValue);
                            user_info.put("organization", "");
                            user_info.put("street", "");
                            user_info.put("username", displayNameValue);
                            user_edit_info_json = user_info.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The whole profile travels as one JSON string under the "requestData"
                        // form key.
                        formValuesMap.put("requestData",
                                user_edit_info_json);

                        UploadFilesAndMapTask task = new UploadFilesAndMapTask(
                                LoginUiActivity.this, null, formValuesMap);

                        // The URL is set on the task before execute so the upload goes to the
                        // user-info edit endpoint.
                        task.setCurrentUrl(DalratorConfSetting.CR_Edit_UserInfo_URL_New);
                        task.setResponseListener(new BaseTask.ResponseListener() {

                            @Override
                            public void onSuccess(String result) {
                                // On success, empties the page-one fields, shows page one, marks
                                // user info for editing and saves it.
                                if (phone != null)
                                    phone.setText("");
                                if (psd != null)
                                    psd.setText("");
                                loginViewpager.setCurrentItem(0);
                                DalratorLoginAdapter.tagEditUserInfo();

                                // If this activity is not a GetUserInfoInterface, the
                                // ClassCastException is caught and saveUserInfo gets null.
                                GetUserInfoInterface getUserInfoInterface = null;
                                try {
                                    getUserInfoInterface = (GetUserInfoInterface) LoginUiActivity.this;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                DalratorLoginAdapter.saveUserInfo(
                                        LoginUiActivity.this,
                                        getUserInfoInterface);
                            }

                            // Failure leaves the profile form as filled and the current page
                            // unchanged.
                            @Override
                            public void onFailed(String errTip) {
                            }
                        });
                        task.execute();

                    }
                }

            }
        });

    }

    /**
     * Stores the chosen label and restyles the selected view; simple_spinner_item is a TextView
     * layout, which is why the cast works.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view,
                int pos, long arg3) {
            sexChooseStr = currentStr[pos];

            TextView tv = (TextView) view;
            // Text size is three units below the window title size; with a title size of 18 this
            // gives 15.
            tv.setTextSize(DalratorConfSetting.window_title_txtsize - 3);
            tv.setPadding(0, 0, 0, 0);
            tv.setGravity(Gravity.LEFT);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    /******
     * Viewpager 适配器
     ******/
    public class LoginViewPagerAdapter extends PagerAdapter {

        /**
         * Fixed list of the three prebuilt page views; pages are reused, never rebuilt.
         */
        private List mListViews;

        public LoginViewPagerAdapter(List mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是页面视图的集合
        }

        /**
         * Removes the view so it can be added again later; a view can only have one parent at a
         * time.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) mListViews.get(position));// 删除页卡
        }

        @Override
        public int getCount() { // 返回页面的个数
            return mListViews.size();
        }

        /**
         * Adds the stored view at child index 0 and returns that same view as the page key, which
         * is what isViewFromObject compares.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            container.addView((View) mListViews.get(position), 0);// 添加页卡
            return mListViews.get(position);
        }

        /**
         * Identity check, which holds because instantiateItem returns the page view itself.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    /******
     * viewpager 头部初始化
     ******/
    private void initLoginViewpagerTitle() {
        login_title = (TextView) findViewById(ResourceIndex
                .getResourceId("R.id.title_aylist"));

        login_title_layout = (RelativeLayout) findViewById(ResourceIndex
                .getResourceId("R.id.window_title_layout"));
        // Colours from DalratorConfSetting apply first; the app checks below may replace them.
        login_title_layout
                .setBackgroundColor(DalratorConfSetting.app_title_layout_color);
        login_title.setTextColor(DalratorConfSetting.app_title_color);
        // Colors set from DalratorConfSetting are overridden in this order: kuaigou, then huozhu on
        // wuliushijie, then siji on wuliushijie. The first match wins.
        if (CurrentApp.currentAppIsKuaigou()) {
            login_title_layout
                    .setBackgroundColor(AppTitleColors.DEEP_ORANGE_ALT);
            login_title.setTextColor(AppTitleColors.WHITE);
        } else if (WuliushijieTools.isHuozhuOnWuliushijie()) {
            login_title_layout
                    .setBackgroundColor(AppTitleColors.RED_BRIGHT);
            login_title.setTextColor(AppTitleColors.WHITE);
        } else if (WuliushijieTools.isSijiOnWuliushijie()) {
            login_title_layout
                    .setBackgroundColor(AppTitleColors.VERMILION);
            login_title.setTextColor(AppTitleColors.WHITE);
        }
        // The bar is full width and DalratorConfSetting.title_height tall.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DalratorConfSetting.title_height);

        // The header's title_share view serves as the back button here.
        login_back = (ImageView) login_title_layout
                .findViewById(ResourceIndex
                        .getResourceId("R.id.title_share"));
        // editLeftIcon runs before the icon params are applied, so visibility and the click
        // handler are set first.
        editLeftIcon(login_back);
        login_back.setLayoutParams(params_title_icon_left);

        login_title_layout.setLayoutParams(params);
        login_title
                .setTextSize(DalratorConfSetting.window_title_txtsize);
        login_title
                .setText(MousekeTools.getTextFromResId(this,
                        ResourceIndex.getResourceId("R.string._login_first_")));

        login_title.setSingleLine();
    }

    /**
     * On the home page the icon is hidden and a click does nothing; elsewhere it shows the app
     * back icon and a click finishes the activity.
     */
    private void editLeftIcon(ImageView imageView) {
        imageView.setEnabled(true);
        imageView.setClickable(true);

        if (DalratorConfSetting.viewOnHomePage) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView
                    .setImageResource(DalratorConfSetting.app_back_icon);
        }

        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is read again at click time, so a change after setup decides whether
                // the click finishes the activity.
                if (!DalratorConfSetting.viewOnHomePage) {
                    finish();
                }
            }
        });
    }

    /**
     * setFilters replaces the whole filter array, so any other filter on the field is dropped and
     * only this length cap remains.
     */
    private void setTxtLength(int length, EditText text) {
        text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
    }

    /**
     * Static so that needLoginFromLoginActivity can set it before an instance exists; onDestroy
     * resets it to false.
     */
    private static boolean loginFromClickBtn = false;

    /**
     * Field order matters: currentStr and hint_enter must be set before initLoginViewpager, which
     * uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIndex
                .getResourceId("R.layout.login_ui_viewpager"));

        // Index 0 is the men label, which getSexStr maps to "M"; index 1 maps to "F".
        currentStr = new String[] {
                MousekeTools.getTextFromResId(this, "login_men"),
                MousekeTools.getTextFromResId(this, "login_women"), };
        hint_enter = MousekeTools.getTextFromResId(this,
                "login_hint_enter");

        initLoginViewpager();

        // Publishes the latest instance through the static field once setup is complete.
        loginUiActivity = this;
    }

    @Override
    protected void onDestroy() {
        // Clears static handles on DalratorLoginAdapter, so they don't keep pointing at this screen
        // after it closes.
        DalratorLoginAdapter.transaction = null;
        DalratorLoginAdapter.ayModuleUpdateInterface = null;
        // The last stacked activity is removed only when the user is still logged out, the screen
        // is not on the home page, and it was not opened by needLoginFromLoginActivity.
        if (!DalratorConfSetting.hasLogin
                && !DalratorConfSetting.viewOnHomePage
                && !loginFromClickBtn)
            ActivityStack.removeLastActivity();
        // Cleared so that the next opening that does not go through needLoginFromLoginActivity
        // takes the default path.
        loginFromClickBtn = false;
        super.onDestroy();
    }

    /**
     * Clears all four page-two inputs; the area name and the prefix are left as they are.
     */
    final void resetViewpager2() {
        viewpager2_phone.setText("");
        viewpager2_psd.setText("");
        viewpager2_psd_ag.setText("");
        viewpager2_code_num.setText("");
    }

    final void showDialog() {
        createDateDialog().show();
    }

    /**
     * The picker opens on today's date.
     */
    private DatePickerDialog createDateDialog() {
        Calendar calendar = Calendar.getInstance();
        return new DatePickerDialog(LoginUiActivity.this, dateListener,
                calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
    }

    DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                int dayOfMonth) {

            // monthOfYear counts from 0. For year 1990, monthOfYear 2 and day 5, month becomes 3
            // and the text is "1990-03-05".
            int month = monthOfYear + 1;
            StringBuffer monthStr = new StringBuffer();
            if (month < 10) {
                monthStr.append("0").append(month + "");
            } else {
                monthStr.append(month + "");
            }

            StringBuffer dayStr = new StringBuffer();
            if (dayOfMonth < 10) {
                dayStr.append("0").append(dayOfMonth + "");
            } else {
                dayStr.append(dayOfMonth + "");
            }

            birth.setText(year + "-" + monthStr.toString() + "-"
                    + dayStr.toString());

        }
    };
    /**
     * Static handle to the most recently created instance, set at the end of onCreate.
     */
    public static FragmentActivity loginUiActivity;

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the agreement page lets it be opened again without waiting for the
        // delayed reset.
        htmlIsShowing = false;
        // When the screen was not opened by needLoginFromLoginActivity, it hides the bottom stack
        // activity's module layout; any exception thrown on the way is ignored.
        if (!loginFromClickBtn) {
            try {
                ActivityStack
                        .getBottomActivity()
                        .getModuleLayout()
                        .setVisibility(View.GONE);
            } catch (Exception e) {

            }
        }
    }

    final void showXieyi() {
        if (!htmlIsShowing) {
            // The static title is set before the HTML page is displayed so that it shows the
            // agreement heading.
            ShowHtmlModule.htmlTitle = MousekeTools
                    .getTextFromResId(
                            this,
                            ResourceIndex
                                    .getResourceId("R.string._the_agreement_"));
            htmlIsShowing = true;
            MousekeTools.displayNextUi(null, null,
                    SpotLiveEngine.FRAME_TYPE_showHtml, "", null,
                    SpotLiveEngine.userInfo, this);
            // Also clears the flag after 2000 ms, in case onResume does not run to clear it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    htmlIsShowing = false;
                }
            }, 2000);
        }
    }
}
