/*
 * Shows a contact form with email, name, phone and message fields and a spinner of "ways" taken
 * from items of type "10". It checks that phone and message are filled in, then posts all fields
 * as JSON through UploadFilesAndMapTask. setAndStart takes the title from the transaction's item,
 * or from a feedback string when UserInfo_weidao.msgFromUserInfo is set, then builds the layout
 * and resets that flag. initWayList fills wayList and way_wayCode, WayAdapter reads wayList, and
 * updateList refills both lists and notifies the adapter.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfo_weidao;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.RelativeLayout_Login;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpotliveMessageModuleNew extends
		SpotliveModule {

	private LinearLayout msgMainLayout;

	EditText_Login email;
	EditText_Login name;
	EditText_Login phone;
	EditText_Login message;

	private RelativeLayout_Login spinnerLayout;
	private WayAdapter wayAdapter;
	private Spinner spinner_way;
	private ForegroundColorSpan fgcspan;
	private int ecolor = Color.RED;
	private JSONObject msgObj;
	private JSONArray msgArray;
	private JSONObject dataObj;
	/**
	 * Maps each way title to its item's subtitle. With a duplicate title, wayList keeps both
	 * entries but this map keeps the last subtitle.
	 */
	private Map way_wayCode = new HashMap();
	SpannableStringBuilder ssbuilder;
	private AyButton subMit_txt;
	private List wayList = new ArrayList();

	public SpotliveMessageModuleNew(Context context) {
		super(context);
	}

	/**
	 * Only phone and message are required; email and name may stay empty. Phone is checked first,
	 * so at most one dialog is shown per attempt.
	 */
	final boolean checkIsOver() {
		boolean isOver = false;
		String phoneString = phone.getText().toString();
		String message_text = message.getText().toString();

		if (TextUtils.isEmpty(phoneString)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入手机号");
		} else if (TextUtils.isEmpty(message_text)) {
			AyDialog.showSimpleMsgOnlyOk(context, MousekeTools
					.getTextFromResId(context,
							"message_is_not_empty"));
		}
		else {
			isOver = true;
		}
		return isOver;
	}

	private void hideSpinner() {
		if (spinnerLayout != null) {
			spinnerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The way list is loaded before the adapter is created, so the spinner has its entries on the
	 * first layout pass.
	 */
	private void initMainLayout() {
		initWayList();
		fgcspan = new ForegroundColorSpan(ecolor);
		String emailIsCorrect = context.getResources().getString(
				ResourceIndex.getResourceId("R.string.email_is_correct"));
		// The whole email_is_correct string is coloured ecolor (red) by a span running from 0 to
		// its length.
		ssbuilder = new SpannableStringBuilder(emailIsCorrect);
		ssbuilder.setSpan(fgcspan, 0, emailIsCorrect.length(),
				0);

		msgMainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.spotlive_message"), null);
		currentLayout.addView(msgMainLayout, params);

		// A tap on the form background closes the soft keyboard and hides the spinner panel if it
		// is showing.
		msgMainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MousekeTools.hideSoftInputWindow(context);
				if (spinnerLayout != null && spinnerLayout.isShown()) {
					hideSpinner();
				}
			}
		});
		spinnerLayout = (RelativeLayout_Login) msgMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_spinner_layout"));
		// The spinner panel starts hidden. Nothing in this class calls showSpinner.
		hideSpinner();

		email = (EditText_Login) msgMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_email_value"));
		name = (EditText_Login) msgMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_name_value"));
		phone = (EditText_Login) msgMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_phone_value"));
		message = (EditText_Login) msgMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_context"));

		spinner_way = (Spinner) msgMainLayout.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_way_context"));
		wayAdapter = new WayAdapter();
		spinner_way.setAdapter(wayAdapter);
		spinner_way.setOnItemSelectedListener(new OnItemSelectedListenerImpl());

		subMit_txt = (AyButton) msgMainLayout
				.findViewById(ResourceIndex.getResourceId("R.id.spotlive_message_submit"));

		subMit_txt.setSpecialBtnByTitleLayoutColor(context,
				AppTitleColors.SKY_AZURE,
				AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);
		subMit_txt.setText(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string.Submit")));

		// 邮箱TouchListener
		email.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the touch still reach the field, so focus and the keyboard
				// behave as usual while the panel is hidden.
				if (spinnerLayout.isShown()) {
					hideSpinner();
				}
				return false;
			}
		});
		message.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (spinnerLayout.isShown()) {
					hideSpinner();
				}
				return false;
			}
		});

		subMit_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A submit tap must pass the double-click guard and then validation before
				// anything is posted.
				if (AvoidDoubleClick.clickAble()) {
					if (checkIsOver()) {
						postMSGToServer();
					}
				}
			}
		});
	}

	private void initWayList(){
		wayList.clear();
		way_wayCode.clear();
		// With no transaction, both lists stay empty and the spinner shows nothing.
		if(transaction!=null){
			List items = MousekeTools.getItemsFromType(transaction.getTransactionId(), "10",0);
			int length = items.size();
			if(length>0){
				for (int i = 0; i < length; i++) {
					Item item = (Item) items.get(i);
					wayList.add(item.getTitle());
					way_wayCode.put(item.getTitle(), item.getSubtitle());
				}
			}
		}

	}

	// WayAdapter
	class WayAdapter extends
			BaseAdapter {
		int txtPad = 0;

		{
			// The int cast applies before the doubling: a size of 5.7 becomes 5, so the padding is
			// 10.
			txtPad = (int) MousekeTools.getRightSize(5f, 4f, 6f) * 2;
		}

		@Override
		public int getCount() {
			return wayList.size();
		}

		@Override
		public Object getItem(int position) {
			return wayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder spinnerViewHolder = null;

			// A new row is a plain single-line TextView that truncates at the end. Its holder is
			// stored in its tag, so recycled rows skip building again.
			if (convertView == null) {
				spinnerViewHolder = new ViewHolder();
				spinnerViewHolder.way = new TextView(context);
				spinnerViewHolder.way.setPadding(txtPad, txtPad, txtPad, txtPad);
				spinnerViewHolder.way.setSingleLine();
				spinnerViewHolder.way.setEllipsize(TextUtils.TruncateAt.END);

				convertView = spinnerViewHolder.way;
				convertView.setTag(spinnerViewHolder);
			} else {
				spinnerViewHolder = (ViewHolder) convertView
						.getTag();
			}
			spinnerViewHolder.way.setText((CharSequence) wayList
					.get(position));
			return convertView;
		}
	}

	class ViewHolder {
		TextView way;
	}

	private class OnItemSelectedListenerImpl implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			String selectedWay = adapterView.getItemAtPosition(position)
					.toString();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// if nothing selected
		}
	}

	/**
	 * The request body is one "data" parameter holding an array with one object:
	 * {"formname":"message","data":{item_id, phone, lastname, firstname, email, message}}.
	 */
	final void postMSGToServer() {
		String userName = name.getText().toString();
		String messageString = message.getText().toString();
		String emailString = email.getText().toString();

		// 截取名字字符串，首字母为last_name，其余为first_name
		String first_name = "";
		String last_name = "";
		int subLength = userName.length();
		if (subLength > 0) {
			first_name = userName.substring(0, 1);
			if (subLength > 1) {
				last_name = userName.substring(1, subLength);
			}
		}

		msgObj = new JSONObject();
		dataObj = new JSONObject();
		msgArray = new JSONArray();
		try {
			if (transaction != null) {
				// item_id is left out when there is no transaction.
				msgObj.put("item_id", transaction.getTransactionId());
			}
			msgObj.put("phone", phone.getText().toString());
			msgObj.put("lastname", first_name);
			msgObj.put("firstname", last_name);
			msgObj.put("email", emailString);
			msgObj.put("message", messageString);
			dataObj.put("formname", "message");
			dataObj.put("data", msgObj);
			msgArray.put(dataObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Map parasMap = new HashMap();
		parasMap.put("data", msgArray.toString());

		// 没有附件
		UploadFilesAndMapTask ufamt = new UploadFilesAndMapTask(context, null,
				parasMap);
		ufamt.setCurrentUrl(DalratorConfSetting.CR_MESSAGE_URL);
		ufamt
				.setUploadListener(new UploadFilesAndMapTask.SubsidyUploadListener() {

					@Override
					public void onFailed() {
						AyDialog.showSimpleMsgOnlyOk(context, "提交失败");
					}

					@Override
					public void onSuccess(String jsonStr) {
						// The fields are cleared only after the user confirms the success dialog,
						// not when the request completes.
						AyDialog.showSimpleMsgOnlyOk(context, "提交成功",
								new AyDialog.AyDialogListener() {
									@Override
									public void afterClick() {
										email.setText("");
										message.setText("");
										phone.setText("");
										name.setText("");
									}
								});
					}
				});
		// The task is tagged with taskTag.
		ufamt.executeFirst(taskTag);
	}

	private void showSpinner() {
		if (spinnerLayout != null) {
			spinnerLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(msgMainLayout);
		allViewsInLayout.add(email);
		allViewsInLayout.add(name);
		allViewsInLayout.add(phone);
		allViewsInLayout.add(message);
		allViewsInLayout.add(spinner_way);
		allViewsInLayout.add(spinnerLayout);
		allViewsInLayout.add(subMit_txt);
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		// When the flag is set, super.setAndStart is skipped and the title comes from a resource
		// string. The flag is reset below in both cases, so it applies to one start only.
		if (!UserInfo_weidao.msgFromUserInfo) {
			super.setAndStart(transaction);
			item = MousekeTools.getItemFromItemId(transaction.getTransactionId(),
					transaction.getParentId());
			if (item != null) {
				setTitle(item.getTitle());
			}
		} else {
			setTitle(MousekeTools.getTextFromResId(context,
					ResourceIndex.getResourceId("R.string._feedback_")));
		}

		initMainLayout();

		UserInfo_weidao.msgFromUserInfo = false;
	}

	@Override
	public void updateList() {
		super.updateList();
		// Reloads the way entries for the current transaction. The adapter is only notified once
		// initMainLayout has created it.
		initWayList();
		if(wayAdapter!=null){
			wayAdapter.notifyDataSetChanged();
		}
		
	}
}
