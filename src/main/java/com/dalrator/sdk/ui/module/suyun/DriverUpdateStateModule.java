/*
 * Runs a driver status screen with two exclusive options (zhuanche, or fankong plus a destination
 * address), a submit button and a round toggle for taking orders. setAndStart creates
 * updateUiHander, inflates the views, then fetches the current state with getCollections. onSubmit
 * and onStartWork each send one request, and on success they refetch instead of changing the
 * screen themselves. The fetched list is stored in responseCollections and applied by updateUI,
 * which also resets chooseZhuanche and isWorking. Those two flags decide what the next request
 * carries, so server state and clicks both steer them.
 */
package com.dalrator.sdk.ui.module.suyun;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.UpdateUiHander;
import com.dalrator.sdk.tools.collection.CollectionOperator;
import com.dalrator.sdk.tools.collection.ShunfengcheCollection;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DriverUpdateStateModule extends SpotliveModule {

	private LinearLayout mainLayout;
	TextView zhuanche, fankong;
	private TextView fankongTitle;
	private EditText address;
	private AyButton submit;
	private TextView startWork;

	/**
	 * Two points below the configured window title size, applied to all six text views in
	 * initLayout.
	 */
	private int currentTxtSize = DalratorConfSetting.window_title_txtsize - 2;

	/**
	 * True makes onSubmit send the zhuanche state, false the fankong state plus address; set by
	 * the option clicks and by updateUI.
	 */
	boolean chooseZhuanche = true;
	Drawable select;
	Drawable unselect;
	/**
	 * Mirrors the server status read in updateUI; onStartWork sends the opposite state, so the
	 * round button acts as a toggle.
	 */
	private boolean isWorking = false;
	private String currentOperation = "write";

	/**
	 * Square icon side is one fifteenth of the screen width, e.g. 1080 px gives 72 px; being a
	 * field initializer, it is set before the constructor calls initFunctionDrawable.
	 */
	private int drawableSize = SpotliveTabBarRootActivity.getScreenWidth() / 15;

	/**
	 * Created in setAndStart; getCollections' success callback dereferences it, so fetching must
	 * not start before it exists.
	 */
	UpdateUiHander updateUiHander;

	private ShunfengcheCollection fankongCollection, zhuancheCollection,
			jiedanCollection, nojiedanCollection, addressCollection;

	private CollectionOperator operator;
	/**
	 * Cleared and rebuilt for every request, so only the entries of the current action are sent.
	 */
	private List requestCollections;
	List responseCollections;

	public DriverUpdateStateModule(Context context) {
		super(context);

		// One selected and one unselected drawable are shared by both option views, only swapped
		// between them.
		select = initFunctionDrawable(context,
				ResourceIndex.getResourceId("R.drawable.sf_select_red"));
		unselect = initFunctionDrawable(context,
				ResourceIndex.getResourceId("R.drawable.sf_select_gray"));

		requestCollections = new ArrayList();
		responseCollections = new ArrayList();
		operator = new CollectionOperator(context);
	}

	@SuppressWarnings("unchecked")
	final void getCollections() {
		// Failure is ignored here, so the screen keeps whatever state it showed last.
		operator.getResponse(context,
				new CollectionOperator.CollectionResultListener() {

					@Override
					public void onSuccess(String response) {
						responseCollections.clear();
						// The reference is replaced by a freshly parsed list, and updateUI then
						// reads this new list.
						responseCollections = ShunfengcheCollection
								.getShunfengcheCollections(response);

						updateUiHander.sendUpdateUiMsg();
					}

					@Override
					public void onFailed(String result) {
					}
				});
	}

	private void initChooseCar() {

		// Defaults to zhuanche until updateUI applies the server state; the two click handlers
		// keep exactly one option marked.
		chooseZhuanche = true;
		zhuanche.setCompoundDrawables(select, null, null, null);
		fankong.setCompoundDrawables(unselect, null, null, null);

		zhuanche.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseZhuanche = true;
				zhuanche.setCompoundDrawables(select, null, null, null);
				fankong.setCompoundDrawables(unselect, null, null, null);

			}
		});

		fankong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseZhuanche = false;
				zhuanche.setCompoundDrawables(unselect, null, null, null);
				fankong.setCompoundDrawables(select, null, null, null);

			}
		});
	}

	private Drawable initFunctionDrawable(Context context, int resId) {

		// Bounds are set here because setCompoundDrawables draws with the drawable's own bounds,
		// and without them the icons would not show.
		Drawable drawable = context.getResources().getDrawable(resId);
		drawable.setBounds(0, 0, drawableSize, drawableSize);

		return drawable;
	}

	private void initLayout() {

		mainLayout = (LinearLayout) LinearLayout.inflate(context, ResourceIndex
				.getResourceId("R.layout.driver_update_state"), null);
		currentLayout.addView(mainLayout, params);

		zhuanche = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.driver_update_zhuanche"));
		fankong = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.driver_update_fankong"));
		fankongTitle = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.driver_update_fankongtitle"));
		address = (EditText) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.driver_update_fankongvalue"));

		submit = (AyButton) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.driver_update_submit"));
		startWork = (TextView) findViewById(mainLayout, ResourceIndex
				.getResourceId("R.id.driver_update_startwork"));

		submit.setText("提交状态");
		submit.setSpecialBtn(context, AppTitleColors.WHITE,
                AppTitleColors.GREEN_DARK, AppTitleColors.GREEN_DARK);

		zhuanche.setTextSize(currentTxtSize);
		fankong.setTextSize(currentTxtSize);
		fankongTitle.setTextSize(currentTxtSize);
		address.setTextSize(currentTxtSize);
		submit.setTextSize(currentTxtSize);
		startWork.setTextSize(currentTxtSize);

		zhuanche.setTextColor(AppTitleColors.SLATE);
		fankong.setTextColor(AppTitleColors.SLATE);
		fankongTitle.setTextColor(AppTitleColors.SLATE);
		address.setTextColor(AppTitleColors.SLATE);
		submit.setTextColor(AppTitleColors.GREEN_FOREST);
		startWork.setTextColor(AppTitleColors.GREEN_FOREST);

		// The toggle is a square of half the screen width with margins of a tenth, e.g. 1080 px
		// gives a 540 px square and 108 px margins.
		int startWorkWH = SpotliveTabBarRootActivity.getScreenWidth() / 2;
		int marginWH = SpotliveTabBarRootActivity.getScreenWidth() / 10;
		LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(
				startWorkWH, startWorkWH);
		para.setMargins(marginWH, marginWH, marginWH, marginWH);
		para.gravity = Gravity.CENTER;
		startWork.setLayoutParams(para);

		// Must run after the views are looked up above, since it dereferences zhuanche and
		// fankong.
		initChooseCar();

		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSubmit();
			}
		});

		startWork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onStartWork();
			}
		});
	}

	final void onStartWork() {

		requestCollections.clear();

		// The label text is not changed here; it only flips after the refetch confirms the new
		// state.
		if (isWorking) {
			nojiedanCollection = ShunfengcheCollection
					.getDriverStateCollectionWithValue("不接单",
							currentOperation);
			requestCollections.add(nojiedanCollection);
		} else {
			jiedanCollection = ShunfengcheCollection
					.getDriverStateCollectionWithValue("接单",
							currentOperation);
			requestCollections.add(jiedanCollection);
		}

		String data = ShunfengcheCollection.getEntity(requestCollections);

		operator.sendRequest(data, currentOperation,
				new CollectionOperator.CollectionResultListener() {

					@Override
					public void onSuccess(String response) {
						// Refetching shows the state the server now holds rather than assuming the
						// request took effect.
						getCollections();
					}

					@Override
					public void onFailed(String result) {
						// Request failures go to tishiLogin, which may prompt for login.
						tishiLogin(result);
					}
				});
	}

	final void onSubmit() {

		// Zhuanche sends one entry; fankong sends two, the state and the address, built only after
		// the address check passes.
		if (chooseZhuanche) {
			zhuancheCollection = ShunfengcheCollection
					.getDriverStateCollectionWithValue("专车",
							currentOperation);
			requestCollections.clear();
			requestCollections.add(zhuancheCollection);
		} else {
			String addressStr = address.getText().toString().trim();
			// Because of the trim, a whitespace-only address counts as empty and stops here with a
			// dialog before any request.
			if (addressStr == null || addressStr.equals("")) {
				new AyDialog(context).show("温馨提示", "请输入返程目的地");
				return;
			}
			fankongCollection = ShunfengcheCollection
					.getDriverStateCollectionWithValue("返空",
							currentOperation);
			addressCollection = ShunfengcheCollection
					.getFankongCollectionWithAddress(addressStr, currentOperation);

			requestCollections.clear();
			requestCollections.add(fankongCollection);
			requestCollections.add(addressCollection);
		}

		String data = ShunfengcheCollection.getEntity(requestCollections);
		AyLog.d("entity", data);
		operator.sendRequest(data, currentOperation,
				new CollectionOperator.CollectionResultListener() {

					@Override
					public void onSuccess(String response) {
						getCollections();
					}

					@Override
					public void onFailed(String result) {
						tishiLogin(result);
					}
				});
	}

	/**
	 * Missing keys default to "" and 0, so {"operation":"write","errcode":3} shows the login
	 * prompt while {"errcode":3} alone does not; a result that is not JSON is only printed.
	 */
	final void tishiLogin(String result) {

		try {
			JSONObject jsonObject = new JSONObject(result);

			String operation = "";
			if (jsonObject.has("operation"))
				operation = jsonObject.getString("operation");

			int code = 0;
			if (jsonObject.has("errcode"))
				code = jsonObject.getInt("errcode");

			if (!operation.equals("") && code > 0) {
				AyDialog dialog = new AyDialog(context);
				dialog.show("温馨提示", "请先登录");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void updateUI() {
		// An empty fetch leaves every view and both flags unchanged.
		if (responseCollections.size() == 0)
			return;

		Iterator<ShunfengcheCollection> it = responseCollections.iterator();
		while (it.hasNext()) {
			ShunfengcheCollection collection = it.next();
			String label = collection.getLabel();

			// Entries are matched by label: "目的地" fills the address, "是否返空" picks the option,
			// "是否接单" styles the toggle; other labels are skipped.
			if (label.equals("目的地")) {
				address.setText(collection.getValue());
			} else if (label.equals("是否返空")) {

				// Status 0 selects zhuanche and 1 selects fankong; any other value leaves the
				// current choice.
				switch (collection.getStatus()) {
				case 0:
					chooseZhuanche = true;
					zhuanche.setCompoundDrawables(select, null, null, null);
					fankong.setCompoundDrawables(unselect, null, null, null);

					break;
				case 1:
					chooseZhuanche = false;
					zhuanche.setCompoundDrawables(unselect, null, null, null);
					fankong.setCompoundDrawables(select, null, null, null);

					break;

				default:
					break;
				}
			} else if (label.equals("是否接单")) {

				// Status 0 shows the start style with isWorking false, 1 the stop style with
				// isWorking true; other values change nothing.
				switch (collection.getStatus()) {
				case 0:
					startWork.setText("开始接单");
					startWork
							.setBackgroundResource(ResourceIndex
									.getResourceId("R.drawable.bg_circular_greenline"));
					startWork.setTextColor(AppTitleColors.GREEN_DARK);
					isWorking = false;
					break;
				case 1:
					startWork.setText("停止接单");
					startWork
							.setBackgroundResource(ResourceIndex
									.getResourceId("R.drawable.bg_circular_red"));
					startWork.setTextColor(AppTitleColors.PURE_RED);
					isWorking = true;
					break;

				default:
					break;
				}
			}
		}

		AyLog.d("DriverUpdate", "isWorking => " + isWorking);
	}

	@Override
	public void setAndStart(AyTransaction t) {
		item = MousekeTools.getItemFromItemId(t.getTransactionId(),
				t.getParentId());

		// The title is set only when the transaction ids resolve to an item.
		if (item != null) {
			setTitle(item.getTitle());
		}

		updateUiHander = new UpdateUiHander(new UpdateUiHander.UpdateUiListener() {

			@Override
			public void onUpdateUi() {
				DriverUpdateStateModule.this.updateUI();
			}
		});

		// The layout is built before fetching so the views exist when updateUI runs.
		initLayout();
		getCollections();
	}

}
