package com.dalrator.sdk.engine;

import android.content.Context;
import android.os.AsyncTask;

import com.dalrator.sdk.engine.broker.requestprocessor.Req_Body_json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.handler.DalratorRatings;
import com.dalrator.sdk.ormdb.entities.CoreData.Ratings;
import com.dalrator.sdk.ormdb.entities.CoreData.RatingsDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.protocole.RatingListener;

import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ratings of a level, kept locally (RatingsDao) as the server last sent them, and the requests
 * that add or delete one.
 */
public class RatingTools {

	/** The level's ratings, newest first. */
	public static List getRatingsFromItemId(Long itemId) {
		return SpotLiveEngine.ratingsDao.queryBuilder().where(RatingsDao.Properties.ItemId.eq(itemId))
				.orderDesc(RatingsDao.Properties.CreatedTime).list();
	}

	/** The time of the newest stored rating, or "0"; the server sends only what is newer. */
	public static String getMaxTimeFromRatings(Long itemId) {
		List list = getRatingsFromItemId(itemId);
		return list.size() == 0 ? "0" : ((Ratings) list.get(0)).getCreatedTime();
	}

	/**
	 * Stores the ratings of a server answer ({"ratings": [{id, social_user, evaluation, rating,
	 * created}...]}) for the level; a rating already stored is replaced.
	 */
	public static void saveRatingsJson(String json, Long itemId) {
		try {
			JSONArray array = new JSONObject(json).getJSONArray("ratings");
			for (int i = 0; i < array.length(); i++) {
				JSONObject one = array.getJSONObject(i);
				long ratingId = one.getLong("id");
				SpotLiveEngine.ratingsDao.queryBuilder().where(RatingsDao.Properties.RatingId.eq(ratingId))
						.buildDelete().executeDeleteWithoutDetachingEntities();
				SpotLiveEngine.ratingsDao.insert(new Ratings(null, ratingId, itemId, one.optString("social_user"),
						one.optString("evaluation"), one.optLong("rating"), one.optString("created", "0")));
			}
		} catch (Exception e) {
			// No answer or no ratings: the stored ones stay.
		}
	}

	/** Sends a rating; the listener hears updateRating, or ratingUnsuccess. */
	public static void sendRatingRequest(DalratorRatings rating, RatingListener listener, Context context) {
		sendRatingRequest(rating.getComment(), rating.getItemId(), rating.getRating(), listener, context);
	}

	public static void sendRatingRequest(String comment, Long itemId, int rating, RatingListener listener,
			Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("operation", "write");
			body.put("item_id", itemId);
			body.put("evaluation", comment);
			body.put("rating", rating);
		} catch (Exception e) {
		}
		send(body, itemId, listener, false);
	}

	/** Deletes the user's rating; the listener hears afterdeleteRating, or ratingUnsuccess. */
	public static void sendDeleteRatingRequest(Long itemId, Long ratingId, RatingListener listener, Context context) {
		JSONObject body = new JSONObject();
		try {
			body.put("operation", "delete");
			body.put("item_id", itemId);
			body.put("rating_id", ratingId);
		} catch (Exception e) {
		}
		send(body, itemId, listener, true);
	}

	private static void send(final JSONObject body, final Long itemId, final RatingListener listener,
			final boolean delete) {
		new AsyncTask<Void, Void, AyResponse>() {
			protected AyResponse doInBackground(Void... params) {
				HttpPost post = new HttpPost(DalratorConfSetting.CR_Rating_URL + "/" + itemId);
				new Req_Body_json(body).processHttpParams(post, itemId);
				AyResponse response = MousekeTools.sendRequest(post, null);
				if (response.getResultCode() == 0) {
					if (delete) {
						SpotLiveEngine.ratingsDao.queryBuilder()
								.where(RatingsDao.Properties.RatingId.eq(body.optLong("rating_id")))
								.buildDelete().executeDeleteWithoutDetachingEntities();
					} else {
						saveRatingsJson(response.getContent(), itemId);
					}
				}
				return response;
			}

			protected void onPostExecute(AyResponse response) {
				if (response.getResultCode() != 0)
					listener.ratingUnsuccess();
				else if (delete)
					listener.afterdeleteRating();
				else
					listener.updateRating();
			}
		}.execute();
	}
}
