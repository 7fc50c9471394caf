/*
 * Builds a tire product picker screen: it reads the saved selected car's tire sizes into a list of
 * kinds, lets the user tap one or compose a width/ratio/diameter size on a bottom wheel, and runs
 * a MerchantsTask keyword query whose products fill a refreshable goods list. setAndStart must run
 * first, and it calls its steps in a fixed order because later steps read state set by earlier
 * ones. allProducts is one shared list: query results are cleared into it or appended to it,
 * insertSort reorders it in place, and ExplorerGoodsAdapter renders that same object, so each
 * change only needs a notify. currentKinds and currentBrand together feed initKeyWords before each
 * query, and the mt field lets the scroll listener avoid starting a page load while one is still
 * running.
 */
package com.dalrator.sdk.ui.module.subsidy;

import android.content.Context;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsBasePrice;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyListView;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.wheel.adapters.AbstractWheelTextAdapter;
import com.dalrator.sdk.ui.view.wheel.widget.OnWheelScrollListener;
import com.dalrator.sdk.ui.view.wheel.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends SpotliveModule; context, currentLayout, params, transaction, item, titleName and
 * findViewById are used here without being declared in this class.
 */
public class ChooseTireKindModule extends SpotliveModule {

    AyListView ayListView;
    RefreshListView goodsListView;
    LinearLayout bottomWheelLayout;
    TextView wheelOk;
    WheelView wheelView;
    LinearLayout typeLayout;
    ImageView luntaiCustomBg, luntaiSearch;
    TextView customTitle;
    TextView kuan, bi, zhijing;
    TextView pricePoint, brandPoint;
    TextView kindsHead;
    LinearLayout searchKindLayout;
    /**
     * Current price sort direction, where false means ascending. Both the price header and the row
     * right after the last product flip it, and each keeps the header label in step with the list
     * order.
     */
    boolean priceOrderByDesc = false;
    /**
     * Shared text size for this screen, two below the window title size; the wheel rows use it
     * plus 2 and the goods descriptions use it minus 2.
     */
    int txtSize = DalratorConfSetting.window_title_txtsize - 2;
    /**
     * List position of the bottom visible row, written by onScroll and read when scrolling stops
     * to decide whether to load the next page.
     */
    int lastItem;
    private static final String priceTxt = "价格";
    private static final String brandsTxt = "品牌";
    private static final String priceOrder_Desc = "(从高到低)";
    private static final String priceOrder_A = "(从低到高)";
    /**
     * Size string used for queries; set by a kind tap or by the wheel OK, null until then, and
     * reused by brand changes and paging.
     */
    String currentKinds = null;
    /**
     * Values offered on the wheel for the first size field; TireAttrAdapter shows these arrays as
     * they are, and the chosen text is copied into kuan, bi or zhijing.
     */
    String[] kuanArray = { "145", "155", "165", "175", "185", "195", "205",
            "215", "225", "235", "245", "255", "265", "275", "285", "295",
            "305", "30x9.5", "310", "315", "32x11.5", "335", "33x12.5",
            "37x12.5" };
    String[] biArray = { "10.5", "25", "30", "35", "40", "45", "50", "55", "60",
            "65", "70", "75", "80", "85" };
    String[] zhijingArray = { "12C", "13", "13C", "13LT", "14", "15", "15C",
            "16", "16C", "17", "18", "19", "20", "21", "22" };

    TireAttrAdapter attrAdapter;
    /**
     * Which of the three size fields the wheel is editing, one of the choose_ constants; -1 until
     * a field is tapped.
     */
    int currentChoose = -1;
    private TireKindAdapter kindAdapter;
    private static final int choose_kuan = 0;
    private static final int choose_bi = 1;
    private static final int choose_zhijing = 2;

    /**
     * 传入时需调用setAndStart
     */
    public ChooseTireKindModule(Context context) {
        super(context);
        // These three are created here, not in setAndStart, because the layout listeners and
        // initBrands write into them and the goods adapter is bound to allProducts by reference.
        typePopWindow = new TireTypePopWindow(context);
        brands = new ArrayList<String>();
        allProducts = new ArrayList<MerchantsProduct>();
    }

    /**
     * Root of the inflated screen; every view lookup and the tap that dismisses the wheel go
     * through it.
     */
    private RelativeLayout mainLayout;

