/*
 * Holds the app's fixed settings as static constants: revision and version labels, default app IDs
 * per language, server base URLs, local storage paths, one key string per app variant, some
 * Chinese UI text and HTML markers. The server URLs are built once, when the class is first
 * loaded, by passing each default through server(). The system property therefore has to be set
 * before any of these fields is first read. Changing it later has no effect on the final fields.
 */
package com.dalrator.apps.main;

public class AppConstants {
    public static final String AyRevision = "spotlive.paris_5.0.";
    public final static String DefaultVersion = "201308091806";

    public static final String DefaultAppID_en = "292";
    public static final String DefaultAppID_fr = "295";


    public static final String APP_VERSION = "2.9.1";


    /**
     * Scheme and host of the server URLs below: the system property dalrator.server (e.g.
     * "http://127.0.0.1:8765", a server stand-in) replaces the given default when set.
     */
    public static String server(String schemeAndHost) {
        // When the property is unset, this returns the argument unchanged. The result is joined to
        // paths without trimming, so a property value ending in "/" gives "//pop.php" in the
        // fields below.
        return System.getProperty("dalrator.server", schemeAndHost);
    }

    /**
     * These two endpoints differ only in their default host. When the property is set, both use
     * the same value and become identical strings.
     */
    public static final String getHostUrl_1 = server("https://webservice.northwind-cn.example") + "/pop.php";
    public static final String getHostUrl_2 = server("https://webservice.northwind.example") + "/pop.php";

    /**
     * This field is not final, so code elsewhere can replace it at runtime. It starts with the
     * same default as ChinaHost.
     */
    public static String MobUrlHttps = server("https://mob.northwind-cn.example");

    /**
     * Starts as null. Nothing in this class assigns it.
     */
    public static String CurrentHost;

    /**
     * With the property set, ChinaHost and OtherHost collapse to the same value, the same way the
     * two pop.php URLs do.
     */
    public static final String ChinaHost = server("https://mob.northwind-cn.example");
    public static final String OtherHost = server("https://mob.northwind.example");

    /**
     * Not passed through server(), so the system property never redirects this host. It also keeps
     * its plain-http scheme.
     */
    public static final String VideoHost = "http://my.northwind-cn.example";

    /**
     * Both fields hold their own field names as values. They are not final and can be reassigned
     * at runtime.
     */
    public static String CDN = "cdn";
    public static String CDN_Domain = "cdn_domain";

    /**
     * Both paths begin and end with "/", so they can be joined to a base directory without adding
     * a separator.
     */
    public static final String dalratorMainFilePath = "/northwind/";
    public static final String dalratorWebViewCachePath = "/northwind-web-cache/";

    /**
     * Each constant in this block is a compile-time constant string. Java inlines such values into
     * every class that reads them, so changing one requires recompiling its callers as well as
     * this class.
     */
    public static final String hunqingjiSecretKey = "SECRET_KEY_01";
    public static final String SK_yunaipu = "SECRET_KEY_02";
    public static final String SK_weishe = "SECRET_KEY_03";
    public static final String guojiaxincailiaoSecretKey = "SECRET_KEY_04";
    public static final String guojiaxincailiaoSecretKey_en = "SECRET_KEY_05";
    public static final String guojiaxincailiaoSecretKey_fr = "SECRET_KEY_06";
    public static final String kouqiangSecretKey = "SECRET_KEY_07";
    public static final String higpaSecretKey = "SECRET_KEY_08";
    public static final String toubiaobaoSecretKey = "SECRET_KEY_09";
    public static final String sapeSecretKey = "SECRET_KEY_10";
    public static final String sapeSecretKey_booth = "SECRET_KEY_11";

