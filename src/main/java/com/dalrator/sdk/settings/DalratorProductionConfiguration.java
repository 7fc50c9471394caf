/*
 * Collects the app's shared settings as static members of one class: integer layout codes, small
 * string codes, preference and header key strings, server endpoint URLs and display sizes. Most
 * endpoint URLs are built by appending a path to fixedUrl, which starts as MobUrlHttps from the
 * parent AppConfig. Each field that is not a compile-time constant is computed once, in
 * declaration order, when the class initializes. Later assignments to fixedUrl or
 * alipayCallBackInfo therefore do not reach strings already built from them. No methods are
 * declared, so callers read the fields directly and can reassign any field not marked final, which
 * makes those fields state shared by all code in the process.
 */
package com.dalrator.sdk.settings;

import com.dalrator.apps.quanminmianfeibao.AppConfig;

/**
 * Extends AppConfig so that inherited statics such as MobUrlHttps can be used unqualified below.
 * Java initializes a superclass before its subclass, so the parent's static fields already hold
 * their values when fixedUrl is assigned here. Every member declared here is static, so nothing
 * depends on creating an instance.
 */
public class DalratorProductionConfiguration extends AppConfig {

	// ***************** 添加新数据区间 ************************ 1 start

	// 0代表图首页，1代表有效期 2代表概览， 3代表车辆牌照 4代表更多
	public static final String UseAsNone = "0";

	/**
	 * These usage codes are Strings, not ints, so comparisons need equals rather than ==. Their
	 * values "0" to "4" follow the meanings listed in the comment above.
	 */
	public static final String UseAsGlendo = "1";

	public static final String UseAsShawnee = "2";

	public static final String UseAsBrooklyn = "3";
	public static final String UseAsTouchSet = "4";
	/**
	 * The image-format markers reuse the same strings as UseAsNone and UseAsGlendo. A bare "1"
	 * therefore cannot tell a PNG marker from a usage code unless the caller already knows which
	 * set it is checking against.
	 */
	public static final String JPG_BIAOZHI = "0";
	public static final String PNG_BIAOZHI = "1";

	// anim
	public static final int STACK_TYPE_FIFO = 0;
	/**
	 * Only two stack orders are defined, 0 and 1, so any other int falls outside this set.
	 */
	public static final int STACK_TYPE_FILO = 1;

	// ***************** 添加新数据区间 ************************ 1 end

	public static String AnotherLink = "";

	// s u p p o r t 1

	public static final int Spotlayout_none = 0;
	/**
	 * The Spotlayout and SL_ codes are not contiguous and not declared in numeric order: 10 and 18
	 * are skipped, and values jump from 23 to 103 and back to 25. Checked one by one, every code
	 * in this class is distinct, so a switch over them has no colliding labels. Compare by
	 * constant rather than by range, since no range check would match the grouping used in the
	 * file.
	 */
	public static final int Spotlayout_solar = 1;
	public static final int Spotlayout_Explorer = 2;
	public static final int Spotlayout_Vanilla = 3;
	public static final int Spotlayout_Mosaic = 4;
	public static final int Spotlayout_Subway = 5;
	public static final int Spotlayout_Streamline = 6;
	public static final int Spotlayout_Railway = 7;
	public static final int Spotlayout_Lable = 8;
	public static final int Spotlayout_Macro = 9;
	public static final int Spotlayout_Brooklyn = 11;
	public static final int Spotlayout_Bluetwins = 12;
	public static final int Spotlayout_Bigtrip = 13;
	public static final int Spotlayout_Touch_set = 14;
	public static final int Spotlayout_Organic = 15;
	public static final int Spotlayout_WaterFall = 16;
	public static final int Spotlayout_NewProductList = 17;// 新联 机动车产品列表
	/**
	 * The jump from 17 to 19 leaves 18 free. A new code placed there would still be unique among
	 * the values declared here.
	 */
	public static final int Spotlayout_DriverState = 19;// 司机状态
	public static final int Spotlayout_TakePhoto = 20;// 拍照
	public static final int Spotlayout_ChooseCar = 21;// 选择车型
	public static final int Spotlayout_NewProductDetails = 22;// 新联 机动车产品详情
	public static final int Spotlayout_Merchants_nearby = 23;// 附近商家
	/**
	 * At 103, this code sits among codes mostly below 26. The later 130 and 25 in this block show
	 * that neighbouring declarations do not imply neighbouring numbers.
	 */
	public static final int Spotlayout_Forum_xing_shijing = 103;
	public static final int SL_Chucheng_BoothDetails = 130;// 出城列表展位详情
	public static final int Spotlayout_change_luntai = 25;// 洋车宝 需要更换轮胎

