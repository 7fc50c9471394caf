/*
 * A plus/minus quantity stepper: a horizontal row of a minus icon, a numeric field and a plus
 * icon, built in code once the view is inflated from XML. The float field number holds the working
 * count. Each tap first reads the field's text back into number and steps it; editNumber then
 * clamps it to limitNumber..maxNumber, writes it back, sets which icons are enabled or hidden, and
 * reports the new count to the optional ShopNumPriceInterface and OnPriceListener. The child views
 * exist only after onFinishInflate, and setCount, setEditNumEnable and setMaxNumber rely on them
 * existing.
 */
package com.dalrator.sdk.pay;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.pay.paymoduleitem.OnPriceListener;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

public class ControlNumberButton extends LinearLayout {
    public final static int unLimitedNumber = 999999;
    ShopNumPriceInterface priceInterface;
    OnPriceListener onPriceListener;
    /**
     * Starts at 1, so the first editNumber shows 1 unless limitNumber is higher or maxNumber is
     * lower.
     */
    float number = 1;
    private int btnWidth = 0;
    private int maxNumber = 9999;
    /**
     * Lower bound of the count; at this value the minus icon is disabled.
     */
    int limitNumber = 0;
    private Context context;

    private int addIconRes = ResourceIndex
            .getResourceId("R.drawable.shop_add_red");
    private int deleteIconRes = ResourceIndex
            .getResourceId("R.drawable.shop_delete_red");

    private ImageView add;
    private ImageView delete;
    private EditText editNum;

    private LayoutParams params_edit;
    private LayoutParams params;
    private int pad;
    /**
     * The count read from the field at the start of the last tap, before it was stepped.
     */
    private float lastCount = 0;

    public ControlNumberButton(Context context) {
        super(context);
        this.context = context;
    }

    public ControlNumberButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(HORIZONTAL);

