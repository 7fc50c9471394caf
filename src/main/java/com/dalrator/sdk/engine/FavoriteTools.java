package com.dalrator.sdk.engine;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.FavoriteDao;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;

import java.io.File;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's favorites: copies of items kept in the favorite table under the user's name and a
 * category ("flyer", "goods", "event"...). Each change is also written to the user's values on
 * the server.
 */
public class FavoriteTools {

	/** The favorites' owner: the logged-in user, else the shared default name. */
	private static String userName = DalratorConfSetting.username;

	public static void setUserName() {
		UserInfo user = DalratorLoginAdapter.hasLogin() ? DalratorLoginAdapter.getUserInfoFromLocal() : null;
		userName = user != null && user.getSocialId() != null ? user.getSocialId() : DalratorConfSetting.username;
	}

	public static void clearUserName() {
		userName = DalratorConfSetting.username;
	}

	/** Makes the folder of the running app's favorite pictures. */
	public static void initFavoritePath() {
		new File(Environment.getExternalStorageDirectory(), "dalrator/" + SpotLiveEngine.SecretKey + "/favorite")
				.mkdirs();
	}

	/** The item of the running app with this id, under whatever level it was read. */
	public static Item getItemFromItemId(long itemId) {
		return MousekeTools.getItemFromItemId(itemId, null);
	}

	public static Item getFavoriteItemFromItemId(Long itemId) {
		List list = SpotLiveEngine.favoriteDao.queryBuilder().where(FavoriteDao.Properties.ItemId.eq(itemId),
				FavoriteDao.Properties.SocialUser.eq(userName)).limit(1).list();
		return list.size() == 0 ? null : (Item) list.get(0);
	}

	/** The user's favorites of one category, the last added first. */
	public static List getAllMyFavoriteItems(String category) {
		return SpotLiveEngine.favoriteDao.queryBuilder().where(FavoriteDao.Properties.Category.eq(category),
				FavoriteDao.Properties.SocialUser.eq(userName)).orderDesc(FavoriteDao.Properties.Id).list();
	}

	/**
	 * Keeps a copy of the item as a favorite of this category, then tells the listener.
	 * screenType is the screen a favorite opens with, sent along to the server.
	 */
	public static void sendFavoriteAddRequest(Item item, Context context, int screenType, FavoriteListener listener,
			String category) {
		if (item != null && getFavoriteItemFromItemId(item.getItemId()) == null) {
			Item favorite = new Item(null, item.getContent(), item.getLatitude(), item.getLongitude(),
					item.getParentId(), item.getSubtitle(), item.getTitle(), item.getTime(), category,
					item.getItemId(), item.getScreentitle(), item.getType(), item.getDescription(), item.getOrder(),
					item.getOptions(), item.getOption0(), item.getOption1(), item.getOption2(), item.getOption3(),
					item.getOption4(), item.getOption5(), item.getOption6(), item.getOption7(), item.getOption8(),
					item.getOption9(), item.getChildChangedDate(), item.getRating(), item.getImage(),
					item.getNext_access_level(), userName, item.getAppName(), item.getUseAsMacro(),
					item.getTouchSetItemType(), item.getSpotLayout(), item.getHoodTag(), item.getSyncing(),
					item.getScreen_dpi(), item.getHood_type(), item.getDesc_url(), item.getDesc_html(),
					item.getDesc_info(), item.getBrowse(), item.getHideTitle(), item.getTapImg());
			SpotLiveEngine.favoriteDao.insert(favorite);
		}
		writeToServer(category, screenType, listener);
	}

	public static void sendFavoriteDeleteRequest(Item favorite, Context context, FavoriteListener listener,
			String category) {
		if (favorite != null)
			SpotLiveEngine.favoriteDao.delete(favorite);
		writeToServer(category, 0, listener);
	}

	/** Writes the category's favorite ids to the user's values; the listener hears it after. */
	private static void writeToServer(final String category, final int screenType, final FavoriteListener listener) {
		JSONArray ids = new JSONArray();
		List favorites = getAllMyFavoriteItems(category);
		for (int i = 0; i < favorites.size(); i++) {
			ids.put(((Item) favorites.get(i)).getItemId());
		}
		final JSONObject body = new JSONObject();
		try {
			body.put("key", "favorite_" + category);
			body.put("value", ids.toString());
			body.put("type", screenType);
		} catch (Exception e) {
		}
		new AsyncTask<Void, Void, Void>() {
			protected Void doInBackground(Void... params) {
				if (DalratorLoginAdapter.hasLogin()) {
					HttpPost post = new HttpPost(DalratorConfSetting.fixedUrl
							+ DalratorConfSetting.CR_collection_write_value);
					new Req_Body_json(body).processHttpParams(post, null);
					MousekeTools.sendRequest(post, null);
				}
				return null;
			}

			protected void onPostExecute(Void result) {
				if (listener != null)
					listener.setFavorite();
			}
		}.execute();
	}
}