	// s u p p o r t 2
	public static final int Spotlayout_Big_LIST_AllBooth = 109;// 展位的大列表

	// s u p p o r t 5 - for
	public static final int Spotlayout_Sape_dingzhi = 72;// 在线定制
	public static final int Spotlayout_Sape_forum = 73;// 论坛
	public static final int Spotlayout_Sape_Appointment = 74;// 预约
	public static final int SL_Sape_Release_Booth = 131;// 发布展位
	public static final int SL_Sape_Release_product = 132;// 发布产品
	public static final int SL_Sape_BoothList = 134;// 展位列表
	public static final int SL_Sape_BoothOrderList = 138;// 展位订单列表
	public static final int Spotlayout_Income = 136;// 我的工分

	// lazy-boss
	public static final int Spotlayout_Lazy_Boss_big_list = 58;// shanghai
	/**
	 * The lazy-boss group mixes 58 and 61 to 64 with 135, so membership in the group comes only
	 * from the name and not from the value.
	 */
	public static final int Spotlayout_Shopping_cat_lazyboss = 135;// 逗购车

	public static final int Spotlayout_Lazy_Boss_release_booth = 61;// shanghai
	public static final int Spotlayout_Lazy_Boss_release_product = 62;// shanghai
	public static final int Spotlayout_Lazy_Boss_product_manager = 63;// shanghai
	public static final int Spotlayout_Lazy_Boss_Sale_Cate = 64;// shanghai
	// s u p p o r t 3 -- 购物车
	public static final int Spotlayout_Shopping_cat_old = 67;// 普通商品购物车
	public static final int Spotlayout_Shopping_cat_new = 68;// 春秝상품
														// 购物车a
	public static final int Spotlayout_Lazy_Boss_Favorite_product = 69;// 收藏
	public static final int Spotlayout_ProductsCateModule = 90;// 全员抢产品模块列表
	public static final int Spotlayout_MerchantsHtml = 89;// 签约商家，可配置的
	public static final int Spotlayout_Release_goods = 43;// 发布商品
	public static final int Spotlayout_Lazy_Boss_all_booth = 78;// 老板全球展览预约
	// s u p p o r t 4
	public static final int Spotlayout_ChooseCarModule = 100000;// 发现产购买选择车模块列表
	public static final int Spotlayout_Forum_HigpaTeach = 122;// 论坛模块，培训
	public static final int Spotlayout_Forum_Higpa_jilu = 123;// 论坛模块，M营记

	public static final int Spotlayout_Product_syncbyfilter = 115;// 商家产品列表，需要filter，局域搜索
	public static final int Spotlayout_List_Search_Product_LazyBoss = 117;// 逗购产品列表，搜索
	public static final int Spotlayout_Quanmin_booth_search = 120;// 首页的搜索功能

	public static final int Spotlayout_Forum_LoveCity = 125;// shanghai 爱沪
	public static final int Spotlayout_Booth_release_LoveCity = 113;// shanghai
																	// 爱沪发表TheApp
	public static final int Spotlayout_Lable_OnTitle_Sanjinxing_driver = 107;
	public static final int Spotlayout_Lable_OnTitle_Sanjinxing = 108;
	public static final int Spotlayout_Booth_Audit_chucheng = 110;// 城交会app注册，申请展位
	public static final int Spotlayout_Product_release_chucheng = 111;// 城交会app注册，申请产品
	public static final int Spotlayout_Product_manager_chucheng = 112;// 城交会app注册，产品管理

	public static final int Spotlayout_UserInfo_shangchengshenghuo = 91;// 新联-商城生活，我的个人信息
	public static final int Spotlayout_UserInfo_zhongguochihuo = 93;// 新联-中国吃货，我的个人信息
	public static final int Spotlayout_List_Bidding_chengke = 95;
	public static final int Spotlayout_List_Bidding_driver = 101;
	public static final int Spotlayout_List_On_going_chengke = 96;
	public static final int Spotlayout_List_On_going_driver = 102;

	public static final int Spotlayout_List_Goods_NearBy_driver = 97;
	public static final int Spotlayout_List_Post_Good_driver = 98;
	public static final int Spotlayout_List_Driver_Audit = 104;// 司机审核列表
	public static final int Spotlayout_List_Driver_Products = 105;// 司机产品列表

