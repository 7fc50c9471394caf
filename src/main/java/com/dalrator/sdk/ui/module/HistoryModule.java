/*
 * Shows a three-column grid of history entries that setAndStart loads from the history handler
 * into historyList, with a gray centered message for when the list is empty. HistoryAdapter reads
 * that shared list by position for each cell's image and title, and the click, long-click and
 * delete-dialog handlers read and change the same list. Tapping an entry starts a scan with its
 * secret key. A long press opens a confirmation dialog that deletes the entry from the DAO and the
 * list, then refreshes the grid. setAndStart must run before any of these, because it creates the
 * grid, the adapter and the list. spotliveOnResume and each deletion decide whether the
 * empty-state message is shown.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.History;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.net.APNType;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class HistoryModule extends SpotliveModule {
    GridView gridview;
    /**
     * One text size, five below the configured window title size, shared by the empty-state
     * message and every grid cell title.
     */
    int currentTextSize = DalratorConfSetting.window_title_txtsize - 4;
    HistoryAdapter adapter;
    /**
     * Replaced wholesale in setAndStart. The adapter, the click handlers and the delete dialog all
     * index into whichever list is current.
     */
    List historyList = new ArrayList();
    TextView noHistoryText;
    History history;

    /**
     * The empty-state message is built hidden here but is only added to the view tree in
     * setAndStart, and spotliveOnResume decides whether it shows.
     */
    public HistoryModule(Context context) {
        super(context);
        noHistoryText = new TextView(context);
        noHistoryText.setText(getResources().getString(ResourceIndex.getResourceId("R.string.no_scan")));
        noHistoryText.setTextSize(currentTextSize);
        noHistoryText.setTextColor(Color.GRAY);
        noHistoryText.setGravity(Gravity.CENTER);
        noHistoryText.setVisibility(View.GONE);
    }

    /**
     * Turns each key/value pair of makeHistoryJson into a History. The key becomes the secret key
     * and is appended to the configured link prefix to form the history link.
     */
    private List getHistories(boolean binary) {
        List<History> historyList = new ArrayList<History>();
        
        JSONObject jsonObject = makeHistoryJson(binary);
        if (jsonObject != null) {
            Iterator<String> obk = jsonObject.keys();
            while (obk.hasNext()) {
                String key = obk.next();
                History h = new History();
                try {
                    // value format: "<app name>-<app id>"
                    String subject = jsonObject.getString(key);
                    // Splitting on "-" gives "Sample Shop-315" the app name "Sample Shop" and the
                    // id "315". A name that itself contains "-" keeps only the text before the
                    // first hyphen, and the second piece becomes the id.
                    String[] subjectArray = subject.split("-");
                    h.setAppName(subjectArray[0]);
                    h.setAppId(subjectArray[1]);
                    h.setSecretKey(key);
                    h.setHistoryLink(DalratorConfSetting.GetGuodutu_URL + key);
                    historyList.add(h);
                } catch (Exception e) {
                    // A value with no hyphen makes subjectArray[1] throw, so only that entry is
                    // dropped and the loop carries on with the next key.
                    e.printStackTrace();
                }
            }
        }
        return historyList;
    }
    
    final void hideNoHistoryText() {
        noHistoryText.setVisibility(View.GONE);
    }
    
    /**
     * Builds a fixed key-to-"name-id" table. The true branch holds two pairs, and those same two
     * pairs open the larger false branch. A put failure is printed and whatever was added before
     * it is still returned.
     */
    private JSONObject makeHistoryJson(boolean binary) {
        JSONObject jsonObject = new JSONObject();
        
        try{
            if (binary) {
                jsonObject.put("564ebc27d9d02", "Sample Shop Logistics-320");
                jsonObject.put("5603c31cefb55", "Sample Shop-315");
            } else {
                jsonObject.put("564ebc27d9d02", "Sample Shop Logistics-320");
                jsonObject.put("5603c31cefb55", "Sample Shop-315");
                jsonObject.put("5697409cea5cc", "Demo App 01-341");
                jsonObject.put("565d6992292e3", "Demo App 02-334");
                jsonObject.put("564be6f1ed2ab", "Demo App 03-327");
                jsonObject.put("5625ab922de44", "Demo App 04-319");
                jsonObject.put("564065606f897", "Demo App 05-325");
                jsonObject.put("56309a34593c4", "Demo App 06-322");
                jsonObject.put("519c413bc15b6", "Demo App 07-105");
                jsonObject.put("5298165ad927f", "Demo App 08-131");
                jsonObject.put("52a6e1c52219b", "Demo App 09-134");
                jsonObject.put("531e844abf1c3", "Demo App 10-166");
                jsonObject.put("530f0fd97a40a", "Demo App 11-164");
                jsonObject.put("538ead3ad1058", "Demo App 12-192");
                jsonObject.put("53fc2b73dc207", "Demo App 13-219");
                jsonObject.put("54066d132ba17", "Demo App 14-221");
                jsonObject.put("5487fc7c4e07a", "Demo App 15-244");
                jsonObject.put("550694ac60273", "Demo App 16-261");
                jsonObject.put("55114374e79f9", "Demo App 17-269");
                jsonObject.put("551906d03fb1f", "Demo App 18-272");
                jsonObject.put("5513719eb971e", "Demo App 19-270");
                jsonObject.put("550a599e37aa0", "Demo App 20-262");
                jsonObject.put("54741efd0fa6d", "Demo App 21-241");
                jsonObject.put("55360e855e931", "Demo App 22-280");
                jsonObject.put("558a1d3991c99", "Demo App 23-301");
                jsonObject.put("557154cf94c50", "Demo App 24-299");
                jsonObject.put("5565992225e3c", "Demo App 25-298");
                jsonObject.put("55b09c452fcab", "Demo App 26-303");
                jsonObject.put("55b88180ed496", "Demo App 27-306");
                jsonObject.put("558a1f7ab13ec", "Demo App 28-302");
                jsonObject.put("553f14ebc1c48", "Demo App 29-282");
                jsonObject.put("5562d19778101", "Demo App 30-297");
                jsonObject.put("55b86b17c29ef", "Demo App 31-305");
                jsonObject.put("55d6987f7e3c0", "Demo App 32-310");
                jsonObject.put("55d2a5c4c520b", "Demo App 33-309");
                jsonObject.put("55e008b3e00ee", "Demo App 34-311");
                jsonObject.put("55ed3f8727066", "Demo App 35-312");
                jsonObject.put("5577b82355837", "Demo App 36-300");
                jsonObject.put("5600c3adec249", "Demo App 37-313");
                jsonObject.put("5608c05c4bbc0", "Demo App 38-318");
                jsonObject.put("5608c01feb481", "Demo App 39-317");
                jsonObject.put("55b1dcbc742c7", "Demo App 40-304");
                jsonObject.put("56011ff37d05a", "Demo App 41-314");
                jsonObject.put("541909b1b53d0", "Demo App 42-229");
                jsonObject.put("56557d72164c2", "Demo App 43-331");
                jsonObject.put("555074646afd1", "Demo App 44-283");
                jsonObject.put("56e2385a5f9ab", "Demo App 45-356");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
    
    /**
     * Grid adapter whose data is the outer historyList rather than a copy, so deletions and
     * reassignment show up after notifyDataSetChanged.
     */
    class HistoryAdapter extends BaseAdapter {
        Context context;
        int count;
        
        public HistoryAdapter(Context c) {
            this.context = c;
        }
        
        @Override
        public int getCount() {
            // The size is read fresh on every call, so the count follows the list after an item is
            // removed in the delete dialog.
            count = historyList.size();
            return count;
        }
        
        @Override
        public Object getItem(int arg0) {
            return arg0;
        }
        
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            SingleItemModuleViewHolder holder;
            
            // A new cell is inflated only when the grid has no recycled view. Its image view and
            // title are cached in a holder on the tag, so reused cells skip findViewById.
            if (view == null) {
                holder = new SingleItemModuleViewHolder();
                view = View.inflate(context, ResourceIndex.getResourceId("R.layout.mosaic_gridview_item"), null);
                holder.spotliveImageView = (SpotliveImageView) view.findViewById(ResourceIndex.getResourceId("R.id.ItemImage"));
                holder.txt_title = (TextView) view.findViewById(ResourceIndex.getResourceId("R.id.ItemText"));
                holder.txt_title.setTextSize(currentTextSize);
                holder.txt_title.setSingleLine();
                view.setTag(holder);
            } else {
                holder = (SingleItemModuleViewHolder) view.getTag();
            }
            
            History h = (History) historyList.get(position);
            // The image state is keyed by the entry's app id with fixed size and type arguments.
            // The URL combines it with parentItem and the entry's modify time.
            holder.pis = MousekeTools.getImagePis("" + h.getAppId(), "0", DalratorConfSetting.backGroundImageSize, "transitionicon", "0_0");
            String imageUrl = MousekeTools.makeImageUrl(parentItem, h.getModifyTime(), holder.pis);
            holder.spotliveImageView.setImageUrl("true", imageUrl, holder.pis, null, DalratorConfSetting.defaultFallbackResource);
            String name = h.getAppName();
            // An empty app name falls back to "No title" so the cell never shows a blank caption.
            if (name.equals("")) {
                name = "No title";
            }
            holder.txt_title.setText(name);
            return view;
        }
    }
    
    /**
     * Asks for confirmation before deleting the entry at position. The title is the
     * historical_delete string, a space, the item name and " ?".
     */
    final void showDeleteDialog(final int position, String removeHistoryItem) {
        // The dialog is attached to the most recently referenced activity in ActivityStack rather
        // than to this module's context.
        new CustomDialog.Builder((Context) ActivityStack.getLastReference().get())
                .setTitle(getResources().getString(ResourceIndex.getResourceId("R.string.historical_delete")) + " " + removeHistoryItem + " ?")
                .setNegativeButton(ResourceIndex.getResourceId("R.string.positive"), new DialogInterface.OnClickListener() {
                    
                    // The button labelled with R.string.positive is the one that deletes. The
                    // entry is deleted from the DAO while it can still be fetched at position, and
                    // only then removed from the list, because removing first would shift the
                    // indexes.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvoidDoubleClick.clickAble()) {
                            dialog.dismiss();
                            SpotLiveEngine.historyDao.delete((History) historyList.get(position));
                            historyList.remove(position);
                            // Once the last entry is gone, the empty-state message appears.
                            // Otherwise it stays hidden.
                            if (historyList != null && historyList.size() == 0) {
                                showNoHistoryText();
                            } else {
                                hideNoHistoryText();
                            }
                            // Without this refresh the grid would keep drawing the removed cell,
                            // since getCount and getView only reread the list when notified.
                            adapter.notifyDataSetChanged();
                        }
                    }
                }).setPositiveButton(ResourceIndex.getResourceId("R.string.cancle"), new DialogInterface.OnClickListener() {
                    
                    // The R.string.cancle button only dismisses the dialog, and the double-click
                    // guard still applies.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (AvoidDoubleClick.clickAble()) {
                            dialog.dismiss();
                        }
                    }
                }).create().show();
    }
    
    final void showNoHistoryText() {
        noHistoryText.setVisibility(View.VISIBLE);
    }
    
    /**
     * Adds the empty-state message to allViewsInLayout alongside the base class's own entries,
     * then drops the grid reference.
     */
    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(noHistoryText);
        if (gridview != null) {
            gridview = null;
        }
    }
    
    /**
     * Builds the screen in order: attach the empty-state message, set the title, load the list,
     * then create the grid and adapter. The list must exist before the adapter is set, because
     * getCount reads it right away.
     */
    @Override
    public void setAndStart(AyTransaction transaction) {
        addView(noHistoryText, params);
        setTitle(getResources().getString(ResourceIndex.getResourceId("R.string.historical")));
        historyList = MousekeTools.getHistoryHandler().readAllHistory();
        gridview = new GridView(context);
        gridview.setNumColumns(3);
        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
        // Padding is one percent of screen width on every side. For example, a 1080-pixel-wide
        // screen gives 10 pixels.
        int padding = screenWidth / 100;
        gridview.setPadding(padding, padding, padding, padding);
        // A color of 0 is fully transparent, so pressed cells show no selector highlight.
        gridview.setSelector(new ColorDrawable(0));
        currentLayout.addView(gridview, params);
        adapter = new HistoryAdapter(context);
        gridview.setAdapter(adapter);
        
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                if (AvoidDoubleClick.clickAble()) {
                    // A tap only acts when the cell's smallredtip_grey marker is hidden. A cell
                    // showing that marker ignores taps.
                    if (v.findViewById(ResourceIndex.getResourceId("R.id.smallredtip_grey")).getVisibility() == View.GONE) {
                        // The waiting dialog opens and invokeScan runs only when connected.
                        History h = (History) historyList.get(position);
                        // The scan type is passed to invokeScan as the string "4", together with
                        // the entry's secret key.
                        int scanId = 4;
                        if (APNType.getAPNType(context) != APNType.NoNet) {
                            MousekeTools.showWaitingDialog();
                            MousekeTools.invokeScan(true, "" + scanId, h.getSecretKey(), true, 1, null);
                        }
                    }
                }
            }
        });
        gridview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (AvoidDoubleClick.clickAble()) {
                    // When ItemBase.fixLayout is set, long presses are not consumed and no
                    // deletion is offered.
                    if (ItemBase.fixLayout) {
                        return false;
                    }
                    if (historyList != null && historyList.size() > 0) {
                        History his = (History) historyList.get(position);
                        String removeHistoryItem = his.getAppName();
                        showDeleteDialog(position, removeHistoryItem);
                        return true;
                        
                    }
                }
                // Returns false unless the delete dialog was shown, so only then is the long-press consumed.
                return false;
            }
        });
    }
    
    /**
     * Re-evaluates the empty state every time the module resumes, so a list that became empty
     * elsewhere shows the message.
     */
    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (historyList != null && historyList.size() == 0) {
            showNoHistoryText();
        } else {
            hideNoHistoryText();
        }
    }
    
}
