/*
 * Answers which app build is running by comparing SpotLiveEngine.SecretKey with a fixed key string
 * in each currentAppIs or cAis method. Other code branches on these flags, and two derived checks
 * combine several of them. Most checks match a single key, but Wuliushijie and Shunfengche each
 * accept two. Scanner, Test and Guojiaxincailiao instead compare two different string literals, so
 * they return false whatever the key. The class also holds one static Intent that screens hand to
 * each other.
 */
package com.dalrator.sdk.engine;

public class CurrentApp {

	/** The intent a closing screen leaves for the screen under it. */
	public static android.content.Intent currentIntent;

	/**
	 * Replaces any intent stored earlier; nothing here clears it again.
	 */
	public static void setCurrentIntent(android.content.Intent intent) {
		currentIntent = intent;
	}
	
	// Every app currently uses the new product pages
	public static boolean currentAppUseNewProduct() {
		// Both returns yield true, so the result is true for every key and the listed checks only
		// decide which equals calls run first.
		if (currentAppIsYangche() || currentAppIsMeimei() || currentAppIsShigewanlixing()
				|| currentAppIsLanzhuanggui() || currentAppIsLanzhuanggui_booth() || currentAppIsShangchengshenghuo()
				|| currentAppIsChuchengzhuangyuan() || currentAppIsChuchengzhuangyuan_booth()
				|| currentAppIsYuemei() || currentAppIsDianmei() || currentAppIsZhongtuan()
				|| currentAppIsLoveTheCity() || currentAppIsQuanminmianfei() || currentAppIsChihuo()
			) {
			return true;
		}
		return true;
	}

	
	/**
	 * True only when the key matches Yixinbaobei or Quanminmianfei; every other key, including
	 * booth variants, gives false.
	 */
	public static boolean productDetailsWidthPoint() {
		if (currentAppIsYixinbaobei() || currentAppIsQuanminmianfei()) {
			return true;
		}
		return false;
	}

	
	public static boolean currentAppIsYuanfang() {
		// Each check calls equals on SecretKey itself, so SecretKey must be set before any of
		// these methods is called, or a NullPointerException follows.
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_01");
	}

