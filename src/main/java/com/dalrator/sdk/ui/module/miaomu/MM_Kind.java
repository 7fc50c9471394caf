/*
 * Parses server JSON into MM_Kind groups, each named after one entry of "hostKeys" and holding
 * MM_Tree entries listed under that name in "detailData". Each entry takes its productId from
 * "targetValue" by the key "group|entry". Static lists hold parsed data shared across the app.
 */
package com.dalrator.sdk.ui.module.miaomu;

import com.dalrator.sdk.engine.MousekeTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MM_Kind {
  
  public static List mmkinds;
  
  public String kindName;
  public List trees;
  
  /**
   * Groups follow the order of "hostKeys". For hostKeys ["A"], detailData {"A":["x","y"]} and
   * targetValue {"A|x":"5"}, the result is group A with x (productId "5") and y (productId unset).
   * A host key missing from detailData throws, and the groups parsed so far are returned.
   */
  public static List getMMKinds(String jsonString) {
    List mmkins = new ArrayList();
    try {
      JSONObject json = new JSONObject(jsonString);
      List hostKeys = new ArrayList();
      if(json.has("hostKeys")) {
        JSONArray array = json.getJSONArray("hostKeys");
        for(int i = 0 ; i < array.length() ; i++) {
          hostKeys.add(array.getString(i));
        }
      }
      // All target values are read as strings before the groups are built, so the lookup needs
      // only the composite key.
      Map valueMap = new HashMap();
      if(json.has("targetValue")) {
        JSONObject targetValue = json.getJSONObject("targetValue");
        Iterator keys = targetValue.keys();
        while(keys.hasNext()) {
          String key = (String)keys.next();
          valueMap.put(key, targetValue.getString(key));
        }
      }
      if(json.has("detailData")) {
        JSONObject detailData = json.getJSONObject("detailData");
        int size = hostKeys.size();
        
        for(int i = 0 ; i < size ; i++) {
          MM_Kind kind = new MM_Kind();
          String hostKey = (String)hostKeys.get(i);
          kind.kindName = hostKey;
          JSONArray array = detailData.getJSONArray(hostKey);
          List treeslist = new ArrayList();
          for(int j = 0 ; j < array.length() ; j++) {
            MM_Tree tree = new MM_Tree();
            tree.name = array.getString(j);
            tree.parentName = hostKey;
            String key = hostKey+"|"+tree.name;
            if(valueMap.containsKey(key)) {
              tree.productId = (String) valueMap.get(key);
            }
            treeslist.add(tree);
          }
          kind.trees = treeslist;
          mmkins.add(kind);
        }
        
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return mmkins;
  }

  /**
   * Returns an empty list unless the text is a JSON array. A failing element ends parsing and
   * keeps the earlier keys.
   */
  public static List getProductKeysOfChucheng(String jsonString) {
    List keys = new ArrayList();
    if(MousekeTools.isJsonArrayString(jsonString)) {
      try {
        JSONArray array = new JSONArray(jsonString);
        for(int i = 0 ; i < array.length() ; i ++) {
          keys.add(array.getString(i));
        }
      } catch(Exception e) {
      }
    }
    return keys;
  }

  public static List ChuchengClassifyData;

  public static List LZClassifyData;
  public static List LZClassifyData_2;

  public static List LZRegionData;

  public static List TwoLevelDistrictData;

  public static List danweiList;
  
}