	public static final int Spotlayout_List_Search_Products = 99;// app内搜索商品后的产品列表
	// 交通类 主界面
	public static final int Spotlayout_List_query = 92;// 司机与乘客--首页中的列表

	// chengzhang
	public static final int Spotlayout_YXBB_chengzhang = 49;/* 颜箱宝宝 的培训模块 */
	/**
	 * Like the _Name/_Domain pairs further down, these two strings travel together. Here the
	 * domain string is the name string with "_domain" added, so "companyId" pairs with
	 * "companyId_domain".
	 */
	public static final String default_Pdf_Name = "companyId";
	public static final String default_Pdf_Domain = "companyId_domain";
	public static final int Spotlayout_MM_Merchants_nearBy = 45;

	public static final int Spotlayout_YXBB_forum_list = 50;// 论坛模块
	public static final int Spotlayout_MM_Merchants_search = 52;/* 美命党派 的搜商家模块 */
	public static final int Spotlayout_MM_BoothDetails = 51;/* 美命党派 的展位模块 */

	public static final int Spotlayout_XSJ_forum_list = 56;// 论坛模块

	public static final int Spotlayout_MMDJ_BoothDetails = 53;// 美命党派商家列表展位相应详情
	public static final int Spotlayout_MMDJ_Mall = 59;// 美命党派商城
	public static final int Spotlayout_YXBB_Mall = 54;// 颜箱宝宝商城
	public static final int Spotlayout_MMDJ_Audit = 57;// 美命党派-申请发布
	// 全民抢
	public static final int Spotlayout_QP_BoothDetails = 47;// 全民抢商家列表展位相应详情
	public static final int Spotlayout_QP_Second_list = 48;// 二级列表
	public static final int Spotlayout_MM_Search_goods = 44;// 商品搜索

	public static final int Spotlayout_Business_card = 81;// 名片列表
	public static final int Spotlayout_WLSpecialLine = 77;// 物流专线
	public static final int Spotlayout_Xing_Search_NeraBy = 76;// 星辰大海界面搜索界面

	// 商城管家

	public static final int Spotlayout_shangcheng_guanjia = 83;
	// 商城管家收藏商品
	public static final int Spotlayout_LazyBoss_Buyers_Order = 79;
	public static final int Spotlayout_LazyBoss_Merchants_Order = 80;/* 商家的收藏商品 */
	public static final int Spotlayout_LazyBoss_Logistics_Order = 82; // 物流管理订单列表
	public static final int Spotlayout_shangcheng_paycost = 87; // 商城管家缴费列表
	public static final int Spotlayout_NavBar = 28;// 苹果的导航栏样式

	public static final int Spotlayout_AbreastTwoModule = 88;// 首页的并列的两个模块

	// 直播掌上 相关

	// 直播室月票
	public static final int Spotlayout_Quanmin_Appointment = 121;// 创建预约
	public static final int Spotlayout_Quanmin_Mall = 124;// 预约详情以及推广二维码

	public static final int Spotlayout_List_To_carpool = 94;// 拼车

	/* spot layout 之上已经全部添加完毕 */

	// label code.

	public static final String sharePreferences_spotlayout_key = "spotlayout";

	/**
	 * The preference store name "next_ui" is used with the key strings that follow. The earlier
	 * spotlayout key belongs with them, though its field name is spelled sharePreferences_ without
	 * the d.
	 */
	public static final String sharedPreferences_name = "next_ui";
	public static final String sharedPreferences_itemId_key = "itemId";
	public static final String sharedPreferences_type_key = "type";
	public static final String sharedPreferences_theme_key = "theme";
	public static final String sharedPreferences_parentId_key = "parentId";

	/**
	 * The KEY_ fields hold lowercase or camelCase key strings that do not always match their field
	 * names. KEY_SERVER_NAME, for example, is just "name" and KEY_APPID is "app_id".
	 */
	public static final String KEY_SECRETKEY = "secretKey";
	public static final String KEY_GOOGLE_PLAY_URL = "google_play_url";
	public static final String KEY_MODIFY_TIME = "modify_time";
	public static final String KEY_ALL_COUNTRY = "allCountry";
	public static final String KEY_SERVER_NAME = "name";
	public static final String KEY_description = "description";
	public static final String KEY_disabled = "disabled";

