/*
 * Holds one content item, with its ids, texts, ten option slots and layout fields, and derives
 * screen behaviour from those values. Several methods parse option7 as a JSON object and read keys
 * such as respondTouch, actionSwitch, forumId, forumTopic, titleColor and subTitleColor. When the
 * text is absent or does not parse, they fall back to defaults. displayNextModule runs a touch
 * gate, an optional app switch and a membership check in that order, then hands the item's ids to
 * MousekeTools.displayNextUi. The static part stores each item's HTML description as a UTF-8 file
 * under external storage, named from parentId and itemId, and builds displayable HTML by merging
 * in a shared style header taken from a downloaded file or an app asset.
 */
package com.dalrator.sdk.ormdb.entities.CoreData;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.ForumTools;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.FileTools;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.task.UpdateHtmlStyleTask;
import com.dalrator.sdk.ui.view.AyDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * Mutable bean with nullable fields: setters store values unchecked, and getters return them as
 * stored, except getChildChangedDate, which substitutes "0" for null.
 */
public class Item {
    public static final long hasBrowse = 1;
    public static final long notBrowse = 0;
    private String content;
    private String latitude;
    private String longitude;
    private Long parentId;
    private String subtitle;
    private String title;
    private String time;
    private Long id;
    private String category;
    private Long itemId;
    private String screentitle;
    private String type;
    private String description;
    private Long myorder;
    private String options;
    private String option0;
    private String option1;
    private String option2;
    private String option3;
    private String option4;
    private String option5;
    private String option6;
    /**
     * option7 doubles as a configuration slot: it is compared against fixed literal texts, or
     * parsed as a JSON object by allowDisplayNextUi, displayNextModule, the forum getters and both
     * colour getters, so changing its format affects all of them.
     */
    private String option7;
    private String option8;
    private String option9;
    private String childChangedDate;
    private String rating;
    private String image;
    private Long next_access_level;
    private String socialUser;
    private String appName;
    private String useAsMacro;
    private String touchSetItemType;
    private Long spotLayout;
    private String screen_dpi;
    private Long hoodTag;
    private Long syncing;
    private String hood_type;
    private String desc_url;
    private String desc_html;
    private String desc_info;
    private Long browse;
    public static final Long toModify = (long) 1;
    public static final Long completeModify = (long) 0;
    public static final long xing_siluId = (long) 472388;
    private String hideTitle;
    private String tapImg;
    public static final String Title_Show = "0";
    public static final String Title_Hide = "1";

    public Item() {
    }

    /**
     * Parameter order differs from field declaration order (id comes first; hoodTag and syncing
     * come before screen_dpi), so callers must match this signature rather than the field list.
     */
    public Item(Long id, String content,
            String latitude, String longitude, Long parentId, String subtitle,
            String title, String time, String category, Long itemId,
            String screentitle,
            String type, String description, Long myorder, String options,
            String option0,
            String option1, String option2, String option3, String option4,
            String option5,
            String option6, String option7, String option8, String option9,
            String childChangedDate, String rating, String image,
            Long next_access_level,
            String socialUser, String appName, String useAsMacro,
            String touchSetItemType, Long spotLayout, Long hoodTag,
            Long syncing,
            String screen_dpi, String hood_type, String desc_url,
            String desc_html, String desc_info, Long browse, String hideTitle,
            String tapImg) {
        this.hoodTag = hoodTag;
        this.syncing = syncing;

        this.content = content;
        this.latitude = latitude;
        this.longitude = longitude;
        this.parentId = parentId;
        this.subtitle = subtitle;
        this.title = title;
        this.time = time;
        this.id = id;
        this.category = category;
        this.itemId = itemId;
        this.screentitle = screentitle;
        this.type = type;
        this.description = description;
        this.myorder = myorder;
        this.options = options;
        this.option0 = option0;
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
        this.option4 = option4;
        this.option5 = option5;
        this.option6 = option6;
        this.option7 = option7;
        this.option8 = option8;
        this.option9 = option9;
        this.childChangedDate = childChangedDate;
        this.rating = rating;
        this.image = image;
        this.next_access_level = next_access_level;
        this.socialUser = socialUser;
        this.appName = appName;
        this.useAsMacro = useAsMacro;
        this.touchSetItemType = touchSetItemType;
        this.spotLayout = spotLayout;
        this.screen_dpi = screen_dpi;
        this.hood_type = hood_type;
        this.desc_url = desc_url;
        this.desc_html = desc_html;
        this.desc_info = desc_info;
        this.browse = browse;
        this.hideTitle = hideTitle;
        this.tapImg = tapImg;
    }

