/*
 * Builds the JSON request bodies for the app's server calls as static methods that share no
 * mutable state. Each method creates a new JSONObject, puts fixed operation codes and the caller's
 * values, prints and swallows any JSONException, and returns the object, which may then be only
 * partly filled. Methods that take an id filter first pass it through resetIds, which sorts the
 * numbers in the first "xxxIds=[...]" group ascending. Most read requests stamp "modifdatetime"
 * with the current time in whole seconds.
 */
package com.dalrator.sdk.ui.module.task;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.handler.GpsLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskJsonBody {

    /**
     * Sent as pageSize by the product queries only when their filter names no productIds, so
     * explicit product-id lookups carry no page size.
     */
    public static final int productCount = 25;
    public static final int getOrderCount = 10;
    /**
     * Sentinel for the page argument of json_GetLazyBossBindOrders and makeLazyBossOrderJson: -1
     * leaves "page" out of the body instead of sending it.
     */
    public static final int defaultPage = -1;
    /**
     * Values for the nested "withProducts" flag that json_GetLazyBossBindOrders and
     * makeLazyBossOrderJson send.
     */
    public static final int withProduct = 1;
    public static final int withNoProduct = 0;

    /**
     * Booth search around the last known location: { "maxPriority" : "0",
     * "type" : "location", "keywords" : ..., "assetKind" : "booth",
     * "longitude" : ..., "latitude" : ..., "radius" : ..., "page" : ... }
     */
    public static JSONObject json_GetBoothByDisAndKeywords(String dis,
            String keyword, int page) {

        JSONObject json = new JSONObject();

        try {
            // 经度，纬度
            GpsLocation loc = SpotLiveEngine.instance.readLastKnownLocation();
            // The coordinates are whatever the engine holds as the last known location at call
            // time, kept as strings; radius is passed through as the caller's string, and page as
            // a number.
            String latitude = loc.getLatitude();
            String longitude = loc.getLongitude();
            json.put("radius", dis);
            json.put("longitude", longitude);
            json.put("assetKind", "booth");
            json.put("keywords", keyword);
            json.put("latitude", latitude);
            json.put("type", "location");
            json.put("page", page);
            json.put("maxPriority", "0");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "operation" : 4, "parentId" : 9812 }
     * 
     * @param boothId
     */
    public static JSONObject json_GetBoothDetailsById(String boothId, String key) {
        JSONObject json = new JSONObject();

        try {
            // "trim" is only added when a key is given, so a null key sends a body with just the
            // time, operation and parentId.
            if (null != key) {
                json.put("trim", key);
            }
            // Unix time in whole seconds, truncated: 1234567 ms gives 1234.
            json.put("modifdatetime", System.currentTimeMillis() / 1000);

            json.put("operation", 4);
            json.put("parentId", boothId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "operation" : 4, "modifdatetime" : 0, "filter" :
     * "boothIds=[9811,9812…]", "page" = #页码 }
     * 
     * filter数组
     */
    public static JSONObject json_GetBoothWithAddress(String filter, String key,
            int page, long fromBoothId) {
        JSONObject json = new JSONObject();
        String f = "";

        try {
            // The ids in the filter are normalized first, so "boothIds=[9812,9811]" is sent as
            // "boothIds=[9811,9812]". A null filter fails inside resetIds with a
            // NullPointerException, which this catch does not handle.
            f = resetIds(filter);
            // Unlike json_GetBoothDetailsById, the key is put unconditionally; with org.json a
            // null value removes the mapping, so a null key still leaves "trim" out.
            json.put("trim", key);
            json.put("operation", 4);

            json.put("parentId", fromBoothId);
            json.put("filter", f);

            json.put("modifdatetime", System.currentTimeMillis() / 1000);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "operation" : 5, "modifdatetime" : 0, "filter" :
     * "boothIds=[9811,9812…]&cateIds=[9811,9812]", "page" = #页码 }
     * 
     * @param filter
     *            return { "boothCategories": [ { "boothId": 9815, "categoryNames": [
     *            "丹坚", "大花紫丁香", "垂丝海棠"， "珊瑚红" ] }, { "boothId": 9816,
     *            "categoryNames": [ "玫瑰度假村" ] } ] }
     * @param page
     */
    public static JSONObject json_GetCateNamesWithBoothIdAndCateId(
            String filter, int page) {
        JSONObject json = new JSONObject();
        try {
            // The filter goes out exactly as given; it is not passed through resetIds, so its ids
            // keep the caller's order.
            json.put("operation", 5);
            json.put("filter", filter);
            json.put("modifdatetime", System.currentTimeMillis() / 1000);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject json_GetLazyBossBindOrders(int hasboothid,
            int withProducts) {
        JSONObject json = new JSONObject();

        try {
            json.put("operation", "aysearch");
            // The hasboothid argument is sent as the page number. Passing defaultPage (-1) omits
            // "page", and pageSize is fixed at 10.
            if (hasboothid != -1) {
                json.put("page", hasboothid);
            }
            json.put("pageSize", 10);
            // withProducts goes inside a nested "filters" object, not at the top level, e.g.
            // {"filters":{"withProducts":1}}.
            JSONObject filters = new JSONObject();
            filters.put("withProducts", withProducts);
            json.put("filters", filters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "operation" : 7, "parentId" : 123456 }
     * 
     * @param productId
     */
    public static JSONObject json_GetProductDetailsById(String productId) {

        JSONObject json = new JSONObject();
        try {
            json.put("modifdatetime", System.currentTimeMillis() / 1000);

            // Product details by a single id: the id is sent as the string parentId, with no
            // filter or page.
            json.put("operation", 7);
            json.put("parentId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "operation" : 7, "modifdatetime" : 0, "filter" :
     * "categoryIds=[456,254…]&boothIds=[9811,9812]&spotIds=[123,456…]&productIds=[1,2,3…]",
     * "page" = #页码 }
     * 
     * @param filter
     * @param page
     */
    public static JSONObject json_GetProductWithCategoryIds(String filter,
            int page) {

        JSONObject json = new JSONObject();
        String f = "";
        try {
            f = resetIds(filter);
            json.put("operation", 7);

            // The check runs on the normalized filter, so "boothIds=[3,1]" gets pageSize 25 while
            // "productIds=[2,1]" gets none. Any text containing "productIds=" suppresses it, not
            // only the first group.
            if (!f.contains("productIds=")) {
                json.put("pageSize", productCount);
            }
            json.put("filter", f);
            json.put("modifdatetime", System.currentTimeMillis() / 1000);
            json.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "operation" : 7, "modifdatetime" : 0, "filter" :
     * "productModifiedTime" : 0 ,productIds:""[456,254…],"page" = #页码,boothIds
     * ="[9811]", "page" = #页码 }
     * 
     * @param filter
     * @param page
     */
    public static JSONObject json_GetProductsByFilter(String filter, int page) {

        JSONObject json = new JSONObject();
        try {
            // Same fields and pageSize rule as json_GetProductWithCategoryIds; only the insertion
            // order differs, and JSON object keys carry no order.
            String f = resetIds(filter);
            json.put("filter", f);
            json.put("page", page);

            if (!f.contains("productIds=")) {
                json.put("pageSize", productCount);
            }
            json.put("operation", 7);

            json.put("modifdatetime", System.currentTimeMillis() / 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { "filter" : ..., "radius" : ..., "latitude" : ..., "longitude" : ... }
     * 
     * @param filter
     * @param radius
     * @param latitude
     * @param longitude
     */
    public static JSONObject json_GetProductsNearBy(String filter, int radius,
            String latitude, String longitude) {

        JSONObject json = new JSONObject();
        try {
            // Unlike json_GetBoothByDisAndKeywords, the coordinates come from the caller, and no
            // operation or modifdatetime is added.
            String f = resetIds(filter);
            json.put("filter", f);
            json.put("radius", radius);
            json.put("latitude", latitude);
            json.put("longitude", longitude);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * { operation:"shippingBind" order:String hiddenShippingFee:String
     * notice:String shipmentStatus:int }
     * 
     * @param order
     * @param hiddenShippingFee
     * @param notice
     * @param shipmentStatus
     */
    public static JSONObject json_getShippingBind(String order,
            String hiddenShippingFee, String notice, int shipmentStatus) {
        JSONObject json = new JSONObject();
        try {
            // The fee and the notice are sent as the caller's strings; only shipmentStatus is
            // numeric.
            json.put("operation", "shippingBind");
            json.put("order", order);
            json.put("hiddenShippingFee", hiddenShippingFee);
            json.put("notice", notice);
            json.put("shipmentStatus", shipmentStatus);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject json_modifyOrder(String orderNumber,
            double newPrice, String tuningComment) {
        JSONObject json = new JSONObject();
        try {
            // No operation field is added, and newPrice is sent as a JSON number.
            json.put("orderNumber", orderNumber);
            json.put("newPrice", newPrice);
            json.put("tuningComment", tuningComment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject makeLazyBossOrderJson(boolean hasBooth,
            int hasboothid, int withProducts) {
        JSONObject json = new JSONObject();

        try {
            // Same body as json_GetLazyBossBindOrders plus "bindBooth":1 when hasBooth is false.
            // When hasBooth is true the key is absent rather than 0.
            if (!hasBooth) {
                json.put("bindBooth", 1);
            }
            json.put("operation", "aysearch");
            if (hasboothid != -1) {
                json.put("page", hasboothid);
            }
            json.put("pageSize", 10);
            JSONObject filters = new JSONObject();
            filters.put("withProducts", withProducts);
            json.put("filters", filters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject makeSapeDownPaymentJson(String ordernumber) {
        JSONObject json = new JSONObject();

        try {
            json.put("orderNumber", ordernumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject makeYuemeiRecommend(String phone) {
        JSONObject json = new JSONObject();

        try {
            // The phone argument is sent under the key "code".
            json.put("code", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public static JSONObject makeYuemeiGetMyClients(int page, String phone) {
        JSONObject json = new JSONObject();

        try {
            json.put("page", page);
            // "subUser" is only sent for a non-null phone, while page is always sent.
            if (phone != null) {
                json.put("subUser", phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Sorts the id list of the first "xxxIds=[...]" group in the filter
     * ascending.
     */
    public static String resetIds(String filter) {

        // Matches lower-case letters followed by "Ids=[", a run of digits and commas, and "]". A
        // group holding spaces or minus signs does not match, and only the first matching group in
        // the filter is rewritten. Example: "boothIds=[9812,9811]&cateIds=[3,1]" becomes
        // "boothIds=[9811,9812]&cateIds=[3,1]".
        Pattern f = Pattern.compile("(?:[a-z]*Ids=\\[)([0-9\\,]*)(?:\\])");
        Matcher match = f.matcher(filter);

        if (match.find()) {

            // group() is the whole match, prefix included, so splitting on "=" gives the name,
            // e.g. "boothIds", and the bracketed list, e.g. "[9812,9811]". That list parses
            // directly as a JSON array.
            String str = match.group();
            String[] arr = str.split("=");
            List<Integer> idList = new ArrayList<Integer>();
            if (arr.length == 2) {
                String d = arr[1];
                try {
                    JSONArray ja = new JSONArray(d);
                    int len = ja.length();
                    for (int i = 0; i < len; i++) {
                        idList.add(ja.getInt(i));
                    }
                    idList = sortIntegerList(idList, true);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

                // Joined with commas and no spaces, so the list 9811, 9812 is written as
                // "[9811,9812]", and an empty group "[]" stays "[]".
                int leng = idList.size();
                StringBuilder sb = new StringBuilder();
                sb.append("[");
                for (int i = 0; i < leng; i++) {
                    if (i == 0) {
                        sb.append(idList.get(i));
                    } else {
                        sb.append(",");
                        sb.append(idList.get(i));
                    }

                }
                sb.append("]");
                String tmp = sb.toString();
                // The same pattern again finds that first group. The replacement holds only
                // letters, "=", digits, commas and brackets, so replaceFirst needs no escaping of
                // "$" or "\".
                filter = filter.replaceFirst("(?:[a-z]*Ids=\\[)([0-9\\,]*)(?:\\])",
                        arr[0] + "=" + tmp);
            }
        }
        return filter;
    }

    // Insertion sort; ascending when sortValue is true, else descending
    private static List sortIntegerList(List list, boolean sortValue) {
        // Sorts the given list in place and returns that same list. Its elements must be Integers,
        // or the casts throw ClassCastException.
        int size = list.size();

        for (int i = 1; i < size; i++) {
            for (int j = i; j > 0; j--) {
                boolean num = false;
                int i1 = (Integer) list.get(j);
                int i2 = (Integer) list.get(j - 1);
                if (sortValue) {
                    num = i1 < i2;
                } else {
                    num = i1 > i2;
                }

                // A swap moves the new element one step left, and the inner loop breaks at the
                // first pair that is not out of order, because everything left of that point is
                // already sorted. Equal values never swap, so their order is kept. Example,
                // ascending: [3,1,2] becomes [1,3,2]; then 2 moves past 3 and stops at 1, giving
                // [1,2,3].
                if (num) {
                    int tmp = (Integer) list.get(j);
                    list.set(j, list.get(j - 1));
                    list.set(j - 1, tmp);
                } else {
                    break;
                }
            }
        }

        return list;
    }

}