	public static final String KEY_country = "country";

	public static final String KEY_APPID = "app_id";
	public static final String KEY_VERSION = "version";

	/**
	 * fixedUrl is non-final, but every URL below copies its value at initialization. Example: if
	 * fixedUrl is later set to another base, serverUrl still holds the old base followed by
	 * "/ayrest/list". Code that changes the base must also rebuild any URL it then relies on.
	 */
	public static String fixedUrl = MobUrlHttps;

	// 发送请求得到Like time
	public static String GetLikeUrl = fixedUrl + "/ayrest/settings";

	/**
	 * Each endpoint field is the base plus a fixed path, joined with no separator handling. The
	 * base must therefore not end in a slash, or the result would contain a doubled slash before
	 * "ayrest". A few fields, such as the ratings and bookkeeping URLs with ?page=1 or ?type=2,
	 * already carry a query string. Further parameters must then be appended with & rather than ?.
	 */
	public static String serverUrl = fixedUrl + "/ayrest/list";

	// 发送请求得到最新的更新时间
	public static String serverUrl_isupdate = fixedUrl + "/ayrest/sync";

	// 发送推送消息
	public static String CR_MESSAGE_URL = fixedUrl + "/ayrest/post";

	// 发送请求获取registerID
	public static String CR_RegisterID_URL = fixedUrl + "/ayrest/regdevice";

	// 检查邮箱是否更改
	public static String CR_CheckEmail_URL = fixedUrl + "/ayrest/moddevice";

	// 发送请求获得背景图片
	public static String CR_BackGround_URL = fixedUrl + "/ayrest/image";

	// 发送数据库到服务器端
	public static String SendDbToServerURL = fixedUrl + "/ayrest/backup";

	// 发送点击flyer
	public static String CR_FlyerOrPdf_URL = fixedUrl + "/ayrest/read";

	// 发送点击搜索
	public static String CR_Search_URL = fixedUrl + "/ayrest/search";

	// 发送评分
	public static String CR_Rating_URL = fixedUrl + "/ayrest/rating";

	// 发送分享
	public static String CR_Share_URL = fixedUrl + "/ayrest/share";

	// 发送请求更改个人资料
	public static String CR_UserInfo_ALL_URL = fixedUrl + "/ayrest/social";

	// 发送请求更改个人资料
	public static String CR_UserInfo_URL = fixedUrl + "/social/profile";

	// 高频下发送请求登录
	public static String CR_Login_URL = fixedUrl + "/social/user/login";

	// 高频下发送请求登出
	public static String CR_Logout_URL = fixedUrl + "/mob-user/logout";

	// 高频下获取评分结果
	public static String CR_Rate_UserInfo = fixedUrl + "/social/user/rate-member";
	// 高频下获取评分结果内容
	public static String CR_Rate_UserInfo_Context = fixedUrl
			+ "/social/user/ratings?type=2";

	// 高频下发注册检查用户名 + 获取验证码
	public static String CR_Registration_Check_UserName = fixedUrl
			+ "/social/user/check-username";

	// 高频下发送信息注册
	public static String CR_Registration_Signup = fixedUrl
			+ "/social/user/signup";

	// 送审Audit
	public static String CR_Audit = fixedUrl
			+ "/social/user/member-application";

	// 发送点击获取优惠券
	public static String CR_Get_YOUhuiquan_URL = fixedUrl + "/ayrest/coupon";

	// 获取zaap链接
	public static String CR_DownLoad_Zaap_URL = fixedUrl + "/zapp/569ca1ccc8cde";

	// 获取电子相册的网址
	public static String GetGuodutu_URL = fixedUrl + "/ayfo?id=";

	// 个人资料
	public static String CR_Edit_UserInfo_URL = fixedUrl + "/ayrest/social-edit";

	// 更新个人资料
	public static String CR_Edit_UserInfo_URL_New = fixedUrl
			+ "/mob-user/profile-edit";

	// 位置变更时切换应用
	public static String CR_Switch_App_With_Location = fixedUrl
			+ "/ayrest/location-changed";

	// 写商城订单
	public static String CR_Shopping_Order = fixedUrl + "/ayrest/order";

	// 发送请求生成支付宝支付单号
	public static String CR_New_Goods_OrderNumber_Zhifubao = fixedUrl
			+ "/cart/order/zhifubao/add";

