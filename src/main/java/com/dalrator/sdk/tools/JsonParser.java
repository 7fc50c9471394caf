/*
 * Turns server JSON text into app objects and into global settings held in static fields of other
 * classes. getDataFromQrcode is the main path: it parses one configuration object, fills a
 * ServerDataFromQrcode with the top-level fields, and writes nested sections straight into shared
 * statics (payment keys, gift cards, region and category lists, user groups). It also hands the ad
 * section to saveGloabalAdmobId for storage. getNoteList turns a JSON array into Item records
 * through getItemFromJson, stamping each with the caller's hoodTag. Most failures are caught and
 * printed, so callers get null, an empty list or a partly filled result rather than an exception.
 */
package com.dalrator.sdk.tools;

import android.text.TextUtils;

import com.dalrator.myapp.appinfo.AppInfo;
import com.dalrator.sdk.adapter.DalratorGpsAdapter;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.alipay.Keys;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MatchCountriesTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.ForumTools;
import com.dalrator.sdk.handler.ServerDataFromQrcode;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.PayModule;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.pay.paymoduleitem.MiniPay;
import com.dalrator.sdk.pay.paymoduleitem.PayModuleItem;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.clean.GiftCard;
import com.dalrator.sdk.ui.module.merchants.MerchantsSearchByKeys;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static and the class keeps no fields, so each call's lasting effect is whatever
 * it writes into other classes' statics or returns.
 */
public class JsonParser {

	/**
	 * 从json串中获取视频流地址映射(streaming, https, http)
	 */