    /**
     * Null-safe exact match on one fixed literal; a JSON-valued option7 never matches, so this
     * flag and the JSON keys cannot both be set through option7.
     */
    public boolean showCatOnTitleRight() {
        String option7 = getOption7();
        return option7 != null
                && option7.equals("右上角添加购物车");
    }

    /**
     * Returns false only for the fixed "cannot respond" literal or a JSON respondTouch of exactly
     * "NO" or "no"; a null, plain-text or malformed option7 falls through to true.
     */
    private boolean allowDisplayNextUi() {
        boolean allowDisplayNextUi = false;
        String option7 = getOption7();
        if (!"不能点击".equals(option7)) {
            try {
                // A non-JSON option7 throws here, and the catch below still lets the method reach
                // the true result.
                JSONObject json = new JSONObject(option7);
                if (json.has("respondTouch")) {
                    String respondTouch = json.getString("respondTouch");
                    if (respondTouch != null) {
                        // The comparison is case-sensitive, so a value like "No" still allows
                        // navigation.
                        if (respondTouch.equals("NO")) {
                            return false;
                        }
                        if (respondTouch.equals("no")) {
                            return false;
                        }
                    }
                }
            } catch (Exception e) {
                // Parse failures are only logged; they never block navigation.
                e.printStackTrace();
            }
            allowDisplayNextUi = true;
        }
        return allowDisplayNextUi;
    }

