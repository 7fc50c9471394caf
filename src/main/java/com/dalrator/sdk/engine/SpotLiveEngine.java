/*
 * Central engine of the SDK: a process-wide singleton that keeps most of its state in static
 * fields (preferences, notification manager, database DAOs, app keys, device ids) and turns
 * numeric frame types into concrete SpotliveModule screens. creatDB opens the local database and
 * fills the static DAOs, which addOnStartJsonTransaction later reads, so creatDB must run before
 * bootStrap. start resets location and cart state, sets the language, resolves SecretKey and then
 * AppId, writes a history entry, measures the screen once, derives device ids and ends by calling
 * bootStrap. makeModuleTypeInstance and makeLevelTypeInstance are the per-screen factories, and
 * their choices depend on SecretKey and CurrentApp checks, so they give app-specific results only
 * after start has run. mountLevelDescription hands a transaction and its updater to the shared
 * model handler, and stop tears down notifications, updaters, listeners and the host timer.
 */
package com.dalrator.sdk.engine;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.dalrator.sdk.adapter.DalratorGpsAdapter;
import com.dalrator.sdk.engine.broker.SpotliveModelHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.FollowersModule;
import com.dalrator.sdk.forum.ForumMDModule;
import com.dalrator.sdk.forum.ForumModule;
import com.dalrator.sdk.forum.ForumRatingModule;
import com.dalrator.sdk.forum.PersonalForumModule;
import com.dalrator.sdk.forum.PersonalSpaceModule;
import com.dalrator.sdk.handler.Dazibao;
import com.dalrator.sdk.handler.GpsLocation;
import com.dalrator.sdk.neworder.NormalOrderDetailsModule;
import com.dalrator.sdk.neworder.NormalOrderListModule;
import com.dalrator.sdk.ormdb.entities.CoreData.DaoMaster;
import com.dalrator.sdk.ormdb.entities.CoreData.DaoSession;
import com.dalrator.sdk.ormdb.entities.CoreData.FavoriteDao;
import com.dalrator.sdk.ormdb.entities.CoreData.FollowingDao;
import com.dalrator.sdk.ormdb.entities.CoreData.HistoryDao;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.ormdb.entities.CoreData.PushHistoryDao;
import com.dalrator.sdk.ormdb.entities.CoreData.RatingsDao;
import com.dalrator.sdk.ormdb.entities.CoreData.UserMessage;
import com.dalrator.sdk.ormdb.entities.CoreData.UserMessageDao;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSetting;
import com.dalrator.sdk.ormdb.entities.CoreData.VarSettingDao;
import com.dalrator.sdk.pay.CartSpitByBoothModule;
import com.dalrator.sdk.pay.CheckOrderModule;
import com.dalrator.sdk.pay.EditOrderAddressModule;
import com.dalrator.sdk.pay.OrderAddressModule;
import com.dalrator.sdk.pay.PayCallBackModule;
import com.dalrator.sdk.pay.PayModule;
import com.dalrator.sdk.pay.ShopDetailsModule;
import com.dalrator.sdk.pay.ShopDetailsSimpleModule;
import com.dalrator.sdk.pay.ShoppingCartModule;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.system.event.DalratorEventListener;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.ayshare.ItemsModule.AyEmailModule;
import com.dalrator.sdk.tools.ayshare.ItemsModule.AySMSModule;
import com.dalrator.sdk.tools.customaddress.AddressListModule;
import com.dalrator.sdk.tools.video.DalratorVideoModule;
import com.dalrator.sdk.ui.SpotliveLevelTypeConstructor;
import com.dalrator.sdk.ui.module.AboutDalratorModule;
import com.dalrator.sdk.ui.module.AboutOfHtmlModule;
import com.dalrator.sdk.ui.module.AnotherWebViewModule;
import com.dalrator.sdk.ui.module.AyMapModule;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.BrowseHistoryModule;
import com.dalrator.sdk.ui.module.CampusModule;
import com.dalrator.sdk.ui.module.ChooseCountryModule;
import com.dalrator.sdk.ui.module.ContactModule;
import com.dalrator.sdk.ui.module.CouponListModule;
import com.dalrator.sdk.ui.module.CouponsModule;
import com.dalrator.sdk.ui.module.DescHtmlPagerModule;
import com.dalrator.sdk.ui.module.EventLocationModule;
import com.dalrator.sdk.ui.module.EventModule;
import com.dalrator.sdk.ui.module.ExplorerModule;
import com.dalrator.sdk.ui.module.FlyerFavoriteModule;
import com.dalrator.sdk.ui.module.GlendoModule;
import com.dalrator.sdk.ui.module.GlendoPart2MoreModule;
import com.dalrator.sdk.ui.module.GoodsFavoriteModule;
import com.dalrator.sdk.ui.module.HistoryModule;
import com.dalrator.sdk.ui.module.MapDetailsModule;
import com.dalrator.sdk.ui.module.MerchantsCategoryProductModule;
import com.dalrator.sdk.ui.module.MosaicModule;
import com.dalrator.sdk.ui.module.MyFavoriteModule;
import com.dalrator.sdk.ui.module.PushHistoryModule;
import com.dalrator.sdk.ui.module.RailwayModule;
import com.dalrator.sdk.ui.module.RatingModule;
import com.dalrator.sdk.ui.module.ReportModule;
import com.dalrator.sdk.ui.module.ScannedCodeModule;
import com.dalrator.sdk.ui.module.SearchModule;
import com.dalrator.sdk.ui.module.ShowFavoritePictureModule;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.SolarModule;
import com.dalrator.sdk.ui.module.SpotliveContactModule;
import com.dalrator.sdk.ui.module.SpotliveFlyerModule;
import com.dalrator.sdk.ui.module.SpotliveMessageModuleNew;
import com.dalrator.sdk.ui.module.SpotliveWebpageModule;
import com.dalrator.sdk.ui.module.StreamWayModule;
import com.dalrator.sdk.ui.module.StreamlineModule;
import com.dalrator.sdk.ui.module.SubwayModule;
import com.dalrator.sdk.ui.module.SwitchOrDownloadAppModule;
import com.dalrator.sdk.ui.module.SwitchViewModule;
import com.dalrator.sdk.ui.module.ThemeBigtripModule;
import com.dalrator.sdk.ui.module.TouchZoneModule;
import com.dalrator.sdk.ui.module.UserOrderDetailsModule;
import com.dalrator.sdk.ui.module.UserOrderListModule;
import com.dalrator.sdk.ui.module.VanillaModule;
import com.dalrator.sdk.ui.module.abreast.ProductsCateModule;
import com.dalrator.sdk.ui.module.aizhecheng.LoveCityReleaseBoothModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.base.refreshlist.BoothListViewModule;
import com.dalrator.sdk.ui.module.business_sales.BusinessSaleModule;
import com.dalrator.sdk.ui.module.chucheng.ChuchengBoothAuditModule;
import com.dalrator.sdk.ui.module.chucheng.ChuchengBoothDetailsModule;
import com.dalrator.sdk.ui.module.chucheng.ChuchengProductGridModule;
import com.dalrator.sdk.ui.module.chucheng.ChuchengReleaseProductModule;
import com.dalrator.sdk.ui.module.clean.CleanOrderListModule;
import com.dalrator.sdk.ui.module.clean.CleanOrderModule;
import com.dalrator.sdk.ui.module.clean.ShopDetailForCleanModule;
import com.dalrator.sdk.ui.module.clean.TopUpModule;
import com.dalrator.sdk.ui.module.contacts.InvitationModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.fastorder.FastOrderModule;
import com.dalrator.sdk.ui.module.html.HtmlDescModule;
import com.dalrator.sdk.ui.module.jdshop.JDShopModule;
import com.dalrator.sdk.ui.module.jdshop.LableOnTitleModule;
import com.dalrator.sdk.ui.module.lable.LableModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossAllCategoriesModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothListModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothsWithCateModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBuyersOrderListModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossFavoriteProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossLogisticsOrderModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossMerchantsOrderModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseBoothModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossSaleCatesModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossSearchProductsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossTwoLevelCateModule;
import com.dalrator.sdk.ui.module.lazyboss.ProductManagerModule;
import com.dalrator.sdk.ui.module.login.RegistrationScreenModule;
import com.dalrator.sdk.ui.module.merchants.FavoriteBoothModule;
import com.dalrator.sdk.ui.module.merchants.MerchantsSearchByKeys;
import com.dalrator.sdk.ui.module.miaomu.MMFavoriteBoothModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsDetailsModule;
import com.dalrator.sdk.ui.module.miaomu.MMMerchantsProductDetailsModule;
import com.dalrator.sdk.ui.module.miaomu.MMProductManagerModule;
import com.dalrator.sdk.ui.module.miaomu.MMReleaseGoodsModule;
import com.dalrator.sdk.ui.module.miaomu.MMReleaseMerchantsModule;
import com.dalrator.sdk.ui.module.miaomu.MMSearchBoothModule;
import com.dalrator.sdk.ui.module.miaomu.MMSearchGoodsDirectory;
import com.dalrator.sdk.ui.module.miaomu.MMSearchProductModule;
import com.dalrator.sdk.ui.module.miaomu.MM_Merchants_NearBy;
import com.dalrator.sdk.ui.module.miaomu.MM_Merchants_SearchForKeyWord;
import com.dalrator.sdk.ui.module.mingde.MDAsAMemberModule;
import com.dalrator.sdk.ui.module.mmdj.MMDJAuditModule;
import com.dalrator.sdk.ui.module.mmdj.MMDJBoothListModule;
import com.dalrator.sdk.ui.module.mmdj.MMDJCategoryProductModule;
import com.dalrator.sdk.ui.module.mmdj.MMDJFavoriteProductModule;
import com.dalrator.sdk.ui.module.mmdj.MMDJMerchantsProductFavoriteModule;
import com.dalrator.sdk.ui.module.photoalbum.PhotoAlbumPagerModule;
import com.dalrator.sdk.ui.module.protocole.AyModuleUpdateInterface;
import com.dalrator.sdk.ui.module.qipeibaishitong.QP_Second_ListModule;
import com.dalrator.sdk.ui.module.qipeibaishitong.QiPeiMerchantModule;
import com.dalrator.sdk.ui.module.quanminmianfei.QuanminAppointmentModule;
import com.dalrator.sdk.ui.module.quanminmianfei.QuanminAppointmentNewModule;
import com.dalrator.sdk.ui.module.quanminmianfei.QuanminBoothsModule;
import com.dalrator.sdk.ui.module.rate.RateWithImageModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingDriverAuditModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingFetchOrderModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingGoodsOfDriverModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingMobinauteAssetModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingPayProductOfDriverModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingProductSearchModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingToCarpoolModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingUserAssetModule;
import com.dalrator.sdk.ui.module.sanjinxing.Sanjinxing_BuyerBidsModule;
import com.dalrator.sdk.ui.module.sanjinxing.Sanjinxing_LableOnTitleModule;
import com.dalrator.sdk.ui.module.sanjinxing.Sanjinxing_OrderDetailsModule;
import com.dalrator.sdk.ui.module.sape.DressCustomModule;
import com.dalrator.sdk.ui.module.sape.SapeAppointmentModule;
import com.dalrator.sdk.ui.module.sape.SapeBoothDetailsModule;
import com.dalrator.sdk.ui.module.sape.SapeOrderDetailsModule;
import com.dalrator.sdk.ui.module.sape.SapeOrderListModule;
import com.dalrator.sdk.ui.module.sape.SapeReleaseBoothModule;
import com.dalrator.sdk.ui.module.sape.SapeReleaseProductModule;
import com.dalrator.sdk.ui.module.shangchengguanjia.MerchantsHtmlModule;
import com.dalrator.sdk.ui.module.shangchengguanjia.SCGJServiceModule;
import com.dalrator.sdk.ui.module.shangchengguanjia.SCSHPayCostModule;
import com.dalrator.sdk.ui.module.showmore.ShowMoreBigtrip;
import com.dalrator.sdk.ui.module.subsidy.ChooseCarLocalModule;
import com.dalrator.sdk.ui.module.subsidy.ChooseCarModule;
import com.dalrator.sdk.ui.module.subsidy.ChooseCarProductionModule;
import com.dalrator.sdk.ui.module.subsidy.ChooseTireKindModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsModule;
import com.dalrator.sdk.ui.module.subsidy.SearchGoodsListModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderListModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyShopsModule;
import com.dalrator.sdk.ui.module.suyun.DriverAuditModule;
import com.dalrator.sdk.ui.module.suyun.DriverUpdateStateModule;
import com.dalrator.sdk.ui.module.suyun.EditRouteModule;
import com.dalrator.sdk.ui.module.suyun.OrderAllocationModule;
import com.dalrator.sdk.ui.module.suyun.SuyunMapModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderStep1Module;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderStep2Module;
import com.dalrator.sdk.ui.module.suyun.SuyunRouteDetailsModule;
import com.dalrator.sdk.ui.module.suyun.SuyunServiceOrderDetailsModule;
import com.dalrator.sdk.ui.module.takephoto.UploadInfoModule;
import com.dalrator.sdk.ui.module.task.GetCurrentHostTask;
import com.dalrator.sdk.ui.module.touchset.ThemeTouchSetModule;
import com.dalrator.sdk.ui.module.userinfo.SettingModule;
import com.dalrator.sdk.ui.module.userinfo.SysMessageModule;
import com.dalrator.sdk.ui.module.userinfo.UserInfoCouponListModule;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_LazyBoss_Logistics;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_MingDe;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_Wuliushijie_siji;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_YixinBaby;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_Yuemei;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_guojiaxincailiao;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_miaomu;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_shunfengche_siji;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_toubiao;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_yangche;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_yuanfang;
import com.dalrator.sdk.ui.module.userinfo.edit.EditAuditUserInfo;
import com.dalrator.sdk.ui.module.userinfo.edit.EditDriverInfoModule;
import com.dalrator.sdk.ui.module.userinfo.edit.EditUserInfoModule;
import com.dalrator.sdk.ui.module.userinfo.edit.EditYXBBUserInfo;
import com.dalrator.sdk.ui.module.userinfo.functions.audit.AuditModule;
import com.dalrator.sdk.ui.module.wallet.WLSJCashRecord;
import com.dalrator.sdk.ui.module.wallet.WLSJCashToAlipayModule;
import com.dalrator.sdk.ui.module.wallet.WLSJCashToYinlianModule;
import com.dalrator.sdk.ui.module.wallet.WLSJPaymentDetailsModule;
import com.dalrator.sdk.ui.module.wallet.WuliushijieWalletModule;
import com.dalrator.sdk.ui.module.waterfall.PhotoAlbumModule;
import com.dalrator.sdk.ui.module.waterfall.WaterfallModule;
import com.dalrator.sdk.ui.module.wuliushijie.WLSJBoothDetailsModule;
import com.dalrator.sdk.ui.module.wuliushijie.WLSJLinesModule;
import com.dalrator.sdk.ui.module.wuliushijie.WLSJ_DriversNearByModule;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieAudit_huozhu;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieAudit_siji;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBidding;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBuyerBids;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieChooseBid;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieGoodsNearBy;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieOrderDetails;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijiePostGoods;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieTixianModule;
import com.dalrator.sdk.ui.module.wuliushijie.lable.WLSJ_LableOnTitleModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;
import com.dalrator.sdk.ui.module.xing.XingAuditModule;
import com.dalrator.sdk.ui.module.xing.XingNearByModule;
import com.dalrator.sdk.ui.module.yuemei.YuemeiClientModule;
import com.dalrator.sdk.ui.module.yuemei.YuemeiShoppersModule;
import com.dalrator.sdk.ui.module.yxbb.YXBBGoodsDetailsModule;
import com.dalrator.sdk.ui.module.yxbb.YXBBGrowingUpModule;
import com.dalrator.sdk.ui.module.yxbb.YXBBMallModule;
import com.dalrator.sdk.ui.module.yxbb.YXBBOrderModule;
import com.dalrator.sdk.ui.module.zhongguochihuo.BusinessCardModule;
import com.dalrator.sdk.ui.module.zhongguochihuo.ShowDocModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.protocole.DalratorStageDelegate;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.pulltorefresh.modules.BluetwinsPullModule;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nearly all state is static, so every engine shares the DAOs, keys, model handler and
 * notification counters. The constructor overwrites instance, so the most recently built engine is
 * the one getInstance and start's bootStrap call use.
 */