	public static boolean currentAppIsYixinbaobei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_02");
	}

	public static boolean currentAppIsMiaocai() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_03");
	}

	public static boolean currentAppIsWuliushijie() {
		// Either of two keys identifies this app, so both must stay listed for the check to cover
		// all its builds.
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_04") || SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_05");
	}

	public static boolean currentAppIsChikuang() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_06");
	}

	public static boolean currentAppIsZhihedianlan() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_07");
	}

	public static boolean currentAppIsZhongdamen() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_08");
	}

	public static boolean currentAppIsQipei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_09");
	}

	public static boolean currentAppIsXiaoxiongyang() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_10");
	}

	public static boolean currentAppIsShunfengche() {
		// Also matches two keys, in the same way as Wuliushijie.
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_11") || SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_12");
	}

	public static boolean currentAppIsXiongdiGuoye() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_13");
	}

	public static boolean currentAppIsChihuo() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_14");
	}

	/**
	 * A booth build has its own key, so with that key currentAppIsChihuo returns false and only
	 * this method returns true.
	 */
	public static boolean currentAppIsChihuo_booth() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_58");
	}

	public static boolean currentAppIsShigewanlixing() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_15");
	}

	public static boolean currentAppIsShangchengshenghuo() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_16");
	}

	public static boolean currentAppIsSanjinxing() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_17");
	}

	/**
	 * The driver build has a separate key, so the plain Sanjinxing check is false for it.
	 */
	public static boolean currentAppIsSanjinxing_Driver() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_18");
	}

	public static boolean currentAppIsChuchengzhuangyuan() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_19");
	}

	public static boolean currentAppIsChuchengzhuangyuan_booth() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_20");
	}

	public static boolean currentAppIsFanxishengxian() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_21");
	}

	public static boolean currentAppIsFanqieyigou() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_22");
	}

	public static boolean currentAppIsWenshiguoye() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_23");
	}

	public static boolean currentAppIsMiaomu() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_24");
	}

	public static boolean currentAppIsSuperMarket() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_25");
	}

	public static boolean currentAppIsXinlongjiashengxian() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_26");
	}

	public static boolean currentAppIsYinshuangjie() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_27");
	}

	public static boolean currentAppIsMingde() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_28");
	}

	public static boolean currentAppIsQuanminmianfei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_29");
	}

	public static boolean currentAppIsKouqiang() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_30");
	}

	public static boolean currentAppIsDeyiruye() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_31");
	}

	public static boolean currentAppIsMeimei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_32");
	}

	/**
	 * Methods with the cA prefix follow the same single-key pattern as the currentAppIs methods.
	 */
	public static boolean cAisBaobei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_33");
	}

	public static boolean cAisYunaipu() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_34");
	}

	public static boolean currentAppIsHigpa() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_35");
	}

	public static boolean currentAppIsTravel() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_36");
	}

	/**
	 * Booth variants never count as their base app; callers must test for them separately.
	 */
	public static boolean currentAppIsTravel_Booth() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_37");
	}

	public static boolean currentAppIsLoveTheCity() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_38");
	}

	public static boolean currentAppIsLoveTheCity_Booth() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_39");
	}

	public static boolean currentAppIsPizzas() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_40");
	}

	public static boolean currentAppIsZhongtuan() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_41");
	}

	public static boolean currentAppIsKongshenghuo() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_42");
	}

	public static boolean currentAppIsyourongbao() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_43");
	}

	public static boolean currentAppIsDianmei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_44");
	}

	public static boolean currentAppIsQrcode() {
		// Both checks it combines compare fixed literals, so this is false for any SecretKey.
		return currentAppIsScanner() || currentAppIsTest();
	}

	public static boolean currentAppIsScanner() {
		// The two literals differ, so the result never depends on the running app.
		return "com.dalrator.apps.quanminmianfeibao".equals("com.dalrator.apps.scanner");
	}

	public static boolean currentAppIsTest() {
		return "com.dalrator.apps.quanminmianfeibao".equals("com.dalrator.apps.test");
	}

	public static boolean currentAppIsLanzhuanggui() {
		// Lanzhuanggui has three keys, for base, logistics and booth builds;
		// currentAppUseNewProduct names only the base and booth checks.
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_45");
	}

	public static boolean currentAppIsLanzhuanggui_logistics() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_46");
	}

	public static boolean currentAppIsLanzhuanggui_booth() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_47");
	}

	public static boolean currentAppIsLvchenghui() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_48");
	}

	public static boolean currentAppIsAizaizhe() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_49");
	}

	public static boolean cAisWeishe() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_50");
	}

	public static boolean currentAppIsBihuashijie() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_51");
	}

	public static boolean cAisHongrun() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_52");
	}

	public static boolean currentAppIsYuemei() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_53");
	}

	public static boolean currentAppIsYangche() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_54");
	}

	public static boolean currentAppIsGuojiaxincailiao() {
		// Like currentAppIsScanner, this compares two different fixed literals and is false for
		// any key.
		return "com.dalrator.apps.quanminmianfeibao".equals("com.dalrator.apps.guojiaxincailiao");
	}

	public static boolean currentAppIsToubiaobao() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_55");
	}

	/**
	 * The SAPE booth build has its own key, checked in the next method.
	 */
	public static boolean currentAppIsSAPE() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_56");
	}

	public static boolean currentAppIsSAPE_booth() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_57");
	}

	public static boolean currentAppIsHunqingji() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_59");
	}

	public static boolean currentAppIsKuaigou() {
		return SpotLiveEngine.SecretKey.equals("APP_SECRET_KEY_60");
	}

}