    @Override
    public void setAndStart(AyTransaction transaction) {
        this.transaction = transaction;
        // item is null when no matching item is found; the title and the brand list are then
        // skipped, and the brand bar keeps the visibility it has in the layout.
        item = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
                transaction.getParentId());
        // Order matters: initSelectCar sets selectCar, getSearchGoodsType splits it into
        // selectKinds, initMainLayout reads selectKinds.size() to choose the title and the kind
        // adapter, and initBrands needs typeLayout, which initMainLayout finds.
        initSelectCar();
        getSearchGoodsType();
        initMainLayout();
        if (item != null) {
            titleName = item.getTitle();
            initBrands(item);
        }
    }

    private void initKindsListViewHeadView() {
        // Built before the kind list is found so it can be added as that list's header; as a
        // header it takes position 0, which the kind click handler treats as the search entry.
        kindsHead = new TextView(context);
        // -1 is MATCH_PARENT; the height is one twelfth of the screen, the same as the custom
        // title row and the wheel OK bar.
        AbsListView.LayoutParams hp = new AbsListView.LayoutParams(-1,
                SpotliveTabBarRootActivity.getScreenHeight() / 12);
        kindsHead.setLayoutParams(hp);
        kindsHead.setText("请选择轮胎型号");
        kindsHead.setBackgroundColor(getResources().getColor(
                ResourceIndex.getResourceId("R.color.login_china_bg_color")));
        kindsHead.setTextSize(txtSize);
        kindsHead.setTextColor(AppTitleColors.SLATE);
        kindsHead.setGravity(Gravity.CENTER);
    }

    private void initMainLayout() {
        initKindsListViewHeadView();
        mainLayout = (RelativeLayout) View
                .inflate(context, ResourceIndex
                        .getResourceId("R.layout.choose_tirekind"), null);
        // The inflated layout is attached first; every later findViewById call searches
        // mainLayout.
        currentLayout.addView(mainLayout, params);
        // Creates wheelView and attrAdapter, which the size field click handlers below rely on.
        initBottomWheel();
        int screenWidth = SpotliveTabBarRootActivity.getScreenWidth();
        searchKindLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_search_layout"));
        // The search icon is a square one fifth of the screen wide; for example, a 1080 px wide
        // screen gives 216 x 216.
        int searchLogoL = screenWidth / 5;
        LinearLayout.LayoutParams searchLogoP = new LinearLayout.LayoutParams(
                searchLogoL, searchLogoL);
        searchLogoP.gravity = Gravity.CENTER_HORIZONTAL;
        luntaiSearch = (ImageView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_custom_search"));
        luntaiSearch.setImageResource(ResourceIndex
                .getResourceId("R.drawable.yangche_luntai_search"));
        luntaiSearch.setLayoutParams(searchLogoP);
        luntaiSearch.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Hides the custom size panel; tapping the kind list header shows it again.
                searchKindLayout.setVisibility(View.GONE);

            }
        });

        luntaiCustomBg = (ImageView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_custom_bg"));
        customTitle = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_custom"));
        customTitle.setTextSize(txtSize);
        customTitle.setTextColor(AppTitleColors.SLATE);
        LinearLayout.LayoutParams customTitleP = new LinearLayout.LayoutParams(-1,
                SpotliveTabBarRootActivity.getScreenHeight() / 12);
        customTitle.setLayoutParams(customTitleP);

        // Sizes scale with the screen width as fractions of 1242. For example, at 1080 px the
        // background is 1080 x 531 (1080*611/1242 with integer division), each field is 229 x 117,
        // and the left margins are 93, 93 and 104.
        FrameLayout.LayoutParams bgP = new FrameLayout.LayoutParams(screenWidth,
                screenWidth * 611 / 1242);
        luntaiCustomBg.setLayoutParams(bgP);
        LinearLayout.LayoutParams layoutp1 = new LinearLayout.LayoutParams(
                screenWidth * 264 / 1242, screenWidth * 135 / 1242);
        layoutp1.leftMargin = screenWidth * 107 / 1242;
        LinearLayout.LayoutParams layoutp2 = new LinearLayout.LayoutParams(
                screenWidth * 264 / 1242, screenWidth * 135 / 1242);
        layoutp2.leftMargin = screenWidth * 107 / 1242;
        LinearLayout.LayoutParams layoutp3 = new LinearLayout.LayoutParams(
                screenWidth * 264 / 1242, screenWidth * 135 / 1242);
        layoutp3.leftMargin = screenWidth * 120 / 1242;

        kuan = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_custom_1"));
        bi = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_custom_2"));
        zhijing = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_custom_3"));

        kuan.setClickable(true);
        kuan.setEnabled(true);
        kuan.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each size field handler sets currentChoose, swaps the wheel to that field's
                // values and resets it to the first entry; setViewAdapter is called again so the
                // wheel rebuilds from the new array.
                currentChoose = choose_kuan;
                showWheel();
                attrAdapter.setCurrentArray(kuanArray);
                wheelView.setViewAdapter(attrAdapter);
                wheelView.setCurrentItem(0);
            }
        });

        bi.setClickable(true);
        bi.setEnabled(true);
        bi.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentChoose = choose_bi;
                showWheel();
                attrAdapter.setCurrentArray(biArray);
                wheelView.setViewAdapter(attrAdapter);
                wheelView.setCurrentItem(0);

            }
        });

        zhijing.setClickable(true);
        zhijing.setEnabled(true);
        zhijing.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentChoose = choose_zhijing;
                showWheel();
                attrAdapter.setCurrentArray(zhijingArray);
                wheelView.setViewAdapter(attrAdapter);
                wheelView.setCurrentItem(0);

            }
        });

        kuan.setTextSize(txtSize);
        bi.setTextSize(txtSize);
        zhijing.setTextSize(txtSize);
        kuan.setLayoutParams(layoutp1);
        bi.setLayoutParams(layoutp2);
        zhijing.setLayoutParams(layoutp3);

        typeLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_typelayout"));
        pricePoint = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_price_order"));
        brandPoint = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_price_brand"));
        pricePoint.setTextSize(txtSize);
        brandPoint.setTextSize(txtSize);
        // priceOrderByDesc starts false, so the label first shows ascending order.
        if (priceOrderByDesc) {
            pricePoint.setText(priceTxt + priceOrder_Desc);
        } else {
            pricePoint.setText(priceTxt + priceOrder_A);
        }
        pricePoint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Ignores taps that MousekeTools reports as a fast double click, so a single tap
                // cannot flip the order twice.
                if (MousekeTools.isFastDoubleClick()) {
                    return;
                }
                if (priceOrderByDesc) {
                    priceOrderByDesc = false;
                    pricePoint.setText(priceTxt + priceOrder_A);
                } else {
                    priceOrderByDesc = true;
                    pricePoint.setText(priceTxt + priceOrder_Desc);
                }
                // Sorts allProducts in place. The adapter holds the same list, so a notify is
                // enough, and the view then scrolls back to show the new first item.
                insertSort(allProducts, priceOrderByDesc);
                explorerGoodsAdapter.notifyDatas();
                goodsListView.setSelection(0);
            }
        });
        brandPoint.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Drops the brand popup below typeLayout.
                typePopWindow.showAsDropDown(typeLayout, 0, 0);
            }
        });

        typePopWindow
                .setOnItemClickListener(new TireTypePopWindow.OnItemClickListener() {

                    @Override
                    public void onItemClick(String string) {

                        // Keeps the chosen brand for initKeyWords and reruns a fresh query with
                        // the current kinds; if currentKinds is null, the search holds only the
                        // tire keyword and the brand.
                        currentBrand = string;
                        getCategoryData(currentKinds, -1);

                    }
                });

        ayListView = (AyListView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_list"));
        // The header is added before the adapter is set, which ListView required on Android
        // versions before API 19.
        ayListView.addHeaderView(kindsHead);
        goodsListView = (RefreshListView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tirekind_goodslist"));
        explorerGoodsAdapter = new ExplorerGoodsAdapter();
        // Binds the adapter to allProducts itself, not a copy, so later clears, appends and sorts
        // of that list show up after a notify.
        explorerGoodsAdapter.setMdatas(allProducts);
        goodsListView.setAdapter(explorerGoodsAdapter);

        goodsListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // The refresh head is a header, so rows count from the first product.
                position -= goodsListView.getHeaderViewsCount();
                // Handles positions past the last product. The position right after it toggles the
                // price order, like the price header does, and any later position opens the brand
                // popup. For example, with 10 products, position 10 sorts and 11 opens the popup.
                if (position > allProducts.size() - 1) {
                    if (allProducts.size() == position) {
                        if (!priceOrderByDesc) {
                            insertSort(allProducts, true);
                            priceOrderByDesc = true;
                            pricePoint.setText(priceTxt + priceOrder_Desc);

                        } else {
                            insertSort(allProducts, false);
                            pricePoint.setText(priceTxt + priceOrder_A);
                            priceOrderByDesc = false;

                        }
                        explorerGoodsAdapter.notifyDatas();
                        goodsListView.setSelection(0);
                    } else {
                        typePopWindow.showAsDropDown(typeLayout, 0, 0);
                    }
                } else {
                    // Indexes into allProducts, which is the same list object the adapter renders.
                    MerchantsProduct prod = (MerchantsProduct) allProducts
                            .get(position);
                    MerchantsProduct.showProductDetails(context, prod);
                }
            }
        });

        goodsListView.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                case OnScrollListener.SCROLL_STATE_FLING:
                    break;
                // Only the idle state acts. A page load starts only when the bottom visible row
                // equals the adapter count, a first query has already created mt, and that task is
                // not running; for example, with one header and 20 products, the last product sits
                // at list position 20, which equals getCount().
                case OnScrollListener.SCROLL_STATE_IDLE:
                    // load the next page once the list is scrolled to its end
                    if (lastItem == explorerGoodsAdapter.getCount()
                            && mt != null
                            && mt.getStatus() != AsyncTask.Status.RUNNING) {
                        getCategoryData(currentKinds, 1);
                    }
                    break;
                case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {

                // Last visible list position, headers included; for example, first 12 with 9
                // visible gives 20.
                lastItem = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // 品牌型号
        if (selectKinds.size() == 0) {
            // With no selected car kinds, only this hint is set, and no kind adapter or click
            // handler is attached.
            customTitle.setText("在首页选择车型后将自动匹配轮胎类型");
        } else {
            customTitle.setText("搜索其他型号");
            // In the kind list, row 0 is the kindsHead header, so a row at position p maps to
            // selectKinds index p - 1.
            kindAdapter = new TireKindAdapter();
            ayListView.setAdapter(kindAdapter);

            ayListView.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    if (MousekeTools.isFastDoubleClick()) {
                        return;
                    }
                    // A header tap reopens the custom size panel. A kind tap stores the kind in
                    // currentKinds, so brand changes and paging reuse it, and then starts a fresh
                    // query.
                    if (position == 0) {
                        searchKindLayout.setVisibility(View.VISIBLE);

                    } else {
                        currentKinds = (String) selectKinds.get(position - 1);
                        getCategoryData(currentKinds, -1);
                    }

                }
            });
        }
    }

    /**
     * Shows each selected car kind as a centred text row and reuses recycled TextViews through
     * ViewHolder. getItem returns the position and every id is 0, so callers work from positions
     * only.
     */
    class TireKindAdapter extends BaseAdapter {

        int textSize = DalratorConfSetting.window_title_txtsize - 1;
        int pad = SpotliveTabBarRootActivity.getScreenWidth() / 45;

        public TireKindAdapter() {

        }

        @Override
        public int getCount() {

            return selectKinds.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is a single padded TextView that is itself the convert view; the holder is
            // stored as its tag, so a recycled row skips setup and only gets new text.
            if (convertView == null) {
                holder = new ViewHolder();
                holder.kind = new TextView(context);
                holder.kind.setGravity(Gravity.CENTER_HORIZONTAL);
                convertView = holder.kind;
                holder.kind.setPadding(pad, pad, pad, pad);
                holder.kind.setTextSize(textSize);
                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            holder.kind.setText((CharSequence) selectKinds.get(position));
            return convertView;
        }

    }

    class ViewHolder {

        TextView kind;

    }

    private void getSearchGoodsType() {
        // Cleared rather than replaced when it already exists, so anything holding this list sees
        // the new contents.
        if (selectKinds == null) {
            selectKinds = new ArrayList<String>();
        } else {
            selectKinds.clear();
        }
        // Without a selected car, the list stays empty.
        if (selectCar != null) {
            String kinds = selectCar.kinds.trim();
            AyLog.d("getCategoryData", "kindsStr => " + kinds);
            if (kinds == null || kinds.equals("")) {
                return;
            }
            // Kinds are separated by ';', so 'A;B' gives two entries; String.split drops trailing
            // empty strings, so 'A;B;' also gives two.
            String cutKinds[] = kinds.split(";");
            int j = cutKinds.length;
            for (int i = 0; i < j; i++) {
                selectKinds.add(cutKinds[i]);
            }
        }
    }

    /**
     * Raw lists: allProducts holds MerchantsProduct and selectKinds holds String, and readers cast
     * on each access.
     */
    List allProducts;
    List selectKinds;
    ExplorerGoodsAdapter explorerGoodsAdapter;

    class MyViewHolder {
        SpotliveImageView siv;
        TextView name;
        TextView currentPrice;
        TextView yuanjia;
        TextView desc;
        PostImageState pis;
    }

    /**
     * Renders product rows from mDatas, which setMdatas sets to allProducts. Each row shows the
     * name, the current price, a struck-through list price and a thumbnail sized to its image.
     */
    class ExplorerGoodsAdapter extends BaseAdapter {

        /**
         * Icons are a quarter of the screen wide, with a minimum height of four fifths of that
         * width; for example, 1080 px gives 270 wide and at least 216 high.
         */
        int iconWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
        int minIconHeight = iconWidth * 4 / 5;
        LinearLayout.LayoutParams currentIconP;
        LinearLayout.LayoutParams minIconP = new LinearLayout.LayoutParams(
                iconWidth, minIconHeight);
        int layoutPad = SpotliveTabBarRootActivity.getScreenWidth() / 60;
        List mDatas;

        public ExplorerGoodsAdapter() {
            minIconP.gravity = Gravity.CENTER;
        }

        @Override
        public int getCount() {
            return mDatas.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            MyViewHolder holder;
            // Row views are inflated and styled once; the tag holder lets recycled rows skip the
            // view lookups.
            if (convertView == null) {
                holder = new MyViewHolder();
                convertView = View.inflate(context, ResourceIndex
                        .getResourceId("R.layout.choose_tirekind_goods_item"), null);
                convertView.setPadding(layoutPad, layoutPad, layoutPad,
                        layoutPad);
                holder.siv = (SpotliveImageView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.goods_item_icon"));
                holder.name = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.goods_item_name"));
                holder.desc = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.goods_item_desc"));
                holder.currentPrice = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.goods_item_price"));
                holder.yuanjia = (TextView) convertView
                        .findViewById(ResourceIndex
                                .getResourceId("R.id.goods_item_price_yuanjia"));
                // Strikes through the list price. setFlags replaces all paint flags, so
                // anti-aliasing is set again along with it.
                holder.yuanjia.getPaint().setFlags(
                        Paint.STRIKE_THRU_TEXT_FLAG
                                | Paint.ANTI_ALIAS_FLAG);
                holder.name.setTextSize(txtSize);
                holder.desc.setTextSize(txtSize - 2);
                holder.currentPrice.setTextSize(txtSize);
                holder.currentPrice.setTextColor(AppTitleColors.SCARLET);
                holder.name.setLines(2);
                holder.desc.setSingleLine();
                convertView
                        .setBackgroundResource(ResourceIndex
                                .getResourceId("R.drawable.listview_bg_item"));
                convertView.setTag(holder);
            } else {
                holder = (MyViewHolder) convertView.getTag();
            }
            MerchantsProduct merchantsProduct = (MerchantsProduct) mDatas
                    .get(position);
            String name = merchantsProduct.getName();
            holder.name.setVisibility(View.VISIBLE);
            // 商品名称
            holder.name.setText(name);

            MerchantsBasePrice price = merchantsProduct.getPricing()
                    .getDefaultPrice();
            // With a default price, the row shows that price and the list price, and prints 0.0
            // when the list price is zero. Without a default price, the current price reads 未设置
            // (not set) and the list price is hidden.
            String p = "";
            String yuanjiaS = "";
            // 价格
            if (price != null) {
                p = ShoppingPeople.RMB + price.price;
                if (price.manufacturerRetailPrice - 0.0 == 0.0) {
                    yuanjiaS = ShoppingPeople.RMB + "0.0";
                } else {
                    yuanjiaS = ShoppingPeople.RMB
                            + price.manufacturerRetailPrice;
                }
            } else {
                p = "未设置";
            }
            if (!p.equals("")) {
                holder.currentPrice.setVisibility(View.VISIBLE);
                holder.currentPrice.setText(p);
            }

            if (!yuanjiaS.equals("")) {
                holder.yuanjia.setVisibility(View.VISIBLE);
                holder.yuanjia.setText(yuanjiaS);
            } else {
                // GONE is set explicitly because a recycled row may still show a list price from
                // an earlier product.
                holder.yuanjia.setVisibility(View.GONE);
            }
            String img_id = "0";
            List<MerchantsImage> imgList = merchantsProduct.getProductImgs();
            MerchantsImage mi = null;
            // Only the first product image is used; a product with no images gets the fallback
            // drawable.
            if (imgList.size() > 0) {
                mi = imgList.get(0);
            }
            if (mi != null) {
                int tempIconHeight = MousekeTools
                        .getBitmapDisplaySizeFromMerchantsImageAndWidth(
                                iconWidth, mi).getHeight();
                // An image whose display height at iconWidth falls under the minimum gets the
                // shared minimum params, and a taller one gets its own params at full height. For
                // example, at 270 wide a computed 180 becomes 216, while 300 stays 300.
                if (tempIconHeight < minIconHeight) {
                    holder.siv.setLayoutParams(minIconP);
                } else {
                    currentIconP = new LinearLayout.LayoutParams(iconWidth,
                            tempIconHeight);
                    holder.siv.setLayoutParams(currentIconP);
                }

                img_id = "" + mi.id;
                // Builds the thumbnail request state for this image id and turns it into a URL;
                // the holder keeps pis, and the image view load receives it.
                holder.pis = MousekeTools.getImagePis(img_id + "", "0",
                        DalratorConfSetting.backGroundImageSize, "pimgthumb",
                        "0_0");
                String imageUrl = MousekeTools.makeMerchantsImageUrl(mi,
                        holder.pis);
                AyLog.d("SearchGoodsAdapter", imageUrl);
                holder.siv.setImageUrl("true", imageUrl, holder.pis, null,
                        Integer
                                .valueOf(DalratorConfSetting.defaultFallbackResource));
            } else {
                holder.siv
                        .setImageResource(DalratorConfSetting.defaultFallbackResource);
            }
            return convertView;
        }

        /**
         * Called after allProducts changes in place; the list object itself never changes, so a
         * notify is all that is needed.
         */
        public void notifyDatas() {
            notifyDataSetChanged();
        }

        public void setMdatas(List mDatas) {
            this.mDatas = mDatas;
        }

    }

    /**
     * Latest query task, replaced by each getCategoryData call; it is null until the first query,
     * which keeps paging from starting before any query.
     */
    private MerchantsTask mt;
    TireTypePopWindow typePopWindow;
    List brands;
    String currentBrand;

    /**
     * selectCar stays null when no cars are saved locally, and getSearchGoodsType then leaves
     * selectKinds empty.
     */
    private void initSelectCar() {
        List cars = SaveLocalCarInfo.getLocalCarsList(context);
        if (cars.size() > 0) {
            selectCar = SaveLocalCarInfo.getSelectCars(cars);
        }
    }

    private String keyWords;
    private SaveLocalCarInfo selectCar;

    /**
     * Builds the search keyword string from the kinds, the fixed tire word and the brand, joined
     * with ';'. For example, kinds '205/55/R16' with brand 'X' gives '205/55/R16;轮胎;X', and null
     * kinds gives '轮胎;X'; an empty, null or 全部 (all) brand adds nothing.
     */
    private void initKeyWords(String currentKinds) {
        StringBuffer keyWordsBuf = new StringBuffer();
        if (currentKinds != null) {
            keyWordsBuf.append(currentKinds + ";");
        }
        keyWordsBuf.append("轮胎");
        if (currentBrand != null && !"".equals(currentBrand)
                && !("全部").equals(currentBrand)) {
            keyWordsBuf.append(";" + currentBrand);

        }
        keyWords = keyWordsBuf.toString();
    }

    /**
     * Parses orderStr as JSON and returns its options value as a string. It returns null when the
     * key is absent or the text is not valid JSON, printing the stack trace in the second case.
     */
    final String getGoodsStr(String orderStr) {
        String goodsStr = null;
        try {
            JSONObject jb = new JSONObject(orderStr);
            if (jb.has("options")) {
                goodsStr = jb.getString("options");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return goodsStr;

    }

    /**
     * A null brand returns allProducts itself, not a copy, so changes to the result change the
     * shared list. Otherwise a new list holds the products whose brand equals the argument
     * exactly, and products with no brand are skipped.
     */
    private List getMerchantsProductsFromBrand(String brand) {
        List mergoods = null;
        if (brand == null) {
            return allProducts;
        } else {
            mergoods = new ArrayList<MerchantsProduct>();
        }
        for (MerchantsProduct product : (List<MerchantsProduct>) allProducts) {

            String pb = product.getBrand();
            if (pb != null && pb.equals(brand)) {
                mergoods.add(product);
            }
        }
        return mergoods;
    }

    private void initBrands(Item item) {
        if (item != null) {
            // Full-width semicolons are turned into ';' first so that either separator splits the
            // brand option; for example, 'A；B;C' gives three brands.
            String brandStr = item.getOption7().replaceAll("；", ";");
            if (brandStr != null && !brandStr.equals("")) {
                String[] cutBrand = brandStr.split(";");
                int k = cutBrand.length;
                for (int j = 0; j < k; j++) {
                    brands.add(cutBrand[j]);
                }
                // The popup receives the whole brands list built above.
                typePopWindow.addItems(brands);
            }
        }
        // With no brands, typeLayout, which the brand popup drops below, is hidden.
        if (brands.size() == 0) {
            typeLayout.setVisibility(View.GONE);
        } else {
            typeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stable insertion sort by default price, done in place. An element moves left only while it
     * should come before its neighbour, and the inner loop stops at the first non-swap. With equal
     * prices, the higher priority moves first in both orders. A null price on either side never
     * swaps, so that product stops the elements behind it from passing. For example, ascending
     * [30, 10, 20]: i=1 swaps to [10, 30, 20]; i=2 swaps 20 past 30, then 20 < 10 fails, giving
     * [10, 20, 30].
     */
    public static void insertSort(List list, boolean isDesc) {
        int startIndex = 1;
        int endIndex = list.size();
        for (int i = startIndex; i < endIndex; i++) {
            for (int j = i; j > 0; j--) {
                MerchantsProduct entity = (MerchantsProduct) list.get(j);
                MerchantsProduct entityPre = (MerchantsProduct) list.get(j - 1);
                MerchantsBasePrice mbp = entity.getPricing().getDefaultPrice();
                MerchantsBasePrice mbpPre = entityPre.getPricing()
                        .getDefaultPrice();
                boolean exchage = false;
                if (mbp == null || mbpPre == null) {
                    exchage = false;
                } else {
                    if (isDesc) {
                        // 降序
                        if (mbp.price > mbpPre.price) {
                            exchage = true;
                        } else if ((mbp.price - mbpPre.price) == 0) {
                            if (entity.getPriority() > entityPre.getPriority())
                                exchage = true;
                        }
                    } else {
                        if (mbp.price < mbpPre.price) {
                            exchage = true;
                        } else if ((mbp.price - mbpPre.price) == 0) {
                            if (entity.getPriority() > entityPre.getPriority())
                                exchage = true;
                        }
                    }
                }
                if (exchage) {
                    MerchantsProduct temp = (MerchantsProduct) list.get(j);
                    list.set(j, list.get(j - 1));
                    list.set(j - 1, temp);
                } else {
                    break;
                }
            }
        }
    }

    /**
     * loadMore -1 is a fresh query: the dialog shows, the refresh header completes, the results
     * replace allProducts and the view returns to the top. 1 is paging: no dialog, and the results
     * are appended at the current scroll spot. Any other value replaces the list and scrolls to
     * the top, without the dialog or the refresh completion.
     */
    final void getCategoryData(String currentKinds, final int loadMore) {
        initKeyWords(currentKinds);
        // keyWords is built just before this line, and the task takes it here along with the
        // transaction id.
        mt = new MerchantsTask(context, ""
                + transaction.getTransactionId(),
                7, keyWords, loadMore);
        if (loadMore == -1) {
            mt.hideDialog(false);
        } else {
            mt.hideDialog(true);
        }
        mt
                .setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

                    @Override
                    public void onResult(List<MerchantsProduct> products,
                            String errorCode, int lo) {
                        if (loadMore == -1) {
                            goodsListView.onRefreshComplete();
                        }
                        // A null products list leaves allProducts as it was, even on a fresh
                        // query, and the empty check below then runs on whatever the list holds.
                        if (products != null) {
                            if (loadMore != 1) {
                                allProducts.clear();
                            }
                            allProducts.addAll(products);
                        }
                        // An empty list sets the no-more flag and shows a toast saying the
                        // merchant has set no goods for this category; otherwise the flag is
                        // cleared.
                        if (allProducts.size() == 0) {
                            goodsListView.setNoMoreValueFlag(true);
                            MousekeTools.showToast("商家还没有为该分类设置商品,我们会尽快更新");
                        } else {
                            goodsListView.setNoMoreValueFlag(false);

                        }
                        // The adapter holds allProducts itself, so a notify is enough and no new
                        // list is handed over. The view then returns to the top after a fresh
                        // query.
                        explorerGoodsAdapter.notifyDatas();
                        if (loadMore != 1) {
                            goodsListView.setSelection(0);
                        }
                    }
                });
        mt.execute();
    }

    /**
     * Slides the wheel panel out. fillAfter keeps the panel at its end position until
     * onAnimationEnd sets all three views to GONE, and the guard skips a panel that is already
     * GONE.
     */
    final void hideWheel() {
        if (bottomWheelLayout.getVisibility() != View.GONE) {
            Animation wheelAnimation = AnimationTools
                    .outToBottomAnimation();
            wheelAnimation.setFillAfter(true);
            wheelAnimation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    bottomWheelLayout.setVisibility(View.GONE);
                    wheelOk.setVisibility(View.GONE);
                    wheelView.setVisibility(View.GONE);
                }
            });
            bottomWheelLayout.startAnimation(wheelAnimation);

        }
    }

    /**
     * The views become VISIBLE before the animation starts so the slide-in is drawn, and fillAfter
     * holds the final position. A panel that is already visible is left alone, so tapping another
     * field only swaps its values.
     */
    final void showWheel() {
        if (bottomWheelLayout.getVisibility() != View.VISIBLE) {
            Animation wheelAnimation = AnimationTools
                    .inFromBottomAnimation();
            wheelAnimation.setFillAfter(true);
            wheelAnimation.setAnimationListener(new AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                }
            });
            bottomWheelLayout.setVisibility(View.VISIBLE);
            wheelView.setVisibility(View.VISIBLE);
            wheelOk.setVisibility(View.VISIBLE);
            bottomWheelLayout.startAnimation(wheelAnimation);

        }
    }

    /**
     * Both scroll callbacks are empty; the chosen value is read from wheelView only when OK is
     * tapped.
     */
    OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {

        }
    };

    private void initBottomWheel() {
        bottomWheelLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.bottom_wheel_layout"));
        wheelOk = (TextView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tire_attr_ok"));
        // The OK bar is one twelfth of the screen high, with padding of one sixth of that height;
        // for example, 1920 px gives 160 high and 26 px padding.
        int okHeight = SpotliveTabBarRootActivity.getScreenHeight() / 12;
        LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(-1,
                okHeight);
        wheelOk.setLayoutParams(okParams);
        wheelOk.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        wheelOk.setPadding(okHeight / 6, okHeight / 6, okHeight / 6,
                okHeight / 6);
        wheelOk.setTextSize(txtSize);
        wheelOk.setTextColor(AppTitleColors.TANGERINE);
        wheelOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWheel();
                // Read after hideWheel starts, which only animates, so the wheel still holds the
                // chosen index. currentArray is the array the tapped field's handler set, so the
                // index matches it.
                int currentItem = wheelView.getCurrentItem();
                String answer = "";
                // Rebuilds the size as width/ratio/diameter from the three fields, putting R where
                // a later part is still blank. For example, choosing width 205 with ratio 55 and
                // no diameter gives '205/55/R', and with diameter 16 it gives '205/55/16'.
                switch (currentChoose) {
                case choose_kuan:
                    kuan.setText(attrAdapter.currentArray[currentItem]);
                    answer = attrAdapter.currentArray[currentItem] + "/";
                    if (bi.getText().toString().equals("")) {
                        answer = answer + "R";
                    } else {
                        answer = answer
                                + bi.getText().toString()
                                + "/";
                        if (zhijing.getText().toString().equals("")) {
                            answer = answer + "R";
                        } else {
                            answer = answer + zhijing.getText()
                                    .toString();
                        }
                    }

                    break;
                case choose_bi:
                    bi.setText(attrAdapter.currentArray[currentItem]);

                    answer = kuan.getText().toString() + "/";
                    answer = answer + bi.getText().toString() + "/";
                    if (zhijing.getText().toString().equals("")) {
                        answer = answer + "R";
                    } else {
                        answer =
                                answer
                                        + zhijing.getText()
                                                .toString();
                    }
                    break;
                case choose_zhijing:
                    zhijing.setText(attrAdapter.currentArray[currentItem]);
                    answer = kuan.getText().toString() + "/";
                    if (bi.getText().toString().equals("")) {
                        answer = answer + "R";
                    } else {
                        answer = answer + bi.getText().toString() + "/";
                        answer = answer + zhijing.getText().toString();
                    }
                    break;
                }
                // The composed size becomes currentKinds, so brand changes and paging search with
                // it, and then a fresh query runs.
                currentKinds = answer;
                getCategoryData(answer, -1);
            }
        });
        wheelView = (WheelView) findViewById(mainLayout, ResourceIndex
                .getResourceId("R.id.choose_tire_attr_wheel"));
        wheelView.addScrollingListener(onWheelScrollListener);
        wheelView.setWheelForeground(ResourceIndex
                .getResourceId("R.drawable.bg_tran_bian_gray"));
        wheelView.setWheelBackground(ResourceIndex
                .getResourceId("R.drawable.bg_white_no_bian"));
        attrAdapter = new TireAttrAdapter(context);
        // The wheel panel is four ninths of the screen high and pinned to the bottom of
        // mainLayout.
        int wheelHeight = SpotliveTabBarRootActivity.getScreenHeight() * 4 / 9;
        RelativeLayout.LayoutParams wheelP = new RelativeLayout.LayoutParams(
                -1, wheelHeight);
        wheelP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        bottomWheelLayout.setLayoutParams(wheelP);
        // A tap on mainLayout itself closes the wheel.
        mainLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                hideWheel();
            }
        });

    }

    /**
     * Wheel adapter over whichever array setCurrentArray last set. setCurrentArray must run before
     * the adapter is attached, because getItemsCount and getItem read currentArray directly.
     */
    class TireAttrAdapter extends AbstractWheelTextAdapter {

        String[] currentArray;

        protected TireAttrAdapter(Context context) {
            super(context, ResourceIndex
                    .getResourceId("R.layout.choose_tire_attr"), 0);
            setItemTextResource(ResourceIndex
                    .getResourceId("R.id.tire_attr"));
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The base class inflates or reuses the row, and the text is then set here from
            // currentArray[index] in slate, at two above txtSize.
            View view = super.getItem(index, cachedView, parent);
            TextView title = (TextView) view.findViewById(ResourceIndex
                    .getResourceId("R.id.tire_attr"));
            title.setTextColor(AppTitleColors.SLATE);
            title.setTextSize(txtSize + 2);
            title.setText(currentArray[index]);
            return view;
        }

        @Override
        public int getItemsCount() {
            return currentArray.length;
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Returns empty text because getItem sets the real text itself.
            return "";
        }

        public void setCurrentArray(String[] currentArray) {
            this.currentArray = currentArray;

        }

    }

}