	public static Map GetVideoStrFromJsonStr(String jsonStr) {
		// The map is returned even when parsing fails partway, keeping whatever was put before the
		// throw; if "https" is missing, for example, the result holds only "streaming".
		Map videoUrlMap = new HashMap();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject = jsonObject.getJSONObject("videos");
			videoUrlMap.put("streaming", jsonObject.getString("streaming"));
			videoUrlMap.put("https", jsonObject.getString("https"));
			videoUrlMap.put("http", jsonObject.getString("http"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return videoUrlMap;
	}

	/**
	 * Returns null when str is not a JSON object or when any JSONException escapes the outer try,
	 * but statics assigned before the failure keep their new values.
	 */
	public static ServerDataFromQrcode getDataFromQrcode(String str) {

		String tempString = "";
		ServerDataFromQrcode dataFromQrcode = new ServerDataFromQrcode();
		JSONObject jSONObject;
		try {
			try {
				// A malformed string returns here, before any shared static has been touched.
				jSONObject = new JSONObject(str);

			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			if (jSONObject.has("globalSetting")) {
				tempString = jSONObject.getString("globalSetting");
				// Ad id failures of any kind are contained here, so a bad ad section cannot stop
				// the rest of the configuration from loading.
				try {
					// 存一下 Admob id
					saveGloabalAdmobId(tempString);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 没有登录过时，使用全局设置中的默认 Ayssid
				if (!DalratorLoginAdapter.hasLogin()
						&& (CurrentApp.currentAppIsLoveTheCity() || CurrentApp
								.currentAppIsLoveTheCity_Booth())) {
					// globalSetting was read as text and is reparsed here; a JSONException from
					// this parse or the nested lookups reaches the outer catch and makes the whole
					// result null.
					JSONObject jsonObject = new JSONObject(tempString);
					if (jsonObject.has("GlobalAppSpecialSetting")) {
						jsonObject = jsonObject
								.getJSONObject("GlobalAppSpecialSetting");
						if (jsonObject.has("PublicData")) {
							jsonObject = jsonObject.getJSONObject("PublicData");
							if (jsonObject.has("GlobalDefaultAYSSID")) {
								DalratorLoginAdapter.dalrator_credential_value = jsonObject
										.getString("GlobalDefaultAYSSID");
							}
						}
					}
				}

			}
			if (jSONObject.has("modify_time")) {
				tempString = jSONObject.getString("modify_time");
				dataFromQrcode.setModify_time(tempString == null ? "0"
						: tempString);
			}
			// The country list is passed on as raw JSON text; this method does not inspect its
			// contents.
			if (jSONObject.has("allCountry")) {
				tempString = jSONObject.getString("allCountry");
				MatchCountriesTools
						.saveAllCountryJsonArrayStrToVarSettingDb(tempString);
			}

			if (jSONObject.has("secretKey")) {
				tempString = jSONObject.getString("secretKey");
				dataFromQrcode.setSecretKey(tempString);
			}
			if (jSONObject.has("name")) {
				tempString = jSONObject.getString("name");
				dataFromQrcode.setServer_name(tempString);
			}
			if (jSONObject.has("alipayCallback")) {
				tempString = jSONObject.getString("alipayCallback");
				DalratorConfSetting.alipayCallBackInfo = tempString;
			}
			if (jSONObject.has("ecommerce")) {
				tempString = jSONObject.getString("ecommerce");
				JSONObject jo = new JSONObject(tempString);
				if (jo.has("currency")) {
					// Only "EUR" maps to "€"; every other currency code, including "USD", becomes
					// "¥" through getHuoBiStr.
					ShoppingPeople.RMB = getHuoBiStr(jo.getString("currency"));
				}
			}
			if (jSONObject.has("cloud")) {
				tempString = jSONObject.getString("cloud");
				SpotLiveEngine.ayfoCloud = AyfoCloud.getAyfoCloud(tempString);
			}
			// The shared gift card list is reused across calls and emptied here, so cards from an
			// earlier configuration never carry over into this one.
			if (null == SpotLiveEngine.giftCards) {
				SpotLiveEngine.giftCards = new ArrayList<GiftCard>();
			} else {
				SpotLiveEngine.giftCards.clear();
			}

			if (!AyLog.isProduction) {
				// test gift cards for non-production builds
				GiftCard giftCard = new GiftCard();
				giftCard.setSku("1234567890");
				giftCard.setPrice("50.0");
				giftCard.setCurrency("RMB");
				SpotLiveEngine.giftCards.add(giftCard);

				giftCard = new GiftCard();
				giftCard.setSku("0987654321");
				giftCard.setPrice("100.0");
				giftCard.setCurrency("RMB");
				SpotLiveEngine.giftCards.add(giftCard);

				giftCard = new GiftCard();
				giftCard.setSku("098765432190");
				giftCard.setPrice("150.0");
				giftCard.setCurrency("RMB");
				SpotLiveEngine.giftCards.add(giftCard);
			}

			if (jSONObject.has("appAssets")) {
				JSONObject appAssetsObject = jSONObject
						.getJSONObject("appAssets");
				if (appAssetsObject.has("giftCard")) {
					// Clearing again means a server giftCard section replaces the test cards added
					// above, even in non-production builds.
					SpotLiveEngine.giftCards.clear();
					JSONObject giftCardObject = appAssetsObject
							.getJSONObject("giftCard");
					// The keys only drive the iteration; each value must be an object, and cards
					// are appended in key iteration order.
					Iterator<String> iter = giftCardObject.keys();
					while (iter.hasNext()) {
						String g_c_key = iter.next();
						JSONObject cardObject = giftCardObject
								.getJSONObject(g_c_key);
						GiftCard giftCard = new GiftCard();
						if (cardObject.has("name")) {
							giftCard.setName(cardObject.getString("name"));
						}
						if (cardObject.has("sku")) {
							giftCard.setSku(cardObject.getString("sku"));
						}
						if (cardObject.has("privateSku")) {
							giftCard.setPrivateSku(cardObject
									.getString("privateSku"));
						}
						if (cardObject.has("price")) {
							giftCard.setPrice(cardObject
									.getString("price"));
						}
						if (cardObject.has("currency")) {
							giftCard.setCurrency(cardObject
									.getString("currency"));
						}
						if (cardObject.has("value")) {
							// A non-numeric "value" makes getDouble throw, and because this block
							// has no catch of its own, the whole parse returns null.
							giftCard.setValue(cardObject.getDouble("value"));
						}
						SpotLiveEngine.giftCards.add(giftCard);
					}
				}
			}

			// Org settings get their own try blocks, so a failure inside them does not discard the
			// top-level fields read after this section.
			if (jSONObject.has("orgSetting")) {
				// Declared outside the try so the AppUpdate block below can reuse it, or see null
				// after a failure.
				JSONObject orgSettingJob = null;
				try {
					orgSettingJob = jSONObject
							.getJSONObject("orgSetting");
					if (orgSettingJob.has("Alipay")) {
						JSONObject Alipay = orgSettingJob
								.getJSONObject("Alipay");
						// With no partnerId, production builds clear the partner, while other
						// builds keep whatever value Keys already held.
						if (Alipay.has("partnerId")) {
							Keys.DEFAULT_PARTNER = Alipay
									.getString("partnerId");
						} else if (AyLog.isProduction) {
							Keys.DEFAULT_PARTNER = "";
						}
						if (Alipay.has("account")) {
							Keys.DEFAULT_SELLER = Alipay.getString("account");
						} else if (AyLog.isProduction) {
							Keys.DEFAULT_PARTNER = "";
						}
						// The private key is replaced only when present; otherwise the previous
						// value stays.
						if (Alipay.has("privateKey")) {
							Keys.PRIVATE = Alipay.getString("privateKey");
						}

					}
					if (orgSettingJob.has("AppSpecialSetting")) {
						// AppSpecialSetting is fetched as text and reparsed, which works whether
						// the server sends a nested object or a string holding JSON.
						JSONObject tempJo = new JSONObject(
								orgSettingJob.getString("AppSpecialSetting"));
						if (tempJo.has("CommonData")) {
							JSONObject jo = tempJo.getJSONObject("CommonData");
							if (jo.has("AppForumID")) {
								ForumTools.appForumId = jo.getLong("AppForumID");
							}

							// The default location sets background coordinates, and longitude and
							// latitude are applied independently when only one is present.
							if (jo.has("CM_DefaultLocation")) {
								JSONObject Location = new JSONObject(
										jo.getString("CM_DefaultLocation"));
								if (Location.has("longitude")) {
									DalratorGpsAdapter.backgroundLon = (Location
											.getDouble("longitude"));
								}
								if (Location.has("latitude")) {
									DalratorGpsAdapter.backgroundLat = (Location
											.getDouble("latitude"));
								}
							}
							if (jo.has("CM_SmartPay")) {
								String smartPayStrObject = jo
										.getString("CM_SmartPay");
								// The smart pay text is parsed twice, so the object stored for
								// order submission and the one read below are separate instances.
								PayModuleItem.orderSubmitJson = (new JSONObject(
										smartPayStrObject));
								JSONObject smartPayObject = new JSONObject(
										smartPayStrObject);

								if (smartPayObject.has("marketingPrinciples")) {
									JSONObject marketingPrinciples = new JSONObject(
											smartPayObject
													.getString("marketingPrinciples"));
									if (marketingPrinciples
											.has("minimumConsumption")) {
										// A new MiniPay replaces the shared one only when
										// minimumConsumption exists; a missing alert or money
										// field leaves that member at its initial value.
										MiniPay miniPay = new MiniPay();
										JSONObject minimumConsumption = new JSONObject(
												marketingPrinciples
														.getString("minimumConsumption"));
										if (minimumConsumption.has("alert")) {
											miniPay.message = minimumConsumption
													.getString("alert");
										}
										if (minimumConsumption.has("money")) {
											miniPay.miniMoney = minimumConsumption
													.getInt("money");
										}
										PayModuleItem.miniPay = miniPay;
									}
									if (marketingPrinciples
											.has("buyingPermission")) {
										PayModule.buyingPermission = marketingPrinciples
												.getString("buyingPermission");
									}
								}
								if (smartPayObject.has("sceneAlert")) {
									JSONObject sceneAlert = smartPayObject
											.getJSONObject("sceneAlert");
									if (sceneAlert
											.has("firstTimeGetNewestPrice")) {
										String firstTimeGetNewestPrice = sceneAlert
												.getString("firstTimeGetNewestPrice");
										// Empty scene alert texts are ignored, so PayModule keeps
										// its existing messages instead of showing blanks.
										if (!TextUtils
												.isEmpty(firstTimeGetNewestPrice)) {
											PayModule.firstTimeGetNewestPrice = firstTimeGetNewestPrice;
										}
									}
									if (sceneAlert.has("lastTimeGetNewestPrice")) {
										String lastTimeGetNewestPrice = sceneAlert
												.getString("lastTimeGetNewestPrice");
										if (!TextUtils
												.isEmpty(lastTimeGetNewestPrice)) {
											PayModule.lastTimeGetNewestPrice = lastTimeGetNewestPrice;
										}
									}
									if (sceneAlert.has("validationFails")) {
										String validationFails = sceneAlert
												.getString("validationFails");
										if (!TextUtils
												.isEmpty(validationFails)) {
											PayModule.validationFails = validationFails;
										}
									}
								}

							}

						}

						if (tempJo.has("InterfaceData")) {
							JSONObject tempMM = tempJo
									.getJSONObject("InterfaceData");
							if (tempMM.has("OneLevelCityData_1")) {
								JSONArray tempArray = new JSONArray(
										tempMM.getString("OneLevelCityData_1"));
								int arrayLenth = tempArray.length();
								// The array is rebuilt at the JSON length each time, so three city
								// names give an array of length three that replaces the old one.
								DalratorConfSetting.OneLevelCityData_1 = new String[arrayLenth];
								for (int i = 0; i < arrayLenth; i++) {
									String temp = tempArray.getString(i);
									DalratorConfSetting.OneLevelCityData_1[i] = temp;
								}
							}
							if (tempMM.has("ThreeLevelKeyArray_1")) {
								MerchantsSearchByKeys.threeLevelKeyArray_1 = tempMM
										.getString("ThreeLevelKeyArray_1");
							}
							if (tempMM.has("GoodsClass")) {
								MM_Kind.mmkinds = MM_Kind
										.getMMKinds(tempMM
												.getString("GoodsClass"));
							}
							if (tempMM.has("OneLevelClassifyData_1")) {
								MM_Kind.ChuchengClassifyData = MM_Kind
										.getProductKeysOfChucheng(tempMM
												.getString("OneLevelClassifyData_1"));
							}
							if (tempMM.has("TwoLevelClassifyData_1")) {
								MM_Kind.LZClassifyData = MM_Kind
										.getMMKinds(tempMM
												.getString("TwoLevelClassifyData_1"));
							}
							if (tempMM.has("TwoLevelClassifyData_2")) {
								MM_Kind.LZClassifyData_2 = MM_Kind
										.getMMKinds(tempMM
												.getString("TwoLevelClassifyData_2"));
							}
							// The region source depends on the current app: Wuliushijie reads
							// TwoLevelCityData_2, and every other app reads TwoLevelCityData_1.
							if (CurrentApp.currentAppIsWuliushijie()) {
								if (tempMM.has("TwoLevelCityData_2")) {
									MM_Kind.LZRegionData = MM_Kind
											.getMMKinds(tempMM
													.getString("TwoLevelCityData_2"));
								}

							} else {
								if (tempMM.has("TwoLevelCityData_1")) {
									MM_Kind.LZRegionData = MM_Kind
											.getMMKinds(tempMM
													.getString("TwoLevelCityData_1"));
								}
							}

							if (tempMM.has("TwoLevelDistrictData_1")) {
								MM_Kind.TwoLevelDistrictData = MM_Kind
										.getMMKinds(tempMM
												.getString("TwoLevelDistrictData_1"));
							}
							if (tempMM.has("OneLevelSpecData_1")) {
								JSONArray dis = new JSONArray(tempMM
										.getString("OneLevelSpecData_1"));
								int disCount = dis.length();
								// A fresh list is created only for a non-empty array, so an empty
								// array leaves the previous danweiList untouched; two entries give
								// a new list holding both.
								if (disCount > 0) {
									MM_Kind.danweiList = new ArrayList<String>();
								}
								for (int i = 0; i < disCount; i++) {

									String disName = dis.getString(i);
									MM_Kind.danweiList.add(disName);
								}
							}
						}
						if (tempJo.has("UserGroupData")) {
							JSONObject userGroupData = new JSONObject(
									tempJo.getString("UserGroupData"));
							if (userGroupData.has("InsuranceRate")) {
								JSONObject jSON = new JSONObject(userGroupData
										.getString("InsuranceRate"));
								// Member names are merged into the shared map rather than
								// replacing it, so keys from earlier calls remain and repeated
								// keys take the newest value.
								if (UserInfo.huiyuanNameValue == null) {
									UserInfo.huiyuanNameValue = new HashMap<String, String>();
								}
								// 赋会员名字
								Iterator iter = jSON.keys();
								while (iter.hasNext()) {
									String key = (String) iter.next();
									UserInfo.huiyuanNameValue.put(key,
											jSON.getString(key));
								}
							}

							if (userGroupData
									.has("WLSJ_driverGroupsArray")) {

							    JSONArray dis = new JSONArray(
                                userGroupData
                                .getString("WLSJ_driverGroupsArray"));
							    int disCount = dis.length();

							    // The driver group list is emptied before refilling, so it mirrors
							    // exactly the array in this configuration.
							    UserInfo.WLSJ_DriverQun.clear();
								for (int i = 0; i < disCount; i++) {
									String disName = dis.getString(i);
									UserInfo.WLSJ_DriverQun.add(disName);
								}
							}
							if (userGroupData
                                            .has("WLSJ_UserGroupsArray")) {

                                            JSONArray dis = new JSONArray(
                                                            userGroupData
                                                                            .getString("WLSJ_UserGroupsArray"));
                                            int disCount = dis.length();

                                            // The user group list is refilled the same way,
                                            // cleared first and then filled in array order.
                                            UserInfo.WLSJ_GerenQun.clear();
                                            for (int i = 0; i < disCount; i++) {
                                                    String disName = dis.getString(i);
                                                    UserInfo.WLSJ_GerenQun.add(disName);
                                            }
                                    }

						}
					}

				} catch (Exception exception) {
					// Any exception in the org settings is contained here, JSON or not, and
					// assignments made before it stay in place.
					exception.printStackTrace();
					AyLog.d("Alipay", exception.getMessage());
					if (AyLog.isProduction) {
						Keys.DEFAULT_PARTNER = "";
					}
					// skip the app update settings when the settings above failed
					orgSettingJob = null;
				}
				try {
					// Any update parsing error is dropped silently, and the result then carries no
					// AppInfo.
					if (orgSettingJob != null && orgSettingJob.has("AppUpdate")) {
						JSONObject AppUpdate = orgSettingJob
								.getJSONObject("AppUpdate");
						if (AppUpdate.has("androidUpdate")) {
							// Update keys are stored through the setters they are paired with
							// here, not by matching names; for example "version" goes to setUrl
							// and "URL" to setAppId.
							AppInfo appInfo = new AppInfo();
							AppUpdate = AppUpdate.getJSONObject("androidUpdate");
							if (AppUpdate.has("URL")) {
								appInfo.setAppId(AppUpdate
										.getString("URL"));
							}
							if (AppUpdate.has("appKey")) {
								appInfo.setAppKey(AppUpdate
										.getString("appKey"));
							}
							if (AppUpdate.has("message")) {
								appInfo.setChannel(AppUpdate
										.getString("message"));
							}
							if (AppUpdate.has("mustUpdate")) {
								appInfo.setEnabledFlag(AppUpdate
										.getString("mustUpdate"));
							}
							if (AppUpdate.has("name")) {
								appInfo.setToken(AppUpdate.getString("name"));
							}
							if (AppUpdate.has("version")) {
								appInfo.setUrl(AppUpdate.getString("version"));
							}
							// The AppInfo is attached only when an androidUpdate object exists,
							// even if none of its keys matched.
							dataFromQrcode.setAppUpdate(appInfo);
						}
					}
					
				} catch (Exception exception) {
				}
			}

			// This check runs after the org settings, so it overrides any partnerId loaded above.
			if (SpotLiveEngine.SecretKey.equals("SECRET_KEY_PLACEHOLDER")) {
				Keys.DEFAULT_PARTNER = "";
			}
			if (jSONObject.has("app_id")) {
				tempString = jSONObject.getString("app_id");
				dataFromQrcode.setApp_id(tempString);
			}
			if (jSONObject.has("country")) {
				tempString = jSONObject.getString("country");
				dataFromQrcode.setCountry(tempString);
			}

			if (jSONObject.has("disabled")) {
				tempString = jSONObject.getString("disabled");
				dataFromQrcode.setDisabled(tempString);
			}

			if (jSONObject.has("google_play_url")) {
				tempString = jSONObject.getString("google_play_url");
				dataFromQrcode
						.setGoogle_play_url(tempString == null ? DalratorConfSetting.fixedUrl
								: tempString);
			}

			if (jSONObject.has("version")) {
				tempString = jSONObject.getString("version");
				dataFromQrcode.setVersion(tempString == null ? "201308091806"
						: tempString);
			}

			if (jSONObject.has("description")) {
				tempString = jSONObject.getString("description");
				dataFromQrcode.setDescription(tempString == null ? "no description"
						: tempString);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON failure anywhere in the main body discards the partly filled result, so
			// callers see null.
			dataFromQrcode = null;

		}
		return dataFromQrcode;
	}

	/**
	 * Maps a currency code to its display symbol, for example "EUR" to "€" and "CNY" to "¥"; the
	 * call site always passes a string from getString.
	 */
	private static String getHuoBiStr(String string) {
		if (string.equals("EUR")) {
			return "€";
		}
		return "¥";
	}

	/**
	 * Builds one Item from a server object, and hoodTag is applied unchanged to every item. Once
	 * the Item is constructed it is returned even if a later field throws, holding only the fields
	 * read before the error.
	 */
	public static Item getItemFromJson(JSONObject jSONObject, long hoodTag) {
		Item item = null;
		String tempInfo = "";
		try {
			long temp = 0;
			item = new Item();
			// These defaults are set before any field is read, so every returned item has a browse
			// count of zero and the toModify sync state.
			item.setBrowse((long) 0);
			item.setHoodTag(hoodTag);
			item.setSyncing(Item.toModify);
			if (jSONObject.has("item_id")) {
				temp = jSONObject.getLong("item_id");
				item.setItemId(temp);
			}
			if (jSONObject.has("parent_id")) {
				temp = jSONObject.getLong("parent_id");
				item.setParentId(temp);
			}
			if (jSONObject.has("hide_title")) {
				tempInfo = jSONObject.getString("hide_title");
				// An empty hide_title is stored as "0".
				item.setHideTitle(tempInfo == null || (tempInfo.equals("")) ? "0"
						: tempInfo);
			}
			if (jSONObject.has("app_name")) {
				tempInfo = jSONObject.getString("app_name");
				item.setAppName(tempInfo);
			}
			if (jSONObject.has("title")) {
				tempInfo = jSONObject.getString("title");
				// Most text fields go through MousekeTools.dealNullString with a fallback chosen
				// per field, and the fallback differs by field, for example "0" for coordinates
				// and "2" for option1.
				item.setTitle(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("screen_dpi")) {
				tempInfo = jSONObject.getString("screen_dpi");
				item.setScreen_dpi(tempInfo);
			}

			if (jSONObject.has("hood_type")) {
				tempInfo = jSONObject.getString("hood_type");
				item.setHood_type(MousekeTools.dealNullString(tempInfo, "0"));
			}
			if (jSONObject.has("description_url")) {
				tempInfo = jSONObject.getString("description_url");
				item.setDesc_url(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("type")) {
				tempInfo = jSONObject.getString("type");
				item.setType(tempInfo);
			}
			if (jSONObject.has("description_info")) {
				tempInfo = jSONObject.getString("description_info");
				item.setDesc_info(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("subtitle")) {
				tempInfo = jSONObject.getString("subtitle");
				item.setSubtitle(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("latitude")) {
				tempInfo = jSONObject.getString("latitude");
				item.setLatitude(MousekeTools.dealNullString(tempInfo, "0"));
			}
			if (jSONObject.has("longitude")) {
				tempInfo = jSONObject.getString("longitude");
				item.setLongitude(MousekeTools.dealNullString(tempInfo, "0"));

			}
			if (jSONObject.has("options")) {
				tempInfo = jSONObject.getString("options");
				item.setOptions(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("modifdatetime")) {
				tempInfo = jSONObject.getString("modifdatetime");

				item.setTime(tempInfo);
			}
			if (jSONObject.has("screen_title")) {
				tempInfo = jSONObject.getString("screen_title");
				item.setScreentitle(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("description")) {
				tempInfo = jSONObject.getString("description");
				item.setDescription(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("order")) {
				// getLong throws on a non-numeric order, which stops parsing of this item at this
				// point.
				temp = jSONObject.getLong("order");
				item.setOrder(temp);
			}
			if (jSONObject.has("content")) {
				tempInfo = jSONObject.getString("content");
				item.setContent(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option0")) {
				tempInfo = jSONObject.getString("option0");
				item.setOption0(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option1")) {
				tempInfo = jSONObject.getString("option1");
				item.setOption1(MousekeTools.dealNullString(tempInfo, "2"));
			}
			if (jSONObject.has("option2")) {
				tempInfo = jSONObject.getString("option2");
				item.setOption2(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option3")) {
				tempInfo = jSONObject.getString("option3");
				item.setOption3(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option4")) {
				tempInfo = jSONObject.getString("option4");

				// option4 ends up as "0" in three cases: when the field is absent, when
				// dealNullString applies its fallback, and when the raw text is empty.
				item.setOption4(MousekeTools.dealNullString(tempInfo, "0"));
				if (tempInfo.equals("")) {

					item.setOption4("0");
				}
			} else {

				item.setOption4("0");
			}

			if (jSONObject.has("option5")) {
				tempInfo = jSONObject.getString("option5");
				item.setOption5(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option6")) {
				tempInfo = jSONObject.getString("option6");
				item.setOption6(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option7")) {
				tempInfo = jSONObject.getString("option7");
				item.setOption7(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option8")) {
				tempInfo = jSONObject.getString("option8");
				item.setOption8(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("option9")) {
				tempInfo = jSONObject.getString("option9");
				item.setOption9(MousekeTools.dealNullString(tempInfo, ""));
			}
			if (jSONObject.has("childChangedDate")) {
				tempInfo = jSONObject.getString("childChangedDate");
				item.setChildChangedDate(MousekeTools.dealNullString(tempInfo,
						"0"));
			} else {

				// An absent childChangedDate is stored as "0", so the field is always set.
				item.setChildChangedDate("0");
			}
			if (jSONObject.has("rating")) {
				tempInfo = jSONObject.getString("rating");
				// Empty text, "0" and the text "null" all become "100", while a value such as "85"
				// is kept unchanged.
				item.setRating("".equals(tempInfo) || "0".equals(tempInfo)
						|| tempInfo.equals("null") ? "100" : tempInfo);
			}
			if (jSONObject.has("image")) {
				tempInfo = jSONObject.getString("image");
				item.setImage(tempInfo);
			}
			if (jSONObject.has("next_access_level")) {
				temp = jSONObject.getLong("next_access_level");
				item.setNext_access_level(temp);
			}
			if (jSONObject.has("socialUser")) {
				tempInfo = jSONObject.getString("socialUser");
				item.setSocialUser(tempInfo);
			}
			if (jSONObject.has("useAsMacro")) {
				tempInfo = jSONObject.getString("useAsMacro");
				item.setUseAsMacro(MousekeTools.dealNullString(tempInfo, "0"));
			} else {

				item.setUseAsMacro("0");
			}
			if (jSONObject.has("touch_set_item_type")) {
				tempInfo = jSONObject.getString("touch_set_item_type");
				item.setTouchSetItemType(MousekeTools.dealNullString(tempInfo,
						"0"));
			}
			if (jSONObject.has("spotLayout")) {
				long tempSpotLayout = 0;
				// A spotLayout value that is not numeric falls back to 0 through this inner catch,
				// so it cannot abort the rest of the item.
				try {

					tempSpotLayout = jSONObject.getLong("spotLayout");
				} catch (Exception e) {
				}
				item.setSpotLayout(tempSpotLayout);
			} else {
				item.setSpotLayout(0L);
			}
			if (jSONObject.has("tapImg")) {
				tempInfo = jSONObject.getString("tapImg");
				item.setTapImg(tempInfo);
			}
			if (jSONObject.has("description_html")) {
				tempInfo = jSONObject.getString("description_html");
				if (tempInfo != null) {
					// Only markup containing an article tag is written out through
					// Item.writeItemDesc2SdCard, and other description HTML is not stored on the
					// item.
					if (tempInfo.contains("<article ")) {
						Item.writeItemDesc2SdCard(item, tempInfo);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return item;
	}

	@SuppressWarnings("unchecked")
	public static List getNoteList(String jsonAllString, long hoodTag) {
		List dataList = new ArrayList();

		if (jsonAllString != null) {
			JSONObject jsonObject = null;
			try {
				// The text is first tried as an object; for the usual array input this parse
				// throws, and the exception is only printed.
				jsonObject = new JSONObject(jsonAllString);

				if (jsonObject.has("disabled")) {
					String disabled = jsonObject.getString("disabled");

					if (disabled.equals("1")) {
					}
				}

			} catch (JSONException e) {

				e.printStackTrace();
			}
			JSONArray jsonArray;
			try {
				// The same text is parsed again, this time as an array of item objects.
				jsonArray = new JSONArray(jsonAllString);
				int length = jsonArray.length();
				for (int i = 0; i < length; i++) {
					// Each element is cast to an object and passed on with the same hoodTag.
					JSONObject jsonOp = (JSONObject) jsonArray.opt(i);

					Item item = getItemFromJson(jsonOp, hoodTag);
					if (item != null) {
						dataList.add(item);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return dataList;

	}

	/**
	 * Reads the banner and interstitial ids from Ads, then Smartphones, then each entry's "value".
	 * Both are read before either is written, so a missing interstitial entry means neither id is
	 * saved.
	 */
	public static void saveGloabalAdmobId(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			jsonObject = jsonObject.getJSONObject("Ads").getJSONObject(
					"Smartphones");
			String AndroidBanner = jsonObject.getJSONObject("AndroidBanner")
					.getString("value");
			String AndroidInterstitial = jsonObject
					.getJSONObject("AndroidInterstitial").getString("value");

			// The two ids are stored under separate setting names in the ad id domain, so either
			// can be updated without touching the other.
			MousekeTools.getAppSettingHandler().writeSetting(
					DalratorConfSetting.globalBannerIdName, AndroidBanner,
					DalratorConfSetting.admobIdDomain);
			MousekeTools.getAppSettingHandler().writeSetting(
					DalratorConfSetting.globalFullIdName, AndroidInterstitial,
					DalratorConfSetting.admobIdDomain);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