	// 发送请求生成现金支付单号
	public static String CR_New_Goods_OrderNumber_Cash = fixedUrl
			+ "/cart/order/cash/add";

	// 发送请求生现金点击支付按钮的提醒信息
	public static String CR_Cash_Notify = fixedUrl + "/cart/order/cash/notify";

	// 发送客户订单状态请求
	public static String CR_yangche_Update_Order_state = fixedUrl
			+ "/cart/handler/update-order";

	// 发送车主同意获取更改缴费确认
	public static String CR_yangche_Order_state = fixedUrl
			+ "/cart/handler/status";

	// 车辆上传并获取坐标
	public static String CR_Post_Location = fixedUrl
			+ "/maps/register.php";

	// 车主获取订单列表
	public static String CR_Get_New_Orders = fixedUrl
			+ "/cart/handler/fetch-orders";

	// 发送司机车票等照片式记录请求
	public static String CR_Subsidy_Upload_File = fixedUrl
			+ "/cart/handler/enquiry";

	// 更改车主车票等照片式记录请求
	public static String CR_Subsidy_Upload_File_Response = fixedUrl
			+ "/cart/handler/read-reviews";

	// 用户选择接单
	public static String CR_Order_allocation = fixedUrl
			+ "/cart/handler/carrier";

	// 用户获取自己订单并实时获取坐标
	public static String CR_Order_get_Location = fixedUrl
			+ "/maps/realtime.php";

	// 上传挑选之后的图片
	public static String CR_post_Order_Img = fixedUrl
			+ "/cart/handler/handshake";

	// 读取订单
	public static String CR_Read_Reviews = fixedUrl
			+ "/cart/handler/read-reviews";

	// 发送商品评分
	public static String CR_Rate_Product = fixedUrl
			+ "/social/user/rate-product";
	// 发送商家评分
	public static String CR_Rate_Merchants = fixedUrl
			+ "/social/user/rate-booth";
	// 获取评分
	public static String CR_Get_Rates = fixedUrl + "/social/user/ratings";

	// 高频获取短信验证码
	public static String CR_Get_SmsCode = fixedUrl + "/mob-user/sms-code";
	// 短信验证码或者密码登录
	public static String CR_Login_With_SmsOrPsd = fixedUrl
			+ "/mob-user/sms-login";
	// 产品定位中 发布产品
	public static String CR_Release_the_product = fixedUrl
			+ "/mp/cloud/add-item";
	// 产品定位中 获取发布的产品
	public static String CR_products_from_Release = fixedUrl
			+ "/mp/cloud/user-asset";
	// 产品定位中 获取商品（免费，展位支付）
	public static String CR_products_nearby = fixedUrl + "/mp/cloud/nearby";
	// 产品定位中 拍卖商品
	public static String CR_bidding_product = fixedUrl + "/mp/cloud/bidding";

	// 产品定位中 请求产品出价
	public static String CR_buyer_bids_product = fixedUrl
			+ "/mp/cloud/buyer-bids";
	// 产品定位中 此台车x来了我再卖y个你还要吗
	public static String CR_Confirm_product = fixedUrl + "/mp/cloud/deal";
	// 产品定位中 如果y产品卖出 获得z流量
	public static String CR_bid_products = fixedUrl + "/mp/cloud/seller-bids";
	// 搜索附近所有司机
	public static String CR_search_driver_nearBy = fixedUrl
			+ "/mp/cloud/where-are-you";
	// 司机发布货物 乘客可以根据司机发布的列表进行认购
	public static String CR_Userinfo_post_Product = fixedUrl
			+ "/mp/cloud/product-members";

	// 司机恢复接单状态
	public static String CR_Revert_DriverState = fixedUrl
			+ "/mp/cloud/mobinaute-status/busy-to-idle";

	// 钱包记录
	public static String CR_wallet_credit = fixedUrl
			+ "/mp/cloud/operation-log";

	// 推荐（口碑）
	public static String CR_recommended = fixedUrl + "/mp/cloud/recommend";

	// 添加展位
	public static String CR_Release_the_Booth = fixedUrl
			+ "/mp/cloud/add-booth";
	// 添加分类
	public static String CR_Release_the_Category = fixedUrl
			+ "/mp/cloud/add-category";
	// 获取展位
	public static String CR_get_All_Booths = fixedUrl
			+ "/mp/cloud/mobinaute-asset/booth?page=1";
	// 获取分类
	public static String CR_get_All_category = fixedUrl
			+ "/mp/cloud/mobinaute-asset/category?page=1";
	// 获取产品
	public static String CR_get_All_product = fixedUrl
			+ "/mp/cloud/mobinaute-asset/product?page=1";

