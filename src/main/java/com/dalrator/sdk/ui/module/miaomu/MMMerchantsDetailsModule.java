/*
 * Shows one merchant's details above that merchant's product list, and lets the user mark the
 * merchant as a favorite. setAndStart resolves merchantsId and builds the header with
 * initMainLayout. It then either shows the login UI or calls getMerchantsData, and loginSuccess
 * runs that same load later. A successful load stores currentMerchants, fills the header and
 * product list through updateUi, then calls getCollections to read the saved favorites. The
 * title-bar favorite button edits the comma-separated favoriteBoothIds and writes the whole list
 * back through the shared CollectionOperator. The same products list is handed to
 * MMMerchantsProductAdapter and read again on row clicks.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsFragment;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class MMMerchantsDetailsModule extends SpotliveModule {
    private MMMerchantsProductAdapter productAdapter;

    /**
     * Static, so its value is shared by every instance; setAndStart reads option8 only while this
     * is still null, so an id set before the module starts is kept.
     */
    public static String merchantsId;
    Merchants currentMerchants;

    RelativeLayout headIconLayout;
    TextView headIconCount;
    SpotliveImageView headIcon;
    TextView headName;
    TextView headCity;
    TextView headPhone;
    TextView headAddress;
    TextView headNavi;
    TextView headLable;

    SpotliveImageView callIcon;
    LinearLayout addressLayout;

    private LinearLayout.LayoutParams head_icon_p;
    private LinearLayout.LayoutParams call_icon_p;

    private LinearLayout mainLayout;
    TextView hasData;

    /**
     * Starts as an empty list handed to the adapter in initMainLayout; updateUi replaces it with
     * the merchant's products and hands that new list to the adapter, so row clicks and the
     * adapter index the same list.
     */
    List products;

    String phoneNumber;

    /**
     * Filled from the first address in updateUi; when parsing fails they keep their previous
     * values, starting at 0.
     */
    double lat = 0;
    double lon = 0;

    private List requestCollections;

    List responseCollections;
    /**
     * Passed both into the collection entity and to sendRequest, so the two always carry the same
     * operation.
     */
    private String currentOperation = "write";
    private CollectionOperator operator;
    /**
     * Comma-separated merchant ids, with "" meaning none; replaced by the server's value in
     * getCollections and rebuilt locally on each favorite tap.
     */
    String favoriteBoothIds = "";
    /**
     * Becomes true after the first successful getCollections, even when the server returns no
     * collections; favoriteProduct refuses to write while it is false.
     */
    private boolean collectionsLoaded = false;

    public MMMerchantsDetailsModule(Context c) {
        super(c);

        // Icons are sized as squares from the screen width; on a 1080-pixel screen the header icon
        // is 1080/6 = 180 and the call icon 1080/15 = 72.
        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();

        int mainWidth = screenWidth / 6;
        head_icon_p = new LinearLayout.LayoutParams(mainWidth, mainWidth);
        mainWidth = screenWidth / 15;
        call_icon_p = new LinearLayout.LayoutParams(mainWidth, mainWidth);
        products = new ArrayList();
        listView = new RefreshListView(c);
        requestCollections = new ArrayList();
        responseCollections = new ArrayList();
        operator = new CollectionOperator(c);
        operator.hideDialog(true);
    }

    /**
     * Returns favoriteBoothIds with currentId appended, for example "3,7" plus "9" gives "3,7,9"
     * and "" plus "9" gives "9". It does not check for duplicates; favoriteProduct calls it only
     * when currentHasBeFavorite is false.
     */
    private String aftreAddCurrentId(String currentId) {
        List ids = new ArrayList();
        // The empty case needs its own branch because "".split(",") yields one empty element,
        // which would produce ",9".
        if (favoriteBoothIds.equals("")) {
            ids.add(currentId);
        } else {
            String[] idArray = favoriteBoothIds.split(",");
            for (String s : idArray) {
                ids.add(s);
            }
            ids.add(currentId);
        }

        int size = ids.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            String v = (String) ids.get(i);

            if (i == 0) {
                sb.append(v);
            } else {
                sb.append("," + v);
            }
        }
        return sb.toString();
    }

    /**
     * Splits favoriteBoothIds, removes the first element equal to currentId and rejoins the rest.
     * "3,7,9" minus "7" gives "3,9", and "7" minus "7" leaves an empty list, which returns "".
     */
    private String aftreRemoveCurrentId(String currentId) {
        String[] ids = favoriteBoothIds.split(",");

        List newList = new ArrayList();
        for (String s : ids) {
            newList.add(s);
        }
        newList.remove(currentId);

        int size = newList.size();
        if (size == 0) {
            return "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < size; i++) {
                String v = (String) newList.get(i);

                if (i == 0) {
                    sb.append(v);
                } else {
                    sb.append("," + v);
                }
            }
            return sb.toString();
        }

    }

    /**
     * The hint row shows when products is null or empty and hides otherwise; updateUi calls this
     * even when no merchant is loaded.
     */
    private void checkData() {
        if (products != null && products.size() > 0) {
            hasData.setVisibility(View.GONE);
        } else {
            hasData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Compares whole list elements, so id "7" does not match inside "17". Returns false while the
     * id string is empty or no merchant is loaded.
     */
    final boolean currentHasBeFavorite() {
        boolean currenFavorite = false;
        if (!favoriteBoothIds.equals("") && currentMerchants != null) {
            String currentId = currentMerchants.getId() + "";
            String[] ids = favoriteBoothIds.split(",");
            List idList = Arrays.asList(ids);
            currenFavorite = idList.contains(currentId);
        }
        return currenFavorite;

    }

    /**
     * Turns the title-bar qrcode view into the favorite button, starting with the not-favorite
     * icon until getCollections knows the real state. A tap reaches favoriteProduct only when
     * AvoidDoubleClick.clickAble() allows it and LoginUiActivity.needLoginFromLoginActivity
     * returns false.
     */
    private void editQrcodeToFavorite() {
        title_qrcode.setVisibility(View.VISIBLE);
        title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
        title_qrcode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AvoidDoubleClick.clickAble() && !LoginUiActivity.needLoginFromLoginActivity(context)) {
                    favoriteProduct();
                }

            }
        });
    }

    /**
     * Flips the favorite state locally and swaps the icon before the request is sent. A failed
     * request restores the previous favoriteBoothIds and icon. Until the saved collections have
     * been read, a tap reads them instead, so the write never drops the other favorites.
     */
    final void favoriteProduct() {
        // the merchant may not be loaded yet
        if (currentMerchants == null) {
            return;
        }
        if (!collectionsLoaded) {
            getCollections();
            return;
        }
        final String previousIds = favoriteBoothIds;
        if (currentHasBeFavorite()) {
            favoriteBoothIds = aftreRemoveCurrentId(currentMerchants.getId() + "");
            title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
        } else {
            favoriteBoothIds = aftreAddCurrentId(currentMerchants.getId() + "");
            title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
        }

        // The entity carries the full new list, for example "3,7,9" after adding 9 to "3,7", so
        // the server value is replaced as a whole.
        ShunfengcheCollection c = ShunfengcheCollection.getLazyBossBoothFavoriteCollection(favoriteBoothIds,
                currentOperation);
        // Cleared first so the request holds only this one collection, not those from earlier
        // taps.
        requestCollections.clear();
        requestCollections.add(c);
        String request = ShunfengcheCollection.getEntity(requestCollections);
        operator.sendRequest(request, currentOperation, new CollectionOperator.CollectionResultListener() {
            @Override
            public void onFailed(String failed) {
                favoriteBoothIds = previousIds;
                title_qrcode.setImageResource(ResourceIndex.getResourceId(currentHasBeFavorite()
                        ? "R.drawable.favorite_success" : "R.drawable.favorite_flyer_icon"));
            }

            @Override
            public void onSuccess(String json) {

            }

        });
    }

    /**
     * Reads the saved collections. On success it stores them, marks them loaded and copies the
     * value of the first lazy-boss booth favorite collection into favoriteBoothIds. When no such
     * collection exists, the old ids stay. The icon is then set from the new state, except when
     * the response is empty, which returns before the icon is touched. A failure leaves
     * collectionsLoaded false, so the next favorite tap retries the read.
     */
    final void getCollections() {
        operator.getResponse(context, new CollectionOperator.CollectionResultListener() {
            @Override
            public void onFailed(String failed) {
            }

            @Override
            public void onSuccess(String jsonData) {
                responseCollections.clear();
                responseCollections = ShunfengcheCollection.getShunfengcheCollections(jsonData);
                collectionsLoaded = true;
                if (responseCollections.size() == 0) {
                    return;
                }
                for (ShunfengcheCollection sc : (List<ShunfengcheCollection>) responseCollections) {
                    if (sc.isLazyBossBoothFavoriteCollection()) {
                        favoriteBoothIds = sc.getValue();
                        break;
                    }
                }
                if (currentHasBeFavorite()) {
                    title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_success"));
                } else {
                    title_qrcode.setImageResource(ResourceIndex.getResourceId("R.drawable.favorite_flyer_icon"));
                }
            }
        });
    }

    /**
     * With no id, it shows a message and the no-data layout. Otherwise it runs a MerchantsTask and
     * passes its flag to task.hideDialog; both callers pass false. Only the first merchant in the
     * response is used.
     */
    private void getMerchantsData(boolean showDialog) {
        if (merchantsId == null) {
            AyDialog.showSimpleMsgOnlyOk(context, "merchantsId == null");
            showNodataLayout();
        } else {
            MerchantsTask task = new MerchantsTask(context, merchantsId, 4, null, -1);
            task.hideDialog(showDialog);
            task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

                @Override
                public void onFailed() {
                    showNodataLayout();
                }

                @Override
                public void onSuccess(String jsonData) {
                    String merchantDetailStr = MerchantsFragment.getMerchantsJsonStr(jsonData);
                    List<Merchants> merchants = Merchants.getMerchants(merchantDetailStr);
                    int size = merchants.size();
                    if (size > 0) {
                        Merchants m = merchants.get(0);
                        // currentMerchants must be set before getCollections so that
                        // currentHasBeFavorite can match this merchant's id when the ids arrive.
                        currentMerchants = m;
                        titleName = currentMerchants.getName();
                        updateUi();
                        getCollections();
                    } else {
                        showNodataLayout();
                    }
                }

                @Override
                public void onStart() {

                }

            });
            task.executeFirst(taskTag);
        }

    }

    /**
     * Builds the merchant header and adds it as a list header view, so it scrolls with the product
     * rows. It stays hidden until updateUi has a merchant. It must run before getMerchantsData,
     * because updateUi and checkData use the views found here.
     */
    private void initMainLayout() {
        mainLayout = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.mm_merchants_details"),
                null);
        mainLayout.setVisibility(View.GONE);
        listView.addHeaderView(mainLayout);
        currentLayout.addView(listView, params);

        headIconLayout = (RelativeLayout) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.mm_merchants_head_icon_layout"));
        headIconCount = (TextView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.mm_merchants_head_icon_count"));

        headIconCount.setTextSize(currentTxtSize - 3);
        headIconLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Builds one thumbnail URL per merchant image, in list order, and opens them in
                // the image viewer; taps before the merchant loads do nothing.
                if (currentMerchants != null) {
                    List images = currentMerchants.getImages();

                    List imgurls = new ArrayList();
                    for (int i = 0; i < images.size(); i++) {
                        MerchantsImage img = (MerchantsImage) images.get(i);
                        PostImageState pis = MousekeTools.getImagePis("" + img.id, "0",
                                DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
                        String imgurl = MousekeTools.makeMerchantsImageUrl(img, pis);
                        imgurls.add(imgurl);
                    }

                    MousekeTools.popImages(-1, null);
                    MousekeTools.popImages(imgurls);
                }
            }
        });

        hasData = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_tishi"));

        hasData.setText("暂无商品信息");
        hasData.setTextSize(currentTxtSize - 1);
        hasData.setTextColor(Color.GRAY);

        headIcon = (SpotliveImageView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_icon"));
        callIcon = (SpotliveImageView) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.mm_merchants_head_call_icon"));

        headName = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_name"));
        headCity = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_city"));
        headPhone = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_phone"));
        headAddress = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_address"));
        headNavi = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_navi"));

        headLable = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.mm_merchants_head_lable"));

        addressLayout = (LinearLayout) findViewById(mainLayout,
                ResourceIndex.getResourceId("R.id.mm_merchants_head_address_layout"));

        headName.setTextSize(currentTxtSize);
        headCity.setTextSize(currentTxtSize - 2);
        headPhone.setTextSize(currentTxtSize - 2);
        headAddress.setTextSize(currentTxtSize - 2);
        headNavi.setTextSize(currentTxtSize - 2);
        headLable.setTextSize(currentTxtSize - 1);

        headName.setTextColor(AppTitleColors.SLATE);
        headCity.setTextColor(AppTitleColors.SLATE);
        headPhone.setTextColor(AppTitleColors.SLATE);
        headAddress.setTextColor(AppTitleColors.SLATE);
        headNavi.setTextColor(AppTitleColors.SLATE);
        headLable.setTextColor(AppTitleColors.SLATE);

        productAdapter = new MMMerchantsProductAdapter(context);
        productAdapter.showRightIcon();
        productAdapter.setProducts(products);
        listView.setAdapter(productAdapter);

        headIconLayout.setLayoutParams(head_icon_p);
        headIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        callIcon.setLayoutParams(call_icon_p);

        // The address row opens the native map link, and the call icon passes the bare phoneNumber
        // stored by updateUi to the call dialog.
        headNavi.setText("导航 >");

        addressLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MousekeTools.linkWeb(context, "Dalrator://NativeMap");
            }
        });

        callIcon.setImageResource(ResourceIndex.getResourceId("R.drawable.phone_marchants"));

        callIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                AyDialog.showCallPhoneDialog(context, phoneNumber);

            }
        });

        listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (position >= listView.getHeaderViewsCount()) { // 头部（下拉刷新头和商家信息）之后才是商品
                    // The rows after the headers map to products from 0. The size check skips any
                    // row beyond the product list.
                    int productIndex = position - listView.getHeaderViewsCount();
                    if (products.size() > productIndex) {
                        MerchantsProduct product = (MerchantsProduct) products.get(productIndex);
                        MousekeTools.showMerchantsTwoDetails(product, product.getId());
                    }

                }

            }
        });
    }

    /**
     * Resets the header image to the fallback before reading the merchant, so a merchant without
     * images never shows a stale picture.
     */
    final void updateUi() {
        headIcon.setImageResource(DalratorConfSetting.defaultFallbackResource);
        if (currentMerchants != null) {
            mainLayout.setVisibility(View.VISIBLE);

            int size = currentMerchants.getImages().size();
            headIconCount.setText(size + "张图片");
            MerchantsImage firstImg = currentMerchants.getFirstImg();
            if (firstImg != null) {
                PostImageState pis = MousekeTools.getImagePis("" + firstImg.id, "0",
                        DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");

                String imgurl = MousekeTools.makeMerchantsImageUrl(firstImg, pis);
                headIcon.setImageUrl("true", imgurl, pis, null, DalratorConfSetting.defaultFallbackResource);
            } else {
                headIcon.setImageResource(DalratorConfSetting.defaultFallbackResource);
            }

            headName.setText(currentMerchants.getName());

            MerchantsAddress address = currentMerchants.getFirstAddress();

            if (address != null) {
                String provinceShort = address.province;
                String citylater = address.city;
                // Province and city are joined with no separator.
                headCity.setText(provinceShort + citylater);

                String contactPhone = address.contactTelephone;
                // The bare number is stored for the call dialog before it is wrapped as "
                // (number)" for display; an empty number adds nothing after the contact name.
                phoneNumber = contactPhone;
                if (!TextUtils.isEmpty(contactPhone)) {
                    contactPhone = "  (" + contactPhone + ")";
                }
                String contactName = address.getContactName();
                headPhone.setText("联系人：" + contactName + contactPhone);

                headAddress.setText(address.streetAddress);

                try {
                    lat = Double.parseDouble(address.latitude);
                    lon = Double.parseDouble(address.longitude);
                } catch (Exception e) {
                }

            }

            String lable = currentMerchants.getLable();
            if (lable.equals("")) {
                lable = "暂无";
            }
            headLable.setText(lable);
            // The adapter receives the new list only when it is non-null; checkData then shows the
            // hint when it is null or empty.
            products = currentMerchants.getAllCloudProducts();

            if (products != null) {
                productAdapter.setProducts(products);
                productAdapter.notifyDataSetChanged();
            }
            hasSlideLayout.fullScroll(ScrollView.FOCUS_UP);
        }

        checkData();
    }

    /**
     * Reloads the merchant after login, which covers the case where setAndStart showed the login
     * UI instead of loading.
     */
    @Override
    public void loginSuccess() {
        super.loginSuccess();
        getMerchantsData(false);
    }

    /**
     * Runs in a fixed order: it resolves the id, builds the views, installs the favorite button,
     * and then loads now or waits for login.
     */
    @Override
    public void setAndStart(AyTransaction t) {
        transaction = t;
        setTitle("商家详情");
        // option8 is parsed as a JSON array whose first string is the merchant id. A parse failure
        // or an empty array leaves the id null, and getMerchantsData then reports it.
        if (merchantsId == null) {
            Item item = MousekeTools.getItemFromItemId(t.getTransactionId(), t.getParentId());
            if (item != null) {
                String option8 = item.getOption8();
                try {
                    JSONArray array = new JSONArray(option8);
                    if (array.length() > 0) {
                        merchantsId = array.getString(0);
                    }
                } catch (Exception e) {
                }
            }
        }
        initMainLayout();
        editQrcodeToFavorite();
        // When login is required, loading is deferred; loginSuccess starts it later.
        if (DalratorLoginAdapter.needLogin(t, null, true)) {
            showLoginUi();
            UserInfoModule.isLogining = true;
        } else {
            getMerchantsData(false);
        }
    }

    @Override
    public void spotliveOnResume() {
        super.spotliveOnResume();
        if (!DalratorLoginAdapter.hasLogin()) {
            showLoginUi();
        } else {
            hideLoginUi();
        }
    }

    @Override
    public void updateList() {
        super.updateList();
        hideNodataLayout();
        setTitle("商家详情");
    }

}