    public static final String fanqieSecretKey = "SECRET_KEY_12";
    public static final String kongshenghuoSecretKey = "SECRET_KEY_13";
    public static final String chikuangSecretKey = "SECRET_KEY_14";
    public static final String hongrunSecretKey = "SECRET_KEY_15";
    public static final String dianmeiSecretKey = "SECRET_KEY_16";
    public static final String deyiruyeSecretKey = "SECRET_KEY_17";
    public static final String miaocaiSecretKey = "SECRET_KEY_18";
    public static final String xipopoSecretKey = "SECRET_KEY_19";
    public static final String kuailegouSecretKey = "SECRET_KEY_20";
    public static final String lanzhangguiSecretKey = "SECRET_KEY_21";
    public static final String lanzhanggui_logisticsSecretKey = "SECRET_KEY_22";
    public static final String lanzhanggui_boothSecretKey = "SECRET_KEY_23";
    public static final String qipeiSecretKey = "SECRET_KEY_24";
    public static final String miaomuSecretKey = "SECRET_KEY_25";
    public static final String bihuashijieSecretKey = "SECRET_KEY_26";
    public static final String yuanfangSecretKey = "SECRET_KEY_27";
    public static final String yingshilieshouSecretKey = "SECRET_KEY_28";
    public static final String lingdongSecretKey = "SECRET_KEY_29";
    public static final String ruiyantongSecretKey = "SECRET_KEY_30";
    public static final String zhihedianlanSecretKey = "SECRET_KEY_31";
    public static final String yourongbaoSecretKey = "SECRET_KEY_32";
    public static final String meimeiSecretKey = "SECRET_KEY_33";
    public static final String yixiangSecretKey = "SECRET_KEY_34";
    public static final String sanjinxingSecretKey = "SECRET_KEY_35";
    public static final String sanjinxingSecretKey_Driver = "SECRET_KEY_36";
    public static final String shunfengcheSecretKey = "SECRET_KEY_37";
    public static final String shunfengcheSijiSecretKey = "SECRET_KEY_38";
    public static final String xiaoxiongyangSecretKey = "SECRET_KEY_39";
    public static final String wenshiguoyeSecretKey = "SECRET_KEY_40";
    public static final String yuemeiSecretKey = "SECRET_KEY_41";
    public static final String HuipinchengSecretkey = "SECRET_KEY_67";
    public static final String aizaizheSecretKey = "SECRET_KEY_68";
    public static final String weidaoSecretKey = "SECRET_KEY_69";
    public static final String yangcheSecretKey = "SECRET_KEY_70";

    public static final String superMarketSecretKey = "SECRET_KEY_42";

    public static final String quanminmianfeiSecretKey = "SECRET_KEY_43";

    public static final String chuchengSecretKey = "SECRET_KEY_44";
    public static final String chuchengBoothSecretKey = "SECRET_KEY_45";
    public static final String shigeWanlixingSecretKey = "SECRET_KEY_46";

    public static final String fanxishengxianSecretKey = "SECRET_KEY_47";


    public static final String xiongdiSecretKey = "SECRET_KEY_48";
    public static final String zhongdamenSecretKey = "SECRET_KEY_49";
    public static final String xinlongjiaSecretKey = "SECRET_KEY_50";
    public static final String lvchenghuiSecretKey = "SECRET_KEY_51";
    public static final String loveTheCitySecretKey = "SECRET_KEY_52";
    public static final String loveTheCity_BoothSecretKey = "SECRET_KEY_53";
    public static final String travelSecretKey = "SECRET_KEY_54";
    public static final String travel_boothSecretKey = "SECRET_KEY_55";
    public static final String zhongtuanSecretKey = "SECRET_KEY_56";

    public static final String shangchengshenghuoSecretKey = "SECRET_KEY_57";
    public static final String baobeijihuaSecretKey = "SECRET_KEY_58";
    public static final String xinshijieSecretKey = "SECRET_KEY_59";
    public static final String chihuoInChianSecretKey = "SECRET_KEY_60";
    public static final String chihuoInChian_boothSecretKey = "SECRET_KEY_61";
    public static final String yixinbaobeiSecretKey = "SECRET_KEY_62";
    public static final String yinshuangjieSecretKey = "SECRET_KEY_63";
    /**
     * These two fields, like the four switch2 fields below, hold Chinese text rather than key
     * strings, even though they sit among the keys.
     */
    public static final String xiyilan = "洗衣篮";
    public static final String gouwuche = "购物车";
    public static final String wuliushijieSijiSecretKey = "SECRET_KEY_64";
    public static final String wuliushijieHuoZhuSecretKey = "SECRET_KEY_65";
    public static final String switch2Wuliu_huozhu = "执行切换物流世界货主版";
    public static final String switch2Wuliu_chezhu = "执行切换物流世界车主版";
    public static final String switch2Shunfengche_huozhu = "执行切换货主端";
    public static final String switch2Shunfengche_chezhu = "执行切换司机端";

    public static final String pizzasSecretKey = "SECRET_KEY_66";

    /**
     * A fixed HTML comment string, kept alongside the "<article " prefix and the "aywebWidth"
     * token as fixed markup constants.
     */
    public static final String Dalrator_Html_Header = "<!--x64IkOWuyxq7GbS0EiIrc8DLpItYGpC1-->";
    public static final String Dalrator_Html_hasContext = "<article ";
    public static final String Dalrator_Html_width = "aywebWidth";

}
