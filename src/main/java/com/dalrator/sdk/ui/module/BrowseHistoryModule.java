/*
 * Shows the items that have a browse record, loaded from MousekeTools.getHasBrowseItems, in a
 * RefreshListView, and lets the user clear one entry or all of them. setAndStart attaches the
 * list, builds the adapter and turns the title bar's title_qrcode view into a clear-all button. A
 * tap opens the item at the next level. A long press or the title button opens a confirmation
 * dialog. Deleting sets each affected item's browse value to 0, stores it through
 * SpotLiveEngine.itemDao, then refreshes the adapter and the empty-state layout. hasBrowseItems
 * and the adapter's items refer to the same list after every setItems call, so the two change
 * together.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class BrowseHistoryModule extends SpotliveModule {
    public BrowseHistoryModule(Context context) {
    	super(context);
        // The list view is created here but is only added to currentLayout in setAndStart.
        listView = new RefreshListView(context);
    }

    /**
     * Raw list of Item, read by casting; an index into it is the list row position minus one.
     */
    List hasBrowseItems;

    BrowseAdapter browseAdapter;
    /**
     * Empty-state text, shown whenever the history becomes empty, either at load or after a
     * deletion.
     */
    String noDataStr = "暂无浏览记录...";

    @Override
    public void setAndStart(AyTransaction t) {
    	setTitle("浏览历史");
        // The list goes into the layout first, then gets its adapter and listeners, and only then
        // is the title button rewired.
        currentLayout.addView(listView, params);
        initMacroPart2MoreListAndSetAdapter();
        editQrcode();
    }

    /**
     * Reuses title_qrcode as a clear-all button; the 0 passed as position is never read, because
     * showDeleteDialog only uses position when deleteAll is false.
     */
    private void editQrcode() {
        title_qrcode.setImageResource(ResourceIndex
                .getResourceId("R.drawable.delete_icon"));
        title_qrcode.setEnabled(true);
        title_qrcode.setClickable(true);
        title_qrcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog(0, true);
            }
        });
    }

    private void initMacroPart2MoreListAndSetAdapter() {
        hasBrowseItems = MousekeTools.getHasBrowseItems();
        // With no history the title button is hidden and the empty layout shown, but the adapter
        // is still installed with the empty list so later refreshes have one to update.
        if (hasBrowseItems.size() == 0) {
            setNodataDesc(noDataStr);
            title_qrcode.setVisibility(View.GONE);
            showNodataLayout();
        } else {
            title_qrcode.setVisibility(View.VISIBLE);
        }
        browseAdapter = new BrowseAdapter(context);
        browseAdapter.setItems(hasBrowseItems);
        listView.setAdapter(browseAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (!AvoidDoubleClick.clickAble()) {
                    return;
                }
                // the list's first row is the refresh header
                position = position - 1;
                // The tapped item is wrapped in a one-element list, the form
                // AyTransaction.toNextLevel takes here.
                Item item = (Item) hasBrowseItems.get(position);
                ArrayList<Item> itemList = new ArrayList();
                itemList.add(item);
                AyTransaction.toNextLevel(itemList, 0, 0);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                if (!AvoidDoubleClick.clickAble()) {
                    // Returning true even when throttled marks the long press as consumed, so no
                    // ordinary click follows it.
                    return true;
                }
                // Same header offset as the tap handler, so the index matches hasBrowseItems,
                // which showDeleteDialog reads.
                position = position - 1;
                showDeleteDialog(position, false);
                return true;
            }
        });
    }

    /**
     * Builds the dialog on the context from ActivityStack.getLastReference() rather than the
     * module's own context. The button in the negative slot carries out the delete, and the one in
     * the positive slot only dismisses. position is read only when deleteAll is false.
     */
    final void showDeleteDialog(final int position, final boolean deleteAll) {
        String title = "删除浏览记录?";
        if (deleteAll)
            title = "清空所有?";
        new CustomDialog.Builder((Context) ActivityStack.getLastReference()
                .get())
                .setTitle(title)
                .setNegativeButton(
                        ResourceIndex.getResourceId("R.string.positive"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (!AvoidDoubleClick.clickAble()) {
                                    return;
                                }
                                dialog.dismiss();
                                if (deleteAll)
                                    deleteAll();
                                else {
                                    // Single delete: clears this item's browse value, stores it,
                                    // then reloads the whole history from MousekeTools instead of
                                    // removing one element, so the rows follow what is stored.
                                    Item item = (Item) hasBrowseItems.get(position);
                                    item.setBrowse(0l);
                                    SpotLiveEngine.itemDao.update(item);
                                    // The old list, still held by the adapter, is emptied before
                                    // the reload; setItems would clear it when swapping it out
                                    // anyway.
                                    hasBrowseItems.clear();
                                    hasBrowseItems = MousekeTools
                                            .getHasBrowseItems();
                                    browseAdapter.setItems(hasBrowseItems);
                                    browseAdapter.notifyDataSetChanged();
                                    // If that was the last entry, the view switches to the empty
                                    // state and hides the clear-all button.
                                    if (hasBrowseItems.size() == 0) {
                                        setNodataDesc(noDataStr);
                                        showNodataLayout();
                                        title_qrcode.setVisibility(View.GONE);
                                    }
                                }
                            }
                        })
                .setPositiveButton(
                        ResourceIndex.getResourceId("R.string.cancle"),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (!AvoidDoubleClick.clickAble()) {
                                    return;
                                }
                                dialog.dismiss();
                            }
                        }).create().show();
    }

    /**
     * Returns early on a null or empty list. Otherwise each item is stored once with browse set to
     * 0, one update per item.
     */
    final void deleteAll() {
        if (hasBrowseItems == null || hasBrowseItems.size() == 0)
            return;
        for (Item item : (List<Item>) hasBrowseItems) {
            item.setBrowse(0l);
            SpotLiveEngine.itemDao.update(item);
        }
        // hasBrowseItems is cleared in place, and setItems then receives the very list it already
        // holds, which is already empty.
        hasBrowseItems.clear();
        browseAdapter.setItems(hasBrowseItems);
        browseAdapter.notifyDataSetChanged();
        // The list was just cleared, so this check always passes when reached.
        if (hasBrowseItems.size() == 0) {
            setNodataDesc(noDataStr);
            title_qrcode.setVisibility(View.GONE);
            showNodataLayout();
        }
    }

    /**
     * Builds each row in code: a horizontal LinearLayout holding a vertical LinearLayout with a
     * title line and a subtitle line. layout and reLayout keep only the views of the most recently
     * built row.
     */
    class BrowseAdapter extends BaseAdapter {
        LinearLayout layout;
        int itemLayoutHeight = 0;
        List items;
        LinearLayout reLayout;
        Context context;

        public BrowseAdapter(Context context) {
            this.context = context;
            // Row height is four fifths of the icon size, using integer division; an icon size of
            // 101 gives 404 / 5 = 80, so title and subtitle each get 40.
            itemLayoutHeight = DalratorConfSetting.ListViewIconSize * 4 / 5;
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int position) {
            // Returns the position itself rather than the Item; rows read their Item from items
            // directly.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Views are built only when no recycled row is given, with the holder cached as the row's
         * tag. Text formatting and contents are applied on every call.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            SingleItemModuleViewHolder holder = null;
            if (convertView == null) {

                layout = new LinearLayout(context);
                layout.setBackgroundResource(ResourceIndex
                        .getResourceId("R.drawable.bk_screen_title"));
                layout.setOrientation(LinearLayout.HORIZONTAL);

                reLayout = new LinearLayout(context);

                ViewGroup.LayoutParams reLayoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                reLayout.setLayoutParams(reLayoutParams);
                reLayout.setOrientation(LinearLayout.VERTICAL);

                // A row handed to a ListView takes AbsListView.LayoutParams; this fixes each row
                // at itemLayoutHeight.
                ViewGroup.LayoutParams params2 = new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemLayoutHeight);
                layout.setLayoutParams(params2);

                holder = new SingleItemModuleViewHolder();
                holder.txt_title = new TextView(context);
                holder.txt_subTitle = new TextView(context);

                holder.txt_title
                        .setTextSize(DalratorConfSetting.listview_title_text_size);
                holder.txt_title.setPadding(3, 5, 0, 5);
                holder.txt_subTitle
                        .setTextSize(DalratorConfSetting.listview_title_text_size - 4);
                holder.txt_subTitle.setPadding(3, 3, 3, 3);
                reLayout.addView(holder.txt_title, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, itemLayoutHeight / 2));
                reLayout.addView(holder.txt_subTitle,
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                itemLayoutHeight / 2));

                holder.txt_title.setGravity(Gravity.CENTER_VERTICAL);
                holder.txt_subTitle.setGravity(Gravity.BOTTOM);
                reLayout.setPadding(8, 0, 0, 0);
                reLayout.setGravity(Gravity.CENTER_VERTICAL);
                layout.addView(reLayout);
                layout.setPadding(5, 5, 5, 5);
                layout.setFocusable(false);
                String lineDrawable = "R.drawable.listview_bg_item";
                layout.setBackgroundResource(ResourceIndex
                        .getResourceId(lineDrawable));
                convertView = layout;
                convertView.setTag(holder);
            } else {
                holder = (SingleItemModuleViewHolder) convertView.getTag();
            }
            Item item = (Item) items.get(position);
            // Single-line title with an ellipsis at the end; the subtitle gets two lines, also
            // ending in an ellipsis when cut.
            holder.txt_title.setSingleLine();
            holder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
            holder.txt_subTitle.setLines(2);
            holder.txt_subTitle.setEllipsize(TextUtils.TruncateAt.END);
            holder.txt_title.setText((item.getTitle()));
            // Visibility is set in both branches because a recycled row may have hidden its
            // subtitle earlier. getSubtitle must not return null here, since equals is called on
            // its result.
            if (item.getSubtitle().equals("")) {
                holder.txt_subTitle.setVisibility(View.GONE);
            } else {
                holder.txt_subTitle.setVisibility(View.VISIBLE);
                holder.txt_subTitle.setText(item.getSubtitle());
            }
            return convertView;
        }

        /**
         * Clears the list it held before taking the new one, so passing the list already held
         * leaves it empty; both callers in this module have already emptied the old list by then.
         */
        public void setItems(List items) {
            if (this.items != null) {
                this.items.clear();
                this.items = null;
            }
            this.items = items;
        }
    }
}
