/*
 * Builds one ForumTopic from a JSON object string and stores every field as a string. ForumMessage
 * calls it with the topics-map entry that matches a message's topic id.
 */
package com.dalrator.sdk.forum.objs;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopic {
  public static ForumTopic getForumTopic(String message) {
    ForumTopic res = null;
    // Null or empty input gives null rather than an empty topic.
    if (message != null && !message.equals("")) {
      res = new ForumTopic();
      // The topic is created before parsing, so malformed JSON still returns a non-null topic.
      // That topic has the fields set before the failure, or none at all.
      try {
        JSONObject object = new JSONObject(message);
        if (object.has("id"))
          res.setId(object.getString("id"));
        if (object.has("lastMessageDate"))
          res.setLastMessageDate(object.getString("lastMessageDate"));
        if (object.has("title"))
          res.setTitle(object.getString("title"));
        if (object.has("totalFollowers"))
          res.setTotalFollowers(object.getString("totalFollowers"));
        if (object.has("totalPosts"))
          res.setTotalPosts(object.getString("totalPosts"));
        if (object.has("totalStarAction"))
          res.setTotalStarAction(object.getString("totalStarAction"));
        if (object.has("totalStars"))
          res.setTotalStars(object.getString("totalStars"));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return res;
  }

  /**
   * Every field stays null when its key is absent.
   */
  private String id;
  private String title;

  private String lastMessageDate;
  private String totalFollowers;

  private String totalPosts;
  private String totalStars;

  private String totalStarAction;

  public String getId() {
    return id;
  }

  public String getLastMessageDate() {
    return lastMessageDate;
  }

  public String getTitle() {
    return title;
  }

  public String getTotalFollowers() {
    return totalFollowers;
  }

  public String getTotalPosts() {
    return totalPosts;
  }

  public String getTotalStarAction() {
    return totalStarAction;
  }

  public String getTotalStars() {
    return totalStars;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setLastMessageDate(String lastMessageDate) {
    this.lastMessageDate = lastMessageDate;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public void setTotalFollowers(String totalFollowers) {
    this.totalFollowers = totalFollowers;
  }

  public void setTotalPosts(String totalPosts) {
    this.totalPosts = totalPosts;
  }

  public void setTotalStarAction(String totalStarAction) {
    this.totalStarAction = totalStarAction;
  }

  public void setTotalStars(String totalStars) {
    this.totalStars = totalStars;
  }

}