public class SpotLiveEngine {

    public static final boolean writeHtmlToSdcard = true;

    /**
     * Frame-type codes matched by the int switch in makeModuleTypeInstance, and FRAME_TYPE_VIDEO
     * also in makeLevelTypeInstance. Codes used as case labels must stay distinct, because
     * duplicate case labels do not compile. Codes declared as String, such as
     * FRAME_TYPE_BACKGROUND or FRAME_TYPE_SHARE, cannot be case labels of that switch.
     */
    public static final int FRAME_TYPE_LIST = 1;
    public static final int FRAME_TYPE_Big_LIST = 101;
    public static final int FRAME_TYPE_DAZIBAOMODULE = 10018;
    public static final int FRAME_TYPE_WEB = 2;
    public static final int FRAME_TYPE_Registration = 10041;
    public static final int FRAME_TYPE_Browse = 10044;
    public static final int FRAME_TYPE_DescHtml = 10045;
    public static final int FRAME_TYPE_ShowMoreBigtrip = 10046;
    public static final int FRAME_TYPE_editOrderAddress = 10047;
    public static final int FRAME_TYPE_showHtml = 10048;
    public static final int FRAME_TYPE_invitation = 10050;
    public static final int FRAME_TYPE_SettingModule = 10083;
    public static final int FRAME_TYPE_UploadInfo = 10051;
    public static final int FRAME_TYPE_TopUp = 10049;
    public static final int FRAME_TYPE_BUSINESS_DETAILS = 10052;
    public static final int FRAME_TYPE_product = 200;// 普通详情
    public static final int FRAME_TYPE_category = 201;// 普通分类
    public static final int FRAME_TYPE_booth = 202;
    public static final int FRAME_TYPE_order = 210;// 一般都是订单分类
    public static final int FRAME_TYPE_suyun_order_info = 10053;// 速运订单详情
    public static final int FRAME_TYPE_EditRouteModule = 10054;
    public static final int FRAME_TYPE_SuyunRouteDetailsModule = 10055;
    public static final int FRAME_TYPE_SuyunOrderModule = 10056;
    public static final int FRAME_TYPE_SuyunOrderDetailsModule = 10057;
    public static final int FRAME_TYPE_SuyunOrderListModule = 10058;
    public static final int FRAME_TYPE_SuyunServiceOrderDetailsModule = 10059;
    public static final int FRAME_TYPE_ChooseCarLocalModule = 10060;
    public static final int FRAME_TYPE_OrderAllocationModule = 10061;
    public static final int FRAME_TYPE_SuyunMapModule = 10062;
    public static final int FRAME_TYPE_SubsidyShopsModule = 10063;
    public static final int FRAME_TYPE_MerchantsGoodsDetailsModule = 10066;
    public static final int FRAME_TYPE_DriverAuditModule = 10067;
    public static final int FRAME_TYPE_SubsidyOrderListModule = 10068;
    public static final int FRAME_TYPE_SubsidyOrderDetails = 10069;
    public static final int FRAME_TYPE_UserInfoCouponListModule = 10070;
    public static final int FRAME_TYPE_EDIT_DriverInfo = 10074;
    public static final int FRAME_TYPE_Wuliushijie_lines = 10075;
    public static final int FRAME_TYPE_Wuliushijie_booth_details = 10076;
    public static final int FRAME_TYPE_WuliushijieTixianModule = 10078;
    public static final int FRAME_TYPE_WuliushijieBuyerBids = 10079;
    public static final int FRAME_TYPE_WuliushijieBidding = 10080;
    public static final int FRAME_TYPE_WuliushijieChooseBid = 10081;
    public static final int FRAME_TYPE_WuliushijieOrderDetails = 10082;
    public static final int FRAME_TYPE_WalletModule = 10084;
    public static final int FRAME_TYPE_WLSJ_PaymentDetails = 10085;
    public static final int FRAME_TYPE_WLSJCashToAlipayModule = 10086;
    public static final int FRAME_TYPE_WLSJCashToYinlianModule = 10087;
    public static final int FRAME_TYPE_WLSJCashRecord = 10088;
    public static final String FRAME_TYPE_BACKGROUND = "11";
    public static final int FRAME_TYPE_Music = 510;
    public static final int FRAME_TYPE_ABOUT = 10009;
    public static final int FRAME_TYPE_PHONE = 3;
    public static final String FRAME_TYPE_SHARE = "14";
    public static final int FRAME_TYPE_MAPS = 9;
    public static final int FRAME_TYPE_METEO = 8;
    public static final int FRAME_TYPE_DOC = 5;
    public static final int FRAME_TYPE_IMAGE = 6;
    public static final int FRAME_TYPE_VIDEO = 7;
    public static final int FRAME_TYPE_MSG = 10;
    public static final int FRAME_TYPE_FLYER = 12;
    public static final int FRAME_TYPE_SCANNEDCODE = 10025;
    public static final int FRAME_TYPE_Contact = 4;
    public static final String FRAME_TYPE_QRCODE = "13";
    public static final int FRAME_TYPE_Explorer = 10002;
    public static final int FRAME_TYPE_Streamline = 10006;
    public static final int FRAME_TYPE_Solar = 10003;
    public static final int FRAME_TYPE_Vanilla = 10004;
    public static final int FRAME_TYPE_Subway = 10005;
    public static final int FRAME_TYPE_YAOYIYAO = 16;
    public static final String FRAME_TYPE_FAVORITE = "17";
    public static final String FRAME_TYPE_DAZIBAO = "18";
    public static final String FRAME_TYPE_SLIDE = "15";
    public static final int FRAME_TYPE_FREEMODULE = 10017;
    public static final int FRAME_TYPE_HISTORY = 10016;
    public static final int FRAME_TYPE_MYFAVORITE = 10010;
    public static final int FRAME_TYPE_PhotoAlbumGallery = 10007;
    public static final int FRAME_TYPE_PhotoAlbum = 10008;
    public final static int FRAME_TYPE_AnotherWebViewModule = 10011;
    public static final int Type_Favorite_picture = 10012;
    /**
     * This code and several others here, for example FRAME_TYPE_METEO, FRAME_TYPE_DOC,
     * FRAME_TYPE_Explorer and FRAME_TYPE_SHOP_DETAILS, match no case in makeModuleTypeInstance. A
     * module request with any of them therefore falls through to the default ExplorerModule.
     */
    public final static int FRAME_TYPE_MORE = 9999;
    public final static int FRAME_TYPE_HOME = 10000;
    public final static int FRAME_TYPE_SWITCHING = 10013;
    public static final int FRAME_TYPE_FLYER_FAVORITE = 10014;

