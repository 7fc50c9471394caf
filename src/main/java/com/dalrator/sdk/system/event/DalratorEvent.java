/*
 * Describes one event as a transaction id, an opcode from the constants below and an item id,
 * stamped with its creation time. toJSON writes the first three into a JSON string that travels in
 * an Intent extra under _INTENT_EVENT_KEY_. fromJSON rebuilds an event from that string through
 * the same constructor, so the rebuilt event gets a fresh timestamp and a transaction created with
 * a null second argument. The index field is not part of the JSON.
 */
package com.dalrator.sdk.system.event;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 事件的生成器
 */

public class DalratorEvent {

	// 出现了异常
	public static final int _FAILURE_ = 0;
	/**
	 * These status flags share the values 0 and 1 with _OPCODE_CHECK_SERVER_ and
	 * _OPCODE_LOADED_IMAGE_, so a bare int cannot tell them apart.
	 */
	public static final int _SUCCESS_ = 1;

	/**
	 * Zero defaults for parent and item ids; neither is read anywhere in this class.
	 */
	public static final long _DEFAULT_PARENTID_ = 0L;
	public static final long _DEFAULT_ITEMID_ = 0L;

	// 无意义
	public static final int _OPCODE_NO_OP = -1;

	// 检测服务器端是否有更新版本
	public static final int _OPCODE_CHECK_SERVER_ = 0;
	// 关于图片的操作,加载成功
	public static final int _OPCODE_LOADED_IMAGE_ = 1;
	// 关于图片的操作,正在加载图片
	public static final int _OPCODE_LOADING_IMAGE_ = 2;
	// 关于图片的操作，加载失败
	public static final int _OPCODE_FAILURE_IMAGE_ = 3;
	// 没有网络连接
	public static final int _OPCODE_LOAD_IMAGE_NO_CONNECTION_ = 5;
	// 检测服务器端失败
	public static final int _OPCODE_CHECK_SERVER_FAILURE_ = 6;
	// 成功保存文件
	public static final int _OPCODE_SAVE_SUCCESS_ = 7;
	// 加载失败
	public static final int _OPCODE_FAILURE_LOAD_ = 8;
	// 成功更新文件
	public static final int _POCODE_UPDATE_SUCCESS_ = 9;
	// 更新文件时失败
	public static final int _OPCODE_UPDATE_FAILURE_ = 10;
	// 数据保存结束
	public static final int _OPCODE_DATA_SAVE_OVER_ = 11;
	// 消息发送成功
	public static final int _OPCODE_MESSAGE_SEND_SUCCESS_ = 12;
	// 注册消息ID成功
	public static final int _OPCODE_REGISTERID_SUCCESS_ = 13;
	// 注册消息ID失败
	public static final int _OPCODE_REGISTERID_FAILURE_ = 14;
	// 验证成功
	public static final int _OPCODE_CHECK_SUCCESS_ = 15;
	// 向服务器发送统计信息成功
	public static final int _OPCODE_COUNT_SUCCESS_ = 16;
	// 向服务器发送统计信息失败
	public static final int _OPCODE_COUNT_FAILURE_ = 17;
	// 消息发送失败
	public static final int _OPCODE_MESSAGE_SEND_FAILURE_ = 18;
	// 数据保存失败
	public static final int _OPCODE_DATA_SAVE_FAILURE_ = 19;
	// 启动后台下载
	public static final int _OPCODE_START_DOWNLOADBACKGROUND_ = 20;
	

	// 收藏成功
	public static final int _OPCODE_addFavorite_SUCCESS_ = 21;
	// 收藏失败，
	public static final int _OPCODE_addFavorite_FAILURE_ = 22;

	// 取消收藏成功
	public static final int _OPCODE_deleteFavorite_SUCCESS_ = 23;
	// 取消收藏失败
	public static final int _OPCODE_deleteFavorite_FAILURE_ = 24;
	// 大字报发送成功
	public static final int _OPCODE_posting_dazibao_SUCCESS_ = 25;
	// 大字报发送失败
	public static final int _OPCODE_posting_dazibao_FAILURE_ = 26;
	// 修改大字报成功
	public static final int _OPCODE_modify_dazibao_SUCCESS_ = 27;
	// 修改大字报失败
	public static final int _OPCODE_modify_dazibao_FAILURE_ = 28;

	// 提交评分成功
	public static final int _OPCODE_send_rating_SUCCESS_ = 29;
	// 提交评分失败
	public static final int _OPCODE_send_rating_FAILURE_ = 30;

	// 邮件分享成功
	public static final int _OPCODE_share_email_SUCCESS_ = 31;
	// 邮件分享失败
	public static final int _OPCODE_share_email_FAILURE_ = 32;

	// 删除大字报成功
	public static final int _OPCODE_delete_dazibao_SUCCESS_ = 33;
	// 删除大字报失败
	public static final int _OPCODE_delete_dazibao_FAILURE_ = 34;

	// 删除评分成功
	public static final int _OPCODE_delete_rating_SUCCESS_ = 35;
	// 删除评分失败
	public static final int _OPCODE_delete_rating_FAILURE_ = 36;

	// 上报举报成功
	public static final int _OPCODE_report_SUCCESS_ = 37;
	// 上报举报失败
	public static final int _OPCODE_report_FAILURE_ = 38;
	
	
	/**
	 * Intent extra key under which the toJSON output travels; DalratorEventListener.onReceive reads
	 * it back with fromJSON.
	 */
	public static final String _INTENT_EVENT_KEY_ = "event_serliazation";

	// 时间戳(毫秒)
	long timestamp;

	// 事件回应的类型
	int opCode = _OPCODE_NO_OP;

	// 事件所对应的项目id
	long itemId;

	// 扩展属性
	int index;

	/**
	 * Built in the constructor from the transaction id alone; toJSON reads only its transaction id
	 * back out.
	 */
	AyTransaction transaction;

	/**
	 * The timestamp comes from the wall clock at construction, so an event rebuilt by fromJSON
	 * carries the time it was decoded, not the time it was first created.
	 */
	public DalratorEvent(long transactionId, int opcode, long itemId) {
		transaction = new AyTransaction(transactionId, null);
		this.opCode = opcode;
		this.itemId = itemId;
		this.timestamp = System.currentTimeMillis();
	}
	
	/**
	 * Reads the three keys written by toJSON. Malformed text, a missing key or a non-numeric value
	 * throws JSONException, which is printed and turned into a null return, so callers must handle
	 * null.
	 */
	public static DalratorEvent fromJSON(String jsonString) {
		DalratorEvent event = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			event = new DalratorEvent(jsonObject.getLong("transactionId")
					, jsonObject.getInt("opCode")
					,jsonObject.getLong("itemId"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return event;
	}
	
	public long getItemId() {
		return this.itemId;
	}
	
	public int getOpCode() {
		return this.opCode;
	}
	
	public long getTimestamp() {
		return this.timestamp;
	}
	
	public AyTransaction getTransaction() {
		return this.transaction;
	}

	/**
	 * For transaction id 5, opCode 12 and itemId 0 this yields an object like
	 * {"transactionId":5,"opCode":12,"itemId":0}, and JSONObject does not fix the key order. If a
	 * put fails, the keys written so far are still returned.
	 */
	public String toJSON() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("transactionId", this.transaction.getTransactionId());
			jsonObject.put("opCode", getOpCode());
			jsonObject.put("itemId", getItemId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}
}
