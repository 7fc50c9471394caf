/*
 * Shows the ratings or comments attached to one content item and lets the user post or delete
 * them. setAndStart picks one of two modes from the item's type. The normal mode shows a
 * star-average header and a slide-up panel for a star rating plus text. The other mode shows the
 * item's own post as the header, a share/like/comment bar and a slide-up comment panel. Ratings
 * are read from the local store through RatingTools and shown at once, then fetched from the
 * server by RatingAsyncTask, saved and reloaded; scrolling onto the footer fetches again. Send and
 * delete results come back through the RatingListener callbacks, which dismiss the progress
 * dialog, reload the list and queue clear/refresh messages on the handler.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.RatingTools;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Post_Json;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.DownloadImageSize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.Ratings;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoPicturesAdapter;
import com.dalrator.sdk.ui.module.dazibao.DazibaoViewHolder;
import com.dalrator.sdk.ui.module.protocole.RatingListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyEditText;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.CustomProgressDialog;
import com.dalrator.sdk.ui.view.EditText_Login;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;
import com.dalrator.sdk.ui.view.emoji.EmojiParser;
import com.dalrator.sdk.ui.view.emoji.ParseEmojiMsgUtil;
import com.dalrator.sdk.ui.view.emoji.SelectFaceHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpPost;

@SuppressLint("HandlerLeak")
public class RatingModule extends SpotliveModule implements RatingListener {

	/**
	 * Star bar and score text of the normal-mode header; both are created only by
	 * addNormalHeadView, so they stay null in the other mode.
	 */
	private RatingBar ratingBar;
	private TextView txt_evaluation;
	private AyButton ratingTotal;
	/**
	 * Slide-up panel for writing a star rating plus text; it is built only in normal mode and
	 * starts hidden.
	 */
	private LinearLayout sendRatingLayout;
	private LinearLayout.LayoutParams iconsParams;
	private LinearLayout.LayoutParams iconParams;
	RatingBar sendRatingBar;
	TextView_Login dianzan_txt, pingjia_txt, share_txt;
	private TextView ratingTitle;
	/**
	 * Average of the loaded ratings, recomputed by refreshRating on each refresh message.
	 */
	private float ratingScore = 0;
	private RelativeLayout ratingTitleLayout;
	ImageView ratingBack;
	RatingAdapter ratingAdapter;
	AyButton rightBtn, send_rating_key;
	/**
	 * This constant is passed as the rating of a comment, which has no stars to set.
	 */
	public final static int ratingSize = 1;
	private RelativeLayout ratingLayout;
	/**
	 * Message codes for the handler: one clears the input fields, the other recomputes the star
	 * average.
	 */
	private final int clearRating = 1, refreshRating = 2;
	EditText_Login msgContext;
	private LinearLayout listLayout;
	/**
	 * Current ratings for this item, replaced by a fresh list from RatingTools after every load,
	 * send or delete; the adapter reads it on each call.
	 */
	List ratingsList = new ArrayList();
	/**
	 * Maximum length of rating text; it caps the edit field and appears in the counter as "/200".
	 */
	private static final int totalCount = 200;
	private LinearLayout headView;
	LinearLayout bottomLayout, dazibaoHeadView,
			share_layout, pingjia_layout, dianzan_layout;
	private LinearLayout commentsLayout;

	private ImageView icons, backImg;
	ImageView pingjia_img, dianzan_img, share_img;

	TextView currentTxtCount, totalTxtCount, countView;
	AyEditText sendRatingEditText;
	private TextView fatie_screen_title;
	private RelativeLayout commentsTitleLayout;
	RelativeLayout send_rating_value_layout;
	private AyButton title_send;
	AyButton jubao;
	private DazibaoViewHolder viewHolder;

	/**
	 * Starting value shown in the character counter before anything is typed.
	 */
	private int defaultCount = 0;

	LinearLayout load_more_layout;
	/**
	 * Adapter position of the last visible row minus the footer, updated on every scroll so the
	 * idle check can detect the bottom.
	 */
	int lastItem;
	/**
	 * Most recently started fetch task; only this one is stopped in clearChildMemery.
	 */
	RatingAsyncTask rat;
	private LinearLayout moreView;
	/**
	 * Spacing for the picture grid, e.g. 18 px on a 720 px wide screen.
	 */
	private int gridViewSpace = SpotliveTabBarRootActivity.getScreenWidth() / 40;
	/**
	 * Side of the poster's avatar square, e.g. 120 px on a 720 px wide screen.
	 */
	private int userImgSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;

	boolean hadDianzan = false;

	View addFaceToolView;
	/**
	 * Tracks whether the emoji panel is open, so faceClick can toggle it; kept in sync by
	 * showFaceToolView and hideFaceToolView.
	 */
	boolean isVisbilityFace;
	SelectFaceHelper mFaceHelper;
	CustomProgressDialog customProgressDialog;

	/**
	 * Handler created with no looper argument, so it runs messages on the thread that constructed
	 * the module; sendMessage queues the work to run after the current call returns.
	 */
	final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case clearRating:
				clearRating();
				break;
			case refreshRating:
				refreshRating();
				break;

			}
		}

	};

	/**
	 * Creates the list and its holder early because setAndStart and clearChildMemery use them; the
	 * rest of the UI is built in setAndStart once the mode is known.
	 */
	public RatingModule(Context context) {
		super(context);

		listView = new RefreshListView(context);
		listLayout = new LinearLayout(context);
	}

	/**
	 * Returns the newest stored rating time for the item; the fetch task sends it as the t query
	 * parameter so the server can reply relative to what is already stored.
	 */
	private String getMaxTimeFromRating(Item item) {
		return RatingTools.getMaxTimeFromRatings(item.getItemId());

	}

	/**
	 * Only normal mode has an empty state: an empty list hides the content layout and shows the
	 * no-data view with a prompt to rate. A null list changes nothing.
	 */
	private void checkHasRatings() {
		if (showNormalHeadView) {
			if (ratingsList != null && ratingsList.size() == 0) {
				showNodataLayout();
				currentLayout.setVisibility(View.GONE);
				setNodataDesc(MousekeTools.getTextFromResId(context,
						ResourceIndex.getResourceId("R.string._go_to_pingjia_")));
			} else {
				currentLayout.setVisibility(View.VISIBLE);
				hideNodataLayout();
			}
		}
	}

	/**
	 * Must run before the other methods, since it sets transaction and item, chooses the mode and
	 * builds every view the callbacks later touch.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;

		item = MousekeTools.getItemFromItemId(
				transaction.getTransactionId(),
				transaction.getParentId());
		String type = item.getType();

		// For these two type codes the module switches to the post-and-comments mode; every other
		// type keeps normal mode.
		if (type.equals("18") || type.equals("24")) {
			// 内容里面的item类型是18或者24才会显示正文头部，其它类型的都不显示
			showNormalHeadView = false;
			setTitle("正文");
		} else {
			setTitle(getResources().getString(
					ResourceIndex.getResourceId("R.string.RatingScreenTitle")));
		}

		// These steps read showNormalHeadView, so they must come after the mode is chosen above.
		editQrcode2jubao();
		if (showNormalHeadView) {
			initSendRatingLayout();
		} else {
			initCommentsLayout();
		}
		initRatingUi();
		// The refresh is only queued here; if this runs on the handler's thread, it is handled
		// after the stored ratings below are loaded, so the average uses them.
		sendRefreshRatingMsg();

		// Stored ratings are shown straight away, while the task started next fetches newer ones
		// from the server.
		ratingsList = RatingTools.getRatingsFromItemId(transaction.getTransactionId());
		rat = new RatingAsyncTask(item);
		rat.execute();

		updateCountView(ratingsList.size());

		moreView = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.listview_load_more_layout"), null);
        load_more_layout = (LinearLayout) moreView.findViewById(ResourceIndex.getResourceId("R.id.load_more_layout"));
		// The footer and the header view (added in initRatingUi) are attached before setAdapter,
		// which older ListView versions require.
		listView.addFooterView(moreView);
		load_more_layout.setVisibility(View.GONE);
		ratingAdapter = new RatingAdapter();
		listView.setAdapter(ratingAdapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The subtracted 2 covers the header and footer added by this module. With 5
				// ratings, showing positions 3 to 6 gives 3 + 4 - 2 = 5, which equals getCount(),
				// so the footer is in view.
				lastItem = firstVisibleItem + visibleItemCount - 2;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A new load starts only when scrolling stops with the footer visible, not on
				// every scroll event; each load replaces rat with a new task.
				if (lastItem == ratingAdapter.getCount()
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					load_more_layout.setVisibility(View.VISIBLE);
					rat = new RatingAsyncTask(item);
					rat.execute();
				}
			}
		});
	}

	/**
	 * The emoji helper is created on first tap only, and each tap after that toggles the emoji
	 * panel.
	 */
	View.OnClickListener faceClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mFaceHelper == null) {
				mFaceHelper = new SelectFaceHelper(context, addFaceToolView);
				mFaceHelper.setFaceOpreateListener(mOnFaceOprateListener);
			}
			if (isVisbilityFace) {
				hideFaceToolView();
			} else {
				showFaceToolView();
			}
		}
	};
	SelectFaceHelper.OnFaceOprateListener mOnFaceOprateListener = new SelectFaceHelper.OnFaceOprateListener() {

		@Override
		public void onFaceSelected(SpannableString spannableString) {
			if (spannableString != null) {
				msgContext.append(spannableString);
			}
		}

		@Override
		public void onFaceDeleted() {
			// Deletes a whole emoji token when the cursor sits just after "]". For "hi[smile]"
			// with the cursor at 9, lastIndexOf("[", 8) is 2 and delete(2, 9) leaves "hi".
			// Otherwise, or when no "[" comes before it, one character is removed. When selection
			// is 0 or less, nothing is removed.
			int selection = msgContext.getSelectionStart();
			String text = msgContext.getText().toString();
			if (selection > 0) {
				// the character right before the cursor decides whether a whole face token is removed
				String text2 = text.substring(selection - 1, selection);
				if ("]".equals(text2)) {
					int start = text.lastIndexOf("[", selection - 1);
					if (start >= 0) {
						int end = selection;
						msgContext.getText().delete(start, end);
						return;
					}
				}
				msgContext.getText().delete(selection - 1, selection);
			}
		}
	};

	/**
	 * Builds the comment panel used in the non-normal mode: an edit field, an emoji toggle icon
	 * and a title bar with back and send. It is added to this module hidden.
	 */
	private void initCommentsLayout() {
		commentsLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.comments"), null);
		addFaceToolView = findViewById(commentsLayout,
				ResourceIndex.getResourceId("R.id.comments_add_tool"));
		msgContext = (EditText_Login) findViewById(commentsLayout,
				ResourceIndex.getResourceId("R.id.comments_context"));
		msgContext.setTextSize(currentTxtSize - 1);
		// Touching the text field closes the emoji panel. Returning false lets the field still
		// handle the touch, so it keeps focus and cursor placement.
		msgContext.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideFaceToolView();
				return false;
			}
		});

		icons = (ImageView) findViewById(commentsLayout, ResourceIndex
				.getResourceId("R.id.comments_icon"));
		// Emoji icon side is one twelfth of the screen, with half that as horizontal margin and a
		// quarter as vertical margin; on 720 px that gives 60, 30 and 15 px.
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 12;
		iconsParams = new LinearLayout.LayoutParams(width, width);
		iconsParams.setMargins(width / 2, width / 2 / 2, width / 2, width / 2 / 2);
		icons.setLayoutParams(iconsParams);

		icons.setOnClickListener(faceClick);
		initCommentsTitleLayout();
		addView(commentsLayout, params);
		commentsLayout.setVisibility(View.GONE);
	}

	/**
	 * Sets up the comment panel's own title bar: the back icon closes the panel, and the right
	 * button sends.
	 */
	private void initCommentsTitleLayout() {
		backImg = (ImageView) findViewById(commentsLayout, ResourceIndex
				.getResourceId("R.id.title_share"));
		backImg.setImageResource(DalratorConfSetting.app_back_icon);
		backImg.setVisibility(View.VISIBLE);
		backImg.setClickable(true);
		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					hideCommentsLayout();
				}
			}
		});
		fatie_screen_title = (TextView) findViewById(commentsLayout, ResourceIndex
				.getResourceId("R.id.title_aylist"));
		commentsTitleLayout = (RelativeLayout) findViewById(commentsLayout,
				ResourceIndex.getResourceId("R.id.window_title_layout"));
		commentsTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, DalratorConfSetting.title_height));
		fatie_screen_title.setText(this.getResources().getString(
				ResourceIndex.getResourceId("R.string._pinglun_title_")));
		fatie_screen_title.setTextSize(DalratorConfSetting.window_title_txtsize);

		title_send = (AyButton) findViewById(commentsTitleLayout,
				ResourceIndex.getResourceId("R.id.title_right"));
		title_send.setText(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._send_")));
		title_send.setVisibility(View.VISIBLE);

		commentsTitleLayout
				.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		fatie_screen_title.setTextColor(DalratorConfSetting.app_title_color);
		title_send.setTranBgBtn(context);

		title_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// The comment is trimmed, so blank or whitespace-only input sends nothing.
					// Comments carry the fixed ratingSize instead of a star value, and the result
					// comes back through updateRating or ratingUnsuccess.
					String comments = msgContext.getText().toString().trim();
					if (comments.length() > 0) {
						hideFaceToolView();
						// The progress dialog is built on the activity at the top of
						// ActivityStack; the listener callbacks dismiss it.
						customProgressDialog = new CustomProgressDialog(
								(Context) ActivityStack.getLastReference()
										.get(), 0);
						customProgressDialog.show();
						RatingTools.sendRatingRequest(comments, transaction
								.getTransactionId(), ratingSize,
								RatingModule.this, RatingModule.this.context);
					}
				}
			}
		});
	}

	/**
	 * The slide-out animation starts before the panel is set GONE; showCommentsLayout does the
	 * reverse, making the panel visible first.
	 */
	final void hideCommentsLayout() {
		commentsLayout.startAnimation(AnimationTools.outToBottomAnimation());
		commentsLayout.setVisibility(View.GONE);
	}

	final void showCommentsLayout() {

		commentsLayout.setVisibility(View.VISIBLE);
		commentsLayout.startAnimation(AnimationTools.inFromBottomAnimation());
	}

	/**
	 * Reuses the right button of this module's title bar. In normal mode it opens the rating
	 * panel; in the other mode it opens a report screen for the item through displayNextLevel.
	 */
	private void editQrcode2jubao() {
		jubao = (AyButton) findViewById(this,
				ResourceIndex.getResourceId("R.id.title_right"));
		jubao.setVisibility(View.VISIBLE);
		jubao.setTranBgBtn(context);
		if (showNormalHeadView) {
			jubao.setText(MousekeTools.getTextFromResId(context,
					ResourceIndex.getResourceId("R.string._add_")));
			jubao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						showRatingLayout();
					}
				}
			});
		} else {
			jubao.setText(MousekeTools.getTextFromResId(context,
					ResourceIndex.getResourceId("R.string._dazibao_report_")));
			jubao.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						displayNextLevel(item.getItemId(), item.getParentId(),
								"10023", "", null);
					}
				}
			});
		}

	}

	final void showRatingLayout() {
		sendRatingLayout.setVisibility(View.VISIBLE);
		sendRatingLayout.startAnimation(AnimationTools.inFromBottomAnimation());
	}

	final void hideRatingLayout() {
		sendRatingLayout.startAnimation(AnimationTools.outToBottomAnimation());
		sendRatingLayout.setVisibility(View.GONE);
	}

	/**
	 * Builds the rating panel: a title bar with back and send, a star bar, a multi-line text field
	 * capped at totalCount characters and a live "n/200" counter. setAndStart calls it only in
	 * normal mode.
	 */
	private void initSendRatingLayout() {
		sendRatingLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.send_rating_layout"), null);
		send_rating_value_layout = (RelativeLayout) findViewById(
				sendRatingLayout,
				ResourceIndex.getResourceId("R.id.send_rating_value_layout"));
		if (showNormalHeadView) {
			send_rating_value_layout.setVisibility(View.VISIBLE);
		} else {
			send_rating_value_layout.setVisibility(View.GONE);
		}

		ratingBack = (ImageView) sendRatingLayout.findViewById(ResourceIndex
				.getResourceId("R.id.title_share"));
		ratingBack.setVisibility(View.VISIBLE);
		ratingBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					hideRatingLayout();
				}
			}
		});
		ratingBack.setImageResource(DalratorConfSetting.app_back_icon);

		rightBtn = (AyButton) findViewById(sendRatingLayout,
				ResourceIndex.getResourceId("R.id.title_right"));
		rightBtn.setText(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._send_")));
		rightBtn.setVisibility(View.VISIBLE);

		
		currentTxtCount =(TextView) findViewById(sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_current_count"));
		totalTxtCount =(TextView) findViewById(sendRatingLayout, ResourceIndex.getResourceId("R.id.send_rating_total_count"));

		currentTxtCount.setTextSize(currentTxtSize - 2);
		totalTxtCount.setTextSize(currentTxtSize - 2);

		currentTxtCount.setTextColor(AppTitleColors.MID_GREY);
		totalTxtCount.setTextColor(AppTitleColors.MID_GREY);

		currentTxtCount.setText(defaultCount + "");

		totalTxtCount.setText("/" + totalCount);

		send_rating_key = (AyButton) findViewById(sendRatingLayout,
				ResourceIndex
						.getResourceId("R.id.send_rating_title"));
		send_rating_key.setSpecialBtn(context, Color.rgb(215, 75, 55), AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);
		send_rating_key
				.setText(MousekeTools.getTextFromResId(context, ResourceIndex
						.getResourceId("R.string._rating_score_")));

		ratingTitle = (TextView) sendRatingLayout.findViewById(ResourceIndex
				.getResourceId("R.id.title_aylist"));
		ratingTitleLayout = (RelativeLayout) sendRatingLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.window_title_layout"));
		ratingTitleLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				DalratorConfSetting.title_height));
		ratingTitleLayout
				.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		ratingTitle.setTextColor(DalratorConfSetting.app_title_color);
		rightBtn.setTranBgBtn(context);
		if (showNormalHeadView) {
			ratingTitle.setText(MousekeTools.getTextFromResId(context,
					ResourceIndex.getResourceId("R.string.RatingScreenTitle")));
		} else {
			ratingTitle.setText(MousekeTools.getTextFromResId(context,
					ResourceIndex.getResourceId("R.string._comments_")));
		}
		ratingTitle.setTextSize(DalratorConfSetting.window_title_txtsize);
		sendRatingBar = (RatingBar) sendRatingLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.send_rating_bar"));
		sendRatingEditText = (AyEditText) sendRatingLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.send_rating_msg"));
		sendRatingEditText.setSingleLine(false);
		sendRatingEditText.setLines(6);
		sendRatingEditText.setTextSize(currentTxtSize - 1);
		sendRatingEditText.setHint(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._rating_end_count_start_"))
				+ " "
				+ totalCount
				+ " "
				+ MousekeTools.getTextFromResId(context, ResourceIndex
						.getResourceId("R.string._rating_end_count_end_")));
		// The length filter stops input at 200 characters, so the counter never passes the total.
		sendRatingEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				totalCount) });

		sendRatingEditText
				.setEnterTxtCountChangeListener(new AyEditText.EnterTxtCountChangeListener() {

					@Override
					public void onEnterTxtCountChange(int currentIndex) {
						currentTxtCount.setText(currentIndex + "");
					}
				});

		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					String msg;
					if (showNormalHeadView) {
						msg = sendRatingEditText.getText().toString();
					}
					 else {
						msg = msgContext.getText().toString();
					}

					// Unlike the comment send, the text is not trimmed, so any non-empty input is
					// sent. The float star value is truncated by the int cast, e.g. 3.5 becomes 3.
					if (msg.length() > 0) {
						customProgressDialog = new CustomProgressDialog(
								(Context) ActivityStack.getLastReference()
										.get(), 0);
						customProgressDialog.show();
						RatingTools.sendRatingRequest(msg, transaction
								.getTransactionId(), (int) sendRatingBar.getRating(),
								RatingModule.this, RatingModule.this.context);
					}
				}
			}
		});
		addView(sendRatingLayout, params);
		sendRatingLayout.setVisibility(View.GONE);
	}

	/**
	 * The header must be added before setAdapter in setAndStart. The list takes weight 1 so it
	 * fills the space left above the wrap-content bottom bar.
	 */
	private void initRatingUi() {
		initHeadView();
		listView.addHeaderView(headView);
		initBottomLayout();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.weight = 1;
		currentLayout.addView(listView, params);
		currentLayout.addView(bottomLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Binds ratingsList rows: avatar and name when user info exists, a delete button only on the
	 * current user's own ratings, emoji-rendered text and a formatted date.
	 */
	class RatingAdapter extends BaseAdapter {
		int count;
		LinearLayout itemLayout;
		RelativeLayout.LayoutParams userIconParams;

		public RatingAdapter() {
			int size = SpotliveTabBarRootActivity.getScreenWidth() / 10;
			userIconParams = new RelativeLayout.LayoutParams(size, size);
		}

		@Override
		public int getCount() {
			// Reads the list size on every call, so a replaced ratingsList shows up on the next
			// layout pass. It also caches the size in count for notifyRatings.
			count = ratingsList.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than a Ratings object; rows read ratingsList directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View layout, ViewGroup parent) {
			SingleItemModuleViewHolder singleItemModuleViewHolder;
			// Rows are inflated once, and their child views are kept in a holder stored as the
			// tag, so recycled rows skip the lookups.
			if (layout == null) {
				singleItemModuleViewHolder = new SingleItemModuleViewHolder();

				itemLayout = (LinearLayout) View.inflate(context, ResourceIndex
						.getResourceId("R.layout.rating_list_item"), null);
				singleItemModuleViewHolder.spotliveImageView = (SpotliveImageView) itemLayout
						.findViewById(ResourceIndex
								.getResourceId("R.id.rating_list_item_userId"));

				singleItemModuleViewHolder.spotliveImageView
						.setLayoutParams(userIconParams);

				singleItemModuleViewHolder.spotliveImageView.setBgTransparent(true);

				singleItemModuleViewHolder.txt_title = (TextView) itemLayout
						.findViewById(ResourceIndex
								.getResourceId("R.id.rating_list_item_userName"));

				singleItemModuleViewHolder.deleteImg = (SpotliveImageView) itemLayout
						.findViewById(ResourceIndex
								.getResourceId("R.id.rating_list_item_delete"));

				singleItemModuleViewHolder.txt_subTitle = (TextView) itemLayout
						.findViewById(ResourceIndex
								.getResourceId("R.id.rating_list_item_value"));

				singleItemModuleViewHolder.txt_data = (TextView) itemLayout
						.findViewById(ResourceIndex
								.getResourceId("R.id.rating_list_item_createTime"));

				singleItemModuleViewHolder.txt_title
						.setTextSize(currentTxtSize);
				singleItemModuleViewHolder.txt_data
						.setTextSize(currentTxtSize - 1);
				singleItemModuleViewHolder.txt_subTitle
						.setTextSize(currentTxtSize - 1);

				singleItemModuleViewHolder.txt_title
						.setTextColor(AppTitleColors.MID_GREY);
				singleItemModuleViewHolder.txt_subTitle
						.setTextColor(AppTitleColors.MID_GREY);
				singleItemModuleViewHolder.txt_data
						.setTextColor(AppTitleColors.MID_GREY);

				layout = itemLayout;
				layout.setTag(singleItemModuleViewHolder);
			} else {
				singleItemModuleViewHolder = (SingleItemModuleViewHolder) layout
						.getTag();
			}

			UserInfo userInfo = UserInfo.getUserInfo(((Ratings) ratingsList.get(position))
					.getSocialUser());
			if (userInfo != null) {
				singleItemModuleViewHolder.spotliveImageView
						.setVisibility(View.VISIBLE);
				singleItemModuleViewHolder.txt_title
						.setVisibility(View.VISIBLE);
				singleItemModuleViewHolder.txt_title.setText(userInfo
						.getDisplayName());
				userInfo.showPersonImg(singleItemModuleViewHolder.spotliveImageView);

				boolean isCurrentUser = MousekeTools.isCurrentUser(userInfo
						.getSocialId(), userInfo.getProvider());
				if (!isCurrentUser) {
					singleItemModuleViewHolder.deleteImg
							.setVisibility(View.GONE);
				} else {
					singleItemModuleViewHolder.deleteImg
							.setVisibility(View.VISIBLE);
					// The listener is set again on every bind, so a recycled row deletes the
					// rating at its current position. The list is read at click time, not at bind
					// time.
					singleItemModuleViewHolder.deleteImg
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (AvoidDoubleClick.clickAble()) {
										showDeleteDialog(transaction.getTransactionId(),
												((Ratings) ratingsList.get(position))
														.getRatingId());
									}
								}
							});
				}
			} else {
				// Without user info, the avatar, name and delete button are hidden, and only the
				// text and date show.
				singleItemModuleViewHolder.spotliveImageView
						.setVisibility(View.GONE);
				singleItemModuleViewHolder.txt_title.setVisibility(View.GONE);
				singleItemModuleViewHolder.deleteImg.setVisibility(View.GONE);
			}

			String content = ((Ratings) ratingsList.get(position)).getEvaluation();
			// The stored text first goes through the emoji parser and then becomes a
			// SpannableString with the expression images.
			String str = EmojiParser.getInstance(context).parseEmoji(content);
			SpannableString value = ParseEmojiMsgUtil.getExpressionString(
					context, str);
			singleItemModuleViewHolder.txt_subTitle.setText(value);

			String date = MousekeTools.getDateFromTime(((Ratings) ratingsList.get(position))
					.getCreatedTime());
			singleItemModuleViewHolder.txt_data.setText(date);
			return layout;
		}

		/**
		 * Updates the list and then the header count using the size getCount last read.
		 */
		public void notifyRatings() {
			notifyDataSetChanged();
			updateCountView(count);
		}
	}

	/**
	 * Builds "before N after" and styles only the number. With before "A " and after " B" and N =
	 * 12, the text is "A 12 B" and the span runs from 2 to 6 - 2 = 4, covering "12". The number is
	 * drawn in scarlet at one twentieth of the screen width in pixels.
	 */
	private void updateCountView(int count) {
		String before = MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._before_count_")) + " ";
		String after = " "
				+ MousekeTools.getTextFromResId(context, ResourceIndex
						.getResourceId("R.string._after_count_"));
		String txt = before + count + after;
		int startInt = before.length();
		int endInt = after.length();
		int end = txt.length();
		SpannableString ss = new SpannableString(txt);
		ss.setSpan(new AbsoluteSizeSpan(SpotliveTabBarRootActivity
				.getScreenWidth() / 20), startInt, end - endInt,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(AppTitleColors.SCARLET), startInt,
				end - endInt, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Clearing and then appending replaces the whole text while keeping the spans.
		countView.setText("");
		countView.append(ss);
	}

	/**
	 * Builds the share/like/comment bar shown only outside normal mode. Like and comment both open
	 * the comment panel, and share opens the share dialog for the item.
	 */
	private void initBottomLayout() {
		// Each icon is a square one eleventh of the screen wide, e.g. 65 px on 720 px, with the
		// pixel count truncated.
		int width = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		iconParams = new LinearLayout.LayoutParams(width, width);
		bottomLayout = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.rating_share_bottom"), null);
		if (showNormalHeadView) {
			bottomLayout.setVisibility(View.GONE);
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
		}

		share_layout = (LinearLayout) findViewById(bottomLayout, ResourceIndex
				.getResourceId("R.id.dazibao_share_layout"));
		pingjia_layout = (LinearLayout) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_pingjia_layout"));
		dianzan_layout = (LinearLayout) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_dianzan_layout"));

		share_img = (ImageView) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_share_img"));
		pingjia_img = (ImageView) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_pingjia_img"));
		dianzan_img = (ImageView) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_dianzan_img"));

		share_txt = (TextView_Login) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_share_txt"));
		pingjia_txt = (TextView_Login) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_pingjia_txt"));
		dianzan_txt = (TextView_Login) findViewById(bottomLayout,
				ResourceIndex.getResourceId("R.id.dazibao_dianzan_txt"));

		share_txt.setVisibility(View.VISIBLE);
		pingjia_txt.setVisibility(View.VISIBLE);
		dianzan_txt.setVisibility(View.VISIBLE);

		share_txt.setTextColor(Color.GRAY);
		pingjia_txt.setTextColor(Color.GRAY);
		dianzan_txt.setTextColor(Color.GRAY);

		share_img.setLayoutParams(iconParams);
		pingjia_img.setLayoutParams(iconParams);
		dianzan_img.setLayoutParams(iconParams);

		pingjia_img.setImageResource(ResourceIndex
				.getResourceId("R.drawable.rating_send"));
		share_img
				.setImageResource(ResourceIndex
						.getResourceId("R.drawable.dazibao_share_before"));
		dianzan_img.setImageResource(ResourceIndex
				.getResourceId("R.drawable.dianzan_no"));

		dianzan_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommentsLayout();
			}
		});
		pingjia_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommentsLayout();
			}
		});
		share_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					MousekeTools.showShareDialog(context, null, item);
				}
			}
		});
	}

	/**
	 * Puts the mode's header first and the count line below it; the count starts at 0 until
	 * setAndStart passes the stored size.
	 */
	private void initHeadView() {
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);
		countView = new TextView(context);
		countView.setTextSize(currentTxtSize);
		countView.setTextColor(AppTitleColors.SLATE);
		countView.setBackgroundResource(ResourceIndex
				.getResourceId("R.drawable.bg_black_bian_no_yuanjiao"));
		countView.setGravity(Gravity.CENTER);
		if (showNormalHeadView) {
			addNormalHeadView();
		} else {
			addCurrentUserInfoHeadView();
		}
		headView.addView(countView);
		updateCountView(0);
	}

	/**
	 * Starts true, so normal mode is the default; only setAndStart sets it false, before any view
	 * is built.
	 */
	boolean showNormalHeadView = true;

	/**
	 * Inflates the normal header with the average star bar and the score text that refreshRating
	 * fills.
	 */
	private void addNormalHeadView() {
		ratingLayout = (RelativeLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.rating_module_layout"),
				null);

		ratingBar = (RatingBar) ratingLayout.findViewById(ResourceIndex.getResourceId("R.id.rating_score_value"));

		ratingTotal = (AyButton) findViewById(ratingLayout, ResourceIndex
				.getResourceId("R.id.rating_score_name"));
		ratingTotal.setSpecialBtn(context, Color.rgb(215, 75, 55), AppTitleColors.LIGHT_GREY,
				AppTitleColors.WHITE);
		ratingTotal.setText(MousekeTools.getTextFromResId(context, ResourceIndex.getResourceId("R.string._overall_rating_")));
		ratingTotal.setTextSize(currentTxtSize - 2);
		
		txt_evaluation = (TextView) findViewById(ratingLayout, ResourceIndex
				.getResourceId("R.id.rating_score_value_num"));

		txt_evaluation.setTextColor(AppTitleColors.TANGERINE);

		txt_evaluation.setTextSize(currentTxtSize - 2);
		headView.addView(ratingLayout);
	}

	@SuppressWarnings("deprecation")
	private void addCurrentUserInfoHeadView() {
		dazibaoHeadView = (LinearLayout) View.inflate(context, ResourceIndex
				.getResourceId("R.layout.dazibao_listview_item"), null);
		viewHolder = new DazibaoViewHolder();

		viewHolder.user_img = (SpotliveImageView) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_user_img"));

		viewHolder.user_img.setLayoutParams(new LinearLayout.LayoutParams(
				userImgSize, userImgSize));
		viewHolder.user_img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		viewHolder.user_img.setBgTransparent(true);

		viewHolder.delete_img = (ImageView) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_delete_img"));
		viewHolder.delete_img.setVisibility(View.GONE);
		viewHolder.userName_txt = (TextView_Login) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_user_name"));
		viewHolder.userName_txt.setTextSize(currentTxtSize);
		viewHolder.userProvide_txt = (TextView_Login) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_user_privode"));
		viewHolder.userProvide_txt.setTextSize(currentTxtSize - 2);
		viewHolder.title = (TextView_Login) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_item_title"));
		viewHolder.description = (TextView_Login) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_item_txt"));
		viewHolder.dalratorGridView = (DalratorGridView) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_item_gridview"));
		viewHolder.dalratorGridView.setHorizontalSpacing(gridViewSpace);
		viewHolder.dalratorGridView.setVerticalSpacing(gridViewSpace);
		viewHolder.dazibaoPicturesAdapter = new DazibaoPicturesAdapter(context);
		viewHolder.dazibaoPicturesAdapter.setGridViewSpace(gridViewSpace);
		viewHolder.userName_txt.setTextColor(Color.BLACK);
		viewHolder.title.setTextColor(Color.BLACK);

		dazibaoHeadView.findViewById(ResourceIndex
				.getResourceId("R.id.dazibao_bottom_layout")).setVisibility(View.GONE);

		DownloadImageSize downloadImageSizeFromItem = MousekeTools .getDownloadImageSizeFromItem(item);
		// The picture grid is shown only when the item has an image size with nonzero width and
		// height; its size comes from a display size computed with half the screen width and is
		// surrounded by gridViewSpace margins.
		if (downloadImageSizeFromItem != null	&& downloadImageSizeFromItem.w != 0&& downloadImageSizeFromItem.h != 0) {
			viewHolder.dalratorGridView.setVisibility(View.VISIBLE);

			viewHolder.dazibaoPicturesAdapter.setItem(item);

			BitmapDisplaySize bitmapDisplaySizeFromItem = MousekeTools.getBitmapDisplaySizeFromItemAndHeight(SpotliveTabBarRootActivity.getScreenWidth() / 2, item);
			android.widget.LinearLayout.LayoutParams mParams = new android.widget.LinearLayout.LayoutParams(bitmapDisplaySizeFromItem.getWidth(), bitmapDisplaySizeFromItem .getHeight());
			mParams.setMargins(gridViewSpace, gridViewSpace,gridViewSpace, gridViewSpace);
			viewHolder.dalratorGridView.setLayoutParams(mParams);

			viewHolder.dalratorGridView.setColumnWidth(bitmapDisplaySizeFromItem.getWidth());
			viewHolder.dazibaoPicturesAdapter.setImageItemSize(bitmapDisplaySizeFromItem.getWidth(), bitmapDisplaySizeFromItem.getHeight());
			viewHolder.dalratorGridView.setAdapter(viewHolder.dazibaoPicturesAdapter);

		} else {
			viewHolder.dalratorGridView.setVisibility(View.GONE);
		}

		// Title and subtitle are each hidden when empty; only the title is trimmed before the
		// check.
		String titleStr = item.getTitle().trim();
		String subTitle = item.getSubtitle();
		// 设置title和description
		if (titleStr.equals("")) {
			viewHolder.title.setVisibility(View.GONE);
		} else {
			viewHolder.title.setVisibility(View.VISIBLE);
		viewHolder.title.setText(titleStr);
		}
		if (subTitle.equals("")) {
			viewHolder.description.setVisibility(View.GONE);
		} else {
			viewHolder.description.setVisibility(View.VISIBLE);
			String good = EmojiParser.getInstance(context).parseEmoji(
					subTitle);
			SpannableString value = ParseEmojiMsgUtil.getExpressionString(
					context, good);
			viewHolder.description.setText(value);
		}
		viewHolder.userProvide_txt.setText(MousekeTools
				.getDateFromTime(item.getTime()));

		final UserInfo userInfo = UserInfo.getUserInfo(item.getSocialUser());
		// Without poster info, the avatar, name and date line are all hidden.
		if (userInfo != null) {
			viewHolder.user_img.setVisibility(View.VISIBLE);
			viewHolder.userName_txt.setVisibility(View.VISIBLE);
			viewHolder.userProvide_txt.setVisibility(View.VISIBLE);
			userInfo.showPersonImg(viewHolder.user_img);
			viewHolder.userName_txt.setText(userInfo.getDisplayName());
		} else {
			viewHolder.user_img.setVisibility(View.GONE);
			viewHolder.userName_txt.setVisibility(View.GONE);
			viewHolder.userProvide_txt.setVisibility(View.GONE);
		}

		headView.addView(dazibaoHeadView);

	}

	/**
	 * Called after a delete request. It closes the dialog, reloads the stored list, queues the
	 * average refresh, updates the rows and count, and rechecks the empty state.
	 */
	@Override
	public void afterdeleteRating() {
		if ((customProgressDialog != null && customProgressDialog.isShowing())) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
		ratingsList = RatingTools.getRatingsFromItemId(transaction.getTransactionId());
		sendRefreshRatingMsg();
		ratingAdapter.notifyRatings();
		checkHasRatings();
	}

	/**
	 * Called when a rating or comment was sent. The input clear is queued, the open panel is
	 * closed, and the list is reloaded from the store before the refresh and empty check.
	 */
	@Override
	public void updateRating() {

		if ((customProgressDialog != null && customProgressDialog.isShowing())) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
		sendClearRatingMsg();
		if (showNormalHeadView) {
			hideRatingLayout();
		} else {
			hideCommentsLayout();
		}

		ratingsList.clear();
		ratingsList = RatingTools.getRatingsFromItemId(transaction.getTransactionId());
		sendRefreshRatingMsg();
		ratingAdapter.notifyRatings();
		checkHasRatings();
	}

	@Override
	public void ratingUnsuccess() {
		if ((customProgressDialog != null && customProgressDialog.isShowing())) {
			customProgressDialog.dismiss();
			customProgressDialog = null;
		}
		sendClearRatingMsg();
		if (showNormalHeadView) {
			hideRatingLayout();
		} else {
			hideCommentsLayout();
		}
		checkHasRatings();
	}

	/**
	 * Refreshing the average is queued only in normal mode, because ratingBar and txt_evaluation
	 * are created only there.
	 */
	private void sendRefreshRatingMsg() {
		if (showNormalHeadView) {
			Message msg = new Message();
			msg.what = refreshRating;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Runs from the handler: it recomputes the average, sets it on the star bar and shows its key
	 * text followed by the points unit.
	 */
	final void refreshRating() {
		ratingScore = getRatingScore();
		ratingBar.setRating(ratingScore);
		txt_evaluation.setText(MousekeTools.getRatingKey(ratingScore)
				+ MousekeTools.getTextFromResId(context, ResourceIndex
						.getResourceId("R.string._unit_points_")));
	}

	/**
	 * Arithmetic mean of the ratings' star values; ratings 4, 5 and 3 give 12 / 3 = 4.0. An empty
	 * list returns 0, which avoids a division by zero.
	 */
	private float getRatingScore() {
		int ratingSize = ratingsList.size();
		float score = 0;
		if (ratingSize != 0) {
			float sum = 0;

			for (int i = 0; i < ratingSize; i++) {

				sum = sum + (float) ((Ratings) ratingsList.get(i)).getRating();

			}
			score = sum / (ratingSize * 1);
		}
		return score;
	}

	private void sendClearRatingMsg() {
		Message msg = new Message();
		msg.what = clearRating;
		handler.sendMessage(msg);
	}

	/**
	 * Returns true only when the current mode's input panel is hidden.
	 */
	final boolean gongnengIsCanClick() {
		if (showNormalHeadView) {
			if (sendRatingLayout.getVisibility() == View.GONE) {
				return true;
			}
		} else {
			if (commentsLayout.getVisibility() == View.GONE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Empties the inputs of the active mode; in normal mode the stars go back to 0 as well.
	 */
	final void clearRating() {
		if (showNormalHeadView) {
			sendRatingEditText.setText("");
			sendRatingBar.setRating(0);
		} else {
			msgContext.setText("");
		}
	}

	/**
	 * The confirm action sits on the builder's negative button slot and the cancel action on the
	 * positive slot. Confirming shows a progress dialog and sends the delete request, and
	 * afterdeleteRating handles the result.
	 */
	final void showDeleteDialog(final Long itemId, final Long ratingId) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				(Context) ActivityStack.getLastReference().get());
		builder.setTitle(getResources().getString(
				ResourceIndex.getResourceId("R.string.historical_delete"))
				+ " ?");
		builder.setNegativeButton(ResourceIndex.getResourceId("R.string.positive"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (AvoidDoubleClick.clickAble()) {
							dialog.dismiss();
							customProgressDialog = new CustomProgressDialog(
									(Context) ActivityStack.getLastReference().get(), 0);
							customProgressDialog.show();
							RatingTools.sendDeleteRatingRequest(itemId,
									ratingId, RatingModule.this,
									RatingModule.this.context);
						}
					}
				});
		builder.setPositiveButton(ResourceIndex.getResourceId("R.string.cancle"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (AvoidDoubleClick.clickAble()) {
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Opening the emoji panel also hides the soft keyboard, so the two do not overlap.
	 */
	final void showFaceToolView() {
		isVisbilityFace = true;
		addFaceToolView.setVisibility(View.VISIBLE);
		MousekeTools.hideSoftInputWindow(context);
	}

	final void hideFaceToolView() {
		isVisbilityFace = false;
		addFaceToolView.setVisibility(View.GONE);
	}

	/**
	 * Back first closes whichever input panel is open and consumes the event; only when both are
	 * hidden does it fall through to the parent. Null checks are needed because each mode builds
	 * only one panel.
	 */
	@Override
	public boolean goBack() {

		if (sendRatingLayout != null
				&& sendRatingLayout.getVisibility() == View.VISIBLE) {
			hideRatingLayout();
			return true;
		} else if (commentsLayout != null
				&& commentsLayout.getVisibility() == View.VISIBLE) {
			hideCommentsLayout();
			return true;
		}
		return super.goBack();
	}

	/**
	 * Fetches ratings for the item from the server, then, on the UI thread, saves the JSON,
	 * reloads the list and refreshes the views.
	 */
	class RatingAsyncTask extends AsyncTask<String, Void, AyResponse> {
		Item item;
		String url;

		public RatingAsyncTask(Item item) {
			this.item = item;
			// The URL is fixed when the task is built, so each new task asks with the newest
			// stored time at that moment, e.g. CR_Rating_URL + "/42?t=" + that time for item 42.
			String mu = RatingModule.this.getMaxTimeFromRating(item);
			url = DalratorConfSetting.CR_Rating_URL + "/" + item.getItemId()
					+ "?t=" + mu;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected AyResponse doInBackground(String... params) {

			HttpPost post = new HttpPost(url);
			// The request parameters are added to the POST by Req_Post_Json for this transaction
			// before it is sent.
			Req_Post_Json reqPost = new Req_Post_Json(transaction);
			reqPost.processHttpParams(post, transaction.getTransactionId());
			return MousekeTools.sendRequest(post, context);
		}

		@Override
		protected void onPostExecute(AyResponse result) {
			super.onPostExecute(result);
			String content = result.getContent();
			Long itemId = transaction.getTransactionId();
			// Saved under the transaction id and read back by the same id, so the list reflects
			// what was stored rather than the raw reply.
			RatingTools
					.saveRatingsJson(content, itemId);
			ratingsList.clear();
			ratingsList = RatingTools.getRatingsFromItemId(itemId);
			sendRefreshRatingMsg();
			ratingAdapter.notifyRatings();
			// Hides the loading footer shown by a scroll-triggered load.
			load_more_layout.setVisibility(View.GONE);
			checkHasRatings();
		}

	}

	/**
	 * Adds this module's own views to the inherited allViewsInLayout after the parent's cleanup,
	 * and stops the latest fetch task.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(sendRatingLayout);
		allViewsInLayout.add(ratingLayout);
		allViewsInLayout.add(ratingBar);
		allViewsInLayout.add(sendRatingBar);
		allViewsInLayout.add(txt_evaluation);
		allViewsInLayout.add(ratingTitle);
		allViewsInLayout.add(sendRatingEditText);
		allViewsInLayout.add(ratingTitleLayout);
		allViewsInLayout.add(listLayout);
		allViewsInLayout.add(load_more_layout);
		allViewsInLayout.add(moreView);
		MousekeTools.stopAsyncTask(rat);
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		checkHasRatings();
	}
}
