/*
 * Shows one merchant's detail page: an image slide, its name, label and description, a tappable
 * phone line with a running call count, and a two-column grid of the products in its first
 * category. setAndStart resolves a merchant id from the transaction's item or from the search
 * module's pending selection, builds the layout, then loads the merchant either from the static
 * merchantsFromTop hand-off or through a MerchantsTask request. Once currentBooth is set,
 * afterGetCurrentProduct starts the slide and posts a message whose handler fills the views in
 * updateUiView. The call count is the sum of one count request per phone number; confirming a call
 * raises it at once, reports the call, and lowers it again if the report fails. When the
 * current-app check returns false, the title icon works as a favorite toggle.
 */
package com.dalrator.sdk.ui.module.qipeibaishitong;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.merchants.BaseMerchantFavoriteModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsFragment;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the ActionSheet listener so that taps in the phone-number chooser come back to
 * onOtherButtonClick.
 */
public class QiPeiMerchantModule extends BaseMerchantFavoriteModule implements ActionSheet.ActionSheetListener {
    private ScrollView mainLayout;
    private LinearLayout slideLayout;
    TextView name;
    TextView shortDesc;
    TextView desc;
    LinearLayout phoneLayout;
    TextView phoneText;
    TextView callCountText;

    private DalratorGridView gridview;
    private RandomAdapter randomAdapter;
    private int gridViewPad = 0;
    /**
     * actionCount is the call total shown in callCountText; totalPhone is how many numbers had a
     * count requested; getCallIndex counts the count responses that succeeded.
     */
    int actionCount = 0;
    int totalPhone = 0;
    int getCallIndex = 0;

    private String merchantsId;
    TextView productsTitle;
    LinearLayout gridLayout; 
    
    /**
     * Raw list of MerchantsProduct; updateUiView replaces it with the first category's products,
     * and RandomAdapter reads it directly.
     */
    private List products = new ArrayList();
    private UpdateUiHander updateUiHander;

    /**
     * Field initializers run in order, so gridViewPad is already 0 here and the column width is
     * half the screen, e.g. 720 px wide gives 360 px per column.
     */
    private int gridview_item_img_w = (SpotliveTabBarRootActivity.getScreenWidth() - gridViewPad * 6) / 2;

    public QiPeiMerchantModule(Context _context) {
	super(_context);
    }

    /**
     * option8 holds a JSON array whose first element becomes merchantsId; malformed JSON or an
     * empty array leaves merchantsId as it was, so getMerchantsData then shows the no-data layout.
     */
    private void initMerchantsId(Item item) {
	String option8 = item.getOption8();
	try {
	    JSONArray array = new JSONArray(option8);
	    if (array.length() > 0) {
		merchantsId = array.getString(0);
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * A merchant handed over through merchantsFromTop is taken first and the field is cleared so
     * it is used only once; otherwise the merchant is fetched by id.
     */
    private void getMerchantsData() {
	if (merchantsFromTop != null) {
	    currentBooth = merchantsFromTop;
	    merchantsFromTop = null;
	    afterGetCurrentProduct(false);
	} else {
	    if (merchantsId == null) {
		showNodataLayout();
	    } else {
		MerchantsTask task = new MerchantsTask(context, merchantsId, 4, null, -1);
		task.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {

		    @Override
		    public void onStart() {
		    }

		    @Override
		    public void onFailed() {
		    }

		    @Override
		    public void onSuccess(String str) {
			// The response is unwrapped and parsed; only the first merchant in the result is used.
			String jsonStr = MerchantsFragment.getMerchantsJsonStr(str);
			List merchantses = Merchants.getMerchants(jsonStr);
			if (merchantses.size() > 0) {
			    currentBooth = (Merchants) merchantses.get(0);
			    afterGetCurrentProduct(false);
			} else {
			    showNodataLayout();
			}
		    }
		});
		task.execute();

	    }
	}

    }

    /**
     * Both calls in this file pass false, so here the no-data layout is neither hidden nor shown;
     * the views are filled later, when the handler processes the posted message.
     */
    final void afterGetCurrentProduct(boolean toHideNodata) {
	if (currentBooth != null) {
	    if (toHideNodata)
		hideNodataLayout();
	    slideViewModule.setMerchantsImages(currentBooth.getImages());
	    slideViewModule.setAndStart(null, context);
	    slideLayoutHasShow = true;

	    // A new handler is created on each call; sendUpdateUiMsg uses this field, so it must not
	    // run before this point.
	    updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

		@Override
		public void onUpdateUi() {
		    updateUiView();
		}
	    });
	    sendUpdateUiMsg();
	} else {
	    if (toHideNodata)
		showNodataLayout();
	}
    }