        requestFocus();
    }

    private void controlBtn() {
        // Expects number already clamped by editNumber. With the defaults (limit 0, max 9999), 0
        // disables minus, 5 enables both icons and 9999 disables plus. At 0 the minus icon and the
        // field are also hidden, so only plus is left.
        if (number == limitNumber) {
            delete.setEnabled(false);
            add.setEnabled(true);
        } else if (number > limitNumber && number < maxNumber) {
            delete.setEnabled(true);
            add.setEnabled(true);
        } else if (number >= maxNumber) {
            delete.setEnabled(true);
            add.setEnabled(false);
        }
        if (number == 0) {
            delete.setVisibility(View.INVISIBLE);
            editNum.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            editNum.setVisibility(View.VISIBLE);
        }
    }

    final void editNumber() {
        // Clamps before display: with maxNumber 9999 a number of 10000 becomes 9999, and a value
        // below limitNumber is raised to the limit.
        if (number < limitNumber)
            number = limitNumber;
        if (number > maxNumber)
            number = maxNumber;

        // The cast drops any fraction from the text, so 3.7 shows as 3; the selection puts the
        // cursor after the last digit.
        editNum.setText("" + (int) number);
        editNum.setSelection(editNum.getText().length());
        controlBtn();
        // The item total is refreshed before the overall total, and then the count goes to
        // OnPriceListener as an int.
        if (priceInterface != null) {
            priceInterface.setItemTotalPrice();
            priceInterface.setAllTotalPrice();
        }
        if (onPriceListener != null)
            onPriceListener.onPrice((int) number);
    }

    private void initLayout() {
        // Sizes follow the screen width. On a 1080-pixel-wide screen each icon is 72 by 72 and the
        // field is 108 wide, or 144 wide with 4 ems in the app branch below.
        btnWidth = SpotliveTabBarRootActivity.getScreenWidth() / 15;
        pad = (int) MousekeTools.getRightSize(8, 0, 0);
        params = new LayoutParams(btnWidth, btnWidth);
        params.leftMargin = pad;
        params.rightMargin = pad;
        params.gravity = Gravity.CENTER_VERTICAL;

        add = new ImageView(context);
        add.setLayoutParams(params);
        add.setImageResource(addIconRes);
        delete = new ImageView(context);
        delete.setLayoutParams(params);
        delete.setImageResource(deleteIconRes);
        int width = btnWidth * 3 / 2;
        int ems = 2;
        editNum = new EditText(context);
        editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        // For one app the field hides its cursor, takes focus and is made wider.
        if (CurrentApp.currentAppIsZhihedianlan()) {
            editNum.setCursorVisible(false);
            editNum.requestFocus();
            width = btnWidth * 2;
            ems = 4;
        }
        editNum.setTextSize(DalratorConfSetting.window_title_txtsize - 2);
        editNum.setTextColor(AppTitleColors.SLATE);
        params_edit = new LayoutParams(width, btnWidth);
        editNum.setEms(ems);

        // The field starts disabled, so by default the count changes only through the icons until
        // setEditNumEnable(true) is called.
        editNum.setEnabled(false);
        editNum.setSingleLine();
        editNum.setBackgroundResource(ResourceIndex
                .getResourceId("R.drawable.shop_count_bg"));
        editNum.setLayoutParams(params_edit);
        editNum.setGravity(Gravity.CENTER);

        // Runs once, before the listeners exist, to show the starting count and set the icon
        // states.
        editNumber();

        addView(delete, params);
        addView(editNum, params_edit);
        addView(add, params);
        setGravity(Gravity.CENTER_VERTICAL);

        add.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reading the text first keeps any typed value: if the user typed 7, a plus tap
                // gives 8 rather than the old number plus one.
                setCurrentNumber();
                number++;
                editNumber();
            }
        });

        delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setCurrentNumber();
                // At the lower limit the tap is ignored entirely, so no listener is notified.
                if (number != limitNumber) {
                    number--;
                    editNumber();
                }
            }
        });
    }

    final void setCurrentNumber() {
        String numberString = editNum.getEditableText().toString();
        // An empty field counts as 0; any other text goes through Float.parseFloat.
        if (numberString.equals("")) {
            number = 0;
        } else
            number = Float.parseFloat(numberString);
        lastCount = number;
    }

    public int getCount() {
        int s = 0;
        // Any parse failure, including empty text, yields 0, and fractions are truncated, so "2.9"
        // returns 2.
        try {
            s = (int) Float.parseFloat(editNum.getText().toString().trim());
        } catch (Exception e) {
        }
        return s;
    }

    public String getEditText() {
        return editNum.getText().toString().trim();
    }

    public float getLastCount() {
        return lastCount;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initLayout();
    }

    /**
     * Changes only the text and visibility. number, the icons' enabled states and the listeners
     * are left alone; number catches up from the text on the next tap.
     */
    public void setCount(float number) {
        editNum.setText("" + (int) number);
        editNum.setSelection(editNum.getText().length());
        if (number == 0) {
            delete.setVisibility(View.INVISIBLE);
            editNum.setVisibility(View.INVISIBLE);
        } else {
            delete.setVisibility(View.VISIBLE);
            editNum.setVisibility(View.VISIBLE);
        }
    }

    public void setEditNumEnable(boolean editNumEnable) {
        this.editNum.setEnabled(editNumEnable);
    }

    public void setLimitNumber(int limitNumber) {
        this.limitNumber = limitNumber;
    }

    public void setMaxNumber(int maxNumber) {
        this.maxNumber = maxNumber;
        // Only sets enabled states: zero disables both icons and any other value enables both,
        // whatever the current count is. The count is not re-clamped until the next editNumber.
        if (maxNumber == 0) {
            add.setEnabled(false);
            delete.setEnabled(false);
        } else {
            add.setEnabled(true);
            delete.setEnabled(true);
        }
    }

    public void setPriceListener(ShopNumPriceInterface priceInterface) {
        this.priceInterface = priceInterface;
    }

    public void setPriceListener(OnPriceListener onPriceListener) {
        this.onPriceListener = onPriceListener;
    }
}