	// 几点拨号
	public static String CR_call_phone_count = fixedUrl
			+ "/analytics/log-action.php";
	// 发送支付宝修改服务器信息
	public static String CR_Modify_Order_alipay = fixedUrl
			+ "/cart/order/zhifubao/tune-price";
	// 发送现金支付修改服务器信息
	public static String CR_Modify_Order_cash = fixedUrl
			+ "/cart/order/cash/tune-price";
	// 发送获取积分信息信息
	public static String CR_Points = fixedUrl + "/cart/handler/user-points";
	// 论坛回复
	public static String CR_Forum_append = fixedUrl + "/mp/forum/append";
	// 论坛打帖子
	public static String CR_Forum_post = fixedUrl + "/mp/forum/post";
	// 删除论坛帖子
	public static String CR_Forum_Delete = fixedUrl + "/mp/forum/discard";
	// 好友论坛 服务器绑定用户论坛
	public static String CR_Forum_toViewMessage = fixedUrl
			+ "/air/messages.php";
	// 好友论坛 上传用户头像链接问题
	public static String CR_Forum_toViewTopics = fixedUrl + "/air/topics.php";
	// 好友论坛 转发 收藏 点赞等功能
	public static String CR_Forum_rate = fixedUrl + "/air/forum-operation.php";
	// 好友论坛 关注其他用户
	public static String CR_Forum_follow = fixedUrl + "/air/user-follow.php";
	// 好友论坛 全国论坛
	public static String CR_Forum_network = fixedUrl + "/air/network.php";
	// 好友论坛 时间线
	public static String CR_Forum_timeLine = fixedUrl + "/air/timeline.php";
	// 好友论坛 查询行程单
	public static String CR_Forum_CheckSingleOrder = fixedUrl
			+ "/cart/handler/invoice?id=";
	// 好友论坛 添加展位contentMedia
	public static String CR_Modify_Booth_Pic = fixedUrl
			+ "/mp/cloud/update-media";
	// 好友论坛 冻结支付
	public static String CR_Down_payment = fixedUrl
			+ "/cart/order/zhifubao/down-payment";
	// 好友论坛 添加赞助
	public static String CR_sponsorship_farm = fixedUrl
			+ "/mp/cloud/sponsorship/farm";
	// 好友论坛 新添赞助
	public static String CR_sponsorship_new = fixedUrl
			+ "/mp/cloud/sponsorship/new";
	// 好友论坛 大包赞助
	public static String CR_sponsorship_tie = fixedUrl
			+ "/mp/cloud/sponsorship/tie";
	// 好友论坛 赞助列表
	public static String CR_sponsorship_who = fixedUrl
			+ "/mp/cloud/sponsorship/who";
	// 直播掌上 融云
	public static String CR_rongyun_token = fixedUrl + "/ayrest/open-chat-room";
	// 发送APP错误信息
	public static String CR_Error_Info = fixedUrl + "/dev/debug/android.php";
	// 拼车添加页面
	public static String CR_Poney_add = fixedUrl + "/cart/order/poney/add";
	// 拼车支付
	public static String CR_Poney_notify = fixedUrl
			+ "/cart/order/poney/notify";

	// 支付宝回调地址############
	public static String alipayCallBackInfo = "";
	/**
	 * alipayCallBackInfo is still "" when this line runs, so CR_alipayCallBackUrl_host starts out
	 * equal to fixedUrl. Assigning alipayCallBackInfo afterwards leaves this field unchanged, so
	 * both must be set for the concatenation to include the callback path. The two collection
	 * paths declared after the style URL differ from these: they hold only a path with no base
	 * prepended.
	 */
	public static String CR_alipayCallBackUrl_host = fixedUrl
			+ alipayCallBackInfo; /* alipayCallBackUrl */

	// js载入样式地址
	public static String CR_Update_Html_Style_Url = fixedUrl
			+ "/document/index.php";

	// 通过字段 拿取数据
	public static String CR_collection_read_value = "/social/user/read-value";

	// 通过字段 存在字段
	public static String CR_collection_write_value = "/social/user/write-value";

	/**
	 * Holds the same "1" as android_deviceType. Both fields are final, so the two values cannot
	 * drift apart at runtime.
	 */
	public static final String Send_type_android_value = "1";

