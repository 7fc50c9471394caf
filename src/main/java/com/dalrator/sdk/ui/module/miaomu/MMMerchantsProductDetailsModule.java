/*
 * Shows one product's details and, optionally, the merchant that sells it, reading the product
 * from the static currentProduct and the merchant from the static currentMerchants, which callers
 * set before setAndStart. setAndStart inflates the layout and looks up every view, fills the
 * product fields, and then either fills the merchant section from the cached currentMerchants or
 * requests the merchant by the product's booth id and fills it when the request succeeds. Click
 * handlers are wired last, after the views exist. The merchant section stays hidden until
 * updateMerchantsUi runs. tempMerchants records whether a merchant was already known on entry, and
 * that choice controls what the goto-merchants button does.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsBasePrice;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.SlideViewModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsFragment;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.List;

public class MMMerchantsProductDetailsModule extends SpotliveModule {
	
	/**
	 * Static product shown by this screen, read by updateUiView, getMerchantsData and the
	 * goto-merchants handler.
	 */
	public static MerchantsProduct currentProduct;
	/**
	 * Static, so a merchant fetched here stays set after this screen and is used by the next
	 * instance unless it is reassigned elsewhere.
	 */
	public static Merchants currentMerchants;
	/**
	 * Copy of currentMerchants taken in updateUiView before any fetch; null means the merchant was
	 * not known when the screen opened.
	 */
	Merchants tempMerchants;
	/**
	 * When false, updateUiView neither fills nor fetches the merchant, so the merchant section
	 * stays hidden.
	 */
	public static boolean showBooth = true;
	MerchantsTask mt;

	public MMMerchantsProductDetailsModule(Context c) {
		super(c);
		// Every title label gets one width based on a fifth of the screen, so the value columns
		// line up; for example, a 1080-pixel screen gives 216 before getRightSize adjusts it.
		int titleW = (int) MousekeTools.getRightSize(
				SpotliveTabBarRootActivity.getScreenWidth() / 5, 0, 0);
		titleP = new LinearLayout.LayoutParams(titleW, LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	ScrollView mainLayout;
	LinearLayout merchantsInfoLayout;
	LinearLayout slideLayout;
	TextView 
							productName, productPrice, productLable, productNumTitle,
							productShortDescTitle,productNum,productShortDesc,
							merchantsNameTitle,merchantsName,merchantsDescTitle,merchantsDesc,
							merchantsContactTitle,merchantsContact,merchantsPhoneTitle,merchantsPhone,
							merchantsAddressTitle,merchantsAddress,
							call,gotoMerchants;
	String phoneNumber;
	
	/**
	 * Base size for the labels below, which step down by one or two from it; with a window title
	 * size of 18, the product name is 16, the price is 15 and the detail rows are 14.
	 */
	private int txtSize = DalratorConfSetting.window_title_txtsize - 2;
	LinearLayout.LayoutParams titleP;

	/**
	 * Builds the view tree and must run before updateUiView and setViewControl, because both use
	 * the TextViews found here.
	 */
	private void initMainLayout() {
		mainLayout = (ScrollView) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.mm_merchant_product_details_layout"),
				null);
		currentLayout.addView(mainLayout, params);

		slideLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_slide"));
		// The slide module is created here and attached to slideLayout further down; updateUiView
		// later gives it the product images.
		slideViewModule = new SlideViewModule(context);
		slideViewModule.setPadding(0, 0, 0, 0);
		showSlide(true);
		merchantsInfoLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_merchantinfo"));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		slideLayout.addView(slideViewModule, lp);

		productName = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_name"));
		productPrice = (TextView) findViewById(mainLayout,
						ResourceIndex.getResourceId("R.id.mm_merchant_product_details_price"));
		
		productLable = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_lable"));
		productNumTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_num_title"));
		productNum = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_num"));
		
		productShortDescTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_short_desc_title"));
		productShortDesc = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_short_desc"));
		
		merchantsDescTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_desc_title"));
		merchantsDesc = (TextView) findViewById(mainLayout,
						ResourceIndex.getResourceId("R.id.mm_merchant_product_details_desc"));
		merchantsNameTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_shop_name_title"));
		merchantsName = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_shop_name"));
		
		merchantsContactTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_contact_person_title"));
		merchantsContact = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_contact_person"));
		
		merchantsPhoneTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_contact_phone_title"));
		merchantsPhone = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_contact_phone"));
		
		merchantsAddressTitle = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_shop_address_title"));
		merchantsAddress = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_shop_address"));
		
		
		
		call = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_call"));
		gotoMerchants = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.mm_merchant_product_details_goto_merchants"));
		

		call.setTextSize(txtSize);
		gotoMerchants.setTextSize(txtSize);
		
		productName.setTextSize(txtSize);

		productLable.setTextSize(txtSize - 1);
		productPrice.setTextSize(txtSize - 1);
		productNumTitle.setTextSize(txtSize - 2);
		productNum.setTextSize(txtSize - 2);
		productShortDescTitle.setTextSize(txtSize - 2);
		productShortDesc.setTextSize(txtSize - 2);
		
		merchantsDescTitle.setTextSize(txtSize - 1);
		merchantsDesc.setTextSize(txtSize - 2);
		merchantsNameTitle.setTextSize(txtSize - 2);
		merchantsName.setTextSize(txtSize - 2);
		
		merchantsContactTitle.setTextSize(txtSize - 2);
		merchantsContact.setTextSize(txtSize - 2);
		merchantsPhoneTitle.setTextSize(txtSize - 2);
		merchantsPhone.setTextSize(txtSize - 2);
		merchantsAddressTitle.setTextSize(txtSize - 2);
		merchantsAddress.setTextSize(txtSize - 2);
		
		
		productPrice.setTextColor(AppTitleColors.SCARLET);
		
		call.setTextColor(AppTitleColors.GREEN_FOREST);
		gotoMerchants.setTextColor(AppTitleColors.GREEN_FOREST);
		
		// All title labels share the same titleP instance, so any change to its fields applies to
		// every one of them.
		productNumTitle.setLayoutParams(titleP);
		productShortDescTitle.setLayoutParams(titleP);
		
		merchantsNameTitle.setLayoutParams(titleP);
		merchantsContactTitle.setLayoutParams(titleP);
		merchantsPhoneTitle.setLayoutParams(titleP);
		merchantsAddressTitle.setLayoutParams(titleP);
	}
	
	/**
	 * Runs after updateUiView, so phoneNumber and tempMerchants already hold their values for this
	 * screen.
	 */
	private void setViewControl(){
		call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// phoneNumber stays null until updateMerchantsUi finds a merchant address, and no
				// dialog shows without it.
				AyDialog.showCallPhoneDialog(context, phoneNumber);
			}
		});
		
		gotoMerchants.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No merchant on entry, so a new merchant details screen is opened for the
				// product's booth id; otherwise the last activity is removed instead of stacking
				// another merchant screen.
				if(tempMerchants == null){
					// merchantsId is a static handoff read by the merchant details module, so it
					// must be set before displayNextUi.
					MMMerchantsDetailsModule.merchantsId = currentProduct.getCloudBoothId()+"";
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_MM_MerchantsDetailsModule, "", null, SpotLiveEngine.userInfo, context);
					
				}else{
					ActivityStack.removeLastActivity();
				}
			}
		});
	}
	
	/**
	 * Fetches the merchant that owns the product's booth; a booth id of 0 sends no request and
	 * leaves the merchant section hidden.
	 */
	private void getMerchantsData() {
		final long owerId = currentProduct.getCloudBoothId();
		if(owerId!=0){
			mt = new MerchantsTask(context, ""+owerId, 4, null, -1);
			mt.setTag(taskTag);
			mt.setMerchantsDataListener(new MerchantsTask.MerchantsDataListener() {
				@Override
				public void onSuccess(String respString) {
					// Only the first merchant in the response is used; an empty list, or a failed
					// request, leaves the section hidden and currentMerchants unchanged.
					List<Merchants> tempList = Merchants.getMerchants(MerchantsFragment.getMerchantsJsonStr(respString));
					if(tempList.size()>0){
						currentMerchants = tempList.get(0);
						updateMerchantsUi();
					}
				}
				
				@Override
				public void onStart() {
				}
				
				@Override
				public void onFailed() {
				}
			});
			mt.executeFirst();
		}
		
	}
	
	/**
	 * Shows the merchant section and fills it from currentMerchants, so currentMerchants must be
	 * non-null when this is called.
	 */
	final void updateMerchantsUi(){
		merchantsInfoLayout.setVisibility(View.VISIBLE);
		
		call.setText("立即咨询");
		gotoMerchants.setText("查看商家");
		
		merchantsNameTitle.setText("商家名称：");
		merchantsName.setText(currentMerchants.getName());
		merchantsDescTitle.setText("商家详情：");
		merchantsDesc.setText(currentMerchants.getDescription());
		
		// The description text is set but the view is hidden, so only its title line remains
		// visible.
		merchantsDesc.setVisibility(View.GONE);
		
		merchantsContactTitle.setText("联系人：");
		merchantsPhoneTitle.setText("联系方式：");
		merchantsAddressTitle.setText("商家地址：");
		// The first address supplies the contact person, the phone and the street; without one,
		// all three show the placeholder and phoneNumber keeps its previous value.
		MerchantsAddress middleAddress = currentMerchants.getFirstAddress();
		if (null != middleAddress) {
			// The phone is also stored in the field so the call button can use it.
			String phoneNumber2 = phoneNumber = middleAddress.contactTelephone;
			String contactPerson = middleAddress.getContactName();
			String addressDetail = middleAddress.streetAddress;
			merchantsContact.setText(contactPerson);
			merchantsPhone.setText(phoneNumber2);
			merchantsAddress.setText(addressDetail);
			
		}else{
			merchantsContact.setText("暂无");
			merchantsPhone.setText("暂无");
			merchantsAddress.setText("暂无");
		}
	}	
	
	/**
	 * A null currentProduct skips the product fields but still runs the merchant step below.
	 */
	private void updateUiView() {
		if (null != currentProduct) {
			setTitle(currentProduct.getName());
			slideViewModule.setMerchantsImages(currentProduct.getProductImgs());
			slideViewModule.setAndStart(null, context);
			slideLayoutHasShow = true;

			productName.setText(currentProduct.getName());
			
			// Only the default price is shown; with no default price the text stays "未设置",
			// otherwise it is the RMB sign followed by the price, e.g. ¥12.5.
			MerchantsBasePrice basePrice = currentProduct.getPricing().getDefaultPrice();
			String tempPrice = "未设置";
			if(basePrice!=null){
				tempPrice = ShoppingPeople.RMB+basePrice.price;
			}
			productPrice.setText(tempPrice);
			
			productLable.setText(currentProduct.getShortDescription());
			
			productNumTitle.setText("商品数量：");
			// Shows the quantity of the default inventory entry only.
			productNum.setText(""+currentProduct.getInventory().getDefaultInventory().quantity);
			
			productShortDescTitle.setText("商品介绍：");
			productShortDesc.setText(currentProduct.getDescription());
		}
		// Hidden first, so the section appears only after updateMerchantsUi has filled it.
		merchantsInfoLayout.setVisibility(View.GONE);
		tempMerchants = currentMerchants;
		if(showBooth ){
			if (null != currentMerchants) {
				updateMerchantsUi();
			}else{
				getMerchantsData();
			}
		}
		
	}
	
	@Override
	public void setAndStart(AyTransaction trans) {
		initMainLayout();
		updateUiView();
		setViewControl();
	}
}
