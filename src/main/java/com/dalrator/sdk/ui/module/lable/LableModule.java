/*
 * Shows a horizontally scrolling row of title tabs above a ViewPager, with one tab and one
 * NewsFragment page for each item loaded for the current transaction. setAndStart inflates the
 * layout and finds its views. updateList then reloads the items and rebuilds the tab row; when
 * isUpdate() is true or there is no network, it also rebuilds the fragments and the pager adapter.
 * A tab click moves the pager, and a page change calls selectTab, which moves the underline, the
 * title, the scroll position and the dialog flag to the new index, so lableItemList, fragments and
 * the tab row must stay in step by index.
 */
package com.dalrator.sdk.ui.module.lable;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ColumnHorizontalScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LableModule extends SpotliveModule {
    private LinearLayout lableMainLayout;

    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private RelativeLayout rl_column;

    public ImageView shade_left;
    public ImageView shade_right;

    private LinearLayout lable_rlayout;
    private LinearLayout.LayoutParams lable_rlayoutParams;
    /**
     * Index into lableItemList, fragments and the tab row alike; it starts at 0 and only selectTab
     * changes it.
     */
    private int columnSelectIndex = 0; // 当前选中的栏目索引
    /**
     * Screen width in pixels, set in setAndStart; selectTab halves it to centre the chosen tab.
     */
    private int mScreenWidth = 0;
    // / ViewPager对象
    ViewPager mViewPager;
    /**
     * NewsFragment pages in the same order as lableItemList; the pager adapter is handed this same
     * list object.
     */
    private List fragments = new ArrayList();
    private NewsFragmentPagerAdapter mAdapetr;
    /**
     * Items shown as tabs; initShowItemList replaces it, and everything else reads it by index.
     */
    private List lableItemList = new ArrayList();

    public LableModule(Context context) {
        super(context);
    }

    /**
     * Builds one NewsFragment per item and passes the item's title, option1 as theme, type, item
     * id, parent id and spot layout through the arguments Bundle that NewsFragment.initModule
     * reads back.
     */
    private void initFragment() {
        int count = lableItemList.size();

        fragments.clear();
        Item lableItem = null;
        for (int i = 0; i < count; i++) {
            lableItem = (Item) lableItemList.get(i);
            String showText = lableItem.getTitle();
            String theme = lableItem.getOption1();
            String type = lableItem.getType();
            Long transaction_Id = lableItem.getItemId();
            Long parentId = lableItem.getParentId();
            Long spotLayout = lableItem.getSpotLayout();
            Bundle rootContentItemListBD = new Bundle();
            rootContentItemListBD.putString("text", showText);
            rootContentItemListBD.putString("fragment_theme", theme);
            // type must hold a decimal integer, otherwise parseInt throws NumberFormatException
            // and no adapter is set.
            rootContentItemListBD.putInt("fragment_type", Integer.parseInt(type));
            // putLong takes a primitive, so a null item id, parent id or spot layout throws
            // NullPointerException while unboxing.
            rootContentItemListBD.putLong("fragment_transactionId", transaction_Id);
            rootContentItemListBD.putLong("fragment_parentId", parentId);
            rootContentItemListBD.putLong("fragment_spotLayout", spotLayout);
            NewsFragment newsFragment = new NewsFragment();
            newsFragment.setArguments(rootContentItemListBD);
            // Only sets a flag; the fragment applies it when it builds its module in onCreate.
            newsFragment.hideLoginTitleLayout();
            fragments.add(newsFragment);
        }
        // The context must be a FragmentActivity for this cast. A new adapter replaces any earlier
        // one, and its constructor marks page 0 as the one allowed to show a dialog.
        mAdapetr = new NewsFragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragments);

        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(pageListener);
    }

    private void initShowItemList() {
        int shownNum = 20;
        // Replaces the whole list, so initTabColumn and initFragment must run after this to match
        // it; 20 is passed as shownNum.
        lableItemList = MousekeTools.getShowItems(transaction.getTransactionId(), shownNum, 1);
    }

    private void initTabColumn() {
        // Old tabs are cleared first so that repeated updateList calls rebuild the row instead of
        // adding to it. An empty item list also hides the module's whole layout.
        mRadioGroup_content.removeAllViews();
        int count = lableItemList.size();
        if (count == 0) {
            currentLayout.setVisibility(View.GONE);
        } else {
            currentLayout.setVisibility(View.VISIBLE);
        }
        // mScreenWidth must already be set by setAndStart before this call.
        mColumnHorizontalScrollView.setParam((FragmentActivity) context, mScreenWidth, mRadioGroup_content, shade_left, shade_right, rl_column);
        // Each tab gets a margin on each side of one fortieth of the screen width, e.g. 1080 / 40
        // = 27 pixels.
        int pading = SpotliveTabBarRootActivity.getScreenWidth() / 40;
        int txtSize = currentTxtSize + 1;
        for (int i = 0; i < count; i++) {
            RelativeLayout relativeLayout = (RelativeLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.lable_item_title_layout"), null);
            
            View lableLineView = relativeLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_line"));
            // Only the selected tab's underline is made visible here. Later selection changes are
            // handled by selectTab and the click handler.
            if (i==columnSelectIndex) {
                lableLineView.setVisibility(View.VISIBLE);
            }
            
            
            TextView mTextView = (TextView) relativeLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_title"));
            mTextView.setTextAppearance(context, ResourceIndex.getResourceId("R.style.top_category_scroll_view_item_text"));
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setTextSize(txtSize);
            mTextView.setSingleLine();
            mTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            // The tab's view id equals its index in the row.
            relativeLayout.setId(i);

            mTextView.setText(((Item) lableItemList.get(i)).getTitle());
            // Measuring with zero (unspecified) specs gives the title's natural single-line width,
            // e.g. 180 pixels, which is used below as both the tab width and its underline width.
            mTextView.measure(0, 0);
            int width = mTextView.getMeasuredWidth();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
            layoutParams.leftMargin = pading;
            layoutParams.rightMargin = pading;
            
            lableLineView.setBackgroundColor(AppTitleColors.getTitleLayoutColor());
            
            mTextView.setTextColor(AppTitleColors.getAppTitleColorStates(false));

            RelativeLayout.LayoutParams lableLineParams = new RelativeLayout.LayoutParams(width, AppTitleColors.getTitleBarUnit());
            lableLineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lableLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            lableLineView.setLayoutParams(lableLineParams);

            if (columnSelectIndex == i) {
                relativeLayout.setSelected(true);
            }
            relativeLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // This loop's i is the clicked tab's position in the row, which matches its
                    // page index. setCurrentItem then fires onPageSelected when the page changes,
                    // so selectTab also runs.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        if (localView != v) {
                            localView.setSelected(false);
                            View view = localView.findViewById(ResourceIndex.getResourceId("R.id.lable_line"));
                            view.setVisibility(View.INVISIBLE);
                        } else {
                            localView.setSelected(true);
                            View view = localView.findViewById(ResourceIndex.getResourceId("R.id.lable_line"));
                            view.setVisibility(View.VISIBLE);
                            mViewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Inserted at index i so that the child position, the view id and the item index all
            // agree.
            mRadioGroup_content.addView(relativeLayout, i, layoutParams);
        }
    }

    /**
     * Finds the tab row, scroll view, shade images and ViewPager inside lableMainLayout, which
     * setAndStart must inflate first. The module's outer layout stays hidden until initTabColumn
     * finds items.
     */
    private void initView() {
        currentLayout.setVisibility(View.GONE);
        mRadioGroup_content = (LinearLayout) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_mRadioGroup_content"));
        lable_rlayout = (LinearLayout) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_scroll_layout"));
        // The tab bar height is one thirteenth of the screen height, e.g. 1920 / 13 = 147 pixels
        // after integer division.
        int measureHeight = SpotliveTabBarRootActivity.getScreenHeight() / 13;
        lable_rlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, measureHeight);
        lable_rlayout.setLayoutParams(lable_rlayoutParams);
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_mColumnHorizontalScrollView"));
        rl_column = (RelativeLayout) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_rl_column"));
        mViewPager = (ViewPager) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_mViewPager"));
        mViewPager.setOffscreenPageLimit(0);

        shade_left = (ImageView) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_shade_left"));
        shade_right = (ImageView) lableMainLayout.findViewById(ResourceIndex.getResourceId("R.id.lable_shade_right"));

    }

    /**
     * 当栏目项发生变化时候调用
     **/
    final void selectTab(int tab_postion) {
        // Marks only the new page as allowed to show a dialog before anything else changes;
        // mAdapetr is null until initFragment has run.
        mAdapetr.controlFragmentDialog(tab_postion);
        columnSelectIndex = tab_postion;
        // The module title shows the item's screen title, which may differ from the tab text set
        // from getTitle.
        String txt = ((Item) lableItemList.get(tab_postion)).getScreentitle();
        setTitle(txt);
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(tab_postion);
            int k = checkView.getMeasuredWidth();
            int l = checkView.getLeft();
            // The scroll target centres the tab on screen: with left 600, width 200 and screen
            // 1080, the target is 600 + 100 - 540 = 160.
            int i2 = l + k / 2 - mScreenWidth / 2;
            mColumnHorizontalScrollView.smoothScrollTo(i2, 0);
        }
        // 判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            View checkView = mRadioGroup_content.getChildAt(j);
            boolean ischeck;
            if (j == tab_postion) {
                ischeck = true;
                View view = checkView.findViewById(ResourceIndex.getResourceId("R.id.lable_line"));
                view.setVisibility(View.VISIBLE);
            } else {
                ischeck = false;
                View view = checkView.findViewById(ResourceIndex.getResourceId("R.id.lable_line"));
                view.setVisibility(View.INVISIBLE);
            }
            // Selected state and underline visibility are set together, so only the tab at
            // tab_postion shows both.
            checkView.setSelected(ischeck);
        }
    }

    /** 当ViewPager切换时列表也切换 **/
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Brings the tab row in line with the page; the setCurrentItem call that follows
            // targets the page already shown.
            selectTab(position);
            mViewPager.setCurrentItem(position);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Order matters: the item list is reloaded before the tab row and the fragments are rebuilt
     * from it. With a network and no update, the existing fragments and adapter are kept.
     */
    private void setChangelView() {
        initShowItemList();
        initTabColumn();
        boolean isUpdate = isUpdate();
        if (isUpdate||(APNType.getAPNType(context)==APNType.NoNet)) {
            initFragment();
        }
    }

    /**
     * Adds this module's views to the inherited allViewsInLayout list, then recycles each
     * fragment's module and unregisters its transaction before emptying both lists.
     */
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(lableMainLayout);
        allViewsInLayout.add(mColumnHorizontalScrollView);
        allViewsInLayout.add(mRadioGroup_content);
        allViewsInLayout.add(ll_more_columns);
        allViewsInLayout.add(rl_column);
        allViewsInLayout.add(shade_left);
        allViewsInLayout.add(shade_right);
        allViewsInLayout.add(lable_rlayout);
        if (fragments != null) {
            for (Iterator iterator = fragments.iterator(); iterator.hasNext();) {
                NewsFragment nf = (NewsFragment) iterator.next();
                nf.recycle();
                nf.recycleListener();
            }
            fragments.clear();
        }
        if (lableItemList != null)
        lableItemList.clear();
    }

    public void sendInitImageMessage(String path) {
        super.sendInitImageMessage(path);
        // Forwards the image path only to the page at columnSelectIndex, so fragments must already
        // hold an entry at that index.
        NewsFragment nf = (NewsFragment) fragments.get(columnSelectIndex);
        nf.sendImagePath(path);
    }

    public void setAndStart(AyTransaction transaction) {
        // Below API 11 only a title message is set, and the method returns before
        // super.setAndStart, so no layout is inflated and no views are found.
        if (Build.VERSION.SDK_INT < 11) {
            setTitle("低版本手机无法使用此UI");
            return;
        }
        super.setAndStart(transaction);

        mScreenWidth = SpotliveTabBarRootActivity.getScreenWidth();
        lableMainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.lable_layout"), null);
        // params is an inherited field. initView needs lableMainLayout to be inflated here first.
        currentLayout.addView(lableMainLayout, params);
        initView();
    }

    public void updateList() {
        // Runs the base update first, then reloads the items and rebuilds the tabs and, when
        // needed, the pages.
        super.updateList();
        setChangelView();
    }

}