    public static final int FRAME_TYPE_YY_FAVORITE = 10015;
    public static final int FRAME_TYPE_GOODS_FAVORITE = 10037;
    public static final int FRAME_TYPE_AYEMAIL = 10020;
    public static final int FRAME_TYPE_AYQRCODE = 21;
    public static final int FRAME_TYPE_AYSMS = 10021;
    public static final int FRAME_TYPE_PUSH_HISTORY = 10022;
    public static final int FRAME_TYPE_MAPDETAILS = 10024;
    public final static int FRAME_TYPE_REPORT = 10023;
    public static final int FRAME_TYPE_SEARCH = 22;
    public static final int FRAME_TYPE_USERINFO = 25;
    public static final int FRAME_TYPE_Mosaic = 10001;

    public static final int FRAME_TYPE_Forum = 410;

    public static final int FRAME_TYPE_EVENT = 23;

    public static final int FRAME_TYPE_RATINGMODULE = 10019;

    public static final int FRAME_TYPE_MEDIA_LIST = 37;

    public final static int FRAME_TYPE_LABLE = 10027;
    public final static int FRAME_TYPE_DAZIBAO_ITEM = 24;
    public static final int FRAME_TYPE_EDIT_USERINFO = 10029;
    public static final int FRAME_TYPE_CHOOSE_COUNTRY = 10030;
    public static final int FRAME_TYPE_SHOP_DETAILS = 10031;
    public static final int FRAME_TYPE_SHOPPING_CART = 10032;
    public static final int FRAME_TYPE_CHECK_ORDER = 10033;
    public static final int FRAME_TYPE_EDIT_ADDRESS = 10034;
    public static final int FRAME_TYPE_CouponListModule = 10038;
    public static final int FRAME_TYPE_UserOrderListModule = 10039;
    public static final int FRAME_TYPE_UserOrderDetailsModule = 10040;
    public final static int FRAME_TYPE_ADDRESS_list = 10035;

    public static final int FRAME_TYPE_EVENT_LOCATION = 10026;
    public final static int FRAME_TYPE_MACRO_PART2_MORE = 10028;

    public static final int FRAME_TYPE_Audit = 10042;

    public static final int FRAME_TYPE_TOUCHZONE = 26;
    public static final int FRAME_TYPE_TouchProducts = 27;
    public static final int FRAME_TYPE_TouchZapp = 28;
    public static final int FRAME_TYPE_TOUCH_REPUTATION = 29;
    public static final int FRAME_TYPE_TYPE_TOUCH_CROSS = 30;
    public static final int FRAME_TYPE_TOUCH_COUPON = 31;

    public static final int FRAME_TYPE_Audit_edit_user = 10043;
    public static final int FRAME_TYPE_CampusModule = 10064;
    public static final int FRAME_TYPE_ChooseCarProductionModule = 10065;
    public static final int FRAME_TYPE_LazyBossCates = 10106;
    public static final int FRAME_TYPE_MM_MMReleaseMerchantsModule = 10092;
    public static final int FRAME_TYPE_MM_SearchGoodsList = 10089;
    public static final int FRAME_TYPE_LazyBossProducts = 10104;
    public static final int FRAME_TYPE_LazyBoss_BoothDetails = 10105;
    public static final int FRAME_TYPE_MDAsAMemberModule = 10103;

    public static final int FRAME_TYPE_LazyBoss_Order_Details = 10109;
    public static final int FRAME_TYPE_LazyBoss_TwoLevelCate = 10123;
    public static final int FRAME_TYPE_Forum_iFollowWho = 10115;// 我关注谁
    public static final int FRAME_TYPE_Forum_whoFollowMe = 10116;// 谁关注我
    public static final int FRAME_TYPE_PayCallBackModule = 10100;
    public static final int FRAME_TYPE_ForumRatingModule = 10097;
    public static final int FRAME_TYPE_SysMessageModule = 10071;
    public static final int FRAME_TYPE_NormalOrderDetails = 10119;
    public static final int FRAME_TYPE_Xing_Audit = 10117;

    public static final int FRAME_TYPE_AboutOfHtmlModule = 10102;

    public static final int FRAME_TYPE_favorite_booth = 10134;
    public static final int FRAME_TYPE_MM_Favorite_Booth = 10108;
    public static final int FRAME_TYPE_MM_MMReleaseProductModule = 10093;
    public static final int FRAME_TYPE_Quanmin_BoothDetails = 10126;
    public static final int FRAME_TYPE_Quanmin_AppointmentNewModule = 10125;
    public static final int FRAME_TYPE_MMDJFavoriteProductModule = 10118;
    public static final int FRAME_TYPE_SAPE_OrderList = 10110;
    public static final int FRAME_TYPE_SAPE_OrderDetails = 10111;

    public static final int FRAME_TYPE_Yuemei_client = 10114;
    public static final int FRAME_TYPE_Yuemei_shoppers = 10113;

    public static final int FRAME_TYPE_PersonalSpaceModule = 10112;
    public static final int FRAME_TYPE_MM_MerchantsDetailsModule = 10090;
    public static final int FRAME_TYPE_MMSearchBoothModule = 10095;
    public static final int FRAME_TYPE_MMSearchProductModule = 10096;


    public static final int FRAME_TYPE_Sape_editProduct = 10130;
    public static final int FRAME_TYPE_Sape_BoothDetails = 10131;
    public static final int FRAME_TYPE_Sape_product_yuyue = 10132;
    public static final int FRAME_TYPE_Sape_product_dingzhi = 10133;

    public static final int FRAME_TYPE_Chucheng_editProduct = 10127;
    public static final int FRAME_TYPE_ChuchengBoothDetailsModule = 10128;
    public static final int FRAME_TYPE_SHOWDoc = 10129;
    public static final int FRAME_TYPE_MMDJMerchantsProductFavoriteModule = 10101;


    public static final int FRAME_TYPE_Sanjinxing_PayProductOfDriverModule = 10121;
    public static final int FRAME_TYPE_Sanjinxing_BuyerBidsModule = 10120;
    public static final int FRAME_TYPE_Sanjinxing_PayProductOfPassengersModule = 10122;


    public static final int FRAME_TYPE_MM_MerchantsProductDetailsModule = 10091;

    public static final int FRAME_TYPE_MM_MMProductManagerModule = 10094;
    public static final int FRAME_TYPE_LazyBossReleaseProduct = 10107;
    public static final int FRAME_TYPE_MerchantsDesc = 10072;

    public static final int FRAME_TYPE_YXBBOrderModule = 10099;

    public static final int FRAME_TYPE_Sanjinxing_Order_Details = 10124;

    public static final int FRAME_TYPE_WuliushijiePostGoods = 10077;


    public static final int FRAME_TYPE_EditYXBBUserInfo = 10098;


    public final static int TYPE_FAVORITE_SCREEN = 19;
    public final static int TYPE_RATING = 20;


    public final static int FRAME_TYPE_EditInvoiceInfo = 10036;


    public final static int FRAME_TYPE_RateWithImageModule = 10073;


    /**
     * Replaced by every constructor call. cancelNotify and stop both use whichever manager the
     * latest engine stored.
     */
    public static NotificationManager notificationManager;

    /**
     * Filled by initImei during start with the persisted random UUID from getDeviceImei, not a
     * hardware identifier. It keeps its initial value until start runs.
     */
    public static String deviceImei = "";//设备标识

    /**
     * Read from Settings.Secure.ANDROID_ID in initImei and null until then.
     */
    public static String androidId;//android id

    /**
     * AppId and SecretKey are assigned only by initSecretKeyAndAppId, SecretKey first and AppId
     * second, because initAppId inspects SecretKey. makeModuleTypeInstance branches on SecretKey,
     * so screens built before start still see the initial values.
     */
    public static String AppId = "";
    public static String SecretKey = "";

    /**
     * Null until setLevelTypeConstructor runs. makeLevelTypeInstance passes this field through
     * that setter first, so a null value is replaced by a default constructor on first use.
     */
    public SpotliveLevelTypeConstructor spotliveLevelTypeConstructor;
    public final static long spotlayout_none = 0l;
    /**
     * Rebuilt by every constructor call. mountLevelDescription, stopAsyncTask, unSetupListener and
     * stop all go through whichever handler the latest constructor created.
     */
    public static SpotliveModelHandler spotliveModelHandler;
    public static SpotLiveEngine instance;
    /**
     * Counts the tasks that are keeping the progress notification up. Its value only matters while
     * notifyProgressDialogIsLoading is true, because notify_DeleteTask decrements it only then.
     */
    private static int notifyCount = 0;
    private static boolean notifyProgressDialogIsLoading = false;
    private DalratorGpsAdapter gpsAdapter;
    /**
     * Created from the private "next_ui" preferences only when no earlier engine has set it, so
     * every engine in the process shares the first one.
     */
    public static SharedPreferences userInfo;
    Context context;
    /**
     * The database handle, DaoMaster, DaoSession and the DAOs below stay null until creatDB runs.
     * The constructor does not open the database, so anything touching them, such as
     * addOnStartJsonTransaction, needs creatDB called first.
     */
    public static SQLiteDatabase db;
    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    public static ItemDao itemDao;
    public static RatingsDao ratingsDao;
    public static UserMessageDao userMessageDao;
    public static VarSettingDao varSettingDao;
    public static AyfoCloud ayfoCloud;
    public static List giftCards;
    public static FavoriteDao favoriteDao;
    public static HistoryDao historyDao;
    public static PushHistoryDao pushHistoryDao;
    public static FollowingDao followingDao;

    public SpotLiveEngine(Context context) {
        // instance is assigned before anything else, which replaces any earlier engine even when
        // it was built through getInstance.
        instance = this;
        this.context = context;
        if (userInfo == null)
            userInfo = context.getSharedPreferences("next_ui", Context.MODE_PRIVATE);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Passes the application context rather than the given one, so what the handler receives
        // is tied to the application and not to a screen. Each construction also discards the
        // previous handler and the updaters registered with it.
        spotliveModelHandler = new SpotliveModelHandler(context.getApplicationContext());
        // One adapter per engine. mountGpsAdapter, readLastKnownLocation, start's resetLocation
        // and stopUpdateGps all act on this same object.
        gpsAdapter = new DalratorGpsAdapter();
    }

