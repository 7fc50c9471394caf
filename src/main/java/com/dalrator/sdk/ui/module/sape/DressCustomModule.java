/*
 * Runs a custom-garment order screen: a two-column form of product attributes, a four-slot image
 * grid, a remarks field, a price summary and a delivery-address panel. setAndStart builds these
 * parts in a fixed order and then fetches saved collections to prefill the attribute fields. One
 * action sheet serves two purposes, and action_current tells the handlers whether a tap picks a
 * photo source or an attribute value. On submit, checkInfo snapshots every attribute row into
 * attrsReadFromUi. orderRequest then uploads the chosen images with a JSON order and, once a
 * down-payment number comes back, starts payment through Fiap; saveToCollection stores the
 * attribute values for next time.
 */
package com.dalrator.sdk.ui.module.sape;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.alipay.Fiap.AlipayListener;
import com.dalrator.sdk.alipay.Fiap;
import com.dalrator.sdk.pay.AddressInfo;
import com.dalrator.sdk.pay.Goods;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.DoubleOperationUtil;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.customaddress.AyAddress;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsAttribute;
import com.dalrator.sdk.tools.merchants.MerchantsAttributes;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductDetailsModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.subsidy.MakeProductOrderTask;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderSubmitItem;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DressCustomModule extends BaseProductDetailsModule implements
		ActionSheet.ActionSheetListener {

	private final static int action_takePhoto = 1;
	private final static int action_chooseAttr = 2;
	/**
	 * Mode flag read by onOtherButtonClick and sendInitImageMessage; it is set just before each
	 * showActionSheet call so the sheet's button index is read in the right context.
	 */
	int action_current = action_takePhoto;

	private LinearLayout attrLayout;
	private LinearLayout attrLayout_l, attrLayout_r;
	private EditText beizhu;
	private TextView picTitle;
	private TextView beizhuTitle;
	private DalratorGridView dalratorGridView;
	private SapeChooseImgAdapter imageAdapter;
	private AyButton submit;

	private LinearLayout mainLayout;

	/**
	 * Used as grid spacing, adapter spacing and the remarks title's left padding; this private
	 * field is only ever assigned 0 here.
	 */
	private int space = 0;

	/**
	 * Grid cell last tapped; sendCropImageMessage writes the cropped path into the IndexUrl whose
	 * index equals this value.
	 */
	int currentPosition = 0;

	   private TextView total, yuyue_money, pay_first, pay_last;
	
	/**
	 * Passed as the operation both to getSAPECollection and to sendRequest in saveToCollection.
	 */
	private String currentOperation = "write";
	/**
	 * Filled by getCollections with one parsed ShunfengcheCollection per response entry; replaced
	 * with a new list on each successful fetch.
	 */
	List responseCollections;
	/**
	 * Last non-empty report value seen in getCollections; getAttrJsonStr(true) uses it as the base
	 * JSON. If several entries have one, the last wins.
	 */
	String collectionValue = "";

	/**
	 * Reused on every save: cleared and refilled with exactly one entry before sending.
	 */
	private List requestCollections = new ArrayList();

	/**
	 * Four IndexUrl slots (index 0 to 3) shared with the grid adapter; a slot's url stays null
	 * until an image for that cell has been cropped.
	 */
	private List indexUrls;

	LinearLayout allInfoLayout;
	SpotliveImageView allInfoImg;
	TextView allInfoName, allInfoPhone, allInfoAddress;
	AyButton addressBtn;

	public DressCustomModule(Context context) {
		super(context);
		responseCollections = new ArrayList();
	}

	/**
	 * Builds one inflated row per attribute and alternates rows between the columns: even
	 * positions go left, odd go right, so five attributes give left 0,2,4 and right 1,3. An empty
	 * list returns before anything is inflated. Each value field is tagged with the attribute id
	 * so setValue can find it again.
	 */
	private void addAttrToLayout(List currentAttrs) {
		int size = currentAttrs.size();
		if (size == 0)
			return;

		// Name column is a sixth of the screen width and unit column an eighth; on a 720px-wide
		// screen that is 120px and 90px. One params object is shared by every row.
		int nameWidth = SpotliveTabBarRootActivity.getScreenWidth() / 6;
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(nameWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		int danweiWidth = SpotliveTabBarRootActivity.getScreenWidth() / 8;
		LinearLayout.LayoutParams danweiParams = new LinearLayout.LayoutParams(danweiWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		danweiParams.gravity = Gravity.CENTER;

		for (int i = 0; i < size; i++) {
			final MerchantsAttribute attri = (MerchantsAttribute) currentAttrs.get(i);
			LinearLayout singleAttr = (LinearLayout) View
					.inflate(
							context,
							ResourceIndex
									.getResourceId("R.layout.sape_dress_custom_single_attr"),
							null);
			TextView name = (TextView) singleAttr
					.findViewById(ResourceIndex
							.getResourceId("R.id.sape_custom_attr_item_name"));
			final EditText value = (EditText) singleAttr
					.findViewById(ResourceIndex
							.getResourceId("R.id.sape_custom_attr_item_value"));
			TextView danwei = (TextView) singleAttr
					.findViewById(ResourceIndex
							.getResourceId("R.id.sape_custom_attr_item_danwei"));

			// onClick and setValue read this tag back with a String cast, so the row lookup
			// depends on attrId being a String.
			value.setTag(attri.attrId);
			String nameStr = attri.label;
			AyLog.d("服装定制", nameStr);
			name.setText(nameStr);
			danwei.setText(attri.description);

			name.setLayoutParams(nameParams);
			danwei.setLayoutParams(danweiParams);

			danwei.setGravity(Gravity.CENTER);
			value.setGravity(Gravity.CENTER);
			name.setTextSize(currentTxtSize);
			danwei.setTextSize(currentTxtSize);
			value.setTextSize(currentTxtSize);

			// attributes of type "1050" are picked from a list instead of typed
			if (attri.type.equals("1050")) {
				// Not focusable means the keyboard does not open; the value can only be set
				// through the action sheet opened by the click below.
				value.setFocusable(false);
				value.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Remembers which row opened the sheet; after a choice, setValue writes
						// the chosen label into the row with this tag.
						currentClickValueID = (String) value.getTag();
						List attrList = attri.getAttributeList();
						int attrSize = attrList.size();
						String[] currentShowArray = new String[attrSize];
						for (int i = 0; i < attrSize; i++) {
							MerchantsAttribute eachAttr = (MerchantsAttribute) attrList
									.get(i);
							currentShowArray[i] = eachAttr.label;
						}

						// Switches the sheet to attribute mode so onOtherButtonClick maps the
						// index into currentShowArray instead of treating it as a photo source.
						action_current = action_chooseAttr;
						showActionSheet(currentShowArray);
					}
				});
			}

			if (i % 2 == 0) {
				attrLayout_l.addView(singleAttr);
			} else {
				attrLayout_r.addView(singleAttr);
			}
		}
	}

	/**
	 * Snapshot of AttrValue rows rebuilt by initAttrValue; getAttrJsonStr reads it, so checkInfo
	 * must run before orderRequest or saveToCollection.
	 */
	List attrsReadFromUi;

	/**
	 * Refreshes the snapshot, then stops at the first row whose trimmed value is empty, showing a
	 * prompt built from that row's label and returning false. Returns true only when every row has
	 * text, including when there are no rows at all.
	 */
	final boolean checkInfo() {
		initAttrValue();
		for (AttrValue atr : (List<AttrValue>) attrsReadFromUi) {
			String tempValue = atr.value;
			if (tempValue == null || "".equals(tempValue)) {
				String orderalert = "请输入" + atr.name;
				AyDialog.showSimpleMsgOnlyOk(context, orderalert);
				return false;
			}
		}
		return true;
	}

	/**
	 * Set from downPaymentNumber in the order response and reset to null at the start of each
	 * success callback; Fiap receives it as both of its identifier arguments.
	 */
	String thisOrderNumber;

	/**
	 * Starts the crop activity for the given image path with request code RESULT_CropImage.
	 */
	private void editImage(String path) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);
	}

	final void editReceiveAddress() {
		AyAddress.showAddressUi(context);
	}

	/**
	 * Reuses the title bar's right button as an address shortcut; the click returns early whenever
	 * AvoidDoubleClick.clickAble() is false.
	 */
	private void editRightBtn2Address() {
		addressBtn = (AyButton) title_layout.findViewById(ResourceIndex
				.getResourceId("R.id.title_right"));
		addressBtn.setVisibility(View.VISIBLE);
		addressBtn.setText("地址");
		addressBtn.setTranBgBtn(context);
		addressBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!AvoidDoubleClick.clickAble())
					return;
				editReceiveAddress();
			}
		});
	}

	/**
	 * Flattens every attribute of every attribute group in the product's inventory into one list,
	 * then sorts it ascending by the number in each value name. Any exception, such as a missing
	 * inventory, is swallowed and keeps what was gathered so far, so a product without inventory
	 * yields an empty list and no rows.
	 */
	private List getAllAttr(MerchantsProduct product) {
		List attrs = new ArrayList();

		try {
			List inventoryAttrs = product.getInventory().getAttributesList();
			if (inventoryAttrs != null && inventoryAttrs.size() > 0) {
				int attrsSize = inventoryAttrs.size();
				for (int i = 0; i < attrsSize; i++) {
					MerchantsAttributes attrs2 = (MerchantsAttributes) inventoryAttrs
							.get(i);
					List singleAttrs = attrs2.getAttributeList();
					if (singleAttrs != null && singleAttrs.size() > 0) {
						int singleAttrsSize = singleAttrs.size();
						for (int j = 0; j < singleAttrsSize; j++) {
							MerchantsAttribute aSingle = (MerchantsAttribute) singleAttrs
									.get(j);
							attrs.add(aSingle);
						}
					}
				}
			}
		} catch (Exception e) {
		}
		sortAttrs(attrs, false);
		return attrs;
	}

	/**
	 * Builds one of two JSON shapes from the snapshot. With useCollection it starts from the saved
	 * collectionValue, which keeps saved keys not on screen, and overwrites each label with the
	 * raw value. Without it, it starts empty and appends the unit text: value "170" with unit "cm"
	 * becomes "170cm". A row label that repeats overwrites the earlier key.
	 */
	private JSONObject getAttrJsonStr(boolean useCollection) {
		JSONObject jsonObject;
		try {
			if (useCollection) {
				jsonObject = new JSONObject(collectionValue);
			} else {
				jsonObject = new JSONObject();
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			// When collectionValue does not parse, the build falls back to an empty object, so the
			// merged form then holds only on-screen values.
			jsonObject = new JSONObject();
		}

		try {
			for (AttrValue atr : (List<AttrValue>) attrsReadFromUi) {
				String name = atr.name;
				String tempValue = atr.value;
				if (!useCollection) {
					tempValue += atr.danwei;
				}
				jsonObject.put(name, tempValue);
			}
		} catch (Exception e) {
		}

		return jsonObject;
	}

	/**
	 * Fetches saved collections without a progress dialog, parses each entry and applies any
	 * non-empty report value to the rows. setAndStart calls it after initViewValue so the rows
	 * exist when prefilling. Failure and unparsable responses leave the form untouched.
	 */
	private void getCollections() {
		CollectionOperator collectionOperator = new CollectionOperator(context);
		collectionOperator.hideDialog(true);
		collectionOperator
				.getResponse(context,
						new CollectionOperator.CollectionResultListener() {
							@Override
							public void onSuccess(String response) {
								try {
									JSONArray collectionsArray = new JSONArray(
											response);
									responseCollections = new ArrayList();
									int size = collectionsArray.length();
									for (int i = 0; i < size; i++) {
										JSONObject eachCollection = collectionsArray
												.getJSONObject(i);
										ShunfengcheCollection sc = new ShunfengcheCollection();
										sc.parseFrom(eachCollection);
										String reportValue = sc
												.getReportValue();
										responseCollections.add(sc);

										if (reportValue != null
												&& !"".equals(reportValue)) {
											collectionValue = reportValue;
											initAttrValueWithCollection(reportValue);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}

							}

							@Override
							public void onFailed(String errMsg) {
							}
						});
	}

	/**
	 * Extracts the number from valueName with getNumFromString and parses it; any failure yields
	 * 0, so such attributes sort to the front of an ascending order.
	 */
	private int getIntAttr(MerchantsAttribute attr) {
		int attrValue = 0;
		try {
			attrValue = Integer.parseInt(MousekeTools.getNumFromString(attr
					.valueName));
		} catch (Exception e) {
		}
		return attrValue;
	}

	/**
	 * The whole order travels as one JSON string under the single "requestData" form key.
	 */
	private Map getPostMap(OrderSubmitItem item) {
		Map para = new HashMap();
		para.put("requestData", item.toJsonString());
		return para;
	}

	/**
	 * Keeps only filled slots in slot order; with slots 1 and 3 filled the result is those two
	 * paths, in that order.
	 */
	private List getUrls(List indexUrls) {
		List urls = new ArrayList();
		if (indexUrls != null) {
			for (IndexUrl indexUrl : (List<IndexUrl>) indexUrls) {
				if (indexUrl.url != null)
					urls.add(indexUrl.url);
			}
		}
		return urls;
	}

	private void hideMainLayout() {
		if (mainLayout != null)
			mainLayout.setVisibility(View.GONE);
	}

	/**
	 * Must run after initMainLayout because every lookup searches mainLayout. Tapping the panel
	 * opens the address editor, and the icon is a square a tenth of the screen width.
	 */
	private void initAddressInfo() {
		allInfoLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.shopping_check_order_edit_info"));
		allInfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!AvoidDoubleClick.clickAble())
					return;
				editReceiveAddress();
			}
		});

		allInfoImg = (SpotliveImageView) findViewById(mainLayout,
				ResourceIndex
						.getResourceId("R.id.shopping_check_order_edit_info_lefticon"));
		allInfoImg.setImageResource(ResourceIndex
				.getResourceId("R.drawable.order_edit_address"));
		int imgWidth = SpotliveTabBarRootActivity.getScreenWidth() / 10;
		LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(imgWidth, imgWidth);
		allInfoImg.setLayoutParams(iconParams);

		allInfoName = (TextView) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.shopping_check_order_edit_name"));
		allInfoPhone = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.shopping_check_order_edit_phone"));
		allInfoAddress = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.shopping_check_order_edit_address"));
	}

	/**
	 * Reads the left column and then the right, so the snapshot order is 0,2,4,…,1,3,… rather than
	 * the original attribute order. Label, value and unit text are all trimmed.
	 */
	private void initAttrValue() {
		if (attrsReadFromUi == null) {
			attrsReadFromUi = new ArrayList();
		}
		attrsReadFromUi.clear();
		int tempChildSize = attrLayout_l.getChildCount();
		if (tempChildSize > 0) {
			for (int i = 0; i < tempChildSize; i++) {
				View charSingle = attrLayout_l.getChildAt(i);
				TextView name = (TextView) charSingle.findViewById(ResourceIndex
						.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText value = (EditText) charSingle.findViewById(ResourceIndex
						.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView danwei = (TextView) charSingle
						.findViewById(ResourceIndex
								.getResourceId("R.id.sape_custom_attr_item_danwei"));

				AttrValue val = new AttrValue();
				val.name = name.getText().toString().trim();
				val.value = value.getText().toString().trim();
				val.danwei = danwei.getText().toString().trim();
				attrsReadFromUi.add(val);
			}
		}
		tempChildSize = attrLayout_r.getChildCount();
		if (tempChildSize > 0) {
			for (int i = 0; i < tempChildSize; i++) {
				View charSingle = attrLayout_r.getChildAt(i);
				TextView name = (TextView) charSingle.findViewById(ResourceIndex
						.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText value = (EditText) charSingle.findViewById(ResourceIndex
						.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView danwei = (TextView) charSingle
						.findViewById(ResourceIndex
								.getResourceId("R.id.sape_custom_attr_item_danwei"));

				AttrValue val = new AttrValue();
				val.name = name.getText().toString().trim();
				val.value = value.getText().toString().trim();
				val.danwei = danwei.getText().toString().trim();
				attrsReadFromUi.add(val);
			}
		}
	}

	/**
	 * Matches rows by trimmed label text against the JSON keys; rows without a matching key keep
	 * their current value, and unparsable JSON is logged and ignored. Saved values come from
	 * getAttrJsonStr(true), which adds no unit, so they fill the field as typed.
	 */
	final void initAttrValueWithCollection(String collectionValue) {
		try {
			JSONObject json = new JSONObject(collectionValue);
			int tempChildSize = attrLayout_l.getChildCount();
			if (tempChildSize > 0) {
				for (int i = 0; i < tempChildSize; i++) {
					View charSingle = attrLayout_l.getChildAt(i);
					TextView name = (TextView) charSingle
							.findViewById(ResourceIndex
									.getResourceId("R.id.sape_custom_attr_item_name"));
					EditText value = (EditText) charSingle
							.findViewById(ResourceIndex
									.getResourceId("R.id.sape_custom_attr_item_value"));
					TextView danwei = (TextView) charSingle
							.findViewById(ResourceIndex
									.getResourceId("R.id.sape_custom_attr_item_danwei"));

					String nameStr = name.getText().toString().trim();

					if (json.has(nameStr)) {
						String valueStr = json.getString(nameStr);
						value.setText(valueStr);
					}
				}
			}
			tempChildSize = attrLayout_r.getChildCount();
			if (tempChildSize > 0) {
				for (int i = 0; i < tempChildSize; i++) {
					View charSingle = attrLayout_r.getChildAt(i);
					TextView name = (TextView) charSingle
							.findViewById(ResourceIndex
									.getResourceId("R.id.sape_custom_attr_item_name"));
					EditText value = (EditText) charSingle
							.findViewById(ResourceIndex
									.getResourceId("R.id.sape_custom_attr_item_value"));
					TextView danwei = (TextView) charSingle
							.findViewById(ResourceIndex
									.getResourceId("R.id.sape_custom_attr_item_danwei"));

					String nameStr = name.getText().toString().trim();
					if (json.has(nameStr)) {
						String valueStr = json.getString(nameStr);
						value.setText(valueStr);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the deposit as sell price minus special price and the total as the special price, with
	 * first and last payments each half the special price via DoubleOperationUtil.div. Example:
	 * sell 1000 and special 800 give deposit 200.0, total 800.0, and 400.0 twice. Skips prices
	 * when currentProduct is null.
	 */
	private void initBottomInfo(View ul) {
		if (ul != null) {
			total = (TextView) findViewById(ul,
					ResourceIndex.getResourceId("R.id.sape_dress_total"));
			yuyue_money = (TextView) findViewById(ul,
					ResourceIndex.getResourceId("R.id.sape_dress_yuyue_money"));
			pay_first = (TextView) findViewById(ul,
					ResourceIndex.getResourceId("R.id.sape_dress_pay_first"));
			pay_last = (TextView) findViewById(ul,
					ResourceIndex.getResourceId("R.id.sape_dress_pay_last"));

			if (currentProduct != null) {
				double sellprice = currentProduct.getSellPrice();
				double sale = currentProduct.getSpecialPrice();

				yuyue_money.setText(ShoppingPeople.RMB
						+ (sellprice - sale));
				total.setText(ShoppingPeople.RMB + sale);

				double pay_halft = DoubleOperationUtil.div(sale, 2, 2);
				pay_first.setText(ShoppingPeople.RMB + pay_halft);
				pay_last.setText(ShoppingPeople.RMB + pay_halft);
			}
		}
	}

	/**
	 * Creates four empty slots whose index matches the grid position; it runs first in setAndStart
	 * because setGridViewFunction and sendCropImageMessage both use this list.
	 */
	private void initImagesUrl() {
		indexUrls = new ArrayList();
		int num = 4;
		for (int i = 0; i < num; i++) {
			IndexUrl indexUrl = new IndexUrl();
			indexUrl.index = i;
			indexUrls.add(indexUrl);
		}
	}

	/**
	 * Inflates the form into the slide container prepared by showSlidelayout; the fields found
	 * here are used by every later init step, so it must precede them.
	 */
	private void initMainLayout() {
		mainLayout = (LinearLayout) View
				.inflate(
						context,
						ResourceIndex
								.getResourceId("R.layout.sape_dress_custom"),
						null);
		showSlidelayout();
		hasSlideCurrentLayout.addView(mainLayout, params);
		editRightBtn2Address();

		picTitle = (TextView) findViewById(
				mainLayout,
				ResourceIndex.getResourceId("R.id.sape_dress_custom_pic_demo"));
		beizhuTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.sape_dress_custom_beizhu_title"));

		dalratorGridView = (DalratorGridView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.sape_dress_custom_imgs"));

		attrLayout = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.sape_attrs_layout"));
		attrLayout_l = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.sape_attrs_layout_left"));
		attrLayout_r = (LinearLayout) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.sape_attrs_layout_right"));
		beizhu = (EditText) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.sape_dress_custom_beizhu"));
		submit = (AyButton) findViewById(mainLayout,
				ResourceIndex.getResourceId("R.id.sape_dress_custom_submit"));

		submit.setSpecialBtnByTitleLayoutColor(context,
				AppTitleColors.SCARLET, AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);
	}

	private void initViewValue() {
		beizhu.setLines(4);
		beizhuTitle.setPadding(space, 0, 0, 0);
		beizhuTitle.setText("备注");
		picTitle.setText("样式图片");
		submit.setText("支付预付款");
		beizhu.setHint("请输入");

		beizhuTitle.setTextSize(currentTxtSize);
		picTitle.setTextSize(currentTxtSize);
		beizhu.setTextSize(currentTxtSize);

		// Submit flow: the click guard, then checkInfo, then orderRequest, then saveToCollection;
		// both of the last two read the snapshot checkInfo just rebuilt.
		submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!AvoidDoubleClick.clickAble())
					return;
				if (checkInfo()) {
					orderRequest();
					saveToCollection();
				}
			}
		});

		// Attribute rows are built here, which needs the columns from initMainLayout and the
		// product already set.
		List allAttrs = getAllAttr(currentProduct);
		addAttrToLayout(allAttrs);
	}

	/**
	 * Builds a one-item order whose custom product carries the merged attribute JSON (no units)
	 * and the image file names. It adds two equal down payments, unit-appended order options and,
	 * if stored, the delivery address. The images and the order map then go to the configured
	 * order URL in one upload task.
	 */
	final void orderRequest() {
		Goods cartModel = MerchantsGoodsDetailsModule.getGoodsFromMerchantsGoods(
				currentProduct, null);
		cartModel.setGoodsNum(1);

		SapeCustomProduct customProduct = new SapeCustomProduct();
		customProduct.setLabel("label");
		customProduct.setDescription("description");
		JSONObject optionsJson = getAttrJsonStr(true);
		customProduct.setOptions(optionsJson);

		List images = new ArrayList();
		List urls = getUrls(indexUrls);
		int imageSize = urls.size();
		String keyFirst = "images";
		String keyNext = "images[]";
		// Upload part name depends on the count: exactly one image uses "images", any other count
		// uses "images[]".
		String key = imageSize == 1 ? keyFirst : keyNext;

		JSONArray arrayJson = new JSONArray();

		for (String filePath : (List<String>) urls) {
			String fileName = new File(filePath).getName();
			arrayJson.put(fileName);
			UploadFile image = new UploadFile();
			image.fileName = key;
			image.filePath = filePath;
			images.add(image);
		}
		customProduct.setImageList(arrayJson);
		cartModel.setSapeCustomProduct(customProduct);

		List goods = new ArrayList();
		goods.add(cartModel);

		final OrderSubmitItem sapeOrderSubmitItem = MakeProductOrderTask
				.getSapeOrderSubmitItem(goods, null, null);
		// Kept final so the success callback can show the same cart total.
		final double total = sapeOrderSubmitItem.getCart().total;
		JSONArray arrayDownPayments = new JSONArray();
		try {
			// Splits the cart total into two equal halves; a total of 801 gives 400.5 and 400.5.
			double cutTwo = DoubleOperationUtil.div(total, (double) 2, 2);
			arrayDownPayments.put(cutTwo);
			arrayDownPayments.put(cutTwo);
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
		sapeOrderSubmitItem.setDownPayments(arrayDownPayments);
		// Order-level options use the unit-appended form, unlike the custom product options above.
		JSONObject allValue = getAttrJsonStr(false);
		sapeOrderSubmitItem.setOptions(allValue);

		// Address is attached only when one is stored; otherwise the order is sent without
		// addresses.
		AddressInfo info = ShoppingPeople.shoppingPeople
				.getAddressInfoFromShared();
		if (info != null) {
			List addresses = new ArrayList();
			SuyunSingleAddressInfo addressInfo = new SuyunSingleAddressInfo();
			addressInfo.lastname = info.username;
			addressInfo.street = info.address;
			addressInfo.phone = info.phone;
			addresses.add(addressInfo);
			sapeOrderSubmitItem.setAddresses(addresses);
		}

		Map para = getPostMap(sapeOrderSubmitItem);

		UploadFilesAndMapTask uploadFileAndSubmitMapMessage = new UploadFilesAndMapTask(
				context, images, para);
		uploadFileAndSubmitMapMessage
				.setCurrentUrl(DalratorConfSetting.CR_New_Goods_OrderNumber_Zhifubao);

		uploadFileAndSubmitMapMessage
				.setResponseListener(new BaseTask.ResponseListener() {
					@Override
					public void onSuccess(String response) {
						// Payment starts only when the response JSON has downPaymentNumber; parse
						// errors or a missing key leave it null and nothing further happens.
						thisOrderNumber = null;
						try {
							JSONObject json = new JSONObject(response);
							if (json.has("downPaymentNumber")) {
								thisOrderNumber = json
										.getString("downPaymentNumber");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						if (thisOrderNumber != null) {
							// The first down payment is shown in the confirmation and used as the
							// payment amount after the dialog is closed.
							double currentDownPay = 0;
							try {
								currentDownPay = sapeOrderSubmitItem
										.getDownPayments().getDouble(0);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							String orderalert = "订单提交成功，总订单金额" + total + "元,"
									+ "请先支付预付款" + currentDownPay + "元";

							AyDialog.showSimpleMsgOnlyOk(context, orderalert,
									new AyDialog.AyDialogListener() {
										@Override
										public void afterClick() {
											Fiap fiap = new Fiap(
													(Activity) context,
													thisOrderNumber,
													thisOrderNumber, true);
											double payPrice;
											try {
												payPrice = sapeOrderSubmitItem
														.getDownPayments()
														.getDouble(0);

												fiap.android_pay(payPrice);
											} catch (Exception e) {
												e.printStackTrace();
											}

											fiap.setAlipayListener(new AlipayListener() {
												@Override
												public void onFailed() {
												}

												@Override
												public void onSuccess() {
												}

												@Override
												public void onCancel() {
												}
											});
										}
									});
						}
					}

					@Override
					public void onFailed(String reason) {
					}
				});
		uploadFileAndSubmitMapMessage.execute();
	}

	/**
	 * Saves the merged attribute JSON (saved keys plus current raw values, no units) as a single
	 * collection entry without a dialog; success and failure responses are ignored.
	 */
	final void saveToCollection() {
		CollectionOperator collection = new CollectionOperator(context);
		collection.hideDialog(true);
		String newValue = getAttrJsonStr(true).toString();
		ShunfengcheCollection curr = ShunfengcheCollection.getSAPECollection(
				newValue, currentOperation);
		requestCollections.clear();
		requestCollections.add(curr);
		collection.sendRequest(ShunfengcheCollection
				.getEntity(requestCollections), currentOperation,
				new CollectionOperator.CollectionResultListener() {
					@Override
					public void onSuccess(String response) {
					}

					@Override
					public void onFailed(String errMsg) {
					}
				});
	}

	/**
	 * Sets up a four-column grid over the shared slot list with a transparent selector. Tapping a
	 * cell records its position, switches to photo mode and offers camera or gallery.
	 */
	private void setGridViewFunction() {
		dalratorGridView
				.requestDisallowInterceptTouchEvent(false);
		dalratorGridView.setVerticalSpacing(space);
		dalratorGridView.setHorizontalSpacing(space);
		dalratorGridView.setSelector(new ColorDrawable(0));

		imageAdapter = new SapeChooseImgAdapter(context,
				space);
		imageAdapter
				.setColumn(4);
		imageAdapter.setImageUrls(indexUrls);
		dalratorGridView.setAdapter(imageAdapter);

		dalratorGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						currentPosition = position;
						action_current = action_takePhoto;
						showActionSheet(new String[] { "拍照", "本地" });
					}
				});
	}

	String currentClickValueID;

	/**
	 * Scans both columns for the value field tagged with currentClickValueID and writes the chosen
	 * label into it; if nothing matches, the form is unchanged.
	 */
	private void setValue(String value) {
		int tempChildSize = attrLayout_l.getChildCount();
		if (tempChildSize > 0) {
			for (int i = 0; i < tempChildSize; i++) {
				View charSingle = attrLayout_l.getChildAt(i);
				TextView name = (TextView) charSingle.findViewById(ResourceIndex
						.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText valueLayout = (EditText) charSingle
						.findViewById(ResourceIndex
								.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView danwei = (TextView) charSingle
						.findViewById(ResourceIndex
								.getResourceId("R.id.sape_custom_attr_item_danwei"));

				String tagStr = (String) valueLayout.getTag();
				if (tagStr != null && currentClickValueID != null
						&& currentClickValueID.equals(tagStr)) {
					valueLayout.setText(value);
				}
			}
		}
		tempChildSize = attrLayout_r.getChildCount();
		if (tempChildSize > 0) {
			for (int i = 0; i < tempChildSize; i++) {
				View charSingle = attrLayout_r.getChildAt(i);
				TextView name = (TextView) charSingle.findViewById(ResourceIndex
						.getResourceId("R.id.sape_custom_attr_item_name"));
				EditText valueLayout = (EditText) charSingle
						.findViewById(ResourceIndex
								.getResourceId("R.id.sape_custom_attr_item_value"));
				TextView danwei = (TextView) charSingle
						.findViewById(ResourceIndex
								.getResourceId("R.id.sape_custom_attr_item_danwei"));

				String tagStr = (String) valueLayout.getTag();
				if (tagStr != null && currentClickValueID != null
						&& currentClickValueID.equals(tagStr)) {
					valueLayout.setText(value);
				}
			}
		}

	}

	String[] currentShowArray;

	/**
	 * Stores the labels so onOtherButtonClick can map a button index back to its text; this module
	 * is the sheet's listener.
	 */
	final void showActionSheet(String[] currentShowArray) {
		this.currentShowArray = currentShowArray;
		ActionSheet
				.createBuilder(context,
						((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentShowArray)
				.setCancelableOnTouchOutside(true).setListener(this)
				.show();
	}

	private void showMainLayout() {
		if (mainLayout != null)
			mainLayout.setVisibility(View.VISIBLE);
	}

	// insertion sort by the number in each attribute's value name
	private void sortAttrs(List attrsList, boolean desc) {
		// Insertion sort: each item moves left while it compares strictly smaller (or larger when
		// desc), so equal numbers keep their order and null entries never swap. Example ascending:
		// 40,38,42 becomes 38,40,42.
		int ssize = attrsList.size();
		for (int i = 1; i < ssize; i++) {
			for (int j = i; j > 0; j--) {
				boolean needChange = false;
				MerchantsAttribute att2 = (MerchantsAttribute) attrsList.get(j);
				MerchantsAttribute att = (MerchantsAttribute) attrsList.get(j - 1);
				if (att2 != null && att != null) {
					if (desc) {
						if (getIntAttr(att2) > getIntAttr(att))
							needChange = true;
					} else {
						if (getIntAttr(att2) < getIntAttr(att))
							needChange = true;
					}
				}
				if (needChange == false)
					break;
				MerchantsAttribute temp = (MerchantsAttribute) attrsList.get(j);
				attrsList.set(j, attrsList.get(j - 1));
				attrsList.set(j - 1, temp);
			}
		}
	}

	/**
	 * Runs on every resume, so an address edited elsewhere shows on return. With no stored address
	 * it hides phone and address lines and leaves the name text as it was.
	 */
	private void updateAddress() {
		AddressInfo address = ShoppingPeople.shoppingPeople
				.getAddressInfoFromShared();
		if (address == null) {
			allInfoPhone.setVisibility(View.GONE);
			allInfoAddress.setVisibility(View.GONE);
		} else {
			allInfoPhone.setVisibility(View.VISIBLE);
			allInfoAddress.setVisibility(View.VISIBLE);
			allInfoName.setText("联系人: " + address.username);
			allInfoPhone.setText(address.phone);
			allInfoAddress.setText("详细地址: " + address.address);
		}
	}

	/**
	 * One row's snapshot: trimmed label, typed value and unit text.
	 */
	class AttrValue {
		public String name, value, danwei;
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// In photo mode, button 0 opens the in-app camera and button 1 the system picker for
		// external images, each with its own request code; in attribute mode the index selects a
		// label from currentShowArray.
		switch (action_current) {
		case action_takePhoto:
			switch (index) {
			case 0:// "拍照"
				Intent intent = new Intent();
				intent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;
			case 1:// "本地"
				Intent i = new Intent(
						Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(i,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			}
			break;
		case action_chooseAttr:
			setValue(currentShowArray[index]);
			break;
		default:
			break;
		}
	}

	@Override
	public void sendCropImageMessage(String path) {
		super.sendCropImageMessage(path);
		// Stores the cropped path in the slot for the last tapped cell, replacing any earlier
		// image there, then refreshes the grid.
		for (IndexUrl url : (List<IndexUrl>) indexUrls) {
			if (url.index == currentPosition)
				url.url = path;
		}

		if (imageAdapter != null) {
			imageAdapter.setImageUrls(indexUrls);
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void sendInitImageMessage(String path) {
		super.sendInitImageMessage(path);

		// Only photo mode sends the image on to the cropper, so a chosen picture reaches a slot
		// only after cropping.
		switch (action_current) {
		case action_takePhoto:
			editImage(path);
			break;
		default:
			break;
		}
	}

	@Override
	public void setAndStart(AyTransaction tran) {
		super.setAndStart(tran);
		item = MousekeTools.getItemWithTransaction(tran);
		if (item != null)
			setTitle(item.getTitle());

		// Order matters: slots before the grid, layout before address views, prices, rows and
		// grid, and rows before getCollections prefills them.
		initImagesUrl();
		initMainLayout();
		initAddressInfo();
		showMainLayout();
		initBottomInfo(mainLayout);
		initViewValue();
		setGridViewFunction();
		getCollections();
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// Refreshes the address panel each time the screen resumes.
		updateAddress();
	}
}
