/*
 * Shows the user's coupons in three tabs: a header row of tabs sits above a ListView, and the
 * coupon list is fetched from the server on each resume. setAndStart builds the tabs and attaches
 * the adapter. The list task stores the parsed coupons in oldCoupons, and notifyList filters them
 * into showCoupons for the current tab and refreshes the adapter. couponCanUse and overTime, set
 * by notifyList, decide how rows are drawn and whether a tap opens the confirm dialog. Confirming
 * runs a use request whose reply updates the local used counts and refilters, without a new fetch.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Get_youhuiquan_list;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Use_youhuiquan;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.OldCoupon;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListModule extends SpotliveModule {

    /**
     * Tab states; initMap maps them to header positions 0, 1 and 2, and notifyList switches on
     * them.
     */
    private static final int state_CanUse = 1;
    private static final int state_HasUse = 2;
    private static final int state_OverTime = 3;

    ListView couponListView;
    /**
     * Rows the adapter currently shows, a filtered subset of oldCoupons rebuilt by notifyList;
     * both click paths index into it by list position.
     */
    List showCoupons;
    /**
     * Every coupon from the last server reply; the filters read it, and the use task changes
     * counts on its entries in place.
     */
    List oldCoupons;

    /**
     * True only on the can-use tab; getView then shows the remaining count and the use button, and
     * item taps open the dialog.
     */
    boolean couponCanUse = true;

    /**
     * True only on the expired tab; getView then hides the count text.
     */
    boolean overTime = false;

    CouponListAdapter couponListAdapter;
    int currentState = state_CanUse;
    LinearLayout head_layout;
    /**
     * Tab index to state, the reverse of state_position; the header click handler turns a tab's
     * view id into currentState through it.
     */
    Map position_state;
    Map position_name;
    Map state_position;
    /**
     * Used both as the list divider height and as the height of the grey strip under the header.
     */
    int dividerHeight = (int) MousekeTools.getRightSize(16, 0, 0);

    public CouponListModule(Context context) {
        super(context);
        couponListView = new ListView(context);
        showCoupons = new ArrayList();
        // Gray at alpha 25 of 255 gives a faint divider.
        Drawable bg = new ColorDrawable(Color.GRAY);
        bg.setAlpha(25);
        couponListView.setDivider(bg);
        couponListView.setDividerHeight(dividerHeight);
    }

    /**
     * The null checks keep existing maps and re-putting the same keys overwrites them, so repeated
     * calls still leave three entries in each map.
     */
    private void initMap() {
        if (state_position == null)
            state_position = new HashMap();
        state_position.put(state_CanUse, 0);
        state_position.put(state_HasUse, 1);
        state_position.put(state_OverTime, 2);
        if (position_state == null)
            position_state = new HashMap();
        position_state.put(0, state_CanUse);
        position_state.put(1, state_HasUse);
        position_state.put(2, state_OverTime);
        if (position_name == null)
            position_name = new HashMap();
        position_name.put(0, "未使用");
        position_name.put(1, "已使用");
        position_name.put(2, "已过期");
    }

    private void initListViewData() {
        // Emptying the list before the fetch means a tab switch while the request runs filters an
        // empty list and shows no rows; a successful reply then replaces the list object outright.
        if (oldCoupons == null)
            oldCoupons = new ArrayList();
        else
            oldCoupons.clear();
        // The request runs off the main thread, and its onPostExecute refilters for whatever
        // currentState is by then.
        Get_youhuiquan_list_Task us = new Get_youhuiquan_list_Task(context);
        us.execute();
    }

    private void initHeadView() {
        initMap();
        head_layout = (LinearLayout) View.inflate(context,
                ResourceIndex.getResourceId("R.layout.coupon_list_head_view"),
                null);
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.VERTICAL);
        line.setBackgroundColor(AppTitleColors.LIGHT_GREY);
        currentLayout
                .addView(head_layout, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        currentLayout.addView(line, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, dividerHeight));
        // length is 3, one tab per state.
        int length = state_position.size();
        for (int i = 0; i < length; i++) {
            // Example: on a 1080 by 1920 screen each tab is 360 wide and 160 tall, and the
            // underline below is 160 / 15 = 10 px tall.
            int w = SpotliveTabBarRootActivity.getScreenWidth() / length;
            int h = SpotliveTabBarRootActivity.getScreenHeight() / 12;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
            RelativeLayout categoryList = (RelativeLayout) View.inflate(context,
                    ResourceIndex.getResourceId("R.layout.user_order_list_head"),
                    null);
            // Only the tab matching currentState gets its underline made visible; the click
            // handler below only toggles selection, so this visibility is set once here.
            if (i == (Integer) (state_position.get(currentState))) {
                View lin = categoryList.findViewById(ResourceIndex.getResourceId("R.id.user_order_all_line"));
                lin.setVisibility(View.VISIBLE);
            }
            TextView topCategory = (TextView) categoryList.findViewById(ResourceIndex
                    .getResourceId("R.id.user_order_all"));
            topCategory.setTextAppearance(context,
                    ResourceIndex
                            .getResourceId("R.style.top_category_scroll_view_item_text"));
            topCategory.setGravity( Gravity.CENTER);
            topCategory.setSingleLine();
            // The view id is the tab index, so the shared click handler can tell which tab was
            // tapped.
            categoryList.setId(i);
            topCategory.setText((String) position_name.get(i));
            topCategory.setTextColor(getResources().getColorStateList(
                    ResourceIndex.getResourceId("R.color.top_category_scroll_text_color_day")));

            // Measuring with 0, 0 (unspecified specs) gives the label's natural width, which then
            // sizes the underline to match the text.
            topCategory.measure(0, 0);
            View line_scroller = categoryList.findViewById(ResourceIndex
                    .getResourceId("R.id.user_order_all_line"));
            RelativeLayout.LayoutParams lpScroller = new RelativeLayout.LayoutParams(
                    topCategory.getMeasuredWidth(), h / 15);
            lpScroller.addRule(RelativeLayout.CENTER_HORIZONTAL);
            // -1 is RelativeLayout.TRUE, pinning the underline to the tab's bottom edge.
            lpScroller.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
            line_scroller.setLayoutParams(lpScroller);
            if ((Integer) state_position.get(currentState) == i)
                categoryList.setSelected(true);
            categoryList.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v1) {
                    int id = v1.getId();
                    // Children 0 to 2 of head_layout are the tabs, because each is inserted at
                    // index i below; exactly one is left selected.
                    for (int j = 0; j < 3; j++) {
                        if (j == id)
                            head_layout.getChildAt(j).setSelected(true);
                        else
                            head_layout.getChildAt(j).setSelected(false);
                    }
                    // Example: tapping the tab with id 2 sets currentState to state_OverTime, and
                    // notifyList shows the expired coupons.
                    currentState = (Integer) position_state.get(id);
                    notifyList(currentState);
                }
            });
            // Inserting at index i keeps the tabs at the front of head_layout in state order,
            // which the click loop relies on.
            head_layout.addView(categoryList, i, lp);
        }
    }

    /**
     * Swaps showCoupons for a fresh filtered list of oldCoupons and sets the flags that getView
     * and the item click read. couponListAdapter must already exist, so this can run only after
     * setAndStart. An unknown state leaves showCoupons as it was but still refreshes. currentState
     * is assigned by the tab click handler, not here.
     */
    final void notifyList(int state) {
        switch (state) {
            case state_CanUse:
                couponCanUse = true;
                overTime = false;
                showCoupons = getCanUseCoupons(oldCoupons);
                break;
            case state_HasUse:
                couponCanUse = false;
                overTime = false;
                showCoupons = getHasUsedCoupons(oldCoupons);
                break;
            case state_OverTime:
                couponCanUse = false;
                overTime = true;
                showCoupons = getOverTimeCoupons(oldCoupons);
                break;
        }
        couponListAdapter.notifyDataSetChanged();
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        // Each resume refetches the list, so counts changed elsewhere show up when the user
        // returns.
        initListViewData();
    }

    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(head_layout);
        if (couponListView != null) {
            couponListView = null;
        }
        if (oldCoupons != null) {
            oldCoupons.clear();
            oldCoupons = null;
        }
        if (showCoupons != null) {
            showCoupons.clear();
            showCoupons = null;
        }
    }

    /**
     * A coupon is expired once the current time in seconds is past its end time, parsed from a
     * string of epoch seconds; entries whose end time does not parse are printed and left out.
     * Example: end 1000, now 1001 is expired; at exactly 1000 the coupon lands in neither this
     * list nor the can-use list.
     */
    private List getOverTimeCoupons(List oldCoupons) {
        List over = new ArrayList();
        long temp = System.currentTimeMillis() / 1000;
        for (Iterator iter = oldCoupons.iterator(); iter.hasNext(); ) {
            OldCoupon element = (OldCoupon) iter.next();
            try {
                if (temp > Long.parseLong(element.getCouponUseEndTime()))
                    over.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return over;
    }

    /**
     * Any coupon with at least one use counts, whatever its end time, so a coupon with 3 issued
     * and 1 used that has not expired shows in both this tab and the can-use tab.
     */
    private List getHasUsedCoupons(List oldCoupons) {
        List hasUsed = new ArrayList();
        for (Iterator iter = oldCoupons.iterator(); iter.hasNext(); ) {
            OldCoupon element = (OldCoupon) iter.next();
            try {
                if (element.getUsedNumber() > 0)
                    hasUsed.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasUsed;
    }

    /**
     * Keeps coupons whose end time is still ahead and that have uses left. Example: number 3 with
     * usedNumber 3 is dropped, number 3 with usedNumber 2 is kept with 1 remaining. Parse failures
     * are printed and skipped.
     */
    private List getCanUseCoupons(List coupons) {
        List canCoupons = new ArrayList();
        long temp = System.currentTimeMillis() / 1000;
        for (Iterator iter = coupons.iterator(); iter.hasNext(); ) {
            OldCoupon element = (OldCoupon) iter.next();
            try {
                long cutime = Long.parseLong(element.getCouponUseEndTime());
                if (temp < cutime
                        && (element.getNumber() - element.getUsedNumber()) > 0)
                    canCoupons.add(element);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canCoupons;
    }

    @Override
    public void setAndStart(AyTransaction trans) {
        setTitle("我的优惠券");
        initHeadView();
        // Added after the header and grey strip, so the list sits below them in currentLayout.
        currentLayout.addView(couponListView, params);
        couponListAdapter = new CouponListAdapter();
        couponListView.setAdapter(couponListAdapter);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes showCoupons directly because the header lives outside the
                // ListView, so list positions have no header offset. Taps on used or expired rows
                // do nothing.
                if (couponCanUse)
                    showUseCouponDialog((OldCoupon) showCoupons.get(position));
            }

        });

    }

    final void showUseCouponDialog(final OldCoupon coupon) {
        // The dialog is built on the most recent activity from ActivityStack rather than on the
        // module's context.
        CustomDialog.Builder b = new CustomDialog.Builder(
                ((Context) ActivityStack.getLastReference().get()));
        b.setTitle("是否使用优惠券?");
        // The confirming action sits in the negative slot under the R.string.positive label, and
        // cancel in the positive slot; in both, a tap does nothing when AvoidDoubleClick.clickAble
        // returns false.
        b.setNegativeButton(
                ResourceIndex.getResourceId("R.string.positive"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvoidDoubleClick.clickAble()) {
                            dialog.dismiss();
                            new UseCouponTask(coupon).execute();
                        }
                    }
                });

        b.setPositiveButton(ResourceIndex.getResourceId("R.string.cancle"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvoidDoubleClick.clickAble()) {
                            dialog.dismiss();
                        }
                    }
                });
        CustomDialog d = b.create();
        d.show();
    }

    /**
     * Sends one use request for the coupon's key; on a reply with result code 0 it toasts the
     * server's answer and, where that answer sets used, updates the local counts before
     * refiltering the current tab.
     */
    class UseCouponTask extends AsyncTask<String, Void, AyResponse> {
        String couponKey;
        OldCoupon oldCoupon;
        boolean used = false;

        public UseCouponTask(OldCoupon coupon) {
            super();
            this.oldCoupon = coupon;
            // The key is read once here, so the request uses the coupon's key as it was when
            // tapped.
            this.couponKey = coupon.getCouponKey();
        }

        protected AyResponse doInBackground(String... arg0) {
            HttpPost httpPost = new HttpPost(DalratorConfSetting.CR_Get_YOUhuiquan_URL);
            Req_Use_youhuiquan req = new Req_Use_youhuiquan(couponKey);
            req.processHttpParams(httpPost, null);
            AyResponse response = MousekeTools.sendRequest(httpPost, context);
            return response;
        }

        protected void onPostExecute(AyResponse result) {
            super.onPostExecute(result);
            AyLog.d("UseCouponTask", result.getContent());
            // A non-zero result code skips the toast, the count update and the refilter.
            if (result.getResultCode() == 0) {
                try {
                    JSONObject json = new JSONObject(result.getContent());
                    // getString also returns numeric values as text, so "ok" is matched first and
                    // only other replies reach getInt; a non-numeric other value throws
                    // JSONException and leaves used false.
                    if (json.getString("result").equals("ok")) {
                        Toast.makeText(context,
                                "使用成功",
                                Toast.LENGTH_SHORT).show();
                        used = true;
                    } else {
                        // Codes 1, 2 and 4 still set used, so their local count is updated as on
                        // success; code 3 and any unlisted code leave used false and only the
                        // refilter runs.
                        switch (json.getInt("result")) {
                            case 1:
                                Toast.makeText(context,
                                        "优惠券不存在",
                                        Toast.LENGTH_SHORT).show();
                                used = true;
                                break;
                            case 2:
                                Toast.makeText(context,
                                        "优惠券已用完",
                                        Toast.LENGTH_SHORT).show();
                                used = true;
                                break;
                            case 3:
                                Toast.makeText(
                                        context,
                                        "未到使用时间",
                                        Toast.LENGTH_SHORT).show();
                                used = false;
                                break;
                            case 4:
                                Toast.makeText(context,
                                        "优惠券已过期",
                                        Toast.LENGTH_SHORT).show();
                                used = true;
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (used) {
                    // For each entry with the same id: if it has no uses left it is flagged
                    // hasUsed and the loop stops; otherwise its usedNumber rises by one and the
                    // scan continues. Example: number 2, usedNumber 1 becomes usedNumber 2, which
                    // getCanUseCoupons then drops.
                    for (int i = 0, length = oldCoupons.size(); i < length; i++) {
                        if (((OldCoupon) oldCoupons.get(i)).getId() - oldCoupon.getId() == 0) {
                            if (((OldCoupon) oldCoupons.get(i)).getNumber()
                                    - ((OldCoupon) oldCoupons.get(i))
                                    .getUsedNumber() <= 0) {
                                ((OldCoupon) oldCoupons.get(i)).hasUsed = true;
                                break;
                            }
                            ((OldCoupon) oldCoupons.get(i))
                                    .setUsedNumber(((OldCoupon) oldCoupons
                                            .get(i)).getUsedNumber() + 1);
                        }
                    }
                }
                // Refilters from the updated oldCoupons without another fetch, so a row leaves the
                // can-use tab once its remaining count reaches 0.
                notifyList(currentState);
            }
        }

    }

    /**
     * Cached child views of one row, stored as the row view's tag so a recycled row skips the
     * findViewById lookups.
     */
    class ViewHolder {
        SpotliveImageView couponsIcon;
        TextView title;
        TextView subtitle;
        TextView youxiaoTime;
        TextView use;
        SpotliveImageView timeIcon;
        AyButton use_aybutton;
        PostImageState imageState;
    }

    class CouponListAdapter extends BaseAdapter {

        public CouponListAdapter() {
        }

        @Override
        public int getCount() {
            return showCoupons.size();
        }

        @Override
        public Object getItem(int p) {
            // Returns the position, not the coupon; both click paths read showCoupons themselves.
            return p;
        }

        @Override
        public long getItemId(int p) {
            return 0;
        }

        @Override
        public View getView(final int p, View v, ViewGroup adapter) {
            ViewHolder holder;
            // Only a fresh row is inflated and wired; a recycled row reuses the holder from its
            // tag.
            if (v == null) {
                holder = new ViewHolder();
                v = View.inflate(
                        context,
                        ResourceIndex.getResourceId("R.layout.coupons_list_item"),
                        null);
                holder.title = (TextView) v.findViewById(ResourceIndex
                        .getResourceId("R.id.coupons_list_item_title"));
                holder.subtitle = (TextView) v.findViewById(ResourceIndex
                        .getResourceId("R.id.coupons_list_item_subtitle"));
                holder.youxiaoTime = (TextView) v.findViewById(ResourceIndex
                        .getResourceId("R.id.coupons_list_item_time"));
                holder.use_aybutton = (AyButton) v.findViewById(ResourceIndex
                        .getResourceId("R.id.coupons_list_item_use_layout"));
                holder.timeIcon = (SpotliveImageView) v.findViewById(ResourceIndex
                        .getResourceId("R.id.coupons_list_item_time_img"));
                holder.couponsIcon = (SpotliveImageView) v
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.coupons_list_item_img"));
                holder.use = (TextView) v.findViewById(ResourceIndex
                        .getResourceId("R.id.coupons_list_item_use"));
                holder.timeIcon
                        .setImageResource(ResourceIndex
                                .getResourceId("R.drawable.clock_icon"));
                holder.use_aybutton.setDefaultView(context);
                holder.use_aybutton.setText("立即使用");
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            // Everything below is rebound on every call, since a recycled row may have shown
            // another coupon or another tab.
            OldCoupon c = (OldCoupon) showCoupons.get(p);
            // Appending "" turns a null title into the text "null" rather than passing null to
            // fromHtml.
            holder.title.setText(Html.fromHtml(c.getTitle() + ""));
            holder.subtitle.setText(c.getSubtitle());
            holder.youxiaoTime.setText("有效期至" + c.getEndDate());
            String s;
            if (couponCanUse) {
                int a = c.getNumber() - c.getUsedNumber();
                // Clamped so a used count above the issued number shows 0 rather than a negative.
                if (a < 0)
                    a = 0;
                s = "可使用: " + a + " 张";
                holder.use_aybutton.setVisibility(View.VISIBLE);
                // The listener is replaced on every bind so it captures this row's position p, not
                // the one the recycled view last showed.
                holder.use_aybutton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (AvoidDoubleClick.clickAble()) {
                            showUseCouponDialog((OldCoupon) showCoupons.get(p));
                        }
                    }
                });
            } else {
                // Used and expired tabs show the used count instead and hide the use button.
                s = "已使用: " + c.getUsedNumber() + " 张";
                holder.use_aybutton.setVisibility(View.GONE);
            }
            // On the expired tab the count text is hidden, so the setText below has no visible
            // effect there.
            if (overTime)
                holder.use.setVisibility(View.GONE);
            else
                holder.use.setVisibility(View.VISIBLE);
            holder.use.setText(s);

            // The image descriptor comes from the coupon id, and the URL is built from it together
            // with the coupon's modify time.
            holder.imageState = MousekeTools.getImagePis(c.getId() + "", "0",
                    DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
            String realurl = MousekeTools.makeImageUrl(null,
                    c.getModifyTime() + "", holder.imageState);
            holder.couponsIcon
                    .setImageUrl("true", realurl, holder.imageState,
                            null, DalratorConfSetting.defaultFallbackResource, true);

            return v;
        }
    }

    class Get_youhuiquan_list_Task extends
            AsyncTask<String, Void, AyResponse> {
        /**
         * This field shadows the module's context, and the request is sent with it.
         */
        Context context;

        public Get_youhuiquan_list_Task(Context context) {
            super();
            this.context = context;
        }

        @Override
        protected AyResponse doInBackground(String... arg0) {
            HttpPost httpPost = new HttpPost(DalratorConfSetting.CR_Get_YOUhuiquan_URL);
            Req_Get_youhuiquan_list req = new Req_Get_youhuiquan_list();
            req.processHttpParams(httpPost, null);
            AyResponse response = MousekeTools.sendRequest(httpPost, context);
            return response;
        }

        protected void onPostExecute(AyResponse result) {
            super.onPostExecute(result);
            AyLog.d("GetYouhuiquanTask", "优惠券列表-->" + result.getContent());
            // On result code 0 the parsed list replaces oldCoupons and the current tab is
            // refiltered; any other code skips the refilter, so showCoupons keeps its earlier rows
            // while oldCoupons stays empty.
            if (result.getResultCode() == 0) {
                oldCoupons = OldCoupon.getCouponsFromJson(result.getContent());
                AyLog.d("GetYouhuiquanTask", "coupons-->" + oldCoupons.size());
                notifyList(currentState);
            }
        }
    }

}