    /**
     * 启动时处理本地保存的用户消息
     */
    @SuppressWarnings("unchecked")
    private void addOnStartJsonTransaction() {
        // Replays stored user messages at startup. For each UserMessage row, operation "1" or "2"
        // is sent to the server as an AyTransaction carrying the row id and that operation code.
        // Rows with "5" or "6" are deleted, and rows with any other operation are left as they
        // are. Resent rows are not removed here. userMessageDao must already be set by creatDB,
        // and every row's operation must be non-null, since equals is called on it.
        List list =userMessageDao.loadAll();
        if (list.size()> 0) {
            for (int i = 0; i < list.size(); ++i) {
                AyTransaction transaction = null;
                // Rows come through a raw List and are cast to UserMessage one by one, which is
                // why the unchecked warning is suppressed on the method.
                String operation = ((UserMessage)list.get(i)).getOperation();
                Long id = ((UserMessage)list.get(i)).getId();
                // The comparisons use the text built by 1+"" and 2+"", that is "1" and "2". An
                // operation stored as "01" or " 1" therefore matches no branch, and its row is
                // kept untouched.
                if (operation.equals(1+"")){
                    transaction = new AyTransaction(id, null, 1);
                }else if (operation.equals(2+"")){
                    transaction = new AyTransaction(id, null, 2);
                }else if (operation.equals(5+"")||operation.equals(6+"")) {
                    // The row is removed by its key, and transaction stays null, so nothing is
                    // sent for operations 5 and 6.
                    userMessageDao.deleteByKey(id);
                }
                // Only operations 1 and 2 leave transaction non-null, so only those rows reach
                // MousekeTools.sendToServer.
                if (transaction != null) {
                    MousekeTools.sendToServer( transaction);
                }
            }
        }
    }