    private void sendUpdateUiMsg() {
	updateUiHander.sendUpdateUiMsg();
    }

    /**
     * getCollections refreshes the favorite state; empty text fields are hidden rather than shown
     * blank.
     */
    final void updateUiView() {
	if (currentBooth != null) {
	    getCollections();
	    String nameStr = currentBooth.getName();
	    if (nameStr == null || "".equals(nameStr))
		name.setVisibility(View.GONE);
	    else
		name.setText(nameStr);
	    String shortDescStr = currentBooth.getLable();
	    if (shortDescStr == null || "".equals(shortDescStr))
		shortDesc.setVisibility(View.GONE);
	    else
		shortDesc.setText(shortDescStr);
	    String descStr = currentBooth.getDescription();
	    if (descStr == null || "".equals(descStr))
		desc.setVisibility(View.GONE);
	    else
		desc.setText(descStr);
	    List addressesList = currentBooth.getAddressesList();
	    // Only the first address is used, and the literal string "null" counts as no number. The
	    // phone row becomes visible only for the main number; an other number alone is added to
	    // the list but does not make the row visible.
	    if (addressesList.size() > 0) {
		MerchantsAddress address = (MerchantsAddress) addressesList.get(0);
		List phoneList = new ArrayList();
		String phone = address.contactTelephone;
		if (phone != null && !"".equals(phone) && !"null".equals(phone)) {
		    phoneLayout.setVisibility(View.VISIBLE);
		    phoneText.setText("电话 : " + phone);
		    phoneList.add(phone);
		}
		String otherPhone = address.otherTelephone;
		if (otherPhone != null && !"".equals(otherPhone) && !"null".equals(otherPhone)) {
		    phoneList.add(otherPhone);
		}
		// With an empty list initAllPhone leaves allPhone unchanged.
		initAllPhone(phoneList);

		// One count request is sent per number, and the label is written only when the success
		// count reaches totalPhone; e.g. two numbers give two requests, and the label updates when
		// the second one succeeds.
		if (allPhone != null && allPhone.length > 0) {
		    totalPhone = allPhone.length;
		    for (int i = 0, count = allPhone.length; i < count; i++) {
			String phoneStr = allPhone[i];
			getCallCount(phoneStr);
		    }
		}
	    } 
	    
	    // Missing categories or an empty category list land in the catch, and the previous
	    // products list is kept.
	    try {
		List categories = currentBooth.getCategories();
		MerchantsCategory firstCate = (MerchantsCategory) categories.get(0);
		List productss = firstCate.getProducts();
		if (productss != null) {
		    products = productss;
		}
	    } catch (Exception e) {
	    }
	    // With no products the title is hidden and no adapter is created; a reused adapter runs
	    // setShow again so the cell height follows the new products before the grid refreshes.
	    if (products != null && products.size() == 0) {
		hideProductsTitle();
	    } else {
		showProductsTitle();
		if (randomAdapter == null) {
		    randomAdapter = new RandomAdapter(context);
		    randomAdapter.setShow();
		    gridview.setAdapter(randomAdapter);
		} else {
		    randomAdapter.setShow();
		    randomAdapter.notifyDataSetChanged();
		}
		// Scrolls back to the top after the grid is filled.
		mainLayout.fullScroll(ScrollView.FOCUS_UP);
	    }

	}
    }

