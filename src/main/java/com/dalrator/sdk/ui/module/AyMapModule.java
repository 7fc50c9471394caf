/*
 * Shows items as markers on a map. setAndStart inflates the layout, creates the map view wrapper
 * and calls initUi. initUi loads type "9" items for the transaction and, if there are any, sets up
 * the map once and starts GetBitmapFromURL. That task builds one AyMapPoint per item in its
 * constructor, fetches each item's image in the background, scales them into thumbnails on the
 * main thread and hands all points to the map. Pause and resume are forwarded to the map, and
 * resume also retries map setup. Recycling stops the tasks, clears the items and the map, and
 * unbinds the layout.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AyMapModule extends SpotliveModule {
    MapFunctionsInterface ayMap;
    private LinearLayout layout_all;
    private List myNewsList = new ArrayList();
    private List locations = new ArrayList();
    private GetBitmapFromURL bitmapFromURL;
    private PostImageState pis;
    private SpotliveImageView siv;
    private RelativeLayout mapLayout;
    private RelativeLayout mapImageLayout;
    SupportMapFragmentInterface fragmentInterface;

    public AyMapModule(Context context) {
        super(context);
    }

    /**
     * Parses a coordinate string, treating an empty string as 0.0. A leading minus is stripped,
     * the rest is parsed and the result negated, so "-33.5" gives -33.5. A non-numeric string
     * throws NumberFormatException.
     */
    private Double getDouble(String num) {
        Double d = 0.0;
        int length = num.length();
        if (length != 0) {
            String str = num.substring(0, 1);
            if (str.equals("-")) {
                String sub = num.substring(1, length);
                d = -Double.parseDouble(sub);
            } else {
                d = Double.parseDouble(num);
            }
        }
        return d;
    }

    private void initMap() {
        // Sets up the map at most once, because the ayMap null check prevents repeat setup. It is
        // skipped until fragmentInterface exists, which is why spotliveOnResume calls it again
        // while ayMap is still null.
        if(fragmentInterface != null && ayMap == null){
            ayMap = fragmentInterface.getAyMap();
            ayMap.initAyMap();
            // InfoWindowAdapter
            ayMap.setAyInfoWindowAdapter();
            // InfoWindowClickListener
            ayMap.setOnAyInfoWindowClickListener();
        }
    }

    private void initUi() {
        // Reloads the items on every call, so updateList can refresh the markers. An empty result
        // leaves the map unset and starts no task.
        myNewsList = MousekeTools.getItemsFromType(transaction.getTransactionId(), "9", 0);
        if (myNewsList.size() > 0) {
            initMap();
            bitmapFromURL = new GetBitmapFromURL(myNewsList);
            bitmapFromURL.execute();
        }
    }

    public void ayRecycle() {
        super.ayRecycle();
        // Stops background work before clearing the item list and the map that the task reads and
        // writes.
        SpotLiveEngine.instance.stopAsyncTask(transaction);
        if (bitmapFromURL != null)
            MousekeTools.stopAsyncTask(bitmapFromURL);
        if (myNewsList != null)
            myNewsList.clear();
        if (ayMap != null) {
            ayMap.clearAyMap();
        }
        if (layout_all != null) {
            MousekeTools.unbindDrawables(layout_all);
            layout_all = null;
        }
        System.gc();
    }

    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(layout_all);
        allViewsInLayout.add(mapLayout);
        allViewsInLayout.add(mapImageLayout);
        allViewsInLayout.add(siv);
        // Unlike ayRecycle, this nulls both lists, so initUi must reassign myNewsList before
        // anything reads it again.
        if (myNewsList != null) {
            myNewsList.clear();
            myNewsList = null;
        }
        if (locations != null) {
            locations.clear();
            locations = null;
        }
    }

    /**
     * Maps each item id to its downloaded bitmap. It works from the item list given to its
     * constructor rather than from the arguments passed to execute.
     */
    class GetBitmapFromURL extends AsyncTask<String, String, Map> {
        Map bitmaps;
        SpotliveBitmap webImage;
        List itemList = new ArrayList();
        List ayMapPoints = new ArrayList();

        /**
         * Points are built here on the calling thread, in the same order as itemList. Index i in
         * ayMapPoints therefore matches item i in onPostExecute.
         */
        public GetBitmapFromURL(List itemList) {
            this.itemList = itemList;
            bitmaps = new HashMap();
            initAyMapPoints(itemList);
        }

        /**
         * Reads "address" from the item's options JSON. A missing key or malformed JSON prints the
         * error and yields an empty string.
         */
        private String getAddress(final String options) {
            String ret = "";
            try {
                JSONObject obj = new JSONObject(options);
                ret = obj.getString("address");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (ret.equals("")) return "";
            return ret;
        }

        private void initAyMapPoints(List items) {
            for (int i = 0; i < items.size(); i++) {
                AyMapPoint mapPoint = new AyMapPoint();
                Item item = (Item) items.get(i);
                mapPoint.setShowDetails("0");
                mapPoint.setLat(getDouble(item.getLatitude()));
                mapPoint.setLon(getDouble(item.getLongitude()));
                mapPoint.setTitle(item.getTitle());
                mapPoint.setSubtitle(item.getSubtitle());
                mapPoint.setAddress(getAddress(item.getOptions()));
                mapPoint.setDesc(item.getDescription());
                mapPoint.setItemId(item.getItemId());
                mapPoint.setPhoneNumber(MousekeTools.getPhone(item));
                mapPoint.setTime(item.getTime());
                mapPoint.setParentId(item.getParentId());
                ayMapPoints.add(mapPoint);
            }
        }

        @Override
        protected Map doInBackground(String... ids) {
            for (int i = 0; i < itemList.size(); i++) {
                Item item = (Item) itemList.get(i);
                pis = new PostImageState();
                pis.setId(item.getItemId() + "");
                pis.setAyNative("0");
                pis.setSize(DalratorConfSetting.backGroundImageSize);
                pis.setType("item");
                webImage = new SpotliveBitmap(MousekeTools
                        .makeImageUrl(parentItem, item.getTime(), pis), pis, null,
                        null);
                bitmaps.put(item.getItemId(), webImage.getBitmap(context));
            }
            return bitmaps;
        }

        @Override
        protected void onPostExecute(Map map) {
            super.onPostExecute(map);
            // Loops up to the map's size while indexing itemList and ayMapPoints, so the positions
            // line up only when all item ids are distinct.
            int size = map.size();
            for (int i = 0; i < size; i++) {
                Bitmap bmp = (Bitmap) map.get(((Item) itemList.get(i)).getItemId());
                // Thumbnails have a fixed width from getRightSize(80, 0, 0) and a height that
                // keeps the source aspect ratio. For example, a width of 120 for a 400x300 image
                // gives 120*300/400 = 90, using integer division.
                int width = (int) MousekeTools.getRightSize(80, 0, 0);
                int height = 0;
                if (bmp != null) {
                    BitmapFactory.Options bfoOptions = new BitmapFactory.Options();
                    bfoOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
                    bfoOptions.inPurgeable = true;
                    bfoOptions.inInputShareable = true;
                    bfoOptions.inJustDecodeBounds = false;
                    height = width * bmp.getHeight() / bmp.getWidth();
                } else {
                    ((AyMapPoint) ayMapPoints.get(i)).setBd(null);
                }
                // A zero height leaves setBd uncalled for this point. That happens with a missing
                // bitmap, or with an image so wide that the integer division rounds down to 0.
                if (height != 0) {
                    Bitmap b = ThumbnailUtils.extractThumbnail(bmp, width,
                            height);
                    bmp = DalratorConfSetting.resetImage(b, width, height);
                    ((AyMapPoint) ayMapPoints.get(i)).setBd(bmp);
                }
            }
            // All points are added in one call, whether or not they received a thumbnail.
            ayMap.addAyMarker(ayMapPoints);
        }
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        // layout_all must be set before initUi, because updateList treats a non-null layout_all as
        // the sign that the module has started.
        super.setAndStart(transaction);
        layout_all = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.aymap_module"),
                null);
        currentLayout.addView(layout_all, params);
        // Created before initUi, so that initMap can take the map from it.
        fragmentInterface = new AyGaodeMapView(ResourceIndex.getResourceId("R.id.event_ayMap"),
                (FragmentActivity) context,this);
        initUi();

    }

    public void spotliveOnPause() {
        super.spotliveOnPause();
        if (ayMap != null)
            ayMap.onPause();
    }

    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (ayMap != null)
            ayMap.onResume();
        else
            initMap();
    }

    @Override
    public void updateList() {
        super.updateList();
        if (layout_all != null)
            initUi();
    }
}