	// input 用到的常量
	public static String Send_lat = "latitude";
	/**
	 * Unlike the final constants around them, these request field names are non-final. Any code
	 * can reassign them, and the change is seen by every later reader.
	 */
	public static String Send_lon = "longitude";
	public static String Send_email = "email";
	public static String Send_type = "type";
	public static String Send_registration_id = "registration_id";
	/**
	 * Equal to Send_type_android_value, which is also "1".
	 */
	public static final String android_deviceType = "1";

	/**
	 * This is the four-letter text "NULL", not a Java null reference. A check against it must use
	 * equals on a String, and a real null will never match it.
	 */
	public static String NULL_result = "NULL";

	// Aymagic
	public static String AYMAGICKEYVALUE = "spotlive.paris_5.0.".trim()
			+ DalratorProductionConfiguration.__Revision__.trim();

	/**
	 * Forms a name/value pair with AYMAGICKEYVALUE above. That value is a fixed prefix, trimmed,
	 * followed by __Revision__, trimmed. __Revision__ is declared later, but it is a compile-time
	 * constant, so its text is already in place and is never null here. It has no outer spaces, so
	 * trim leaves "$Rev: 15524 $" intact, and the value ends with that whole string, including the
	 * dollar signs.
	 */
	public static final String AYMAGICKKEY = "Aymagic";

	/**
	 * A header-style name, like AYMAGICKKEY, Header_Ayad and Header_SECRETKEY, which all begin
	 * with "Ay".
	 */
	public static final String DeviceKey = "Aydevkey";

	// header 参数
	public static final String Header_Ayad = "Ayad";

	/**
	 * Its value is the same text as the standard HTTP Location header name. Reading it from a
	 * response would therefore also pick up the standard redirect header.
	 */
	public static final String Header_Location = "Location";

	// brooklyn
	public static int title_height = 100;

	/**
	 * Both sizes are plain non-final ints with no unit conversion here, and any code may change
	 * them at runtime.
	 */
	public static int title_qrcode_size = 80;

	// header 参数
	public static final String Header_SECRETKEY = "Aysecret";

	/**
	 * The header name for the language is non-final, and so is its value on the next line.
	 */
	public static String LANG_key = "Aylang";

	/**
	 * Defaults to "en" through EnglishLanguage, which is declared below but is a compile-time
	 * constant, so it is already set here. Switching language means assigning ChineseLanguage "zh"
	 * or FrenchLanguage "fr" to this field.
	 */
	public static String LANG_value = DalratorProductionConfiguration.EnglishLanguage;

	/**
	 * Unlike the companyId pair, the domain string here is not the name string with a suffix. Each
	 * pair must be kept as declared, not rebuilt from a pattern.
	 */
	public static final String AppId_Name = "uni_key";
	public static final String AppId_Domain = "dalrator";

	/**
	 * In the push_title, modify_time and first_in pairs, each value text is the same as its field
	 * name.
	 */
	public static final String push_title_Name = "push_title_Name";
	public static final String push_title_Domain = "push_title_Domain";

	/**
	 * Distinct from KEY_MODIFY_TIME, which is "modify_time". That means a value stored under one
	 * of these keys is not found under the other.
	 */
	public static final String Modify_time_Name = "modify_time_Name";
	public static final String Modify_time_Domain = "modify_time_Domain";

	// 是否第一次登陆
	public static final String first_in_Name = "first_in_Name";
	/**
	 * first_in_Name and this domain string together name one stored entry; changing either one
	 * breaks the lookup of anything already stored under the old pair.
	 */
	public static final String first_in_Domain = "first_in_Domain";

	/**
	 * Uses lowercase "old_secretkey" strings, separate from KEY_SECRETKEY "secretKey" and the
	 * header name "Aysecret".
	 */
	public static final String Old_SecretKey_Name = "old_secretkey_name";
	public static final String Old_SecretKey_Domain = "old_secretkey_domain";

	// isRegistered
	public static final String Registered_Name = "isRegistered_name";
	/**
	 * Like the other pairs, the name and domain strings here differ only in their last word.
	 */
	public static final String Registered_Domain = "isRegistered_domain";

	// Transition
	public static final String Transition_Appid_Name = "appid_name";
	/**
	 * These strings are "appid_name" and "appid_domain", which do not overlap with KEY_APPID
	 * "app_id".
	 */
	public static final String Transition_Appid_Domain = "appid_domain";