    /**
     * Order matters: the touch gate comes first, then an optional app switch, then the membership
     * gate for one special item, and only then normal navigation.
     */
    public void displayNextModule(Context con) {
        if (!allowDisplayNextUi())
            return;
        String option7 = getOption7();
        // An actionSwitch of null or empty text is ignored and normal navigation continues below.
        if (MousekeTools.isJsonString(option7)) {
            JSONObject json = null;
            try {
                json = new JSONObject(option7);
                if (json.has("actionSwitch")) {
                    String action = json.getString("actionSwitch");
                    if (action != null) {
                        if (!"".equals(action)) {
                            // Returning here means no in-app screen is opened once control is
                            // handed to the other app.
                            MousekeTools.switch2AnotherApp(con, action);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        // Applies only when the running app matches the check below and this item's itemId equals
        // xing_siluId; users who fail the membership test get an OK-only dialog and stay on the
        // current screen.
        if (CurrentApp.currentAppIsShigewanlixing()
                && getItemId() == xing_siluId) {
            if (!UserInfo.isSeniorMemberOfXing(this)) {
                AyDialog.showSimpleMsgOnlyOk(con, "最高级别会员才能进入");
                return;
            }
        }

        // type holds a number as text; "12" yields 12, while null or non-numeric text leaves the
        // default 0.
        int parseInt = 0;
        try {
            parseInt = Integer.parseInt(getType());
        } catch (Exception e) {
        }
        // Passes this item's ids, the parsed type, option1, the layout value and the shared engine
        // user info; the screen that opens is chosen inside displayNextUi.
        MousekeTools.displayNextUi(getItemId(), getParentId(), parseInt,
                getOption1(), getSpotLayout(), SpotLiveEngine.userInfo, con);
    }

    public String getAppName() {
        return appName;
    }

    public Long getBrowse() {
        return browse;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Writes the default back into the field, so later reads and toString also show "0" instead of
     * null.
     */
    public String getChildChangedDate() {
        if (childChangedDate == null) {
            childChangedDate = "0";
        }
        return childChangedDate;
    }

    public String getContent() {
        return content;
    }

    public String getDesc_html() {
        return desc_html;
    }

    public String getDesc_info() {
        return desc_info;
    }

    public String getDesc_url() {
        return desc_url;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns forumId from JSON in option7; when option7 is not JSON, lacks the key, or the value
     * cannot be read as a long, it returns the app-wide ForumTools.appForumId.
     */
    public Long getForumIdFromOption7() {
        String option7 = getOption7();
        if (MousekeTools.isJsonString(option7)) {
            JSONObject json = null;
            try {
                json = new JSONObject(option7);
                if (json.has("forumId")) {
                    Long forumId = json.getLong("forumId");
                    return forumId;
                }
            } catch (Exception e) {
            }
        }
        return ForumTools.appForumId;
    }

    /**
     * Returns forumTopic from JSON in option7, or "" when it is missing, empty or unparsable, so
     * callers can test for empty text instead of null.
     */
    public String getForumTopicFromOption7() {
        String option7 = getOption7();
        if (MousekeTools.isJsonString(option7)) {
            JSONObject json = null;
            try {
                json = new JSONObject(option7);
                if (json.has("forumTopic")) {
                    String topic = json.getString("forumTopic");
                    if (topic != null) {
                        if (!"".equals(topic)) {
                            return topic;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return "";
    }

    public String getHideTitle() {
        return hideTitle;
    }

    public Long getHoodTag() {
        return hoodTag;
    }

    public String getHood_type() {
        return hood_type;
    }

    public Long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public Long getItemId() {
        return itemId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public Long getNext_access_level() {
        return next_access_level;
    }

    public String getOption0() {
        return option0;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getOption4() {
        return option4;
    }

    public String getOption5() {
        return option5;
    }

    public String getOption6() {
        return option6;
    }

    public String getOption7() {
        return option7;
    }

    public String getOption8() {
        return option8;
    }

    public String getOption9() {
        return option9;
    }

    public String getOptions() {
        return options;
    }

    public Long getOrder() {
        return myorder;
    }

    public Long getParentId() {
        return parentId;
    }

    public String getRating() {
        return rating;
    }

    public String getScreen_dpi() {
        return screen_dpi;
    }

    public String getScreentitle() {
        return screentitle;
    }

    /**
     * The sell price is stored in option6.
     */
    public String getSellPrice() {
        return option6;
    }

    /**
     * The display price is stored in option5.
     */
    public String getShowPrice() {
        return option5;
    }

    public String getSocialUser() {
        return socialUser;
    }

    public Long getSpotLayout() {
        return spotLayout;
    }

    /**
     * Default is AppTitleColors.MID_GREY. The subTitleColor value is read as text and parsed as
     * its own object, and any missing channel counts as 0.
     */
    public int getSubTitleColor() {
        int subTitleColor = AppTitleColors.MID_GREY;
        String option7 = getOption7();
        if (MousekeTools.isJsonString(option7)) {
            JSONObject json = null;
            try {
                json = new JSONObject(option7);
                if (json.has("subTitleColor")) {
                    JSONObject color = new JSONObject(
                            json.getString("subTitleColor"));
                    // For example {"subTitleColor":{"r":255,"b":128}} gives Color.rgb(255, 0,
                    // 128); if any parse step fails, the default is returned.
                    subTitleColor = Color
                            .rgb((color.has("r")) ? color.getInt("r") : 0,
                                    (color.has("g")) ? color.getInt("g") : 0,
                                    (color.has("b")) ? color.getInt("b") : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subTitleColor;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Long getSyncing() {
        return syncing;
    }

    public String getTapImg() {
        return tapImg;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Same scheme as getSubTitleColor, but it reads titleColor and defaults to
     * AppTitleColors.SLATE.
     */
    public int getTitleColor() {
        int subTitleColor = AppTitleColors.SLATE;
        String option7 = getOption7();
        if (MousekeTools.isJsonString(option7)) {
            JSONObject json = null;
            try {
                json = new JSONObject(option7);
                if (json.has("titleColor")) {
                    JSONObject color = new JSONObject(
                            json.getString("titleColor"));
                    subTitleColor = Color
                            .rgb((color.has("r")) ? color.getInt("r") : 0,
                                    (color.has("g")) ? color.getInt("g") : 0,
                                    (color.has("b")) ? color.getInt("b") : 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return subTitleColor;
    }

    public String getTouchSetItemType() {
        return touchSetItemType;
    }

    public String getType() {
        return type;
    }

    public String getUseAsMacro() {
        return useAsMacro;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBrowse(Long browse) {
        this.browse = browse;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setChildChangedDate(String childChangedDate) {
        this.childChangedDate = childChangedDate;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDesc_html(String desc_html) {
        this.desc_html = desc_html;
    }

    public void setDesc_info(String desc_info) {
        this.desc_info = desc_info;
    }

    public void setDesc_url(String desc_url) {
        this.desc_url = desc_url;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHideTitle(String hideTitle) {
        this.hideTitle = hideTitle;
    }

    public void setHoodTag(Long hoodTag) {
        this.hoodTag = hoodTag;
    }

    public void setHood_type(String hood_type) {
        this.hood_type = hood_type;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNext_access_level(Long next_access_level) {
        this.next_access_level = next_access_level;
    }

    public void setOption0(String option0) {
        this.option0 = option0;
    }

    public void setOption1(String option1) {
        this.option1 = option1;
    }

    public void setOption2(String option2) {
        this.option2 = option2;
    }

    public void setOption3(String option3) {
        this.option3 = option3;
    }

    public void setOption4(String option4) {
        this.option4 = option4;
    }

    public void setOption5(String option5) {
        this.option5 = option5;
    }

    public void setOption6(String option6) {
        this.option6 = option6;
    }

    public void setOption7(String option7) {
        this.option7 = option7;
    }

    public void setOption8(String option8) {
        this.option8 = option8;
    }

    public void setOption9(String option9) {
        this.option9 = option9;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setOrder(Long myorder) {
        this.myorder = myorder;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setScreen_dpi(String screen_dpi) {
        this.screen_dpi = screen_dpi;
    }

    public void setScreentitle(String screentitle) {
        this.screentitle = screentitle;
    }

    public void setSocialUser(String socialUser) {
        this.socialUser = socialUser;
    }

    public void setSpotLayout(Long spotLayout) {
        this.spotLayout = spotLayout;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSyncing(Long syncing) {
        this.syncing = syncing;
    }

    public void setTapImg(String tapImg) {
        this.tapImg = tapImg;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTouchSetItemType(String touchSetItemType) {
        this.touchSetItemType = touchSetItemType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUseAsMacro(String useAsMacro) {
        this.useAsMacro = useAsMacro;
    }

    /**
     * The view's tag caches the String form of this item's id, so a recycled view showing the same
     * item skips a new image request. A view tagged for another item, or not tagged at all,
     * reloads.
     */
    public void showImg(SpotliveImageView imageView, String imageSize, Item item) {
        // Skip reloading when the view is already tagged with this item
        Object tagObj = imageView.getTag();
        // String.valueOf on a null id gives "null", so the tag still compares as text.
        String itemId = String.valueOf(getId());
        if (tagObj == null || !tagObj.equals(itemId)) {
            // The image request parameters are built from this item's itemId plus the configured
            // background size and the caller's imageSize.
            PostImageState imagePis = MousekeTools.getImagePis(getItemId() + "",
                    "0", DalratorConfSetting.backGroundImageSize,
                    imageSize, "0_0");
            // The URL is built from the item argument, but with this item's time value; callers
            // normally pass the same object for both.
            String imageUrl = MousekeTools.makeImageUrl(item,
                    getTime(), imagePis);
            imageView.setImageUrl(getImage(), imageUrl,
                    imagePis, null,
                    DalratorConfSetting.defaultFallbackResource);
            // The tag is set only after the load is issued, so a view is never marked as current
            // without a request for that item.
            imageView.setTag(String.valueOf(getId()));
        }
    }

    @Override
    public String toString() {
        return "Item [content=" + content + ", latitude=" + latitude
                + ", longitude=" + longitude + ", parentId=" + parentId
                + ", subtitle=" + subtitle + ", title=" + title + ", time="
                + time + ", id=" + id + ", category=" + category + ", itemId="
                + itemId + ", screentitle=" + screentitle + ", type=" + type
                + ", description=" + description + ", myorder=" + myorder
                + ", options=" + options + ", option0=" + option0
                + ", option1=" + option1 + ", option2=" + option2 + ", option3="
                + option3 + ", option4=" + option4 + ", option5=" + option5
                + ", option6=" + option6 + ", option7=" + option7 + ", option8="
                + option8 + ", option9=" + option9 + ", childChangedDate="
                + childChangedDate + ", rating=" + rating + ", image=" + image
                + ", next_access_level=" + next_access_level + ", socialUser="
                + socialUser + ", appName=" + appName + ", useAsMacro="
                + useAsMacro + ", touchSetItemType=" + touchSetItemType
                + ", spotLayout=" + spotLayout + ", screen_dpi=" + screen_dpi
                + ", hoodTag=" + hoodTag + ", syncing=" + syncing
                + ", hood_type=" + hood_type + ", desc_url=" + desc_url
                + ", desc_html=" + desc_html + ", desc_info=" + desc_info
                + ", browse=" + browse + ", hideTitle=" + hideTitle + "]";
    }

    /**
     * Resolved once when the class loads, so every description path shares this external-storage
     * root.
     */
    static final String MainPath = Environment.getExternalStorageDirectory().getPath()
            + "/dalrator";
    final static String FOLDER = "/desc_com.dalrator.apps.quanminmianfeibao/";
    final static String SUFFIX = ".html";
    private final static String defaultDescFileName = "default_layout.html";

    /**
     * Returns null when no description file exists for this item's parentId and itemId pair.
     */
    public static String readItemDescFromSdCard(Item item) {
        String file_path = getSaveItemPath(item);
        return readFile(file_path);
    }

    /**
     * Returns null for a null path, a missing file or a read error; otherwise it returns the bytes
     * returned by one read call, decoded as UTF-8.
     */
    private static String readFile(String file_path) {
        String desc = null;
        if (file_path != null) {
            File file = new File(file_path);
            if (file != null) {
                if (file.exists()) {
                    try {
                        FileInputStream stream = new FileInputStream(file_path);
                        int available = stream.available();
                        byte[] buffer = new byte[available];
                        stream.read(buffer);
                        // EncodingUtils decodes the byte buffer with the named charset, so files
                        // must be written as UTF-8, as writeItemDesc2SdCard does.
                        desc = EncodingUtils.getString(buffer, "UTF-8");
                        stream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return desc;
    }

    /**
     * Prefers the style file kept by UpdateHtmlStyleTask and falls back to the bundled asset
     * default_layout.html when that file is absent. The result is what both description builders
     * splice in.
     */
    private static String getDefaultHeader(Context context) {
        String defaultStylePath = UpdateHtmlStyleTask.getHtmlStyleFilePath();
        File file = new File(defaultStylePath);
        String style;
        if (file != null && file.exists()) {
            style = readFile(defaultStylePath);
        } else {
            style = FileTools.readFileFromAssets(context, defaultDescFileName);
        }

        return style;
    }

    /**
     * Takes description HTML directly. It turns anchors into spans so links show as plain text,
     * then fills the region between the last start and end template markers with the style header.
     */
    public static String getShowDescFromItem(Context context, String desc) {
        String bottomDesc = getDefaultHeader(context);
        desc = desc.replaceAll("<a ", "<span ");
        desc = desc.replaceAll("</a>", "</span>");
        String sign = "<!-- start of template -->";
        // lastIndexOf means only the final pair of markers is used when the text contains several.
        int index = desc.lastIndexOf(sign);
        int index2 = desc.lastIndexOf("<!-- end of template -->");
        String substring = desc.substring(index + sign.length(), index2);
        // For "A<!-- start of template --><!-- end of template -->B" the region is empty, so the
        // header is inserted just before the end marker. If the region holds text, String.replace
        // swaps every occurrence of that exact text, including any outside the markers.
        desc = substring.isEmpty()
                ? desc.substring(0, index2) + bottomDesc + desc.substring(index2)
                : desc.replace(substring, bottomDesc);
        return desc;
    }

    /**
     * Loads the stored description for the item and returns "" when the item is null or nothing is
     * stored, so callers never receive null from this overload.
     */
    public static String getShowDescFromItem(Item item, Context context,
            int width) {
        if (item == null)
            return "";
        String desc = readItemDescFromSdCard(item);
        if (desc == null)
            return "";
        String bottomDesc = getDefaultHeader(context);
        desc = desc.replaceAll("<a ", "<span ");
        desc = desc.replaceAll("</a>", "</span>");
        // With width 320, every literal aywebWidth in the stored HTML becomes
        // style="max-width:320px;", capping elements at the given pixel width.
        String aywebWidth = "style=\"max-width:" + width + "px;\"";
        String aywebtag = "aywebWidth";
        desc = desc.replace(aywebtag, aywebWidth);
        // The style header replaces each occurrence of this fixed placeholder comment; stored HTML
        // without it gets no header.
        desc = desc.replace("<!--x64IkOWuyxq7GbS0EiIrc8DLpItYGpC1-->",
                bottomDesc);
        return desc;
    }

    /**
     * A parentId of 5 and an itemId of 42 map to MainPath + FOLDER + "5_42_html.html"; null ids
     * appear as the text "null" in the name.
     */
    private static String getSaveItemPath(Item item) {
        String folder = MainPath + FOLDER;
        String name = item.getParentId() + "_" + item.getItemId() + "_html";
        String file_path = folder + name + SUFFIX;
        return file_path;
    }

    /**
     * Stores desc as UTF-8 at the item's path, creating the folder when needed and replacing any
     * earlier file for the same parentId and itemId.
     */
    public static void writeItemDesc2SdCard(Item item, String desc) {
        String folderName = MainPath + FOLDER;
        File file = new File(folderName);
        if (file == null || file.exists() || file.mkdir() || file.isDirectory()) {
            String file_path = getSaveItemPath(item);
            file = new File(file_path);
            if (file != null) {
                if (file.exists()) {
                    // The old file is removed first, so a failure to open the new stream leaves no
                    // description for this item rather than the old one.
                    file.delete();
                }
                // 存储desc
                try {
                    OutputStreamWriter osw = new OutputStreamWriter(
                            new FileOutputStream(file), "UTF-8");
                    try {
                        // flush before close makes the writer push its buffered characters to the
                        // file before it is released.
                        osw.write(desc);
                        osw.flush();
                        osw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            osw.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        // A partially written file is deleted on a write error, so readFile
                        // returns null for this item instead of truncated HTML.
                        file.delete();
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clears the stored descriptions of every item by passing the shared folder to
     * MousekeTools.deleteFile.
     */
    public static void deleteDesc() {
        String folderName = MainPath + FOLDER;
        MousekeTools.deleteFile(new File(folderName));
    }
}
