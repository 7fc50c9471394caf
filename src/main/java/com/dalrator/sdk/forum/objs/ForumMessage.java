/*
 * Turns a forum JSON response into ForumMessage objects and holds one message's fields, with
 * helpers that read them back. getForumMessages walks the root "messages" array and fills each
 * message through its setters. It also attaches the matching entry from the root "topics" map and
 * every user from the root "user" map. getForumUsers reads only that user map. insertSort reorders
 * a parsed list by star count, and getCurrentUser looks the message's user up in the attached user
 * list.
 */
package com.dalrator.sdk.forum.objs;

import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.tools.merchants.MerchantsImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumMessage {

	public ForumMessage() {
	}

	/**
	 * Builds the result in order while parsing. Any JSONException from the root parse or a strict
	 * getter stops the loop, but the list is still returned with the messages finished so far. Bad
	 * input therefore yields a shorter list rather than an exception.
	 */
	public static List getForumMessages(String message) {
		List readContentPage = new ArrayList();
		try {
			JSONObject object = new JSONObject(message);
			// A root without a "messages" key gives an empty list.
			if (object.has("messages")) {
				JSONArray contentPageArray = object
						.getJSONArray("messages");
				int len = contentPageArray.length();
				for (int i = 0; i < len; i++) {
					JSONObject oneObject = contentPageArray
							.getJSONObject(i);
					ForumMessage contentPage = new ForumMessage();
					// The id fields get their own try blocks, so an unreadable value leaves the
					// field at 0 instead of aborting the whole parse.
					if (oneObject.has("commentedMessageId"))
						try {
							contentPage
									.setCommentedMessageId(oneObject
											.getLong("commentedMessageId"));
						} catch (Exception e) {
						}

					if (oneObject.has("created"))
						contentPage.setCreated(oneObject
								.getString("created"));

					if (oneObject.has("iStarThis"))
						contentPage.setiStarThis(oneObject
								.getBoolean("iStarThis"));

					if (oneObject.has("id"))
						try {
							contentPage.setId(oneObject
									.getLong("id"));
						} catch (Exception e) {
						}

					// Missing "tagged" or "awarded" is stored as 0 explicitly.
					if (oneObject.has("tagged"))
						contentPage.setTagged(oneObject
								.getInt("tagged"));
					else
						contentPage.setTagged(0);

					if (oneObject.has("awarded"))
						contentPage.setAwarded(oneObject
								.getInt("awarded"));
					else
						contentPage.setAwarded(0);

					// The images value is passed on as a string for MerchantsImage to parse into
					// its own list.
					if (oneObject.has("images"))
						contentPage.setImages(MerchantsImage
								.getMerchantsImages(oneObject
										.getString("images")));
					if (oneObject.has("message"))
						contentPage.setMessage(oneObject
								.getString("message"));
					if (oneObject.has("modified"))
						contentPage.setModified(oneObject
								.getString("modified"));
					if (oneObject.has("nbComments"))
						contentPage.setNbComments(oneObject
								.getInt("nbComments"));
					if (oneObject.has("timestamp"))
						contentPage.setTimestamp(oneObject
								.getString("timestamp"));
					if (oneObject.has("title"))
						contentPage.setTitle(oneObject
								.getString("title"));
					if (oneObject.has("topicId"))
						contentPage.setTopicId(oneObject
								.getLong("topicId"));
					if (oneObject.has("topicTitle"))
						contentPage.setTopicTitle(oneObject
								.getString("topicTitle"));
					if (oneObject.has("totalStars"))
						contentPage.setTotalStars(oneObject
								.getInt("totalStars"));
					if (oneObject.has("user"))
						contentPage.setUser(oneObject
								.getString("user"));

					// The root "topics" map is reparsed for every message and is keyed by topic id
					// as text. For example, topicId 42 looks up key "42", and a message with no
					// "topicId" looks up "0". Without a matching key the topic stays null.
					if (object.has("topics")) {
						JSONObject topicObject = new JSONObject(
								object.getString("topics"));
						if (topicObject.has(""
								+ contentPage.getTopicId())) {
							contentPage.setTopic(ForumTopic
									.getForumTopic(topicObject
											.getString(""
													+ contentPage
															.getTopicId())));
						}
					}
					// Each message gets its own new list built from every value in the root "user"
					// map, so all messages carry equal but separate user lists. getCurrentUser
					// later searches that list.
					if (object.has("user")) {
						JSONObject userObject = new JSONObject(
								object.getString("user"));
						List userInfos = new ArrayList();
						for (Iterator key = userObject.keys(); key
								.hasNext();) {
							userInfos.add(UserInfo
									.getUserInfo(userObject
											.getString((String) key
													.next())));
						}
						contentPage.setUserInfos(userInfos);
					}
					if (contentPage != null)
						readContentPage.add(contentPage);
				}
			}
		} catch (JSONException e) {
			// The error is only printed; the caller cannot tell a failed parse from a short one.
			e.printStackTrace();
		}
		return readContentPage;
	}

	/**
	 * Reads the same root "user" map as getForumMessages. Any exception is swallowed, so the
	 * result is empty or holds the users read before the failure.
	 */
	public static List getForumUsers(String message) {
		List userInfos = new ArrayList();
		JSONObject object;
		try {
			object = new JSONObject(message);
			if (object.has("user")) {
				JSONObject userObject = new JSONObject(
						object.getString("user"));
				for (Iterator key = userObject.keys(); key.hasNext();) {
					userInfos.add(UserInfo.getUserInfo(userObject
							.getString((String) key.next())));
				}
			}
		} catch (Exception e) {
		}
		return userInfos;
	}

	private long id;
	private String message;
	private String title;
	private long commentedMessageId;
	private String created;
	private long topicId;
	private String topicTitle;
	private boolean iStarThis;
	private List images;
	private int tagged;
	private int awarded;
	private String modified;

	/**
	 * The explicit 0 matches what getForumMessages leaves when "nbComments" or "totalStars" is
	 * absent.
	 */
	private int nbComments = 0;
	private String timestamp;
	private int totalStars = 0;

	// Insertion sort by total stars; with isIncreasing set, the most-starred messages come first.
	public static void insertSort(List l, boolean isIncreasing) {
		ForumMessage tmp;
		int size = l.size();
		// Equal star counts never swap, so messages with the same count keep their relative order.
		// For example, stars [3,5,1] with isIncreasing true become [5,3,1] after two passes.
		for (int i = 1; i < size; i++) {
			int j = i;
			while (j > 0) {
				boolean swap = false;
				ForumMessage dtmp = (ForumMessage) l.get(j);
				ForumMessage dtmpL = (ForumMessage) l.get(j - 1);
				// A null at either position ends the inner walk for that element, so a null entry
				// acts as a barrier that items cannot move past.
				if (dtmp == null || dtmpL == null) {
					swap = false;
				} else {
					if (isIncreasing) {
						if (dtmp.getTotalStars() > dtmpL.getTotalStars()) {
							swap = true;
						}
					} else {
						if (dtmp.getTotalStars() < dtmpL.getTotalStars()) {
							swap = true;
						}
					}
				}
				// Each swap moves the element one slot left, and the first non-swap stops the walk
				// because everything to its left is already ordered.
				if (swap) {
					tmp = (ForumMessage) l.get(j);
					l.set(j, l.get(j - 1));
					l.set(j - 1, tmp);
					j--;
				}
				else {
					break;
				}
			}
		}
	}

	public int getAwarded() {
		return awarded;
	}

	public long getCommentedMessageId() {
		return commentedMessageId;
	}

	public String getCreated() {
		return created;
	}

	/**
	 * Returns the first UserInfo whose getImageId() equals this message's user string. It returns
	 * null if either the user or the list is unset, or if nothing matches.
	 */
	public UserInfo getCurrentUser() {
		if (this.userInfos == null || this.user == null)
			return null;
		Iterator iterator = this.userInfos.iterator();
		UserInfo next = null;
		while (iterator.hasNext()) {
			next = (UserInfo) iterator.next();
			if (this.user.equals(next.getImageId())) {
				return next;
			}
		}
		return null;
	}

	/**
	 * Returns null both for no image list and for an empty one.
	 */
	public MerchantsImage getFirstImg() {
		if (images == null || images.size() <= 0)
			return null;
		else
			return (MerchantsImage) images.get(0);
	}

	public long getId() {
		return id;
	}

	public List getImages() {
		return images;
	}

	public String getMessage() {
		return message;
	}

	public String getModified() {
		return modified;
	}

	public int getNbComments() {
		return nbComments;
	}

	public int getTagged() {
		return tagged;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTitle() {
		return title;
	}

	public ForumTopic getTopic() {
		return topic;
	}

	public long getTopicId() {
		return topicId;
	}

	public String getTopicTitle() {
		return topicTitle;
	}

	public int getTotalStars() {
		return totalStars;
	}

	public String getUser() {
		return user;
	}

	public List getUserInfos() {
		return userInfos;
	}

	/**
	 * Returns the same iStarThis flag as isiStarThis.
	 */
	public boolean isBeDianzan() {
		return iStarThis;
	}

	public boolean isiStarThis() {
		return iStarThis;
	}

	public void setAwarded(int awarded) {
		this.awarded = awarded;
	}

	public void setCommentedMessageId(long commentedMessageId) {
		this.commentedMessageId = commentedMessageId;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public void setNbComments(int nbComments) {
		this.nbComments = nbComments;
	}

	public void setTagged(int tagged) {
		this.tagged = tagged;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTopic(ForumTopic topic) {
		this.topic = topic;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public void setTopicTitle(String topicTitle) {
		this.topicTitle = topicTitle;
	}

	public void setTotalStars(int totalStars) {
		this.totalStars = totalStars;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setUserInfos(List userInfos) {
		this.userInfos = userInfos;
	}

	public void setiStarThis(boolean iStarThis) {
		this.iStarThis = iStarThis;
	}

	private String user;

	private ForumTopic topic;
	private List userInfos;
}