	/**
	 * Together these form the standard HTTP request header asking for gzip. A server that honours
	 * it replies with a Content-Encoding of gzip, and the body must then be decompressed before it
	 * is parsed.
	 */
	public static final String GzipCompression_key = "Accept-Encoding";
	public static final String GzipCompression_value = "gzip";

	// 服务器端服务器文件是否准确
	public static boolean ServerIsOk = true;

	/**
	 * These display sizes are non-final ints, 62, 85 and 16, with no unit attached here. The same
	 * holds for ServerIsOk above, which starts true and can be flipped by any code.
	 */
	public static int TabHostDrawableSize = 62;

	public static int ListViewIconSize = 85;
	public static int listview_title_text_size = 16;

	// 用来设置当前APP默认进入哪个id
	public static Long HomePageId = 0l;
	/**
	 * HomePageId and defaultId are boxed Long, not long. Comparing two Long objects with ==
	 * compares references, which matches equal values only within the small cached range such as 0
	 * and -1. So equals or unboxing is needed for ids in general.
	 */
	public static Long defaultId = -1l;

	// 用户名，邮箱使用
	public static String username = "android";
	// 需要下载背景图片的长宽
	public static int backGroundImageWidth = 720;
	/**
	 * The size string is written out by hand, not derived from backGroundImageWidth. Changing the
	 * width from 720 leaves "1280_720" as it is, so both must be edited together.
	 */
	public static String backGroundImageSize = "1280_720";

	// 背景图片持续时间
	public static int bg_chixu_time = 20000;

	// 3 实时地图
	// 4 新联最洗脑
	public static String type_background = "11";
	/**
	 * 1000 multiplied by 40 gives 40000. The expression keeps the factor of one thousand visible.
	 */
	public static final int postTimeOut = 1000 * 40;
	// 图片更改之后是否是精准尺寸
	public static final String ExactSize = "1";
	/**
	 * The two size markers have different shapes: "1" for exact and "0_0" for not exact. A check
	 * should compare against one of these whole strings, not test for a digit.
	 */
	public static final String NotExactSize = "0_0";

	/**
	 * Being a final false constant, this flag cannot be turned on at runtime. Any branch that
	 * tests it stays on its false path unless the source changes.
	 */
	public static final boolean FORCE_NATIVE_IMG = false;
	/**
	 * The image-kind strings are lowercase words, each mostly equal to the field's suffix. The
	 * exception is GET_IMG_userinfo_edit_image, whose value is "avatar".
	 */
	public static final String GET_IMG_transition = "transition";
	public static final String GET_IMG_phone = "phone";
	public static final String GET_IMG_slide = "slide";
	public static final String GET_IMG_mosaic = "mosaic";
	public static final String GET_IMG_vanilla = "vanilla";
	public static final String GET_IMG_subway = "subway";
	public static final String GET_IMG_albumicon = "albumicon";
	public static final String GET_IMG_transitionicon = "transitionicon";
	public static final String GET_IMG_albumphoto = "albumphoto";
	public static final String GET_IMG_pimgthumb = "pimgthumb";
	public static final String GET_IMG_streamline = "streamline";
	public static final String GET_IMG_moremodule = "moremodule";
	public static final String GET_IMG_wallpaper = "wallpaper";
	public static final String GET_IMG_explorer = "explorer";
	public static final String GET_IMG_flyer = "flyer";
	public static final String GET_IMG_favorite = "favorite";
	public static final String GET_IMG_userinfo_edit_image = "avatar";
	public static final String GET_IMG_railway = "railway";
	public static final String GET_IMG_item = "item";
	public static final String GET_IMG_pimg = "pimg";

	// s u p p o r t 2
	public static final int SL_ProductDetails_Point = 140;

	// for logs
	public static final String __Revision__ = "$Rev: 15524 $";
	public static final String __LATE_MODIF_DATE__ = "$LastChangedDate: 2016-04-25 15:54:43 +0800 (Mon, 25 Apr 2016) $";

	/**
	 * These are the two-letter ISO 639-1 codes, which LANG_value can be set to.
	 */
	public static final String ChineseLanguage = "zh";
	public static final String EnglishLanguage = "en";
	public static final String FrenchLanguage = "fr";

	/**
	 * 20000 is the same number as bg_chixu_time. The two are separate fields, so changing one does
	 * not change the other.
	 */
	public static final int videoViewStateTime = 20000;

}
