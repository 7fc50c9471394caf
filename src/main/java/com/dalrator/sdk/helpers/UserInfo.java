/*
 * Holds one user's profile, account, social and group data, builds it from a server JSON string,
 * and derives display values from it. getUserInfo is the only parser: it seeds a few string fields
 * with empty values, copies each JSON key it finds into a field, and substitutes defaults for
 * absent or literal "null" values. The other methods read those fields afterwards. getUserId and
 * both showPersonImg variants pick an id by falling back from imageId to followerUserId to userId,
 * and the avatar methods use that id to build an image URL. The group-membership checks all test
 * the list of group names taken from the "groups" array.
 */
package com.dalrator.sdk.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingPeople;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.userinfo.coupon.Coupon;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Member level codes 0 to 5; initLevelMap maps each one to a display label, and memberLevel
     * starts at level 0.
     */
    private static final int level_youke = 0, level_tiepai = 1, level_tongpai = 2, level_yinpai = 3, level_jinpai = 4, level_zhuanshi = 5;

    public static HashMap huiyuanNameValue;

    private String reviewComment;
    /**
     * Public counters filled directly by getUserInfo from top-level JSON integers; a counter keeps
     * 0 when its key is absent or not readable as an int.
     */
    public int totalFollowers = 0;
    private UserAuditInfo auditInfo;
    private int auditState;
    public int totalForums = 0;
    public int totalPosts = 0;
    public int totalTopicFollowed = 0;
    public int totalTopics = 0;
    public int totalUserFollowed = 0;
    public boolean iFollowHim = false;
    /**
     * userId and followerUserId are the second and third choices in the id fallback used by
     * getUserId and showPersonImg, after imageId.
     */
    public String userId;
    public String followerUserId;

    /**
     * Audit state codes. getUserInfo stores the social_counter "membership" integer into
     * auditState, so these values come from that key.
     */
    public static final int auditState_no_info_submited = 0;
    public static final int auditState_waiting_for_review = 1;
    public static final int auditState_review_succeed = 2;
    public static final int auditState_operation_succeeded = 3;

    /**
     * Filled from "creditCurrency"; a literal "null" there becomes ShoppingPeople.RMB.
     */
    private String CurrencyType;
    private double accountBalance;

    private String imageId;
    private String avatarURL;

    private String displayName;
    private String provider;
    private String socialId;
    private String birthdate;
    private String email;
    private String phone;
    private String address;
    private String country;

    private String region;
    private String city;
    private String lastname;
    private String firstname;
    private String gender;
    private String zipcode;
    private String language;
    private String code;
    private String organizationName;
    private String organizationEmail;
    private String organizationPhone;
    private String post;
    private String follower;
    private String following;

    /**
     * Any int can be stored here; only 0 to 5 have a label in levelMap.
     */
    private int memberLevel = level_youke;

    private double tradedTotal;
    private double mainCredit;
    private double mainProfit;
    private double mainBonusPoint;

    private double incomeTotal;

    private Coupon coupon;
    private String avatar;
    private String point;
    private String points;
    private int busy;
    private String carType;
    private String carNumber;

    /**
     * isBusy compares the busy field against these two codes.
     */
    private final static int busyValue = 10;

    private final static int freeValue = 0;

    /**
     * Level-to-label table, built on first need by initLevelMap rather than at construction.
     */
    private Map levelMap;

    /**
     * Names taken from the "name" entries of the JSON "groups" array. It stays null when that
     * array is missing, empty or unreadable, so every membership check tests for null first.
     */
    private List huiyuanLevelName;

    /**
     * Creates the map only if it is null, but re-puts all six entries on every call. Each put
     * replaces the previous entry for the same key, so the map keeps six entries.
     */
    private void initLevelMap() {
        if (levelMap == null) {
            levelMap = new HashMap();
        }
        levelMap.put(level_youke, "普通会员");
        levelMap.put(level_tiepai, "铁牌会员");
        levelMap.put(level_tongpai, "铜牌会员");
        levelMap.put(level_yinpai, "银牌会员");
        levelMap.put(level_jinpai, "金牌会员");
        levelMap.put(level_zhuanshi, "钻石会员");
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    /**
     * Returns null when memberLevel is outside 0 to 5, for example a server value of 7, because
     * the map has no such key.
     */
    public String getMemberLevelStr() {
        initLevelMap();
        return (String) levelMap.get(memberLevel);
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setMainCredit(double mainCredit) {
        this.mainCredit = mainCredit;
    }

    public void setMainProfit(double mainProfit) {
        this.mainProfit = mainProfit;
    }

    public void setMainBonusPoint(double mainBonusPoint) {
        this.mainBonusPoint = mainBonusPoint;
    }

    public double getMainCredit() {
        return mainCredit;
    }

    public double getMainProfit() {
        return mainProfit;
    }

    public double getMainBonusPoint() {
        return mainBonusPoint;
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(double accountBalance) {
        this.accountBalance = accountBalance;
    }

    public String getCurrencyType() {
        return CurrencyType;
    }

    public void setCurrencyType(String currencyType) {
        CurrencyType = currencyType;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getFollower() {
        return follower;
    }

    public void setFollower(String follower) {
        this.follower = follower;
    }

    public String getFollowing() {
        return following;
    }

    public void setFollowing(String following) {
        this.following = following;
    }

    public double getIncomeTotal() {
        return incomeTotal;
    }

    public void setIncomeTotal(double incomeTotal) {
        this.incomeTotal = incomeTotal;
    }

    public String getReviewComment() {
        return reviewComment;
    }

    public void setReviewComment(String reviewComment) {
        this.reviewComment = reviewComment;
    }

    public UserAuditInfo getAuditInfo() {
        return auditInfo;
    }

    public void setAuditInfo(UserAuditInfo auditInfo) {
        this.auditInfo = auditInfo;
    }

    public int getAuditState() {
        return auditState;
    }

    public void setAuditState(int auditState) {
        this.auditState = auditState;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationEmail() {
        return organizationEmail;
    }

    public void setOrganizationEmail(String organizationEmail) {
        this.organizationEmail = organizationEmail;
    }

    public String getOrganizationPhone() {
        return organizationPhone;
    }

    public void setOrganizationPhone(String organizationPhone) {
        this.organizationPhone = organizationPhone;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public int getBusy() {
        return busy;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public void setCarNumber(String carNiumber) {
        this.carNumber = carNiumber;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setBusy(int busy) {
        this.busy = busy;
    }

    /**
     * Returns true only when busy equals 10 and false for every other value. A busy of 3, for
     * example, matches neither case, so the initial false is returned.
     */
    public boolean isBusy() {

        boolean busy_ = false;
        switch (busy) {
            case busyValue:
                busy_ = true;
                break;
            case freeValue:
                busy_ = false;
                break;

        }
        return busy_;

    }

    public double getTradedTotal() {
        return tradedTotal;
    }

    public void setTradedTotal(double tradedTotal) {
        this.tradedTotal = tradedTotal;
    }

    /**
     * Returns "0" instead of the stored value when SpotLiveEngine.SecretKey equals the literal
     * compared here or when CurrentApp reports that app. The stored point comes from
     * social_counter "point", not from the top-level "points" key.
     */
    public String getPoint() {
        if (SpotLiveEngine.SecretKey.equals("YOUR_APP_SECRET_KEY") || CurrentApp.currentAppIsFanqieyigou()) {
            return "0";
        }
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public List getHuiyuanLevelName() {
        return huiyuanLevelName;
    }

    /**
     * Each of these checks returns true only when the group-name list exists and contains the
     * exact literal shown; matching is by String.equals through List.contains.
     */
    public boolean isHuiyuanOfChucheng_Booth() {
        boolean huiyuan = false;
        List hyns = getHuiyuanLevelName();
        if (hyns != null && hyns.contains("褚橙庄园商家群"))
            huiyuan = true;
        return huiyuan;
    }

    public boolean isHuiyuanOfXing() {
        boolean huiyuan = false;
        List hyns = getHuiyuanLevelName();
        if (hyns != null && hyns.contains("诗行俱乐部会员"))
            huiyuan = true;
        return huiyuan;
    }

    public boolean isHigpaTeacher() {
        boolean higpa = false;
        List hyns = getHuiyuanLevelName();
        if (hyns != null && hyns.contains("HigpaTeacher"))
            higpa = true;
        return higpa;
    }

    public boolean isChezhuInSanjinxing() {
        boolean chezhu = false;
        List hyns = getHuiyuanLevelName();
        if (hyns != null && hyns.contains("三晋行车主群"))
            chezhu = true;
        return chezhu;
    }

    /**
     * Returns true if any name in the shared static WLSJ_DriverQun list appears in this user's
     * groups. A null static list is replaced with an empty one, so with no driver group names
     * configured the result is false.
     */
    public boolean isSijiInWLSJ() {// 是否是司机
        boolean isSiji = false;
        List hyns = getHuiyuanLevelName();
        if (hyns != null) {
            if (WLSJ_DriverQun == null) {
                WLSJ_DriverQun = new ArrayList();
            }
            Iterator siterator = WLSJ_DriverQun.iterator();
            while (siterator.hasNext()) {
                String sjqname = (String) siterator.next();
                if (hyns.contains(sjqname)) {
                    isSiji = true;
                    break;
                }
            }
        }
        return isSiji;
    }

    /**
     * Static lists, so every UserInfo instance reads the same contents; this class only reads
     * WLSJ_DriverQun and creates nothing in it beyond the empty default.
     */
    public static List WLSJ_DriverQun = new ArrayList();

    public static List WLSJ_GerenQun = new ArrayList();

    /**
     * True when the user is in either of the two named groups.
     */
    public boolean isHuozhuInWLSJ() {
        boolean isHuozhu = false;
        List hyns = getHuiyuanLevelName();
        if (hyns != null) {
            if (hyns.contains("物流世界个人货主群") || hyns.contains("物流世界企业货主群")) {
                isHuozhu = true;
            }
        }
        return isHuozhu;
    }

    public void setHuiyuanLevelName(List huiyuanLevelName) {
        this.huiyuanLevelName = huiyuanLevelName;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public String getSocialId() {
        return socialId;
    }

    public void setSocialId(String socialId) {
        this.socialId = socialId;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getGender() {
        return gender;
    }

    /**
     * Maps only the exact gender literal compared here to "M"; anything else, including null,
     * empty or an already-coded "M", yields "F".
     */
    public String getGender4Upload() {
        if ("男".equals(gender))
            return "M";
        else
            return "F";
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Needs lastname and firstname to be non-null, which getUserInfo ensures by presetting both to
     * "". With neither name it returns displayName, and with only firstname it returns firstname.
     * With only lastname it appends a suffix chosen by gender "F" or "M", or returns lastname
     * alone for any other gender. With both names it returns lastname followed by firstname, with
     * no separator.
     */
    public String getShowName() {
        return lastname.equals("") ? (firstname.equals("") ? displayName : firstname)
                : (firstname.equals("") ? ("F".equals(gender) ? lastname + "女士" : ("M".equals(gender) ? lastname + "先生" : lastname))
                        : lastname + firstname);
    }

    /**
     * true returns displayName as stored, even if empty; false applies the name rules above.
     */
    public String getShowName(boolean showDisplayName) {
        if (showDisplayName)
            return displayName;
        return getShowName();
    }

    /**
     * Treats null, "" and the text "null" as no id. For example, imageId "null", followerUserId ""
     * and userId "42" give "42". If all three are empty, the userId field is returned as it is,
     * possibly null.
     */
    public String getUserId() {
        String userId = getImageId();
        if (userId == null || userId.equals("null") || userId.equals("")) {
            userId = followerUserId;
        }
        if (userId == null || userId.equals("null") || userId.equals("")) {
            userId = this.userId;
        }
        return userId;
    }

    public void showPersonImg(SpotliveImageView imageView) {
        showPersonImg(imageView, false, false);
    }

    /**
     * The circle and round arguments do not feed into the image setup below; the view's own circle
     * setting is read first and re-applied after the image state is built.
     */
    public void showPersonImg(SpotliveImageView imageView, boolean circle, boolean round) {
        boolean currentIsCircle = imageView.isCanShowCircle();
        String defaultID;
        // The fallback avatar depends on which app build is running and is given by drawable name;
        // ResourceIndex.getResourceId turns that name into a resource id.
        if (CurrentApp.currentAppIsWuliushijie()) {
            defaultID = "R.drawable.wuliushijie_default_icon";
        } else if (CurrentApp.currentAppIsToubiaobao()) {
            defaultID = "R.drawable.toubiao_user_icon";
        } else {
            defaultID = "R.drawable.profile";
        }

        imageView.setBgTransparent(true);
        // Shows the default image straight away, so the view is never blank while the avatar URL
        // loads, and it stays if loading fails.
        imageView.setImageResource(ResourceIndex.getResourceId(defaultID));
        String userId = getImageId();
        if (userId == null || userId.equals("null") || userId.equals("")) {
            userId = followerUserId;
        }
        if (userId == null || userId.equals("null") || userId.equals("")) {
            userId = this.userId;
        }
        // A non-numeric id, such as a merchant key, makes parseInt throw; the exception is
        // swallowed and id stays 0.
        int id = 0;
        try {
            id = Integer.parseInt(userId);
        } catch (Exception e) {
        }
        String user_info_def_imagesize = DalratorConfSetting.backGroundImageSize;
        // The image state is keyed by the resolved id at the configured background image size,
        // with the "avatar" type.
        PostImageState pis = MousekeTools.getImagePis(userId, "0", user_info_def_imagesize, "avatar", "0_0");
        imageView.setCircle(currentIsCircle);
        String url = null;
        // A positive numeric id, such as "123", uses makeImageUrl. An id of 0, a negative id or a
        // non-numeric id uses makeMerchantsImageUrl. Both are given the avatar value, which
        // getUserInfo sets to "0" when the server sends "null".
        url = id > 0 ? MousekeTools.makeImageUrl(null, getAvatar(), pis) : MousekeTools.makeMerchantsImageUrl(getAvatar(), pis);
        imageView.setImageUrl("true", url, pis, null, ResourceIndex.getResourceId(defaultID), true);
    }

    /**
     * Compares ids after the same imageId, followerUserId, userId fallback on both sides. It
     * returns false if either side resolves to null, and otherUserInfo itself must not be null.
     */
    public boolean theSameUserInfo(UserInfo otherUserInfo) {
        String id = this.getUserId();
        String oid = otherUserInfo.getUserId();
        if (id != null && oid != null && id.equals(oid))
            return true;
        else
            return false;
    }

    /**
     * Upper-cases with the default locale; a null argument throws NullPointerException.
     */
    public static String exChange2(String supportStr) {
        return supportStr.toUpperCase();
    }

    /**
     * Returns null for null input, or when a JSONException escapes one of the unguarded reads
     * below, for example text that is not a JSON object, a "busy" that is not an int, or a
     * malformed "social_counter". Most numeric fields read inside their own try blocks and fall
     * back to 0 instead of aborting.
     */
    public static UserInfo getUserInfo(String sourceText) {
        if (sourceText == null) {
            return null;
        }
        // These presets keep getShowName and the car type from seeing null when the JSON leaves
        // those keys out.
        UserInfo userInfo = new UserInfo();
        userInfo.setCarType("");
        userInfo.setLastname("");
        userInfo.setFirstname("");
        try {
            JSONObject jsonObject = new JSONObject(sourceText);
            // "registerData" is a JSON string holding further JSON strings. Each car value is
            // parsed from its inner object and replaced by the first matching
            // ShunfengcheCollection value; with no match the field keeps its preset. Any failure
            // in this block is swallowed, leaving carNumber null and carType "".
            if (jsonObject.has("registerData")) {
                try {
                    JSONObject jo = new JSONObject(jsonObject.getString("registerData"));
                    if (jo.has("司机车牌号")) {
                        String value = jo.getString("司机车牌号");
                        JSONObject jv = new JSONObject(value);
                        if (jv.has("车牌号")) {
                            String carNumber = jv.getString("车牌号");
                            List cs = ShunfengcheCollection.getShunfengcheCollections(carNumber);
                            if (cs.size() > 0) {
                                userInfo.setCarNumber(((ShunfengcheCollection) cs.get(0)).getValue());
                            }
                        }
                    }

                    if (jo.has("司机车型")) {
                        String value = jo.getString("司机车型");
                        JSONObject jv = new JSONObject(value);
                        if (jv.has("车型")) {
                            String carType = jv.getString("车型");
                            List cs = ShunfengcheCollection.getShunfengcheCollections(carType);
                            if (cs.size() > 0) {
                                userInfo.setCarType(((ShunfengcheCollection) cs.get(0)).getValue());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Missing keys give 0; a present but unreadable value also ends as 0 because amount
            // keeps its initial value when getDouble throws. A readable value is passed to
            // MousekeTools.checkDouble with 2 before it is stored.
            if (jsonObject.has("tradedTotal")) {
                double amount = 0.0;
                try {
                    amount = jsonObject.getDouble("tradedTotal");
                    amount = MousekeTools.checkDouble(Double.valueOf(amount), 2);
                } catch (Exception e) {
                }
                userInfo.setTradedTotal(amount);
            } else {
                userInfo.setTradedTotal(0d);
            }

            if (jsonObject.has("mainCredit")) {
                double amount = 0.0;
                try {
                    amount = jsonObject.getDouble("mainCredit");
                    amount = MousekeTools.checkDouble(Double.valueOf(amount), 2);
                } catch (Exception e) {
                }
                userInfo.setMainCredit(amount);
            } else {
                userInfo.setMainCredit(0d);
            }

            if (jsonObject.has("mainProfit")) {
                double amount = 0.0;
                try {
                    amount = jsonObject.getDouble("mainProfit");
                    amount = MousekeTools.checkDouble(Double.valueOf(amount), 2);
                } catch (Exception e) {
                }
                userInfo.setMainProfit(amount);
            } else {
                userInfo.setMainProfit(0d);
            }

            // Read as an int and stored into a double field. org.json converts a numeric 3.7 to 3,
            // and a non-numeric value leaves 0.
            if (jsonObject.has("mainBonusPoint")) {
                int point = 0;
                try {
                    point = jsonObject.getInt("mainBonusPoint");
                } catch (Exception e) {
                }
                userInfo.setMainBonusPoint(point);
            } else {
                userInfo.setMainBonusPoint(0d);
            }

            if (jsonObject.has("incomeTotal")) {
                double amount = 0.0;
                try {
                    amount = jsonObject.getDouble("incomeTotal");
                    amount = MousekeTools.checkDouble(Double.valueOf(amount), 2);
                } catch (Exception e) {
                }
                userInfo.setIncomeTotal(amount);
            } else {
                userInfo.setIncomeTotal(0d);
            }

            // Unlike the other optional objects, coupons has no else branch, so coupon stays null
            // when the key is absent.
            if (jsonObject.has("coupons")) {
                String value = jsonObject.getString("coupons");
                userInfo.setCoupon(Coupon.getCoupon(value));
            }
            if (jsonObject.has("reviewComment")) {
                String value = jsonObject.getString("reviewComment");
                userInfo.setReviewComment(value);
            } else {
                userInfo.setReviewComment("");
            }

            // The server value is divided by 100 before it is stored, so 1250 becomes an
            // accountBalance of 12.5. With no "credit" key the balance stays 0.
            if (jsonObject.has("credit")) {
                double credit = jsonObject.getDouble("credit");
                credit = credit / 100;
                userInfo.setAccountBalance(credit);
            }
            if (jsonObject.has("creditCurrency")) {
                String currency_ = jsonObject.getString("creditCurrency");
                if ("null".equals(currency_)) {
                    currency_ = ShoppingPeople.RMB;
                }
                userInfo.setCurrencyType(currency_);
            }

            // The top-level "id" is stored as imageId, which is the first choice in the getUserId
            // fallback.
            if (jsonObject.has("id")) {
                String userId = jsonObject.getString("id");
                userInfo.setImageId(userId);
            }

            if (jsonObject.has("totalFollowers")) {
                try {
                    userInfo.totalFollowers = jsonObject.getInt("totalFollowers");
                } catch (Exception e) {
                }
            }
            if (jsonObject.has("totalForums")) {
                try {
                    userInfo.totalForums = jsonObject.getInt("totalForums");
                } catch (Exception e) {
                }
            }
            if (jsonObject.has("totalPosts")) {
                try {
                    userInfo.totalPosts = jsonObject.getInt("totalPosts");
                } catch (Exception e) {
                }
            }
            if (jsonObject.has("totalTopicFollowed")) {
                try {
                    userInfo.totalTopicFollowed = jsonObject.getInt("totalTopicFollowed");
                } catch (Exception e) {
                }
            }
            if (jsonObject.has("totalTopics")) {
                try {
                    userInfo.totalTopics = jsonObject.getInt("totalTopics");
                } catch (Exception e) {
                }
            }
            if (jsonObject.has("totalUserFollowed")) {
                try {
                    userInfo.totalUserFollowed = jsonObject.getInt("totalUserFollowed");
                } catch (Exception e) {
                }
            }

            if (jsonObject.has("followerUserId")) {
                try {
                    userInfo.followerUserId = jsonObject.getString("followerUserId");
                } catch (Exception e) {
                }
            }
            if (jsonObject.has("userId")) {
                try {
                    userInfo.userId = jsonObject.getString("userId");
                } catch (Exception e) {
                }
            }

            // getBoolean is outside any inner try, so a non-boolean value here aborts the whole
            // parse and the method returns null.
            if (jsonObject.has("iFollowHim")) {
                userInfo.iFollowHim = jsonObject.getBoolean("iFollowHim");
            }

            // Only the "name" of each group object is kept. An empty array leaves huiyuanLevelName
            // null rather than setting an empty list.
            if (jsonObject.has("groups")) {
                try {
                    JSONArray ja = new JSONArray(jsonObject.getString("groups"));
                    int len = ja.length();
                    if (len > 0) {
                        List gl = new ArrayList();
                        for (int i = 0; i < len; i++) {
                            JSONObject jo = ja.optJSONObject(i);
                            if (jo.has("name")) {
                                gl.add(jo.getString("name"));
                            }
                        }
                        userInfo.setHuiyuanLevelName(gl);
                    }
                } catch (Exception e) {
                }
            }

            // Absent means free (0); a present but non-integer value is an uncaught JSONException
            // and the method returns null.
            if (jsonObject.has("busy")) {
                int busy = jsonObject.getInt("busy");
                userInfo.setBusy(busy);
            } else {
                userInfo.setBusy(0);
            }

            // A literal "null" avatar is stored as "0", so showPersonImg always has a non-null
            // avatar string when the key was present.
            if (jsonObject.has("avatar")) {
                String avatar = jsonObject.getString("avatar");
                userInfo.setAvatar("null".equals(avatar) ? "0" : avatar);
            }

            // A null, empty or "null" birthday is replaced with a fixed default date string, so
            // birthdate is only left null when the key is missing.
            if (jsonObject.has("birthday")) {
                String birthday = jsonObject.getString("birthday");
                if (birthday == null || birthday.equals("null") || "".equals(birthday)) {
                    userInfo.setBirthdate("1970-01-01");
                } else {
                    userInfo.setBirthdate(birthday);
                }
            }
            if (jsonObject.has("email")) {
                userInfo.setEmail(jsonObject.getString("email"));
            }
            if (jsonObject.has("phone")) {
                userInfo.setPhone(jsonObject.getString("phone"));
            }
            if (jsonObject.has("address")) {
                userInfo.setAddress(jsonObject.getString("address"));
            }
            if (jsonObject.has("country")) {
                userInfo.setCountry(jsonObject.getString("country"));
            }
            if (jsonObject.has("region")) {
                userInfo.setRegion(jsonObject.getString("region"));
            }
            if (jsonObject.has("city")) {
                userInfo.setCity(jsonObject.getString("city"));
            }
            if (jsonObject.has("zipcode")) {
                userInfo.setZipcode(jsonObject.getString("zipcode"));
            }
            // socialId and displayName turn a literal "null" into ""; isMingDeHuiyuan later
            // compares socialId with a stored preference.
            if (jsonObject.has("socialId")) {
                String socialId = jsonObject.getString("socialId");
                userInfo.setSocialId(socialId.equals("null") ? "" : socialId);
            }
            if (jsonObject.has("displayName")) {
                String displayName = jsonObject.getString("displayName");
                userInfo.setDisplayName(displayName.equals("null") ? "" : displayName);
            }
            if (jsonObject.has("firstname")) {
                String firstname = jsonObject.getString("firstname");
                userInfo.setFirstname(firstname != null && firstname.equals("null") ? "" : firstname);
            }
            if (jsonObject.has("lastname")) {
                String lastname = jsonObject.getString("lastname");
                userInfo.setLastname(lastname != null && lastname.equals("null") ? "" : lastname);
            }
            if (jsonObject.has("gender")) {
                String gender = jsonObject.getString("gender");
                userInfo.setGender(gender.equals("") ? "" : gender);
            }
            // An empty language becomes "en"; any other value, including "null", is kept.
            if (jsonObject.has("language")) {
                String language = jsonObject.getString("language");
                userInfo.setLanguage(language.equals("") ? "en" : language);
            }
            if (jsonObject.has("avatarURL")) {
                String avatarURL = jsonObject.getString("avatarURL");
                userInfo.setAvatarURL(avatarURL.equals("") ? "" : avatarURL);
            }

            if (jsonObject.has("provider")) {
                String provider = jsonObject.getString("provider");
                userInfo.setProvider(provider.equals("") ? "" : provider);
            }

            // The three organization fields map the text "null" to "", so callers can test for an
            // empty string instead of that literal.
            if (jsonObject.has("organizationName")) {
                String organizationName = jsonObject.getString("organizationName");
                organizationName = organizationName.equals("null") ? "" : organizationName;
                userInfo.setOrganizationName(organizationName.equals("") ? "" : organizationName);
            }
            if (jsonObject.has("organizationEmail")) {
                String organizationEmail = jsonObject.getString("organizationEmail");
                organizationEmail = organizationEmail.equals("null") ? "" : organizationEmail;
                userInfo.setOrganizationEmail(organizationEmail.equals("") ? "" : organizationEmail);
            }
            if (jsonObject.has("organizationPhone")) {
                String organizationPhone = jsonObject.getString("organizationPhone");
                organizationPhone = organizationPhone.equals("null") ? "" : organizationPhone;
                userInfo.setOrganizationPhone(organizationPhone.equals("") ? "" : organizationPhone);
            }

            // "organization" is handed to UserAuditInfo as a raw string; what that parser does
            // with bad input is decided there.
            if (jsonObject.has("organization")) {
                UserAuditInfo auditInfo = UserAuditInfo.getUserAuditInfoFromJson(jsonObject.getString("organization"));
                userInfo.setAuditInfo(auditInfo);
            }
            // Defaults to "0" when absent. This value is separate from the social_counter "point"
            // that getPoint returns.
            if (jsonObject.has("points")) {
                String points = jsonObject.getString("points");
                userInfo.setPoints(points);
            } else {
                userInfo.setPoints("0");
            }
            // "social_counter" is a nested JSON string. Parsing it is not guarded, so malformed
            // content aborts the whole method with null.
            if (jsonObject.has("social_counter")) {
                JSONObject socialInfo = new JSONObject(jsonObject.getString("social_counter"));
                // Unreadable membership or memberLevel values fall back to 0 in their catch blocks
                // instead of aborting.
                if (socialInfo.has("membership")) {
                    int memberShip = 0;
                    try {
                        memberShip = socialInfo.getInt("membership");
                    } catch (Exception e) {
                        memberShip = 0;
                    }
                    userInfo.setAuditState(memberShip);
                }
                if (socialInfo.has("post")) {
                    String post = socialInfo.getString("post");
                    post = post.equals("") ? "0" : post;
                    userInfo.setPost(post);
                }
                if (socialInfo.has("follower")) {
                    String follower = socialInfo.getString("follower");
                    follower = follower.equals("") ? "0" : follower;
                    userInfo.setFollower(follower);
                }
                if (socialInfo.has("following")) {
                    String following = socialInfo.getString("following");
                    following = following.equals("") ? "0" : following;
                    userInfo.setFollowing(following);
                }
                // Empty counters become "0"; non-empty values are kept as text without any numeric
                // check.
                if (socialInfo.has("point")) {
                    String point = socialInfo.getString("point");
                    point = point.equals("") ? "0" : point;
                    userInfo.setPoint(point);
                }
                if (socialInfo.has("memberLevel")) {
                    int memberLevel = 0;
                    try {
                        memberLevel = socialInfo.getInt("memberLevel");
                    } catch (Exception e) {
                        memberLevel = 0;
                    }
                    userInfo.setMemberLevel(memberLevel);
                }
            }
            // Reached only when no JSONException escaped; the catch below logs the message and
            // falls through to return null.
            return userInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            AyLog.d("UserInfo", e.getMessage());
        }
        return null;
    }

    /**
     * Returns false for null or empty input without running the pattern.
     */
    public static boolean isCarnumberNO(String carNumber) {
        boolean isCarNumberNo = false;
        if (!TextUtils.isEmpty(carNumber)) {
            // Matches exactly 7 characters: one character in the CJK range, then one letter or
            // underscore, then five letters, digits or underscores. The underscores inside the
            // classes are literal. String.matches requires the whole input to fit, so an
            // 8-character string fails.
            String regex = "[\u4E00-\u9FA5]{1}[A-Z_a-z]{1}[A-Z_a-z_0-9]{5}";
            if (carNumber.matches(regex)) {
                isCarNumberNo = true;
            }
        }
        return isCarNumberNo;
    }

    /**
     * Returns true when this user's socialId equals the "md_member" preference, or otherwise when
     * the group list contains the literal member group name.
     */
    public boolean isMingDeHuiyuan(Context context) {
        // PreferenceUtil is initialised with the context before any read, so that getString has a
        // store to read from.
        PreferenceUtil.init(context);
        boolean yes = false;
        String socialId = PreferenceUtil.getString("md_member", "");
        if (getSocialId() != null && socialId != null
                && getSocialId().equals(socialId)) {
            yes = true;
        } else {
            List hyns = getHuiyuanLevelName();
            if (hyns == null) {
                yes = false;
            } else if (hyns.contains("明德塾微课会员")) {
                yes = true;
            } else
                yes = false;
        }
        return yes;
    }

    /**
     * Uses the locally stored logged-in user, not an instance. It returns true only if that user
     * is in the named group and the given item has the specific item id compared here; a null item
     * or a missing local user gives false.
     */
    public static boolean isSeniorMemberOfXing(Item item) {
        boolean isMember = false;
        UserInfo userInfo = DalratorLoginAdapter.getUserInfoFromLocal();
        if (userInfo != null) {
            List hyns = userInfo.getHuiyuanLevelName();
            if (hyns == null) {
                isMember = false;
            } else if (hyns.contains("诗行高级会员") && item != null && item.getItemId() == 472388L) {
                isMember = true;
            } else
                isMember = false;
        }
        return isMember;
    }

    /**
     * Static variant for views that may be null, and for a user that may be null, in which case
     * only the default image is shown. Unlike the instance method it always forces a circular
     * view, and it logs the built URL.
     */
    public static void showPersonImg(UserInfo userInfo, SpotliveImageView imageView) {
        if (imageView == null) {
            return;
        }
        String defaultID = "R.drawable.profile";
        if (CurrentApp.currentAppIsWuliushijie()) {
            defaultID = "R.drawable.wuliushijie_default_icon";
        } else if (CurrentApp.currentAppIsToubiaobao()) {
            defaultID = "R.drawable.toubiao_user_icon";
        }
        imageView.setBgTransparent(true);
        imageView.setCircle(true);
        imageView.setImageResource(ResourceIndex.getResourceId(defaultID));
        // Uses the same id fallback and id > 0 URL choice as the instance showPersonImg, applied
        // to the given user.
        if (userInfo != null) {
            String userId = userInfo.getImageId();
            if (userId == null || userId.equals("null") || userId.equals("")) {
                userId = userInfo.followerUserId;
            }
            if (userId == null || userId.equals("null") || userId.equals("")) {
                userId = userInfo.userId;
            }
            int id = 0;
            try {
                id = Integer.parseInt(userId);
            } catch (Exception e) {
            }
            String def_imagesize = DalratorConfSetting.backGroundImageSize;
            PostImageState pis = MousekeTools.getImagePis(userId, "0", def_imagesize, "avatar", "0_0");
            String url = null;
            url = id > 0 ? MousekeTools.makeImageUrl(null, userInfo.getAvatar(), pis) : MousekeTools.makeMerchantsImageUrl(userInfo.getAvatar(), pis);
            AyLog.d("个人信息头像问题", url);
            imageView.setImageUrl("true", url, pis, null, ResourceIndex.getResourceId(defaultID), true);
        }
    }

}