    /**
     * Must run before getMerchantsData, because the update path writes into the views found here;
     * the page is added to currentLayout using params from the base class.
     */
    private void initLayout() {

	mainLayout = (ScrollView) View.inflate(context,
		ResourceIndex.getResourceId("R.layout.merchant_details_layout"), null);
	currentLayout.addView(mainLayout, params);

	slideViewModule = new SlideViewModule(context);
	slideViewModule.setPadding(0, 0, 0, 0);
	showSlide(true);
	slideLayout = (LinearLayout) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.merchant_details_slide"));
	LinearLayout.LayoutParams slidParas = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	slideLayout.addView(slideViewModule, slidParas);

	name = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.merchant_details_name"));
	shortDesc = (TextView) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.merchant_details_short_desc"));
	desc = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.merchant_details_desc"));
	phoneLayout = (LinearLayout) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.merchant_details_phones_layout"));
	phoneText = (TextView) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.merchant_details_phone"));
	callCountText = (TextView) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.merchant_details_call_count"));
	productsTitle = (TextView) findViewById(mainLayout,
		ResourceIndex.getResourceId("R.id.merchant_details_products_title"));
	productsTitle.setText("经营业务展示");
	// Text sizes are offsets from currentTxtSize, so the secondary lines are one or two units
	// smaller.
	productsTitle.setTextSize(currentTxtSize);
	name.setTextSize(currentTxtSize);
	shortDesc.setTextSize(currentTxtSize - 1);
	desc.setTextSize(currentTxtSize - 1);
	phoneText.setTextSize(currentTxtSize);
	callCountText.setTextSize(currentTxtSize - 2);
	shortDesc.setTextColor(AppTitleColors.SLATE);
	desc.setTextColor(AppTitleColors.SLATE);
	productsTitle.setTextColor(AppTitleColors.SLATE);
	phoneText.setTextColor(AppTitleColors.WHITE);
	callCountText.setTextColor(AppTitleColors.WHITE);

	// The phone icon is a square sized from one sixteenth of the screen width, e.g. 720 / 16 = 45
	// before getRightSize. setBounds is required because setCompoundDrawables draws with the
	// drawable's own bounds.
	int RightWidth = (int) MousekeTools.getRightSize(SpotliveTabBarRootActivity.getScreenWidth() / 16, 0,
		0);
	Drawable rightIcon = getResources().getDrawable(
		ResourceIndex.getResourceId("R.drawable.contacts_phone_img"));
	rightIcon.setBounds(0, 0, RightWidth, RightWidth);
	phoneText.setCompoundDrawables(rightIcon, null, null, null);
	// Stays hidden until updateUiView finds a main phone number.
	phoneLayout.setVisibility(View.GONE);
	addGridView();
	
	phoneText.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// More than one number opens a chooser, exactly one is called directly, and with none the
		// tap does nothing.
		if (allPhone != null && allPhone.length > 1) {
		    showActionSheet();
		} else if (allPhone != null && allPhone.length == 1) {
		    call(allPhone[0]);
		}
	    }
	});
    }

    private void addGridView() {
	gridLayout = (LinearLayout) findViewById(mainLayout, ResourceIndex.getResourceId("R.id.merchant_details_products_layout"));
	gridview = (DalratorGridView) View.inflate(context,
		ResourceIndex.getResourceId("R.layout.touch_two_grid"), null);
	// The column width matches the width used for cell and image sizing in RandomAdapter;
	// horizontal spacing is twice the vertical, and both are 0 while gridViewPad is 0.
	gridview.setColumnWidth(gridview_item_img_w);
	gridview.setVerticalSpacing(gridViewPad);
	gridview.setHorizontalSpacing(gridViewPad * 2);
	gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
	gridview.setFocusable(false);
	gridLayout.addView(gridview);
    }

    /**
     * Holds the main number first, then the other number, in the order updateUiView added them.
     */
    String[] allPhone;

    private void initAllPhone(List phoneList) {
	int count = phoneList.size();
	if (count != 0) {
	    allPhone = new String[count];
	    for (int i = 0; i < count; i++) {
		allPhone[i] = (String) phoneList.get(i);
	    }
	}

    }

    final void showActionSheet() {
	if (allPhone != null) {
	    // The context is cast to FragmentActivity to get its fragment manager, so this needs an
	    // activity of that type.
	    ActionSheet.createBuilder(context, ((FragmentActivity) context).getSupportFragmentManager())
		    .setCancelButtonTitle("Cancel").setOtherButtonTitles(allPhone).setCancelableOnTouchOutside(true)
		    .setListener(QiPeiMerchantModule.this).show();
	}
    }

    /**
     * The chooser's buttons are allPhone itself, so index points straight into that array.
     */
    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
	String phone = allPhone[index];
	call(phone);
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancle) {

    }

    /**
     * The raw text is shown in the prompt, while only the extracted number is dialed and reported.
     */
    final void call(String phone) {
	final String tempNum = MousekeTools.getNumFromString(phone);
	AyDialog dialog = new AyDialog(context);
	dialog.show("温馨提示", "确认拨打" + phone + "?");
	dialog.setListener(new AyDialog.AyDialogListener() {
	    @Override
	    public void afterClick() {
		// The count is raised and shown before dialing; sendCallRequest undoes it if the report
		// fails.
		actionCount++;
		updateActionCount();
		DalratorConfSetting.call(tempNum, context);
		sendCallRequest(tempNum);
	    }
	});
    }

    final void updateActionCount() {
	String callText = "累计拨打" + actionCount + "次";
	callCountText.setText(callText);
    }

    /**
     * Reports an actual call: the request body is built without the countOnly flag.
     */
    final void sendCallRequest(final String phone) {
	if (allPhone.length != 0) {
	    Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
	    task.setRequestUrl(DalratorConfSetting.CR_call_phone_count, getCallCountRequestJson(phone, false));
	    task.hideDialog(true);
	    task.setResponseListener(new BaseTask.ResponseListener() {

		@Override
		public void onSuccess(String response) {

		}

		@Override
		public void onFailed(String responseCode) {
		    actionCount--;
		    updateActionCount();
		}
	    });
	    task.execute();
	}
    }

    /**
     * Asks the server for one number's call count; the actionCounter value is added to
     * actionCount, and a missing key adds nothing. A failed request does not raise getCallIndex,
     * so the label is then not written by this path.
     */
    private void getCallCount(final String phone) {
	Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
	task.setRequestUrl(DalratorConfSetting.CR_call_phone_count, getCallCountRequestJson(phone, true));
	task.hideDialog(true);
	task.setResponseListener(new BaseTask.ResponseListener() {

	    @Override
	    public void onSuccess(String response) {
		getCallIndex = getCallIndex + 1;

		try {
		    JSONObject dataJO = new JSONObject(response);
		    if (dataJO.has("actionCounter")) {
			int counter = dataJO.getInt("actionCounter");
			actionCount = actionCount + counter;
		    }
		    if (getCallIndex == totalPhone) {
			updateActionCount();
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }

	    @Override
	    public void onFailed(String responseCode) {
	    }
	});
	task.execute();
    }

    /**
     * countOnly is added only for count queries, so the same endpoint can tell a query from a call
     * report. objectId needs currentBooth to be non-null. A JSONException is only printed, and the
     * object filled up to that point is returned.
     */
    private JSONObject getCallCountRequestJson(String phone, boolean countOnly) {
	JSONObject localbreakJson = new JSONObject();
	try {
	    if (countOnly) {
		localbreakJson.put("countOnly", 13);
	    }
	    localbreakJson.put("appkey", SpotLiveEngine.SecretKey);
	    localbreakJson.put("ssid", DalratorLoginAdapter.dalrator_credential_value);
	    localbreakJson.put("latitude", SpotLiveEngine.instance.readLastKnownLocation().getLatitude());
	    localbreakJson.put("longitude", SpotLiveEngine.instance.readLastKnownLocation().getLongitude());
	    localbreakJson.put("object", "address");
	    localbreakJson.put("objectId", currentBooth.getId());
	    localbreakJson.put("action", "phonecall");
	    localbreakJson.put("value", phone);
	    localbreakJson.put("city", PoiSearchActivity.currentCityName);
	    localbreakJson.put("region", PoiSearchActivity.currentProvinceName);
	    localbreakJson.put("country", "China");
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return localbreakJson;
    }

    /**
     * Static hand-off of a merchant that is already loaded; getMerchantsData consumes and clears
     * it.
     */
    public static Merchants merchantsFromTop;

    /**
     * Order matters: the merchant id must be resolved and the layout built before the data load
     * fills the views. The search selection is cleared after use so a later open does not pick it
     * up again.
     */
    @Override
    public void setAndStart(AyTransaction trans) {
	super.setAndStart(trans);
	item = MousekeTools.getItemFromItemId(trans.getTransactionId(), trans.getParentId());
	if (item != null) {
	    initMerchantsId(item);
	} else if (SearchModule.selectItem != null) {
            initMerchantsId(SearchModule.selectItem);
            SearchModule.selectItem = null;
	}
	initLayout();
	getMerchantsData();
	editQrcode2Favorite();
    }

    /**
     * Clicks are ignored during the double-click window, when login is still needed, or while an
     * earlier favorite request has not come back.
     */
    private void editQrcode2Favorite() {
	if (!CurrentApp.currentAppIsQipei()) {
	    title_qrcode.setImageResource(ResourceIndex.getResourceId(unselectIcon));
	    title_qrcode.setVisibility(View.VISIBLE);
	    title_qrcode.setEnabled(true);
	    title_qrcode.setClickable(true);
	    title_qrcode.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    if (!AvoidDoubleClick.clickAble())
			return;
		    if (LoginUiActivity.needLoginFromLoginActivity(context))
			return;
		    if (!favoriteRequestComeBack)
			return;
		    favoriteProduct();
		}
	    });
	}

    }

    /**
     * Fills the product grid. Each cell is sized by setShow, and each image takes three quarters
     * of the column width with a height of four fifths of that.
     */
    class RandomAdapter extends BaseAdapter {
	Context context;
	AbsListView.LayoutParams layoutParams;
	LinearLayout mainLayout;

	LinearLayout.LayoutParams currentIconP;
	LinearLayout.LayoutParams minIconP;
	int minHeight;
	int imageWidth;

	public RandomAdapter(Context context) {
	    this.context = context;

	    // E.g. a 360 px column gives an image 270 px wide and 216 px high.
	    imageWidth = gridview_item_img_w * 3 / 4;
	    minHeight = imageWidth * 4 / 5;
	    minIconP = new LinearLayout.LayoutParams(imageWidth, minHeight);
	    minIconP.gravity = Gravity.CENTER;
	}

	@Override
	public int getCount() {
	    return products.size();
	}

	/**
	 * getItem returns the position itself and getItemId always returns 0; getView reads products
	 * by position instead.
	 */
	@Override
	public Object getItem(int position) {
	    return position;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	/**
	 * Reuses a recycled cell through the holder stored in its tag; the cell LayoutParams from
	 * setShow are applied only when a cell is first inflated.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    SingleItemModuleViewHolder singleItemModuleVH;
	    if (convertView == null) {
		singleItemModuleVH = new SingleItemModuleViewHolder();
		mainLayout = (LinearLayout) View.inflate(context,
			ResourceIndex.getResourceId("R.layout.merchant_details_gridview_item"), null);
		singleItemModuleVH.spotliveImageView = (SpotliveImageView) mainLayout
			.findViewById(ResourceIndex.getResourceId("R.id.merchant_details_grid_item_img"));
		// 为整个单元格设置LayoutParams
		mainLayout.setLayoutParams(layoutParams);
		// 为图片设置LayoutParams
		singleItemModuleVH.spotliveImageView.setLayoutParams(minIconP);

		singleItemModuleVH.txt_title = (TextView) mainLayout
			.findViewById(ResourceIndex.getResourceId("R.id.merchant_details_grid_item_title"));
		singleItemModuleVH.txt_title.setSingleLine();
		singleItemModuleVH.txt_title.setTextColor(AppTitleColors.MID_GREY);
		singleItemModuleVH.txt_title.setVisibility(View.VISIBLE);
		convertView = mainLayout;
		convertView.setTag(singleItemModuleVH);
	    } else {
		singleItemModuleVH = (SingleItemModuleViewHolder) convertView.getTag();
	    }
	    // 设置填充文本内容以及图片
	    final MerchantsProduct item = (MerchantsProduct) products.get(position);
	    singleItemModuleVH.txt_title.setText(item.getName());
	    List img = item.getProductImgs();
	    MerchantsImage merchantsImage = null;
	    if (img.size() > 0) {
		merchantsImage = (MerchantsImage) img.get(0);
	    }
	    if (merchantsImage != null) {
		singleItemModuleVH.pis = MousekeTools.getImagePis(merchantsImage.id + "", "0",
			DalratorConfSetting.backGroundImageSize, "pimgthumb", "0_0");
		String url = MousekeTools
			.makeMerchantsImageUrl(merchantsImage, singleItemModuleVH.pis);
		AyLog.d("SearchGoodsAdapter", url);
		singleItemModuleVH.spotliveImageView.setImageUrl("true", url, singleItemModuleVH.pis, null,
			DalratorConfSetting.defaultFallbackResource);
	    } else {
		singleItemModuleVH.spotliveImageView.setImageResource(DalratorConfSetting.defaultFallbackResource);
	    }
	    return convertView;
	}

	/**
	 * Cell height comes from the first image of the first product that has one, scaled to the
	 * column width; if no product has an image, the helper receives null.
	 */
	public void setShow() {
	    MerchantsImage merchantsImage = null;
	    for (Iterator iterator = products.iterator(); iterator.hasNext();) {
		MerchantsProduct prod = (MerchantsProduct) iterator.next();
		List img = prod.getProductImgs();
		if (img.size() > 0) {
		    merchantsImage = (MerchantsImage) img.get(0);
		    break;
		}
	    }
	    int itemHeigth = MousekeTools
		    .getBitmapDisplaySizeFromMerchantsImageAndWidth(gridview_item_img_w, merchantsImage).getHeight();
	    layoutParams = new AbsListView.LayoutParams(gridview_item_img_w, itemHeigth);
	}
    }

    /**
     * The null check covers calls made before initLayout has found the title.
     */
    private void hideProductsTitle() {
	if (productsTitle != null) {
	    productsTitle.setVisibility(View.GONE);
	}
    }

    private void showProductsTitle() {
	if (productsTitle != null) {
	    productsTitle.setVisibility(View.VISIBLE);
	}
    }
    
    /**
     * Shows the selected icon after a favorite succeeds; favoriteViewResetView below restores the
     * unselected icon.
     */
    @Override
    protected void favoriteViewSetSuccessView() {
        title_qrcode.setImageResource(ResourceIndex.getResourceId(selectIcon));
    }

    @Override
    protected void favoriteViewResetView() {
        title_qrcode.setImageResource(ResourceIndex.getResourceId(unselectIcon));
    }
}
