/*
 * Builds and sends the forum's network requests as static helpers: listing messages and comments,
 * posting and commenting with attachments, deleting, starring and unstarring, following and
 * unfollowing users, and follow-list queries. Most JSON bodies start from getForumJson, which adds
 * the app key and the stored credential. Each caller then adds its own fields and hands the body
 * to a ForumTask or Task_Body_JsonEntity along with a DalratorConfSetting URL. Posts and comments
 * go instead as a form map holding one requestData JSON string, together with upload files,
 * through UploadFilesAndMapTask. Star, follow and unfollow calls tell their listener to change the
 * screen before the request is sent.
 */
package com.dalrator.sdk.forum;

import android.content.Context;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTools {
    /**
     * Forum id shared across screens. PersonalForumModule.setAndStart assigns this value to its
     * own forumId when its item's option2 holds no forum id.
     */
    public static long appForumId = 0;

    public static void appendForum(String message, String imagePath, List modules) {
    }

    /**
     * Sends the forum and message ids as fid and mid query parameters on the delete URL with no
     * JSON body. message must be non-null because its id is read, and a null listener is simply
     * not set on the task.
     */
    public static void deleteForum(Context context, boolean hideDialog, Long forumId, ForumMessage message, BaseTask.ResponseListener listener) {
        ForumTask task = new ForumTask(context);
        task.setRequestUrl(DalratorConfSetting.CR_Forum_Delete + "?fid=" + forumId + "&mid=" + message.getId(), null);
        if (listener != null) {
            task.setResponseListener(listener);
        }
        task.hideDialog(hideDialog);
        task.execute(new String[0]);
    }

    /**
     * Toggles the star on a message: if isiStarThis reports the current user already starred it,
     * the unstar request is sent, otherwise the star request.
     */
    public static void dianZanForMessage(Context context, ForumMessage message, long forumId, DianZanListener listener) {
        if (message.isiStarThis()) {
            dianZan_Cancel(context, message, forumId, listener);
        } else {
            dianZan_OK(context, message, forumId, listener);
        }
    }

    /**
     * The listener is told to undo the star locally before the request goes out, and no response
     * listener is attached, so the reply is not observed. This method and dianZan_OK both send
     * value 1; only the action field (messageUnstar versus messageStar) differs.
     */
    private static void dianZan_Cancel(Context context, ForumMessage message, long forumId, DianZanListener listener) {
        if (listener != null) {
            listener.onLocalModifyCancel();
        }
        Task_Body_JsonEntity postJson = new Task_Body_JsonEntity(context);
        postJson.hideDialog(true);
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("value", 1);
            sendBody.put("forumId", forumId);
            sendBody.put("id", message.getId());
            sendBody.put("action", zan_action_Cancel);
        } catch (Exception e) {
        }
        postJson.setRequestUrl(DalratorConfSetting.CR_Forum_rate, sendBody);
        // The task key is the current time in milliseconds plus a suffix, e.g. 1234ratecancel, so
        // each call gets its own key.
        postJson.executeFirst(System.currentTimeMillis() + "ratecancel");
    }

    private static void dianZan_OK(Context context, ForumMessage message, long forumId, DianZanListener listener) {
        if (listener != null) {
            listener.onLocalModifyOk();
        }
        Task_Body_JsonEntity postJson = new Task_Body_JsonEntity(context);
        postJson.hideDialog(true);
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("value", 1);
            sendBody.put("forumId", forumId);
            sendBody.put("id", message.getId());
            sendBody.put("action", zan_action_Ok);
        } catch (Exception e) {
        }
        postJson.setRequestUrl(DalratorConfSetting.CR_Forum_rate, sendBody);
        postJson.executeFirst(System.currentTimeMillis() + "rateok");
    }

    /**
     * Optimistic follow: the listener marks the user as followed at once. Only a failed request
     * calls onLocalModifyCancel to roll that change back; success needs no further action.
     */
    public static void follow(Context context, long forumId, String followUserId, final FollowListener listener) {
        if (listener != null) {
            listener.onLocalModifyOk();
        }
        JSONObject sendBody = getForumJson();
        try {
            // type user marks a follow; unFollow sends user-unfollow to the same follow URL.
            sendBody.put("type", follow);
            sendBody.put("forumId", forumId);
            sendBody.put("id", followUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendFollowRequest(context, sendBody, new BaseTask.ResponseListener() {
            public void onSuccess(String resultDatas) {
            }

            public void onFailed(String failMessage) {
                if (listener != null) {
                    listener.onLocalModifyCancel();
                }
            }
        });
    }

    public static void followTopic() {
    }

    public static void followUser() {
    }

    /**
     * Reads the topic from the item's option7, which may hold JSON. Returns the forumTopic value
     * when present and an empty string for a null item or for JSON without that key. Returns
     * option7 itself when it cannot be parsed as JSON.
     */
    public static String getFormTopic(Item item) {
        if (item == null) {
            return "";
        }
        String option7 = item.getOption7();
        try {
            JSONObject object = new JSONObject(option7);
            if (object.has("forumTopic")) {
                return object.getString("forumTopic");
            }
        } catch (Exception e) {
            return option7;
        }
        return "";
    }

    /**
     * Each call returns a new object with appkey and ssid read from the static fields at call
     * time, so callers can add fields without affecting each other. JSON errors are only logged.
     */
    private static JSONObject getForumJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appkey", SpotLiveEngine.SecretKey);
            jsonObject.put("ssid", DalratorLoginAdapter.dalrator_credential_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Form data for a new post: a single requestData entry holding the JSON string. A null title
     * leaves out the topic key, while subTitle and message are put as given.
     */
    private static Map getForumPostMap(long forumId, String title, String subTitle, String message) {
        Map requestDatas = new HashMap();
        JSONObject object = new JSONObject();
        try {
            object.put("type", "post");
            object.put("forumId", forumId);
            if (title != null) {
                object.put("topic", title);
            }
            object.put("title", subTitle);
            object.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestDatas.put("requestData", object.toString());
        return requestDatas;
    }

    /**
     * Uses the same view-message URL as toViewForums, narrowed by userId to one user's messages;
     * page selects which page of results.
     */
    public static void getPersonalMessages(Context context, long forumId, int page, boolean hideDialog, String userId, BaseTask.ResponseListener listener) {
        ForumTask task = new ForumTask(context);
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("page", page);
            sendBody.put("userId", userId);
            sendBody.put("forumId", forumId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setRequestUrl(DalratorConfSetting.CR_Forum_toViewMessage, sendBody);
        task.setResponseListener(listener);
        task.hideDialog(hideDialog);
        task.execute(new String[0]);
    }

    /**
     * A null or empty title is replaced by the literal text title, so the comment always carries a
     * non-empty title. messageId names the message being commented on.
     */
    private static Map getRateForumMap(long forumId, long messageId, String title, String comment) {
        Map requestDatas = new HashMap();
        JSONObject object = new JSONObject();
        try {
            object.put("type", "comment");
            object.put("forumId", forumId);
            object.put("messageId", messageId);
            if (title == null) {
                object.put("title", "title");
            } else if (title.equals("")) {
                object.put("title", "title");
            } else {
                object.put("title", title);
            }
            object.put("message", comment);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestDatas.put("requestData", object.toString());
        return requestDatas;
    }

    /**
     * Follow-list query: action chooses the direction (iFollowWho here, whoFollowMe in
     * whoFollowMe) and who names the user in question. page is fixed at 1, so only the first page
     * is requested.
     */
    public static void iFollowWho(Context context, String userId, BaseTask.ResponseListener listener) {
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("action", iFollowWho);
            sendBody.put("page", 1);
            sendBody.put("who", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendWhoFollowWhoRequest(context, sendBody, listener);
    }

    /**
     * Attachments are converted by UploadFile.getUploadFiles and sent in one upload together with
     * the post map; the listener receives the response.
     */
    public static void postForum(Context context, long forumId, String title, String subTitle, String message, List attachmentModules, BaseTask.ResponseListener listener) {
        UploadFilesAndMapTask uploadTask = new UploadFilesAndMapTask(context, UploadFile.getUploadFiles(attachmentModules), getForumPostMap(forumId, title, subTitle, message));
        uploadTask.setCurrentUrl(DalratorConfSetting.CR_Forum_post);
        uploadTask.setResponseListener(listener);
        uploadTask.execute(new String[0]);
    }

    /**
     * Comments use the same post URL as postForum; only the requestData content differs, with type
     * comment and a messageId.
     */
    public static void rateForum(Context context, long forumId, long messageId, String title, String message, List attachmentModules, BaseTask.ResponseListener listener) {
        UploadFilesAndMapTask uploadTask = new UploadFilesAndMapTask(context, UploadFile.getUploadFiles(attachmentModules), getRateForumMap(forumId, messageId, title, message));
        uploadTask.setCurrentUrl(DalratorConfSetting.CR_Forum_post);
        uploadTask.setResponseListener(listener);
        uploadTask.execute(new String[0]);
    }

    public static void rateMessage() {
    }

    public static void rateTopicStar() {
    }

    /**
     * Runs without a progress dialog and is queued with executeLast under a time-based key ending
     * in follow.
     */
    private static void sendFollowRequest(Context context, JSONObject find, BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity dianZanTask = new Task_Body_JsonEntity(context);
        dianZanTask.setRequestUrl(DalratorConfSetting.CR_Forum_follow, find);
        dianZanTask.setResponseListener(listener);
        dianZanTask.hideDialog(true);
        dianZanTask.executeLast(System.currentTimeMillis() + "follow");
    }

    private static void sendUnFollowRequest(Context context, JSONObject find, BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity dianZanTask = new Task_Body_JsonEntity(context);
        dianZanTask.setRequestUrl(DalratorConfSetting.CR_Forum_follow, find);
        dianZanTask.setResponseListener(listener);
        dianZanTask.hideDialog(true);
        dianZanTask.executeLast(System.currentTimeMillis() + "unfollow");
    }

    /**
     * Unlike the follow senders, this leaves the dialog setting untouched and uses plain execute.
     */
    private static void sendWhoFollowWhoRequest(Context context, JSONObject find, BaseTask.ResponseListener listener) {
        Task_Body_JsonEntity dianZanTask = new Task_Body_JsonEntity(context);
        dianZanTask.setRequestUrl(DalratorConfSetting.CR_Forum_network, find);
        dianZanTask.setResponseListener(listener);
        dianZanTask.execute(new String[0]);
    }

    public static void timeLine() {
    }

    /**
     * Lists the messages of a forum page by page. A null topic leaves the topic key out of the
     * body.
     */
    public static void toViewForums(Context context, long forumId, String topic, int page, boolean hideDialog, BaseTask.ResponseListener listener) {
        ForumTask task = new ForumTask(context);
        JSONObject sendBody = getForumJson();
        try {
            if (topic != null) {
                sendBody.put("topic", topic);
            }
            sendBody.put("forumId", forumId);
            sendBody.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setRequestUrl(DalratorConfSetting.CR_Forum_toViewMessage, sendBody);
        task.hideDialog(hideDialog);
        task.setResponseListener(listener);
        task.execute(new String[0]);
    }

    /**
     * Comments on one message come from the same view URL, selected by commentedId instead of
     * userId or topic.
     */
    public static void toViewRatingsOfForums(Context context, long forumId, long messageId, int page, boolean hideDialog, BaseTask.ResponseListener listener) {
        ForumTask task = new ForumTask(context);
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("forumId", forumId);
            sendBody.put("commentedId", messageId);
            sendBody.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        task.setRequestUrl(DalratorConfSetting.CR_Forum_toViewMessage, sendBody);
        task.hideDialog(hideDialog);
        task.setResponseListener(listener);
        task.execute(new String[0]);
    }

    public static void toViewTopics() {
    }

    /**
     * Mirrors follow: onLocalModifyOk applies the unfollow on screen first, and a failed request
     * reverts it through onLocalModifyCancel.
     */
    public static void unFollow(Context context, long forumId, String unFollowUserId, final FollowListener listener) {
        if (listener != null) {
            listener.onLocalModifyOk();
        }
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("type", unfollow);
            sendBody.put("forumId", forumId);
            sendBody.put("id", unFollowUserId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendUnFollowRequest(context, sendBody, new BaseTask.ResponseListener() {
            public void onSuccess(String resultDatas) {
            }

            public void onFailed(String failMessage) {
                if (listener != null) {
                    listener.onLocalModifyCancel();
                }
            }
        });
    }

    public static void whoFollowMe(Context context, String userId, BaseTask.ResponseListener listener) {
        JSONObject sendBody = getForumJson();
        try {
            sendBody.put("action", whoFollowMe);
            sendBody.put("page", 1);
            sendBody.put("who", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendWhoFollowWhoRequest(context, sendBody, listener);
    }

    /**
     * onLocalModifyOk is called before a star request and onLocalModifyCancel before an unstar
     * request; neither is called after the reply.
     */
    public interface DianZanListener {
        void onLocalModifyCancel();

        void onLocalModifyOk();
    }

    /**
     * For follow and unFollow, onLocalModifyOk is called first and onLocalModifyCancel follows
     * only if the request fails; for unFollow, Ok means the unfollow was applied.
     */
    public interface FollowListener {
        void onLocalModifyCancel();

        void onLocalModifyOk();
    }

    /**
     * Values of the action field in star and unstar requests.
     */
    public static final String zan_action_Cancel = "messageUnstar";
    public static final String zan_action_Ok = "messageStar";

    /**
     * The first two are action values for follow-list queries; follow and unfollow are type values
     * for follow requests.
     */
    public static final String iFollowWho = "iFollowWho";
    public static final String whoFollowMe = "whoFollowMe";
    public static final String follow = "user";
    public static final String unfollow = "user-unfollow";
}
