/*
 * Builds form payloads for Dazibao records and sends a delete-all request. Each payload is a JSON
 * array holding one object, which pairs the Dazibao form name with a data object of fields. The
 * public builder copies item location and ids plus the Dazibao's own fields. The private builder
 * makes the delete payload, which MousekeTools then stores with a listener and sends. A separate
 * helper decodes Base64 image text into a Bitmap.
 */
package com.dalrator.sdk.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.dalrator.sdk.handler.Dazibao;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.protocole.DazibaoListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DazibaoTools {

    public static JSONArray makeDazibaoJson(Dazibao daZibao,Item item) {
	JSONObject jsonUrlObj = new JSONObject();
	JSONObject form_obj = new JSONObject();
	JSONArray formArr = new JSONArray();

	try {
	    jsonUrlObj.put("item_id", item.getItemId());
	    jsonUrlObj.put("parent_id", item.getParentId());
	    // The reply id is taken from the item's option2 field.
	    jsonUrlObj.put("reply_id", item.getOption2());
	    jsonUrlObj.put("latitude", item.getLatitude());
	    jsonUrlObj.put("longitude", item.getLongitude());
	    jsonUrlObj.put("title", daZibao.getTitle());
	    jsonUrlObj.put("subtitle", daZibao.getSubtitle());
	    jsonUrlObj.put("image", daZibao.getImage());
	    jsonUrlObj.put("email", daZibao.getEmail());
	    jsonUrlObj.put("action", daZibao.getAction());
	    form_obj.put("formname", Dazibao.FROM_NAME);
	    form_obj.put("data", jsonUrlObj);
	    formArr.put(form_obj);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return formArr;
    }

    private static JSONArray makeDazibaoJson(Long itemid) {
	JSONObject jsonUrlObj = new JSONObject();
	JSONObject form_obj = new JSONObject();
	JSONArray formArr = new JSONArray();

	try {
	    jsonUrlObj.put("item_id", itemid);
	    // The action is sent as the string "7", not as a number.
	    jsonUrlObj.put("action", "7");
	    form_obj.put("formname", Dazibao.FROM_NAME);
	    form_obj.put("data", jsonUrlObj);
	    formArr.put(form_obj);
	} catch (JSONException e) {
	    e.printStackTrace();
	}
	return formArr;
    }

    public static void sendDeleteAllDazibaoRequest(Long itemid, DazibaoListener listener) {
	String json = makeDazibaoJson(itemid).toString();
	// The string that saveDazibaoJson returns is what gets sent, so whatever it does to the JSON
	// reaches the server; the listener is registered there under the "delete_dazibao" tag.
	json = MousekeTools.saveDazibaoJson(json, 1, itemid, "delete_dazibao", listener);
	MousekeTools.sendToServer(json);
    }

    /**
     * Unlike the other methods this one is not static. Base64.decode throws
     * IllegalArgumentException on malformed input, and decodeByteArray returns null when the bytes
     * are not an image.
     */
    public Bitmap getBitmap(String base64) {
	byte[] bitmapArray;
	bitmapArray = Base64.decode(base64, Base64.DEFAULT);
	Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
	return bitmap;
    }
}
