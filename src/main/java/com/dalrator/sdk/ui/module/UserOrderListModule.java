/*
 * Shows the signed-in user's shop orders as a list, optionally filtered by a row of status tabs.
 * setAndStart builds the tabs and list, then either shows the login UI or calls getOrderList;
 * loginSuccess and spotliveOnResume (when refresh is set) fetch again. A successful fetch parses
 * the JSON into the static shopOrders, and notifyList filters it by the static currentShowState
 * into showOrders, which OrderListAdapter renders. Each order row nests a HorizontalListView
 * driven by HAdapter for goods thumbnails, and its bottom button hands the order to
 * UserOrderDetailsModule before opening the next level.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetOrderListTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOrderListModule extends SpotliveModule {

    /**
     * The static shopOrders is replaced with a new empty list each time a module is constructed.
     * Thumbnails are a seventh of the screen width, e.g. 1080 px gives 154 px, and dividerHeight
     * already holds its initializer value here because field initializers run before this body.
     */
    public UserOrderListModule(Context context) {
        super(context);
        orderListView = new ListView(context);
        orderListView.setClickable(false);
        shopOrders = new ArrayList<ShopOrder>();
        showOrders = new ArrayList<ShopOrder>();
        goodsIconImgHeight = SpotliveTabBarRootActivity.getScreenWidth() / 7;
        ColorDrawable color = new ColorDrawable(Color.GRAY);
        color.setAlpha(50);
        orderListView.setDivider(color);
        orderListView.setDividerHeight(dividerHeight);
    }

    /**
     * On success the response JSON replaces shopOrders, refresh is cleared and the list is
     * refiltered for the current tab. onFailed is empty, so a failed request leaves the previous
     * orders on screen and refresh unchanged.
     */
    private void getOrderList() {
        GetOrderListTask getSkuTask = new GetOrderListTask(context);
        getSkuTask.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String jsonString) {
                if (shopOrders != null)
                    shopOrders.clear();
                refresh = false;
                shopOrders = ShopOrder.getShopOrdersFromJsonResult(jsonString);
                notifyList(currentShowState);
            }

            @Override
            public void onFailed(String jsonString) {
            }
        });
        getSkuTask.execute();
    }

    // state 0 means all orders
    private List getShowListAsState(int currentShowState) {
        // A new list is built on each call, so showOrders never aliases shopOrders and clearing it
        // in clearChildMemery keeps the fetched orders. Any other state keeps only orders whose
        // getOrderStatus equals it, e.g. state 10 keeps only status-10 orders.
        List list = new ArrayList<ShopOrder>();
        for (ShopOrder shopOrder : (List<ShopOrder>) shopOrders) {
            if (currentShowState == 0) {
                list.add(shopOrder);
                continue;
            }
            if (shopOrder.getOrderStatus() == currentShowState) {
                list.add(shopOrder);
            }
        }
        return list;
    }

    OrderListAdapter orderListAdapter;

    /**
     * Builds one tab per entry in state_position, each an equal share of the screen width and a
     * twelfth of its height (1080 x 1920 gives 216 x 160 px for five tabs). The tab mapped from
     * currentShowState is selected with its underline shown, so currentShowState must be one of
     * the keys 0, 1, 2, 3 or 10 for the Integer lookup to unbox.
     */
    private void initHeadView() {
        initMap();
        headView = new LinearLayout(context);
        headView.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout vertical = new LinearLayout(context);
        vertical.setOrientation(LinearLayout.VERTICAL);
        vertical.setBackgroundColor(AppTitleColors.LIGHT_GREY);
        currentLayout.addView(headView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        headView.setBackgroundResource(ResourceIndex.getResourceId("R.drawable.bg_white_bian_gray_no_pad"));

        int length = state_position.size();
        for (int i = 0; i < length; i++) {
            int w = SpotliveTabBarRootActivity.getScreenWidth() / length;
            int h = SpotliveTabBarRootActivity.getScreenHeight() / 12;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
            RelativeLayout child = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.user_order_list_head"), null);
            if (i == (Integer) state_position.get(currentShowState))
                child.findViewById(ResourceIndex.getResourceId("R.id.user_order_all_line")).setVisibility(View.VISIBLE);
            TextView textView = (TextView) child.findViewById(ResourceIndex.getResourceId("R.id.user_order_all"));
            textView.setTextAppearance(context, ResourceIndex.getResourceId("R.style.top_category_scroll_view_item_text"));
            textView.setGravity(Gravity.CENTER);
            textView.setSingleLine();
            // The view id doubles as the tab position, which the click listener reads back through
            // v.getId().
            child.setId(i);
            textView.setText((String) position_name.get(i));
            textView.setTextColor(getResources().getColorStateList(ResourceIndex.getResourceId("R.color.top_category_scroll_text_color_day")));
            // Measuring with unspecified specs gives the title's natural width, so the underline
            // below is exactly as wide as the text and h/15 tall.
            textView.measure(0, 0);
            View child_line = child.findViewById(ResourceIndex.getResourceId("R.id.user_order_all_line"));
            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(textView.getMeasuredWidth(), h / 15);
            params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            child_line.setLayoutParams(params1);
            if (i == (Integer) state_position.get(currentShowState))
                child.setSelected(true);
            child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps the tapped position back to an order state, e.g. the fifth tab (id 4)
                    // gives state 10; every tab's selection and underline is then reset so only
                    // the tapped one shows before the list is refiltered.
                    currentShowState = (Integer) position_state.get(v.getId());
                    for (int i = 0; i < length; i++) {
                        if (i == v.getId()) {
                            headView.getChildAt(i).setSelected(true);
                            headView.getChildAt(i).findViewById(ResourceIndex.getResourceId("R.id.user_order_all_line")).setVisibility(View.VISIBLE);
                        } else {
                            headView.getChildAt(i).setSelected(false);
                            headView.getChildAt(i).findViewById(ResourceIndex.getResourceId("R.id.user_order_all_line")).setVisibility(View.INVISIBLE);
                        }
                    }
                    notifyList(currentShowState);
                }
            });
            headView.addView(child, i, params);
        }
    }

    // order state <-> tab position, and the tab titles
    private void initMap() {
        // The maps are created once and refilled on each call; put overwrites the same keys, so
        // each map keeps five entries. state_position and position_state are inverses, with order
        // state 10 at tab position 4.
        if (state_position == null)
            state_position = new HashMap<Integer, Integer>();
        state_position.put(0, 0);
        state_position.put(1, 1);
        state_position.put(2, 2);
        state_position.put(3, 3);
        state_position.put(10, 4);
        if (position_state == null)
            position_state = new HashMap<Integer, Integer>();
        position_state.put(0, 0);
        position_state.put(1, 1);
        position_state.put(2, 2);
        position_state.put(3, 3);
        position_state.put(4, 10);
        if (position_name == null)
            position_name = new HashMap<Integer, String>();
        position_name.put(0, "全部");
        position_name.put(1, "待付款");
        position_name.put(2, "已付款");
        position_name.put(3, "已配送");
        position_name.put(4, "已取消");
    }

    LinearLayout headView;
    Map position_state;
    Map state_position;
    Map position_name;

    final void notifyList(int currentShowState) {
        showListAsState(currentShowState);
    }

    /**
     * Refilters into showOrders, attaches the adapter on first use or notifies it afterwards, then
     * toggles the inherited no-data layout by whether the filtered list is empty.
     */
    private void showListAsState(int currentShowState) {
        showOrders = getShowListAsState(currentShowState);
        if (orderListAdapter == null) {
            orderListAdapter = new OrderListAdapter();
            orderListView.setAdapter(orderListAdapter);
        } else {
            orderListAdapter.notifyDataSetChanged();
        }
        if (showOrders.size() == 0) {
            showNoOrder();
            return;
        } else {
            hideNodataLayout();
        }
    }

    private void showNoOrder() {
        showNodataLayout();
    }

    @Override
    public void clearChildMemery() {
        // Empties only the filtered list and adds headView to the inherited allViewsInLayout
        // collection; the static shopOrders is left as it is.
        super.clearChildMemery();
        if (showOrders != null)
            showOrders.clear();
        allViewsInLayout.add(headView);
    }

    List showOrders;

    /**
     * Static, so the fetched orders, the refresh flag and the selected tab are shared by every
     * instance; refresh and currentShowState also carry over to a new instance.
     */
    public static List shopOrders;
    /**
     * When true at resume and the user is logged in, the orders are fetched again; each successful
     * fetch sets it back to false.
     */
    public static boolean refresh = false;
    public static int currentShowState = 0;
    private int goodsIconImgHeight;

    ListView orderListView;
    int dividerHeight = (int) MousekeTools.getRightSize(16f, 0, 0);

    @Override
    public void loginSuccess() {
        // Fetches the orders once login completes, since setAndStart skips the fetch while login
        // is needed.
        super.loginSuccess();
        getOrderList();
    }

    @Override
    public void setAndStart(AyTransaction trans) {
        // Sets transaction itself rather than calling super.setAndStart. The title comes from this
        // transaction's item, falling back to the default when the item is missing or its title is
        // empty. Apps matched by the CurrentApp checks get no tabs and show all orders; others
        // build the tabs above the list. If login is required, the login UI is shown and
        // UserInfoModule.isLogining is set, leaving the fetch to loginSuccess.
        transaction = trans;
        Long me_parentItemId = trans.getTransactionId();
        Long me_parentItemParentId = trans.getParentId();
        Item me_ = MousekeTools.getItemFromItemId(me_parentItemId, me_parentItemParentId);
        String title;
        if (me_ == null) {
            title = "我的订单";
        } else {
            title = me_.getTitle();
            if (title.equals("")) {
                title = "我的订单";
            }
        }
        setTitle(title);
        setNodataDesc("没有订单");
        if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
            currentShowState = 0;
        } else {
            initHeadView();
        }
        currentLayout.addView(orderListView, params);
        if (DalratorLoginAdapter.needLogin(trans, null, true)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
        } else {
            getOrderList();
        }
    }

    @Override
    public void spotliveOnResume() {
        // Login is re-checked on every resume: a logged-out user sees the login UI, while a
        // logged-in one has it hidden and refetches only when refresh is set.
        super.spotliveOnResume();
        if (!DalratorLoginAdapter.hasLogin()) {
            showLoginUi();
        } else {
            hideLoginUi();
            if (refresh)
                getOrderList();
        }
    }

    @Override
    public void updateList() {
        super.updateList();
        // The no-data layout is hidden after the base update; showListAsState shows it again if
        // the filtered list is empty.
        hideNodataLayout();

    }

    /**
     * Renders showOrders; getItem returns the position itself and getItemId is always 0, so each
     * row reads its order from showOrders by position.
     */
    class OrderListAdapter extends BaseAdapter {
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, goodsIconImgHeight);

        @Override
        public int getCount() {

            return showOrders.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row views are recycled through the ViewHolder tag, so every text, the button
            // listener and the goods list are rebound on each call.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.shop_order_list"), null);
                holder.orderNumber = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.shop_order_number"));
                holder.orderMoney = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.shop_order_money"));
                holder.orderTime = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.shop_order_time"));
                holder.orderStatus = (TextView_Login) convertView.findViewById(ResourceIndex.getResourceId("R.id.shop_order_status"));
                holder.cancel_order = (AyButton) convertView.findViewById(ResourceIndex.getResourceId("R.id.shop_order_cancle"));
                holder.horizontalListView = (HorizontalListView) convertView.findViewById(ResourceIndex.getResourceId("R.id.shop_order_icon_list"));
                holder.cancel_order.setDefaultView(context);
                holder.horizontalListView.setLayoutParams(l);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShopOrder order = (ShopOrder) showOrders.get(position);
            holder.orderNumber.setText(order.getOrderKey());
            holder.orderMoney.setText(ShoppingPeople.RMB + order.getTotalMoney());
            holder.orderStatus.setText(order.getOrderStatusString());
            holder.orderTime.setText(order.getCreateTimeDate());
            holder.cancel_order.setText(order.getBottomOperationWithStates(order.getOrderStatus()));
            // The listener is replaced on each bind and captures this row's position; a click that
            // passes AvoidDoubleClick stores the order in UserOrderDetailsModule.currentShopOrder,
            // logs its goods count and opens the level of type 10040.
            holder.cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AvoidDoubleClick.clickAble()) {
                        UserOrderDetailsModule.currentShopOrder = (ShopOrder) showOrders.get(position);
                        AyLog.d("UserOrderDetailsModule", UserOrderDetailsModule.currentShopOrder.getCurrentGoodsList().size()
                                + "");
                        displayNextLevel(null, null, "10040", "",
                                null);
                    }

                }
            });
            // Each recycled row keeps one HAdapter; a reused row gets the new order's goods and a
            // data-change notification instead of a new adapter.
            if (holder.hAdapter == null) {
                holder.hAdapter = new HAdapter();
                holder.hAdapter.setCurrentGoodsList(order.getCurrentGoodsList());
                holder.horizontalListView.setAdapter(holder.hAdapter);
            } else {
                holder.hAdapter.setCurrentGoodsList(order.getCurrentGoodsList());
                holder.hAdapter.notifyDataSetChanged();
            }
            return convertView;
        }

    }

    /**
     * Feeds one order's goods into a row's thumbnail strip; setCurrentGoodsList must be called
     * before the strip queries getCount.
     */
    class HAdapter extends BaseAdapter {
        List currentGoodsList;
        BitmapDisplaySize displaySize = new BitmapDisplaySize();

        public HAdapter() {
            // Field initializers run before this body, so l already exists here and each square
            // thumbnail gets an equal margin from MousekeTools.getRightSize on all sides.
            displaySize.setHeight(goodsIconImgHeight);
            displaySize.setWidth(goodsIconImgHeight);
            int margin = (int) MousekeTools.getRightSize(3f, 2f, 4f);
            l.setMargins(margin, margin, margin, margin);

        }

        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(goodsIconImgHeight, goodsIconImgHeight);

        @Override
        public int getCount() {

            return currentGoodsList.size();
        }

        @Override
        public Object getItem(int position) {

            return position;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, ResourceIndex.getResourceId("R.layout.user_order_list_h_list_item"), null);
                holder.siv = (SpotliveImageView) convertView.findViewById(ResourceIndex.getResourceId("R.id.user_order_list_h_img"));
                holder.siv.setLayoutParams(l);
                convertView.setBackgroundColor(AppTitleColors.WHITE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // only load the image for the item being appended as the next child
            if (parent.getChildCount() == position) {
                // The image state and URL combine the goods image id with its modify time, and
                // displaySize sizes the load to the square thumbnail.
                Goods ef = (Goods) currentGoodsList.get(position);
                holder.pis = MousekeTools.getImagePis(ef.getGoodsImageId(), "0", DalratorConfSetting.backGroundImageSize, "explorer", "0_0");
                String imgTrueUrl = MousekeTools.makeImageUrl(parentItem, ef.getModifyTime(), holder.pis);
                holder.siv.setImageUrl("true", imgTrueUrl, holder.pis, displaySize, DalratorConfSetting.defaultFallbackResource,
                        true);
            }

            return convertView;
        }

        public void setCurrentGoodsList(List currentGoodsList) {
            this.currentGoodsList = currentGoodsList;
        }
    }

    /**
     * Shared by both adapters: OrderListAdapter fills the order texts, button, strip and its
     * adapter, while HAdapter uses only pis and siv.
     */
    class ViewHolder {
        PostImageState pis;
        SpotliveImageView siv;
        AyButton cancel_order;
        TextView_Login orderNumber;
        TextView_Login orderMoney;
        TextView_Login orderTime;
        TextView_Login orderStatus;
        HorizontalListView horizontalListView;
        HAdapter hAdapter;
    }

}