    private static void cancelNotify(int type) {
        try {
            // Any exception from cancel is printed and swallowed, including the
            // NullPointerException thrown when no engine has set notificationManager yet, so
            // notify_DeleteTask never fails here.
            notificationManager.cancel(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建数据库并初始化各个Dao
     *
     * @param context
     */
    public static void creatDB(Context context) {
        // Opens or creates spotlive.db through DevOpenHelper and takes a writable handle. Each
        // call builds a new helper, master and session and reassigns every static DAO. DAO
        // references taken by other code before a second call keep pointing at the older session.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "spotlive.db", null);

        db = helper.getWritableDatabase();
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        // The session getters do not all match the field names: itemDao comes from getNoteDao and
        // favoriteDao from getCollectionDao.
        itemDao = daoSession.getNoteDao();
        userMessageDao = daoSession.getUserMessageDao();
        varSettingDao = daoSession.getVarSettingDao();
        favoriteDao = daoSession.getCollectionDao();
        historyDao = daoSession.getHistoryDao();
        ratingsDao = daoSession.getRatingsDao();
        pushHistoryDao = daoSession.getPushHistoryDao();
        followingDao = daoSession.getFollowingDao();
    }

    /**
     * 获得设备标识，首次调用时生成随机UUID并保存
     *
     * @param mContext
     */
    private String getDeviceImei(Context mContext) {
        // Returns the value stored under the key deviceImei. When nothing is stored, a random UUID
        // string is generated and committed, so later calls and later launches return that same
        // UUID. For example, the first launch stores a fresh UUID and every later start reads it
        // back unchanged.
        PreferenceUtil.init(mContext);
        String metaKey = "deviceImei";
        String imei = PreferenceUtil.getString(metaKey, "");
        if ("".equals(imei)) {
            imei = UUID.randomUUID().toString();
            PreferenceUtil.commitString(metaKey, imei);
        }
        return imei;
    }

    // get AppId
    private static String getGuojiaxincailiaoAppid() {
        // Chooses the AppId literal from DalratorConfSetting.LANG_value. "fr" and "en" each get
        // their own value, and every other language gets the default one. LANG_value has to be set
        // beforehand, as start does through initLanguage.
        if (DalratorConfSetting.LANG_value.equals("fr")) {
            return "YOUR_APP_ID_FR";
        } else if (DalratorConfSetting.LANG_value.equals("en")) {
            return "YOUR_APP_ID_EN";
        }
        return "YOUR_APP_ID_DEFAULT";
    }

    private static String getGuojiaxincailiaoSecretKey() {
        // Reads instance.context, so an engine must already exist. When the language recorded
        // under lastLangKey differs from the current one, MousekeTools.clearAllData runs before
        // the new language is committed. For example, switching from "fr" to "en" clears data
        // once; the next call with "en" finds a match and clears nothing. The returned key follows
        // the same fr, en and default split as the AppId.
        PreferenceUtil.init(instance.context);
        String lastLangKey = PreferenceUtil.getString("lastLangKey", "");
        if (!lastLangKey.equals(DalratorConfSetting.LANG_value)) {
            MousekeTools.clearAllData();
        }
        PreferenceUtil.commitString("lastLangKey", DalratorConfSetting.LANG_value);
        if (DalratorConfSetting.LANG_value.equals("fr")) {
            return "YOUR_SECRET_KEY_FR";
        } else if (DalratorConfSetting.LANG_value.equals("en")) {
            return "YOUR_SECRET_KEY_EN";
        }

        return "YOUR_SECRET_KEY_DEFAULT";
    }

    public static SpotLiveEngine getInstance(Context context) {
        // An engine is created only when none exists. Because the constructor also assigns
        // instance, a later direct constructor call replaces what this method returns.
        if (instance == null) {
            instance = new SpotLiveEngine(context);
        }
        return instance;
    }

    private void initAppId() {
        // Reads the stored AppId setting appid_name in domain appid_domain. It relies on SecretKey
        // already being set, which is why initSecretKeyAndAppId calls it last.
        VarSetting setting = MousekeTools.getAppSettingHandler().readSingleSettingWithKey(
                "appid_name", "appid_domain");
        String value;
        // For this app, the stored value is kept unless SecretKey equals one of the three
        // per-language key literals. In that case the AppId is recomputed from the current
        // language, so a language change also moves the AppId. With no stored setting, the
        // language-based value is used and nothing is written.
        if (CurrentApp.currentAppIsGuojiaxincailiao()) {
            if (setting != null) {
                value = setting.getValue();
                if (SecretKey.equals("YOUR_SECRET_KEY_FR")
                        || SecretKey.equals("YOUR_SECRET_KEY_EN")
                        || SecretKey.equals("YOUR_SECRET_KEY_DEFAULT")) {
                    value = getGuojiaxincailiaoAppid();
                }
            } else {
                value = getGuojiaxincailiaoAppid();
            }
        } else if (setting == null) {
            // Other apps persist the default AppId the first time no setting exists, so later
            // launches read it back through the final branch.
            MousekeTools.getAppSettingHandler().writeSetting(
                    "appid_name", "YOUR_APP_ID_DEFAULT",
                    "appid_domain");
            value = "YOUR_APP_ID_DEFAULT";
        } else {
            value = setting.getValue();
        }
        // AppId is assigned whichever branch produced the value, so for the language-driven app it
        // follows the language on every start.
        AppId = value;
    }

    private void initImei() {
        deviceImei = getDeviceImei(context);
        // Unlike deviceImei, this value is read from system settings on every start and is not
        // stored by the engine.
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private void initLocalRessoucesPolicyStrictMode() {
        // Active only in non-production builds on API 11 or later. The thread policy covers the
        // calling thread and only logs its disk and network access. The VM policy logs leaked
        // SQLite objects and then kills the process, so an unclosed cursor or database crashes
        // such builds.
        boolean thisIsProduction = AyLog.isProduction;
        int currentVersion = Build.VERSION.SDK_INT;
        if (!thisIsProduction) {
            if (currentVersion >= 11) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
                        .detectNetwork()
                        .penaltyLog().build());
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects()
                        .penaltyLog().penaltyDeath().build());
            }
        }
    }

    // get SecretKey & app id
    private void initSecretKeyAndAppId() {
        // Reads the stored key uni_key in domain dalrator. For the Guojiaxincailiao app, a stored
        // value equal to one of the per-language key literals is recomputed from the current
        // language, which may clear data after a language change; any other stored text is kept.
        // Other apps write and use the default key when none is stored.
        VarSetting setting = MousekeTools.getAppSettingHandler().readSingleSettingWithKey("uni_key", "dalrator");
        String value;
        if (CurrentApp.currentAppIsGuojiaxincailiao()) {
            if (setting != null) {
                value = setting.getValue();
                if (value.equals("YOUR_SECRET_KEY_FR")
                        || value.equals("YOUR_SECRET_KEY_EN")
                        || value.equals("YOUR_SECRET_KEY_DEFAULT")) {
                    value = getGuojiaxincailiaoSecretKey();
                }
            } else {
                value = getGuojiaxincailiaoSecretKey();
            }
        } else if (setting == null) {
            MousekeTools.getAppSettingHandler().writeSetting("uni_key", "YOUR_SECRET_KEY_DEFAULT", "dalrator");
            value = "YOUR_SECRET_KEY_DEFAULT";
        } else {
            value = setting.getValue();
        }
        // SecretKey must be assigned before initAppId runs, because its app-specific branch
        // compares SecretKey against the per-language literals.
        SecretKey = value;
        initAppId();
    }

    private static void notify(int type) {
    }

    public static void notify_AddTask() {
        // Only the first pending task calls notify(0) and marks the indicator as loading; later
        // calls only raise the count. For example, three adds leave notifyCount at 3 after a
        // single notify call.
        notifyCount++;
        if (notifyCount == 1) {
            notify(0);
            notifyProgressDialogIsLoading = true;
        }
    }

    public static void notify_DeleteTask() {
        // Decrements only while the loading flag is set, so a delete with no matching add is
        // ignored instead of pushing the count negative. When the count reaches zero or below, it
        // is clamped to zero, the flag is cleared and notification 0 is cancelled. After three
        // adds, it is the third delete that cancels.
        if (notifyProgressDialogIsLoading) {
            notifyCount--;
            if (notifyCount <= 0) {
                notifyCount = 0;
                notifyProgressDialogIsLoading = false;
                cancelNotify(0);
            }
        }
    }

    public static void startShareActivity(final Context context, final String shareContent, String type) {
        // Shows only an OK-only dialog with the text resource _no_share_interface_; shareContent
        // and type are not read.
        AyDialog.showSimpleMsgOnlyOk(context, MousekeTools.getTextFromResId(context, "_no_share_interface_"));
    }

    private void unSetupListener() {
        // Unregisters through the shared model handler using this engine's stored context. It is
        // called from stop.
        spotliveModelHandler.unSetupListener(context);
    }

    public void bootStrap(final String serverUrl) {
        // StrictMode is set up first, so the message replay that follows already runs under the
        // debug policies.
        initLocalRessoucesPolicyStrictMode();
        addOnStartJsonTransaction();

        // new Handler() binds to the calling thread's Looper, so bootStrap must be called on a
        // thread that has one, such as the main thread; otherwise the constructor throws.
        new Handler().postDelayed(new Runnable() {

            public void run() {
            }
        }, 50000L);
    }

    public Class getLevelTypeInstanceClass(final int levelType) {
        // Builds a full stage instance only to read its runtime class, so every call pays that
        // stage's construction cost.
        return makeLevelTypeInstance(levelType).getClass();
    }

    public DalratorStageDelegate makeLevelTypeInstance(int levelType) {
        // Passing the current field through the setter replaces a null constructor with a default
        // one, so the switch below never calls through null.
        setLevelTypeConstructor(spotliveLevelTypeConstructor);
        // Only FRAME_TYPE_VIDEO gets a dedicated stage. Every other level type, including unknown
        // ones, gets the generic instance.
        switch (levelType) {
            case FRAME_TYPE_VIDEO:
                return spotliveLevelTypeConstructor.makeVideoInstance();
            default:
                return spotliveLevelTypeConstructor.makeInstance();
        }
    }

    public SpotliveModule makeModuleTypeInstance(final int levelType, String spotliveId, Long spotLayout, final Context context) {

        // Resolves a module in two steps: levelType picks the case, and inside many cases the app
        // identity (SecretKey or CurrentApp) and the numeric spotLayout pick a variant. Many
        // spotLayout checks unbox the Long, so spotLayout must be non-null whenever such a check
        // is reached. Some cases also write static fields, Dazibao.FROM_NAME and
        // MerchantsGoodsDetailsModule.payForPoint, as a side effect.
        AyLog.d("SpotliveEngineTheme", "spotLayout:" + spotLayout);
        AyLog.d("SpotliveEngineTheme", "theme:" + spotliveId);
        AyLog.d("SpotliveEngineTheme", "type:" + levelType);

        switch (levelType) {
            case FRAME_TYPE_LIST:
                // The theme id defaults to 2. A null spotliveId keeps that default, and so does a
                // non-numeric one such as "abc", whose NumberFormatException is swallowed; both
                // yield ExplorerModule.
                long t = 2;
                try {
                    if (spotliveId != null) {
                        t = Long.parseLong(spotliveId);
                    }
                } catch (Exception e) {
                }
                // Theme ids are checked before spotLayout, so a recognised theme wins whatever the
                // layout. spotLayout is consulted only when the theme id matches none of the
                // listed values. Example: spotliveId "4" with spotLayout 33 gives MosaicModule,
                // while spotliveId "30" with spotLayout 33 gives WuliushijiePostGoods.
                if (t == 2) {
                    return new ExplorerModule(context);
                } else if (t == 4) {
                    return new MosaicModule(context);
                } else if (t == 1) {
                    // Theme 1 normally maps to SolarModule, but the Deyiruye app gets
                    // ShoppingCartModule instead. Theme 3 makes the same swap for the Kuaigou app,
                    // which otherwise gets VanillaModule.
                    if (CurrentApp.currentAppIsDeyiruye()) {
                        return new ShoppingCartModule(context);
                    }
                    return new SolarModule(context);
                } else if (t == 6) {
                    return new StreamlineModule(context);
                } else if (t == 5) {
                    return new SubwayModule(context);
                } else if (t == 7) {
                    return new RailwayModule(context);
                } else if (t == 3) {
                    if (CurrentApp.currentAppIsKuaigou()) {
                        return new ShoppingCartModule(context);
                    }
                    return new VanillaModule(context);
                } else if (t == 8) {
                    return new LableModule(context);
                } else if (t == 9) {
                    return new GlendoModule(context);
                } else if (t == 11) {
                    return new StreamWayModule(context);
                } else if (t == 12) {
                    return new BluetwinsPullModule(context);
                } else if (t == 13) {
                    return new ThemeBigtripModule(context);
                } else if (t == 14) {
                    return new ThemeTouchSetModule(context);
                } else if (t == 15) {
                    return new FastOrderModule(context);
                } else if (t == 16) {
                    return new WaterfallModule(context);
                } else if (t == 19) {
                    return new DriverUpdateStateModule(context);
                } else if (t == 21) {
                    return new ChooseCarLocalModule(context);
                } else if (t == 100000) {
                    return new ChooseCarModule(context);
                } else if (t == 20) {
                    return new UploadInfoModule(context);
                } else if (t == 25) {
                    return new ChooseTireKindModule(context);
                } else if (t == 23) {
                    return new MerchantsModule(context);
                } else if (t == 28) {
                    // Theme 28 gives the Wuliushijie label-title variant only for that app; all
                    // other apps get LableOnTitleModule.
                    if (CurrentApp.currentAppIsWuliushijie()) {
                        return new WLSJ_LableOnTitleModule(context);
                    }
                    return new LableOnTitleModule(context);
                } else if (spotLayout - 31 == 0) {
                    return new WuliushijieAudit_huozhu(context);
                } else if (spotLayout - 33 == 0) {
                    return new WuliushijiePostGoods(context);
                } else if (spotLayout - 38 == 0) {
                    return new WuliushijieGoodsNearBy(context);
                } else if (spotLayout - 32 == 0) {
                    return new WuliushijieAudit_siji(context);
                } else if (spotLayout - 35 == 0) {
                    return new WLSJ_DriversNearByModule(context);
                } else if (spotLayout - 43 == 0) {
                    return new MMReleaseGoodsModule(context);
                } else if (spotLayout - 44 == 0) {
                    return new MMSearchGoodsDirectory(context);
                } else if (spotLayout - 45 == 0) {
                    return new MM_Merchants_NearBy(context);
                } else if (spotLayout - 52 == 0) {
                    return new MM_Merchants_SearchForKeyWord(context);
                } else if (spotLayout - 48 == 0) {
                    return new QP_Second_ListModule(context);
                } else if (spotLayout - 49 == 0) {
                    return new YXBBGrowingUpModule(context);
                } else if (spotLayout - 54 == 0) {
                    return new YXBBMallModule(context);
                } else if (spotLayout - 57 == 0) {
                    return new MMDJAuditModule(context);
                } else if (spotLayout - 135 == 0) {
                    // Layout 135 always gives the per-booth cart. Layouts 67 and 68 give it only
                    // for the two Lanzhuanggui variants and ShoppingCartModule otherwise.
                    return new CartSpitByBoothModule(context);
                } else if (spotLayout - 67 == 0 || spotLayout - 68 == 0) {
                    if (CurrentApp.currentAppIsLanzhuanggui_booth() || CurrentApp.currentAppIsLanzhuanggui()) {
                        return new CartSpitByBoothModule(context);
                    }
                    return new ShoppingCartModule(context);
                } else if (spotLayout - 61 == 0) {
                    return new LazyBossReleaseBoothModule(context);
                } else if (spotLayout - 62 == 0) {
                    // Preconfigures the release module with operationTag 1, while the
                    // FRAME_TYPE_LazyBossReleaseProduct case builds the same module with 2. An
                    // exception while building the JSON is swallowed, and the module is then
                    // returned without its configuration object.
                    LazyBossReleaseProductModule releaseProductModule = new LazyBossReleaseProductModule(context);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(LazyBossReleaseProductModule.operationTag, 1);
                        releaseProductModule.setObject(jsonObject);
                    } catch (Exception e) {
                    }
                    return releaseProductModule;
                } else if (spotLayout - 63 == 0) {//product manager
                    // Same two-level category module as the FRAME_TYPE_LazyBoss_TwoLevelCate case,
                    // but tagged moduleTag_lazyboss_product_manager instead of
                    // moduleTag_lazyboss_product_cate.
                    LazyBossTwoLevelCateModule lazyBossTwoLevelCateModule = new LazyBossTwoLevelCateModule(context);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(LazyBossTwoLevelCateModule.moduleTag_key,
                                "moduleTag_lazyboss_product_manager");
                        lazyBossTwoLevelCateModule.setObject(jsonObject);
                    } catch (Exception e) {
                    }
                    return lazyBossTwoLevelCateModule;
                } else if (spotLayout - 69 == 0) {
                    return new LazyBossFavoriteProductModule(context);
                } else if (spotLayout - 78 == 0) {
                    return new LazyBossBoothListModule(context);
                } else if (spotLayout - 77 == 0) {
                    return new WLSJLinesModule(context);
                } else if (spotLayout - 76 == 0) {
                    return new XingNearByModule(context);
                } else if (spotLayout - 87 == 0) {
                    return new SCSHPayCostModule(context);
                } else if (spotLayout - 92 == 0) {
                    return new MerchantsSearchByKeys(context);
                } else if (spotLayout - 94 == 0) {//找车模块
                    // Layouts 94 and 98 build the same carpool module and differ only in
                    // tag_Driver: 0 here and 1 for layout 98.
                    SanjinxingToCarpoolModule sanjinxingToCarpoolModule = new SanjinxingToCarpoolModule(context);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tag_Driver", 0);
                        sanjinxingToCarpoolModule.setObject(jsonObject);
                    } catch (Exception e) {
                    }
                    return sanjinxingToCarpoolModule;
                } else if (spotLayout - 95 == 0) {
                    return new SanjinxingUserAssetModule(context);
                } else if (spotLayout - 96 == 0) {//提单
                    // Layouts 96 and 102 both map to SanjinxingFetchOrderModule, and 97 and 99
                    // both map to SanjinxingProductSearchModule, with no extra configuration.
                    return new SanjinxingFetchOrderModule(context);
                } else if (spotLayout - 99 == 0) {
                    return new SanjinxingProductSearchModule(context);
                } else if (spotLayout - 105 == 0) {
                    return new SanjinxingMobinauteAssetModule(context);
                } else if (spotLayout - 102 == 0) {
                    return new SanjinxingFetchOrderModule(context);
                } else if (spotLayout - 101 == 0) {
                    return new SanjinxingGoodsOfDriverModule(context);
                } else if (spotLayout - 97 == 0) {//货源筛选
                    return new SanjinxingProductSearchModule(context);
                } else if (spotLayout - 117 == 0) {//货源全网搜索
                    return new LazyBossSearchProductsModule(context);
                } else if (spotLayout - 98 == 0) {//找车模块
                    SanjinxingToCarpoolModule sanjinxingToCarpoolModule = new SanjinxingToCarpoolModule(context);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("tag_Driver", 1);
                        sanjinxingToCarpoolModule.setObject(jsonObject);
                    } catch (Exception e) {
                    }
                    return sanjinxingToCarpoolModule;
                } else if (spotLayout - 104 == 0) {//车主补录
                    return new SanjinxingDriverAuditModule(context);
                } else if (spotLayout - 120 == 0) {
                    return new QuanminBoothsModule(context);
                } else if (spotLayout - 115 == 0) {//出城产品列表
                    return new ChuchengProductGridModule(context);
                } else if (spotLayout - 111 == 0) {//出城发布货源
                    return new ChuchengReleaseProductModule(context);
                } else if (spotLayout - 112 == 0) {//产品管理
                    return new MMProductManagerModule(context);
                } else if (spotLayout - 110 == 0) {//出城商户审核
                    return new ChuchengBoothAuditModule(context);
                } else if (spotLayout - 113 == 0) {//发布商家
                    return new LoveCityReleaseBoothModule(context);
                } else if (spotLayout - 123 == 0) {//个人空间-帖子列表
                    return new PersonalForumModule(context);
                } else if (spotLayout - 136 == 0) {
                    return new UserInfo_LazyBoss_Logistics(context);
                } else if (spotLayout - 131 == 0) {//SAPE 发布商家
                    return new SapeReleaseBoothModule(context);
                } else if (spotLayout - 132 == 0) {//SAPE 发布产品
                    // Configured with operationTag 1, while the FRAME_TYPE_Sape_editProduct case
                    // builds the same module with 2.
                    SapeReleaseProductModule sapeReleaseProductModule = new SapeReleaseProductModule(context);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(SapeReleaseProductModule.operationTag, 1);
                        sapeReleaseProductModule.setObject(jsonObject);
                    } catch (Exception e) {
                    }
                    return sapeReleaseProductModule;
                } else if (spotLayout - 134 == 0) {
                    return new BoothListViewModule(context);
                }else{
                    // A theme id and layout that match nothing above also yield ExplorerModule,
                    // the same result as theme 2.
                    return new ExplorerModule(context);
                }

            case FRAME_TYPE_WEB:
                return new SpotliveWebpageModule(context);

            case FRAME_TYPE_PHONE:
                return new SpotliveContactModule(context);

            case FRAME_TYPE_Contact:
                // Layout 81 gives BusinessCardModule; every other layout gives ContactModule.
                if (spotLayout - 81 == 0) {
                    return new BusinessCardModule(context);
                } else {
                    return new ContactModule(context);
                }

            case FRAME_TYPE_IMAGE:
                return new PhotoAlbumModule(context);

            case FRAME_TYPE_VIDEO:
                return new DalratorVideoModule(context);

            case FRAME_TYPE_MAPS:
                return new AyMapModule(context);

            case FRAME_TYPE_MSG:
                // Only layout 2 changes the result, to AuditModule. Layout 1 and every other value
                // give SpotliveMessageModuleNew. longValue() throws on a null layout.
                if (spotLayout.longValue() == 1) {
                    return new SpotliveMessageModuleNew(context);
                } else if (spotLayout.longValue() == 2) {
                    return new AuditModule(context);
                }
                return new SpotliveMessageModuleNew(context);

            case FRAME_TYPE_FLYER:
                return new SpotliveFlyerModule(context);

            case FRAME_TYPE_AYQRCODE:
                return new AyQrcodeModule(context);

            case FRAME_TYPE_SEARCH:
                return new SearchModule(context);

            case FRAME_TYPE_EVENT:
                return new EventModule(context);

            case FRAME_TYPE_DAZIBAO_ITEM:
                // Layouts 50 and 56 return forum modules without touching Dazibao.FROM_NAME; only
                // the fallback sets it to "forum". Because FROM_NAME is static, it holds whatever
                // the last DazibaoModule-producing case wrote: "forum" here or "dazibao" from
                // FRAME_TYPE_DAZIBAOMODULE.
                if (spotLayout - 50 == 0) {
                    return new ForumModule(context);
                } else if (spotLayout - 56 == 0) {
                    return new ForumMDModule(context);
                }
                Dazibao.FROM_NAME = "forum";
                return new DazibaoModule(context);

            case FRAME_TYPE_USERINFO:
                // The checks run in a fixed priority: specific SecretKey values first, then
                // CurrentApp identities, and spotLayout only when neither matched. Example: an app
                // matching none of the key or app tests gets UserInfoModule for layout 1,
                // UserInfo_weidao for 2 or 93, UserInfo_toubiao for 3, and UserInfo_yuanfang for
                // 91 or any other layout.
                if (SecretKey.equals("YOUR_SECRET_KEY_1")) {
                    return new UserInfo_weidao(context);
                } else if (SecretKey.equals("YOUR_SECRET_KEY_2")) {
                    return new UserInfo_yangche(context);
                } else if (SecretKey.equals("YOUR_SECRET_KEY_3") || CurrentApp.currentAppIsyourongbao()
                        || SecretKey.equals("YOUR_SECRET_KEY_4")) {
                    return new UserInfo_toubiao(context);
                } else if ("com.dalrator.apps.quanminmianfeibao".equals("com.dalrator.apps.guojiaxincailiao")
                        || CurrentApp.currentAppIsKouqiang() || CurrentApp.currentAppIsDianmei()
                        || CurrentApp.cAisHongrun() || CurrentApp.cAisWeishe() || CurrentApp.cAisYunaipu()
                        || CurrentApp.currentAppIsLvchenghui()) {
                    return new UserInfo_guojiaxincailiao(context);
                } else if (SecretKey.equals("YOUR_SECRET_KEY_5")) {
                    return new UserInfo_shunfengche_siji(context);
                } else if (CurrentApp.currentAppIsWuliushijie() || CurrentApp.currentAppIsChuchengzhuangyuan_booth()
                        || CurrentApp.currentAppIsChuchengzhuangyuan()) {
                    return new UserInfo_Wuliushijie_siji(context);
                } else if (CurrentApp.currentAppIsYuemei()) {
                    return new UserInfo_Yuemei(context);
                } else if (CurrentApp.currentAppIsYixinbaobei()) {
                    return new UserInfo_YixinBaby(context);

                } else if (SecretKey.equals("YOUR_SECRET_KEY_6")) {
                    return new UserInfo_weidao(context);

                } else if (CurrentApp.currentAppIsYuanfang() || CurrentApp.currentAppIsYuemei()
                        || CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver() || CurrentApp.currentAppIsLoveTheCity_Booth()
                        || CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth() || CurrentApp.currentAppIsLanzhuanggui_logistics()
                        || CurrentApp.currentAppIsZhongtuan() || CurrentApp.currentAppIsLoveTheCity()) {
                    return new UserInfo_yuanfang(context);
                }else if (CurrentApp.currentAppIsMiaomu()){
                    return new UserInfo_miaomu(context);
                } else if (CurrentApp.currentAppIsMingde() || CurrentApp.currentAppIsSAPE()
                        || CurrentApp.cAisBaobei()) {
                    return new UserInfo_MingDe(context);
                } else if (spotLayout.longValue() == 2) {
                    return new UserInfo_weidao(context);
                } else if (spotLayout.longValue() == 1) {
                    return new UserInfoModule(context);
                } else if (spotLayout.longValue() == 3) {
                    return new UserInfo_toubiao(context);
                } else if (spotLayout - 91 == 0) {
                    return new UserInfo_yuanfang(context);
                } else if (spotLayout - 93 == 0) {
                    return new UserInfo_weidao(context);
                }else {
                    return new UserInfo_yuanfang(context);
                }

            case FRAME_TYPE_TOUCHZONE:
                return new TouchZoneModule(context);

            case FRAME_TYPE_TouchProducts:
                // Two specific SecretKey values take precedence over the CurrentApp point-pricing
                // test; everything else gets ShopDetailsSimpleModule.
                if (SecretKey.equals("YOUR_SECRET_KEY_7")) {
                    return new ShopDetailForCleanModule(context);
                } else if (SecretKey.equals("YOUR_SECRET_KEY_1")) {
                    return new ShopDetailsModule(context);
                }else if (CurrentApp.productDetailsWidthPoint()) {
                    return new YXBBGoodsDetailsModule(context);
                }
                return new ShopDetailsSimpleModule(context);

            case FRAME_TYPE_TouchZapp:
                return new SwitchOrDownloadAppModule(context);

            case FRAME_TYPE_TOUCH_COUPON:
                return new CouponsModule(context);

            case FRAME_TYPE_Big_LIST:
                // Layouts 88 and 90 both build ProductsCateModule and differ only in
                // productsCateTheme, 2 and 1 respectively. If the put fails, the exception is
                // printed and the module is returned without setObject having run. Unlisted
                // layouts give JDShopModule.
                if (spotLayout - 58 == 0) {
                    return new LazyBossAllCategoriesModule(context);
                } else if (spotLayout - 88 == 0) {
                    ProductsCateModule productsCateModule = new ProductsCateModule(context);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("productsCateTheme", 2);
                        productsCateModule.setObject(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return productsCateModule;
                } else if (spotLayout - 90 == 0) {
                    ProductsCateModule productsCateModule = new ProductsCateModule(context);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("productsCateTheme", 1);
                        productsCateModule.setObject(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return productsCateModule;
                } else if (spotLayout - 109 == 0) {
                    return new LazyBossBoothsWithCateModule(context);
                }
                return new JDShopModule(context);

            case FRAME_TYPE_product:
                // Layout 22, layout 140 and any unlisted layout all return
                // MerchantsGoodsDetailsModule; 140 also sets payForPoint.
                if (spotLayout - 22 == 0) {
                    return new MerchantsGoodsDetailsModule(context);
                } else if (spotLayout - 74 == 0) {
                    return new SapeAppointmentModule(context);
                } else if (spotLayout - 72 == 0) {
                    return new DressCustomModule(context);
                } else if (spotLayout - 83 == 0) {
                    return new SCGJServiceModule(context);
                } else if (spotLayout - 121 == 0) {
                    return new QuanminAppointmentModule(context);
                } else if (spotLayout - 140 == 0) {
                    MerchantsGoodsDetailsModule merchantsGoodsDetailsModule = new MerchantsGoodsDetailsModule(context);
                    // payForPoint is static and this method only sets it, never clears it. After
                    // one layout-140 request, MerchantsGoodsDetailsModule instances built later by
                    // other branches also see true unless other code resets it.
                    MerchantsGoodsDetailsModule.payForPoint = true;
                    return merchantsGoodsDetailsModule;
                }
                return new MerchantsGoodsDetailsModule(context);

            case FRAME_TYPE_category:
                // Layouts 59 and 124 share the MMDJ category view, 64 gives the sale categories,
                // and any other layout gives the generic merchant category view.
                if (spotLayout - 59 == 0 || spotLayout - 124 == 0) {
                    return new MMDJCategoryProductModule(context);
                } else if (spotLayout - 64 == 0) {
                    return new LazyBossSaleCatesModule(context);
                }
                return new MerchantsCategoryProductModule(context);

            case FRAME_TYPE_booth:
                // Layout 47 and any unlisted layout both give QiPeiMerchantModule.
                if (spotLayout - 53 == 0) {
                    return new MMDJBoothListModule(context);
                } else if (spotLayout - 47 == 0) {
                    return new QiPeiMerchantModule(context);
                } else if (spotLayout - 51 == 0) {
                    return new MMMerchantsDetailsModule(context);
                } else if (spotLayout - 89 == 0) {
                    return new MerchantsHtmlModule(context);
                }
                return new QiPeiMerchantModule(context);

            case FRAME_TYPE_order:
                // The Shunfengche check comes first, so that app always gets SuyunOrderListModule
                // whatever the layout. Layouts 107 and 108 share one module.
                if (CurrentApp.currentAppIsShunfengche()) {
                    return new SuyunOrderListModule(context);
                } else if (spotLayout - 79 == 0) {
                    return new LazyBossBuyersOrderListModule(context);
                } else if (spotLayout - 80 == 0) {
                    return new LazyBossMerchantsOrderModule(context);
                } else if (spotLayout - 82 == 0) {
                    return new LazyBossLogisticsOrderModule(context);
                } else if (spotLayout - 108 == 0 || spotLayout - 107 == 0) {
                    return new Sanjinxing_LableOnTitleModule(context);
                } else if (spotLayout - 138 == 0) {
                    return new SapeOrderListModule(context);
                }
                return new NormalOrderListModule(context);

            case FRAME_TYPE_Forum:
                // Layout 50 gives ForumModule and 56 an unconfigured ForumMDModule. The rest
                // configure ForumMDModule by forum_adapter_kind: 73 gives 2, 103 gives 3, 122
                // gives 4 with key_manager, 125 gives 5 with key_manager, and any other layout
                // gives 4 without it.
                if (spotLayout - 50 == 0) {
                    return new ForumModule(context);
                } else if (spotLayout - 56 == 0) {
                    return new ForumMDModule(context);
                } else if (spotLayout - 73 == 0) {
                    ForumMDModule forumMDModule = new ForumMDModule(context);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("forum_adapter_kind", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // setObject sits outside the try, so the object is attached even if a put
                    // failed, unlike the Big_LIST case, where a failed put skips setObject.
                    forumMDModule.setObject(jsonObject);
                    return forumMDModule;
                } else if (spotLayout - 103 == 0) {
                    ForumMDModule forumMDModule = new ForumMDModule(context);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("forum_adapter_kind", 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    forumMDModule.setObject(jsonObject);
                    return forumMDModule;
                } else if (spotLayout - 122 == 0) {
                    ForumMDModule forumMDModule = new ForumMDModule(context);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("forum_adapter_kind", 4);
                        jsonObject.put("key_manager", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    forumMDModule.setObject(jsonObject);
                    return forumMDModule;
                } else if (spotLayout - 125 == 0) {
                    ForumMDModule forumMDModule = new ForumMDModule(context);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("forum_adapter_kind", 5);
                        jsonObject.put("key_manager", true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    forumMDModule.setObject(jsonObject);
                    return forumMDModule;
                } else {
                    ForumMDModule forumMDModule = new ForumMDModule(context);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("forum_adapter_kind", 4);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    forumMDModule.setObject(jsonObject);
                    return forumMDModule;
                }

            case FRAME_TYPE_PhotoAlbumGallery:
                return new PhotoAlbumPagerModule(context);

            case FRAME_TYPE_ABOUT:
                return new AboutDalratorModule(context);

            case FRAME_TYPE_MYFAVORITE:
                return new MyFavoriteModule(context);

            case FRAME_TYPE_AnotherWebViewModule:
                return new AnotherWebViewModule(context);

            case Type_Favorite_picture:
                return new ShowFavoritePictureModule(context);

            case FRAME_TYPE_SWITCHING:
                return new SwitchViewModule(context);

            case FRAME_TYPE_FLYER_FAVORITE:
                return new FlyerFavoriteModule(context);

            case FRAME_TYPE_HISTORY:
                return new HistoryModule(context);

            case FRAME_TYPE_DAZIBAOMODULE:
                // Writes the static FROM_NAME before returning, overriding the "forum" value the
                // DAZIBAO_ITEM fallback may have left.
                Dazibao.FROM_NAME = "dazibao";
                return new DazibaoModule(context);

            case FRAME_TYPE_RATINGMODULE:
                return new RatingModule(context);

            case FRAME_TYPE_AYEMAIL:
                return new AyEmailModule(context);

            case FRAME_TYPE_AYSMS:
                return new AySMSModule(context);

            case FRAME_TYPE_PUSH_HISTORY:
                return new PushHistoryModule(context);

            case FRAME_TYPE_REPORT:
                return new ReportModule(context);

            case FRAME_TYPE_MAPDETAILS:
                return new MapDetailsModule(context);

            case FRAME_TYPE_SCANNEDCODE:
                return new ScannedCodeModule(context);

            case FRAME_TYPE_EVENT_LOCATION:
                return new EventLocationModule(context);

            case FRAME_TYPE_LABLE:
                return new LableModule(context);

            case FRAME_TYPE_MACRO_PART2_MORE:
                return new GlendoPart2MoreModule(context);

            case FRAME_TYPE_EDIT_USERINFO:
                return new EditUserInfoModule(context);

            case FRAME_TYPE_CHOOSE_COUNTRY:
                return new ChooseCountryModule(context);

            case FRAME_TYPE_SHOPPING_CART:
                // Follows the same rule as layouts 67 and 68 of the list case: only the two
                // Lanzhuanggui variants get the per-booth cart.
                if (CurrentApp.currentAppIsLanzhuanggui_booth() || CurrentApp.currentAppIsLanzhuanggui()) {
                    return new CartSpitByBoothModule(context);
                }

                return new ShoppingCartModule(context);

            case FRAME_TYPE_CHECK_ORDER:
                // A specific SecretKey wins over currentAppUseNewProduct. Among new-product apps,
                // Yangche gets SubsidyOrderModule and all others get PayModule. The remaining apps
                // use CheckOrderModule.
                if (SecretKey.equals("YOUR_SECRET_KEY_7")) {
                    return new CleanOrderModule(context);
                } else if (CurrentApp.currentAppUseNewProduct()) {
                    if (CurrentApp.currentAppIsYangche()) {
                        return new SubsidyOrderModule(context);
                    }
                    return new PayModule(context);
                }
                return new CheckOrderModule(context);

            case FRAME_TYPE_EDIT_ADDRESS:
                return new OrderAddressModule(context);

            case FRAME_TYPE_ADDRESS_list:
                return new AddressListModule(context);

            case FRAME_TYPE_GOODS_FAVORITE:
                return new GoodsFavoriteModule(context);

            case FRAME_TYPE_CouponListModule:
                return new CouponListModule(context);

            case FRAME_TYPE_UserOrderListModule:
                // Same key-then-new-product precedence as the check-order case. New-product apps
                // get NormalOrderListModule, the same module the order case returns as its
                // fallback.
                if (SecretKey.equals("YOUR_SECRET_KEY_7")) {
                    return new CleanOrderListModule(context);
                } else if (CurrentApp.currentAppUseNewProduct()) {
                    return new NormalOrderListModule(context);
                }
                return new UserOrderListModule(context);

            case FRAME_TYPE_UserOrderDetailsModule:
                return new UserOrderDetailsModule(context);

            case FRAME_TYPE_Registration:
                return new RegistrationScreenModule(context);

            case FRAME_TYPE_Audit:
                return new AuditModule(context);

            case FRAME_TYPE_Audit_edit_user:
                return new EditAuditUserInfo(context);

            case FRAME_TYPE_Browse:
                return new BrowseHistoryModule(context);

            case FRAME_TYPE_DescHtml:
                return new DescHtmlPagerModule(context);

            case FRAME_TYPE_ShowMoreBigtrip:
                return new ShowMoreBigtrip(context);

            case FRAME_TYPE_editOrderAddress:
                return new EditOrderAddressModule(context);

            case FRAME_TYPE_showHtml:
                return new ShowHtmlModule(context);

            case FRAME_TYPE_TopUp:
                return new TopUpModule(context);

            case FRAME_TYPE_invitation:
                return new InvitationModule(context);

            case FRAME_TYPE_BUSINESS_DETAILS:
                return new BusinessSaleModule(context);

            case FRAME_TYPE_suyun_order_info:
                // FRAME_TYPE_suyun_order_info opens step one of the order flow and
                // FRAME_TYPE_SuyunOrderModule opens step two. The other Suyun codes map one to one
                // to their modules.
                return new SuyunOrderStep1Module(context);
            case FRAME_TYPE_EditRouteModule:
                return new EditRouteModule(context);
            case FRAME_TYPE_SuyunRouteDetailsModule:
                return new SuyunRouteDetailsModule(context);
            case FRAME_TYPE_SuyunOrderModule:
                return new SuyunOrderStep2Module(context);
            case FRAME_TYPE_SuyunOrderDetailsModule:
                return new SuyunOrderDetailsModule(context);
            case FRAME_TYPE_SuyunOrderListModule:
                return new SuyunOrderListModule(context);
            case FRAME_TYPE_SuyunServiceOrderDetailsModule:
                return new SuyunServiceOrderDetailsModule(context);

            case FRAME_TYPE_OrderAllocationModule:
                return new OrderAllocationModule(context);

            case FRAME_TYPE_SuyunMapModule:
                return new SuyunMapModule(context);

            case FRAME_TYPE_SubsidyShopsModule:
                return new SubsidyShopsModule(context);

            case FRAME_TYPE_CampusModule:
                return new CampusModule(context);

            case FRAME_TYPE_ChooseCarProductionModule:
                return new ChooseCarProductionModule(context);

            case FRAME_TYPE_MerchantsGoodsDetailsModule:
                // Same module the product case returns for its default layout, here without any
                // layout check.
                return new MerchantsGoodsDetailsModule(context);

            case FRAME_TYPE_DriverAuditModule:
                return new DriverAuditModule(context);

            case FRAME_TYPE_SubsidyOrderListModule:
                return new SubsidyOrderListModule(context);

            case FRAME_TYPE_SubsidyOrderDetails:
                return new SubsidyOrderDetails(context);

            case FRAME_TYPE_UserInfoCouponListModule:
                return new UserInfoCouponListModule(context);

            case FRAME_TYPE_SysMessageModule:
                return new SysMessageModule(context);

            case FRAME_TYPE_MerchantsDesc:
                return new HtmlDescModule(context);

            case FRAME_TYPE_RateWithImageModule:
                return new RateWithImageModule(context);

            case FRAME_TYPE_EDIT_DriverInfo:
                return new EditDriverInfoModule(context);

            case FRAME_TYPE_Wuliushijie_lines:
                // Same module that layout 77 of the list case returns.
                return new WLSJLinesModule(context);

            case FRAME_TYPE_Wuliushijie_booth_details:
                return new WLSJBoothDetailsModule(context);

            case FRAME_TYPE_WuliushijiePostGoods:
                // Same module that layout 33 of the list case returns.
                return new WuliushijiePostGoods(context);

            case FRAME_TYPE_WuliushijieTixianModule:
                return new WuliushijieTixianModule(context);

            case FRAME_TYPE_WuliushijieBuyerBids:
                return new WuliushijieBuyerBids(context);

            case FRAME_TYPE_WuliushijieBidding:
                return new WuliushijieBidding(context);

            case FRAME_TYPE_WuliushijieChooseBid:
                return new WuliushijieChooseBid(context);

            case FRAME_TYPE_WuliushijieOrderDetails:
                return new WuliushijieOrderDetails(context);

            case FRAME_TYPE_SettingModule:
                return new SettingModule(context);

            case FRAME_TYPE_WalletModule:
                return new WuliushijieWalletModule(context);

            case FRAME_TYPE_WLSJ_PaymentDetails:
                return new WLSJPaymentDetailsModule(context);

            case FRAME_TYPE_WLSJCashToAlipayModule:
                return new WLSJCashToAlipayModule(context);

            case FRAME_TYPE_WLSJCashToYinlianModule:
                return new WLSJCashToYinlianModule(context);

            case FRAME_TYPE_WLSJCashRecord:
                return new WLSJCashRecord(context);

            case FRAME_TYPE_MM_SearchGoodsList:
                return new SearchGoodsListModule(context);

            case FRAME_TYPE_MM_MerchantsDetailsModule:
                return new MMMerchantsDetailsModule(context);

            case FRAME_TYPE_MM_MerchantsProductDetailsModule:
                return new MMMerchantsProductDetailsModule(context);

            case FRAME_TYPE_MM_MMReleaseMerchantsModule:
                return new MMReleaseMerchantsModule(context);

            case FRAME_TYPE_MM_MMReleaseProductModule:
                // Returns the goods release module, the same one layout 43 of the list case gives.
                return new MMReleaseGoodsModule(context);

            case FRAME_TYPE_MM_MMProductManagerModule:
                // Also reached through layout 112 of the list case.
                return new MMProductManagerModule(context);

            case FRAME_TYPE_MMSearchBoothModule:
                return new MMSearchBoothModule(context);

            case FRAME_TYPE_MMSearchProductModule:
                return new MMSearchProductModule(context);

            case FRAME_TYPE_ForumRatingModule:
                return new ForumRatingModule(context);

            case FRAME_TYPE_EditYXBBUserInfo:
                return new EditYXBBUserInfo(context);

            case FRAME_TYPE_YXBBOrderModule:
                return new YXBBOrderModule(context);

            case FRAME_TYPE_PayCallBackModule:
                return new PayCallBackModule(context);

            case FRAME_TYPE_MMDJMerchantsProductFavoriteModule:
                return new MMDJMerchantsProductFavoriteModule(context);

            case FRAME_TYPE_AboutOfHtmlModule:
                return new AboutOfHtmlModule(context);

            case FRAME_TYPE_MDAsAMemberModule:
                return new MDAsAMemberModule(context);

            case FRAME_TYPE_LazyBossProducts:
                // Same module that layout 117 of the list case returns.
                return new LazyBossSearchProductsModule(context);

            case FRAME_TYPE_LazyBoss_BoothDetails:
                return new LazyBossBoothDetailsModule(context);

            case FRAME_TYPE_LazyBossCates:
                // Returns ProductManagerModule configured with login_Key 1. A failure while
                // building the JSON is swallowed, and the module is then returned unconfigured.
                ProductManagerModule productManagerModule = new ProductManagerModule(context);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("login_Key", 1);
                    productManagerModule.setObject(jsonObject);
                } catch (Exception e) {
                }
                return productManagerModule;

            case FRAME_TYPE_LazyBossReleaseProduct:
                // operationTag 2 here, against 1 for layout 62 of the list case, is the only
                // difference between the two uses of this release module.
                LazyBossReleaseProductModule lazyBossReleaseProductModule = new LazyBossReleaseProductModule(context);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(LazyBossReleaseProductModule.operationTag, 2);
                    lazyBossReleaseProductModule.setObject(jsonObject);
                } catch (Exception e) {
                }
                return lazyBossReleaseProductModule;

            case FRAME_TYPE_MM_Favorite_Booth:
                return new MMFavoriteBoothModule(context);

            case FRAME_TYPE_LazyBoss_Order_Details:
                return new LazyBossOrderDetailsModule(context);

            case FRAME_TYPE_SAPE_OrderList:
                return new SapeOrderListModule(context);

            case FRAME_TYPE_SAPE_OrderDetails:
                return new SapeOrderDetailsModule(context);

            case FRAME_TYPE_PersonalSpaceModule:
                return new PersonalSpaceModule(context);
            case FRAME_TYPE_Yuemei_shoppers:
                return new YuemeiShoppersModule(context);
            case FRAME_TYPE_Yuemei_client:
                return new YuemeiClientModule(context);

            case FRAME_TYPE_Forum_iFollowWho:
            case FRAME_TYPE_Forum_whoFollowMe:
                // Both follow directions share FollowersModule, and this method passes nothing
                // that tells the two codes apart.
                return new FollowersModule(context);

            case FRAME_TYPE_Xing_Audit:
                return new XingAuditModule(context);

            case FRAME_TYPE_MMDJFavoriteProductModule:
                return new MMDJFavoriteProductModule(context);

            case FRAME_TYPE_NormalOrderDetails:
                return new NormalOrderDetailsModule(context);

            case FRAME_TYPE_Sanjinxing_BuyerBidsModule:
                return new Sanjinxing_BuyerBidsModule(context);

            case FRAME_TYPE_Sanjinxing_PayProductOfDriverModule:
                return new SanjinxingPayProductOfDriverModule(context);
            case FRAME_TYPE_Sanjinxing_PayProductOfPassengersModule:
                // The passenger variant reuses the driver module with payProductOfChengke set to
                // true; the plain driver case leaves it unset.
                SanjinxingPayProductOfDriverModule sanjinxingPayProductOfDriverModule = new SanjinxingPayProductOfDriverModule(context);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("payProductOfChengke", true);
                    sanjinxingPayProductOfDriverModule.setObject(jsonObject);
                } catch (Exception e) {

                }
                return sanjinxingPayProductOfDriverModule;

            case FRAME_TYPE_LazyBoss_TwoLevelCate:
                // Tagged moduleTag_lazyboss_product_cate here, against the product-manager tag
                // used by layout 63 of the list case.
                LazyBossTwoLevelCateModule lazyBossTwoLevelCateModule = new LazyBossTwoLevelCateModule(context);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(LazyBossTwoLevelCateModule.moduleTag_key,
                            "moduleTag_lazyboss_product_cate");
                    lazyBossTwoLevelCateModule.setObject(jsonObject);
                } catch (Exception e) {
                }
                return lazyBossTwoLevelCateModule;

            case FRAME_TYPE_Sanjinxing_Order_Details:
                return new Sanjinxing_OrderDetailsModule(context);

            case FRAME_TYPE_Quanmin_AppointmentNewModule:
                return new QuanminAppointmentNewModule(context);

            case FRAME_TYPE_Quanmin_BoothDetails:
                // Reuses QiPeiMerchantModule, the same module the booth case returns by default.
                return new QiPeiMerchantModule(context);

            case FRAME_TYPE_Chucheng_editProduct:

                // Same module that layout 111 of the list case returns, with no configuration.
                return new ChuchengReleaseProductModule(context);

            case FRAME_TYPE_ChuchengBoothDetailsModule:
                return new ChuchengBoothDetailsModule(context);

            case FRAME_TYPE_SHOWDoc:
                return new ShowDocModule(context);

            case FRAME_TYPE_Sape_editProduct:
                // operationTag 2, against 1 for layout 132 of the list case.
                SapeReleaseProductModule sapeReleaseProductModule = new SapeReleaseProductModule(context);
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put(SapeReleaseProductModule.operationTag, 2);
                    sapeReleaseProductModule.setObject(jsonObject);
                } catch (Exception e) {
                }
                return sapeReleaseProductModule;

            case FRAME_TYPE_Sape_BoothDetails:

                return new SapeBoothDetailsModule(context);

            case FRAME_TYPE_Sape_product_yuyue:
                // These two codes return the same modules that layouts 74 and 72 of the product
                // case give.
                return new SapeAppointmentModule(context);

            case FRAME_TYPE_Sape_product_dingzhi:
                return new DressCustomModule(context);

            case FRAME_TYPE_favorite_booth:
                return new FavoriteBoothModule(context);

            default:
                // Any level type without a case ends here, for example FRAME_TYPE_HOME or
                // FRAME_TYPE_METEO.
                return new ExplorerModule(context);
        }
    }

    public void mountGpsAdapter(Activity context) {
        if (!"YOUR_SECRET_KEY_DEFAULT".equals("YOUR_SECRET_KEY_8")) {
            // Hands the activity to the adapter created by the constructor; readLastKnownLocation
            // and stopUpdateGps later act on that same adapter.
            gpsAdapter.mountAdapter(context);
        }
    }

    public void mountLevelDescription(AyTransaction levelTransaction,
                                      AyModuleUpdateInterface updater) {
        // With a null updater nothing happens, not even registration. Otherwise a progress dialog
        // is shown for every transaction whose id differs from DalratorConfSetting.HomePageId, and
        // then the transaction and updater are registered with the shared model handler.
        // levelTransaction must be non-null whenever updater is.
        if (updater != null) {
            if (levelTransaction.getTransactionId() - DalratorConfSetting.HomePageId != 0) {
                updater.showProgressDialog();
            }
            spotliveModelHandler.registerAndUpdate(levelTransaction, updater);
        }
    }

    public void mountLevelDescription(AyTransaction levelTransaction,
                                      AyModuleUpdateInterface updater, boolean noDialog) {
        if (updater != null) {
            // Works like the two-argument form, but noDialog set to true suppresses the dialog
            // even for non-home transactions. The home page never gets one either way.
            if (levelTransaction.getTransactionId() - DalratorConfSetting.HomePageId != 0 && !noDialog) {
                updater.showProgressDialog();
            }
            spotliveModelHandler.registerAndUpdate(levelTransaction, updater);
        }
    }

    public GpsLocation readLastKnownLocation() {
        // A background latitude is copied only when it is non-zero; a zero value leaves the
        // adapter's own coordinates. The returned object is the adapter's own field, changed
        // in place.
        if (DalratorGpsAdapter.backgroundLat != 0) {
            // When the latitude is non-zero, the longitude is copied as well, even if it is zero.
            // Both are stored as text through Double.toString, so 48.85 becomes "48.85".
            gpsAdapter.currentLocation.setLatitude(Double.toString(DalratorGpsAdapter.backgroundLat));
            gpsAdapter.currentLocation.setLongitude(Double.toString(DalratorGpsAdapter.backgroundLon));
        }
        return gpsAdapter.currentLocation;
    }

    public void setLevelTypeConstructor(SpotliveLevelTypeConstructor constructor) {
        // A null argument installs a new default constructor, so the field is never null after
        // this runs.
        if (constructor == null) {
            constructor = new SpotliveLevelTypeConstructor();
        }
        spotliveLevelTypeConstructor = constructor;
    }

    public void start(final Context context, final String serverUrl) {
        // The order matters. The language is set before initSecretKeyAndAppId, whose per-language
        // keys and data clearing read LANG_value, and the keys are set before the history entry,
        // which includes SecretKey and AppId.
        gpsAdapter.resetLocation();
        ShoppingPeople.initShoppingInstance(context);
        GetCurrentHostTask.resetUpdateTime(context);
        // Uses only the language part of the default Locale, for example "fr" for a French locale.
        // That is the value the fr and en branches compare against; any other language falls to
        // the default keys.
        DalratorConfSetting.initLanguage(Locale.getDefault().getLanguage());
        initSecretKeyAndAppId();
        try {
            // Records a history entry whose URL is GetGuodutu_URL followed by SecretKey. If
            // reading the app-name resource or writing fails for any reason, the resource index is
            // mounted from the quanminmianfeibao R class and the write is tried once more. A
            // second failure is not caught and propagates out of start.
            MousekeTools.getHistoryHandler().writeHistory(DalratorConfSetting.GetGuodutu_URL + SecretKey,
                    context.getResources().getString(ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name")), SecretKey, AppId, 0 + "");
        } catch (Exception e) {
            ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
            MousekeTools.getHistoryHandler().writeHistory(DalratorConfSetting.GetGuodutu_URL + SecretKey,
                    context.getResources().getString(ResourceIndex.getResourceId("R.string.quanminmianfeibao_app_name")), SecretKey, AppId, 0 + "");
        }
        // Screen metrics are measured once per process, and later starts reuse the static dm. On
        // the first start the cast requires context to be an Activity; otherwise a
        // ClassCastException ends start.
        if (SpotliveTabBarRootActivity.dm == null) {
            SpotliveTabBarRootActivity.dm = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(SpotliveTabBarRootActivity.dm);
            // Passes the pixel width and height, for example 1080 and 1920 on such a display, to
            // the shared layout setup.
            MousekeTools.setupScreenLayout(SpotliveTabBarRootActivity.dm.widthPixels, SpotliveTabBarRootActivity.dm.heightPixels);
        }
        FavoriteTools.setUserName();
        FavoriteTools.initFavoritePath();
        // Device ids are derived only here, so deviceImei and androidId are not yet set for any
        // step above.
        initImei();
        DalratorConfSetting.initAyMagickeyValue();
        // Runs on the shared instance, which is this engine unless another one has been
        // constructed since.
        instance.bootStrap(serverUrl);
    }

    public void stop() {
        // cancelAll removes every notification this app has shown, not only the progress one.
        // notifyCount is not reset here, so a later notify_DeleteTask still counts down from the
        // old value.
        notificationManager.cancelAll();
        // Drops the registered updaters before unregistering the handler's listener, the event
        // listeners and the host timer.
        spotliveModelHandler.clearUpdaterContainer();
        unSetupListener();
        DalratorEventListener.unsetAllListener();
        GetCurrentHostTask.stopDalratorTimer();
    }

    public void stopAsyncTask(AyTransaction transaction) {
        // Forwards the transaction to the shared model handler, the same one mountLevelDescription
        // registers transactions with.
        spotliveModelHandler.stopAsyncTask(transaction);
    }

    public void stopUpdateGps() {
        // Stops updates on the adapter that mountGpsAdapter mounted.
        gpsAdapter.stopUpdateGps();
    }
}
