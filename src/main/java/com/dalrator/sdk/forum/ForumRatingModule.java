/*
 * Shows one forum post, held in the static forumMessage, together with the ratings left on it, and
 * lets the user add a new rating of up to 200 characters with up to three cropped images.
 * setAndStart builds the views in a fixed order: the pull-to-refresh list first, then the main
 * layout with its star/comment/share bar, then the post header, then the hidden comment panel, and
 * last the title button that opens the panel. Ratings arrive through getMessages, which picks a
 * page from currentState; notifySuccessResult merges the result into allMessages/showMessages and
 * hands the list to ForumRatingAdapter. Attached images go from the action sheet to a camera or
 * gallery activity, then through a crop activity, and come back to sendCropImageMessage, which
 * adds the path to imagesUrl. forumMessage and currentForumId are static and must be set before
 * setAndStart, because the bottom bar, the header and every request read them.
 */
package com.dalrator.sdk.forum;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.ActivityStack;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.helpers.BitmapDisplaySize;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.imagecache.WebImageCache;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoViewHolder;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditText;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;
import com.dalrator.sdk.ui.view.emoji.ParseEmojiMsgUtil;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.sdk.ui.view.pulltorefresh.pullableview.PullableListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ForumRatingModule extends SpotliveModule implements
		ActionSheet.ActionSheetListener {
	/**
	 * Grid inside the comment panel that shows the attached images through UploadImageAdapter; it
	 * is bound in initCommentsLayout.
	 */
	DalratorGridView dalratorGridView;
	/**
	 * Static forum id sent with every request made here: list fetch, star toggle and new rating.
	 */
	public static long currentForumId = 0;
	private LinearLayout headView;
	private PullToRefreshLayout refreshLayout;
	private ForumRatingAdapter forumRatingAdapter;
	private PullableListView pullableListView;
	/**
	 * REFRESH and LoadMore are the two values currentState takes; they decide which page
	 * getCurrentPage asks for and how notifySuccessResult merges the reply.
	 */
	private final static int REFRESH = 1;
	private final static int LoadMore = 2;
	private LinearLayout dazibaoHeadView;
	private RelativeLayout commentsTitleLayout;
	private LinearLayout commentsLayout;
	private LinearLayout ratMainLayout;
	private LinearLayout ratingListLayout;
	/**
	 * Static post being rated. The header, the bottom counters and each request read it, and
	 * deleting it hands this same object to ForumMDModule.deleteFromDetails.
	 */
	public static ForumMessage forumMessage;
	/**
	 * Field initialisers run at construction. A 1080px-wide screen gives 10px of spacing and
	 * padding for the header image grid and a 180px square avatar.
	 */
	private int gridViewSpace = SpotliveTabBarRootActivity.getScreenWidth() / 100;
	private int userImgSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;
	DazibaoViewHolder viewHolder;

	/**
	 * Paging state: nextPage starts at firstPage, is set to firstPage + 1 after each refresh, and
	 * advances only when a load-more returns at least one message.
	 */
	int currentState = REFRESH;
	private int firstPage = 1;
	private int nextPage = firstPage;

	String[] currentStr = { "拍照", "从相册中获取" };

	int gridView_w;
	int space = 0;

	/**
	 * Icons for the empty slot in the upload grid: photo while no image is attached, add once at
	 * least one is.
	 */
	int add = ResourceIndex.getResourceId("R.drawable.upload_info_add");
	int photo = ResourceIndex.getResourceId("R.drawable.upload_info_photo");

	/**
	 * Makes the first spotliveOnResume fetch the list once; it is also cleared when a login is
	 * started, so that loginSuccess does the fetch instead.
	 */
	boolean refresh = true;
	UploadImageAdapter imageAdapter;
	TextView currentTxtCount;
	TextView totalTxtCount;
	/**
	 * Character limit for a rating; the panel uses it for both the length filter and the "/200"
	 * counter label.
	 */
	int totalCount = 200;
	AyEditText msgContext;
	/**
	 * allMessages gathers every loaded page; showMessages is the list instance handed to the
	 * adapter and is rebuilt from allMessages.
	 */
	private List showMessages = new ArrayList();
	private List allMessages = new ArrayList();
	private AyButton title_send;
	private TextView fatie_screen_title;
	AyButton jubao;
	private ImageView backImg;

	/**
	 * Integer division sizes the upload grid: 1080px gives gridView_w = 216 and space = 10.
	 */
	public ForumRatingModule(Context c) {
		super(c);
		gridView_w = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		space = gridView_w / 20;
	}

	/**
	 * At most three attachments. imagesUrl holds local paths of cropped images in the order they
	 * were added, and the adapter, the click handler and rateForum all read it.
	 */
	private static final int IMG_count = 3;
	List imagesUrl = new ArrayList();

	/**
	 * Shows one tile per attached image, plus a trailing tile for adding another while fewer than
	 * IMG_count exist.
	 */
	class UploadImageAdapter extends BaseAdapter {

		public UploadImageAdapter() {
			// Tiles are square with side gridView_w - space, for example 216 - 10 = 206px.
			imageW = gridView_w - space;
			paramsIMG = new FrameLayout.LayoutParams(imageW, imageW);
			paramsLayout = new AbsListView.LayoutParams(imageW, imageW);
		}

		FrameLayout.LayoutParams paramsIMG;
		AbsListView.LayoutParams paramsLayout;
		int imageW = 0;

		/**
		 * Adds the slot for the add tile unless the limit is reached: 0 images give 1 tile, 2 give
		 * 3, and 3 give 3 with no add tile.
		 */
		public int getCount() {
			int imagesSize = imagesUrl.size();
			if (IMG_count != imagesSize)
				imagesSize++;
			return imagesSize;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A fresh view is inflated on every call, so each tile's listeners capture the current
			// position.
			View view = View.inflate(context,
					ResourceIndex.getResourceId("R.layout.upload_info_item"),
					null);

			ImageView iv = (ImageView) view
					.findViewById(ResourceIndex
							.getResourceId("R.id.upload_info_item_img"));
			iv.setLayoutParams(paramsIMG);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);

			view.setLayoutParams(paramsLayout);

			int imagesSize = imagesUrl.size();

			ImageView deleteImg = (ImageView) view
					.findViewById(ResourceIndex
							.getResourceId("R.id.upload_info_item_delete"));
			deleteImg.setImageResource(ResourceIndex
					.getResourceId("R.drawable.upload_info_delete"));

			// The position equal to the image count is the add tile. Its delete badge is hidden,
			// and taps on it are handled by the grid's item click listener, not here.
			if (position == imagesSize) {
				deleteImg.setVisibility(View.GONE);
				if (imagesSize == 0) {
					iv.setImageResource(photo);
				} else {
					iv.setImageResource(add);
				}
			} else {
				deleteImg.setVisibility(View.VISIBLE);
				// Image tiles decode the file at their path. Tapping one opens a frameless
				// AlertDialog with the same bitmap, and tapping the image inside closes it.
				Bitmap bymap = WebImageCache.readBitMap((String) imagesUrl
						.get(position));
				iv.setImageBitmap(bymap);
				iv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {

						final AlertDialog alertDialog = new AlertDialog.Builder(
								context).create();
						ImageView item = new ImageView(context);
						item.setImageBitmap(WebImageCache
								.readBitMap((String) imagesUrl.get(position)));

						alertDialog.setView(item, 0, 0, 0, 0);
						alertDialog.show();
						item.setOnClickListener(new View.OnClickListener() {

							public void onClick(View v) {
								alertDialog.dismiss();
							}
						});

					}
				});

			}

			// This listener is also set on the add tile, but that tile's badge is GONE. On image
			// tiles the path is read when the badge is tapped, then confirmation is asked.
			deleteImg.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {

						String imagePath = (String) imagesUrl.get(position);
						showDeleteImgDialog(imagePath);
					}
				}
			});

			return view;
		}
	}

	/**
	 * The confirmation is built on the activity ActivityStack reports as last. The negative-slot
	 * button, labelled with R.string.positive, does the deletion: it drops the first equal path
	 * from imagesUrl, deletes the file and refreshes the grid so the add tile can come back. The
	 * positive-slot button only dismisses.
	 */
	final void showDeleteImgDialog(final String path) {
		CustomDialog.Builder builder = new CustomDialog.Builder(
				(Context) ActivityStack.getLastReference().get());
		builder.setTitle("删除图片 ?");
		builder.setNegativeButton(ResourceIndex
				.getResourceId("R.string.positive"),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (AvoidDoubleClick.clickAble()) {
							dialog.dismiss();

							imagesUrl.remove(path);
							deleteImgCache(path);

							imageAdapter.notifyDataSetChanged();
						}
					}

				});
		builder.setPositiveButton(
				ResourceIndex.getResourceId("R.string.cancle"),
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (AvoidDoubleClick.clickAble()) {
							dialog.dismiss();
						}
					}
				});
		builder.create().show();
	}

	/**
	 * Removes the cropped file from storage, not just its entry in the list.
	 */
	final void deleteImgCache(String path) {
		MousekeTools.deleteFile(new File(path));
	}

	/**
	 * The context must be a FragmentActivity because of the cast; the option chosen arrives in
	 * onOtherButtonClick with index 0 or 1 matching currentStr.
	 */
	final void showActionSheet() {
		ActionSheet.createBuilder(context,
				((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * Index 0 opens DalratorCamera and index 1 opens the system gallery picker; both use request
	 * codes from DazibaoModule. Android delivers the results to the hosting activity's
	 * onActivityResult, not to this module.
	 */
	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (index) {
		case 0:// 照相

			Intent it = new Intent();
			it.setClass(context, DalratorCamera.class);
			((FragmentActivity) context).startActivityForResult(it,
					DazibaoModule.RESULT_TAKE_PHOTO);

			break;
		case 1: // 本地相册

			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			((FragmentActivity) context).startActivityForResult(intent,
					DazibaoModule.RESULT_LOAD_IMAGE);

			break;
		}
	}

	/**
	 * Fetches with no pull layout, so afterOperationList has no animation to finish.
	 */
	@Override
	public void loginSuccess() {
		super.loginSuccess();
		getMessages(false, null);
	}

	/**
	 * Asks ForumTools for the ratings of forumMessage in currentForumId on the page getCurrentPage
	 * picks; isRfresh is only passed through, true from pull gestures. Both callbacks render the
	 * current lists first and then end the pull animation of the layout that started the request.
	 */
	final void getMessages(boolean isRfresh, final PullToRefreshLayout refreshLayout) {

		ForumTools.toViewRatingsOfForums(context, currentForumId,
				forumMessage.getId(), getCurrentPage(), isRfresh,
				new BaseTask.ResponseListener() {

					public void onSuccess(String result) {
						notifySuccessResult(result);
						afterOperationList(refreshLayout);
					}

					public void onFailed(String error) {
						notifyFailedResult();
						afterOperationList(refreshLayout);
					}
				});

	}

	/**
	 * When logged out and needLogin starts a login, the fetch is left to loginSuccess. Otherwise
	 * only the first resume fetches, because refresh stays false afterwards.
	 */
	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (!DalratorLoginAdapter.hasLogin()) {
			if (DalratorLoginAdapter.needLogin(transaction, this, mustLogin)) {
				refresh = false;
			}
		}
		if (refresh) {
			getMessages(false, null);
			refresh = false;
		}

	}

	/**
	 * Back closes an open comment panel and consumes the event; only with the panel hidden or not
	 * yet built does back reach the base module.
	 */
	@Override
	public boolean goBack() {
		if (commentsLayout != null
				&& commentsLayout.getVisibility() == View.VISIBLE) {
			hideCommentsLayout();
			return true;
		}
		return super.goBack();
	}

	/**
	 * Binds the star, comment and share controls inside ratMainLayout to viewHolder, with square
	 * icons of width/11 (98px at 1080). ratMainLayout and viewHolder must already exist, which
	 * initRatingUi and initMainLayout ensure.
	 */
	private void initBottomLayout() {
		int bottom_img_wh = SpotliveTabBarRootActivity.getScreenWidth() / 11;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				bottom_img_wh, bottom_img_wh);

		viewHolder.pingjia_img = (ImageView) ratMainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_pingjia_img"));
		viewHolder.pingjia_txt = (TextView_Login) ratMainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_pingjia_txt"));
		viewHolder.pingjia_txt.setEnabled(true);
		viewHolder.pingjia_txt.setClickable(true);
		viewHolder.share_img = (ImageView) ratMainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_share_img"));
		viewHolder.share_txt = (TextView_Login) ratMainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_share_txt"));
		viewHolder.share_txt.setEnabled(true);
		viewHolder.share_txt.setClickable(true);
		viewHolder.dianzan_img = (ImageView) ratMainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_dianzan_img"));
		viewHolder.dianzan_txt = (TextView_Login) ratMainLayout
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_dianzan_txt"));
		viewHolder.share_img.setLayoutParams(params);
		viewHolder.pingjia_img.setLayoutParams(params);
		viewHolder.dianzan_img.setLayoutParams(params);

		viewHolder.dianzan_txt.setVisibility(View.VISIBLE);
		viewHolder.share_txt.setVisibility(View.VISIBLE);
		viewHolder.pingjia_txt.setVisibility(View.VISIBLE);

		int dianZanCount = forumMessage.getTotalStars();
		viewHolder.dianzan_txt.setText(dianZanCount + "");
		int pingjiaCount = forumMessage.getNbComments();
		viewHolder.pingjia_txt.setText(pingjiaCount + "");

		if (forumMessage.isBeDianzan()) {
			viewHolder.dianzan_img
					.setImageResource(ResourceIndex
							.getResourceId("R.drawable.dianzan_yes"));
		} else {
			viewHolder.dianzan_img
					.setImageResource(ResourceIndex
							.getResourceId("R.drawable.dianzan_no"));
		}

		viewHolder.dianzan_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					// ForumTools chooses which callback runs. In both, the counter and iStarThis
					// are updated first, and the final icon is then chosen again from isBeDianzan,
					// so that flag decides what stays on screen.
					ForumTools.dianZanForMessage(context, forumMessage,
							currentForumId, new ForumTools.DianZanListener() {
								@Override
								public void onLocalModifyOk() {
									viewHolder.dianzan_img
											.setImageResource(ResourceIndex
													.getResourceId("R.drawable.dianzan_yes"));
									viewHolder.dianzan_img
											.startAnimation(AnimationUtils
													.loadAnimation(
															context,
															ResourceIndex
																	.getResourceId("R.anim.dianzan_anim")));
									forumMessage
											.setTotalStars(forumMessage
													.getTotalStars() + 1);
									forumMessage.setiStarThis(true);
									if (forumMessage.isBeDianzan())
										viewHolder.dianzan_img
												.setImageResource(ResourceIndex
														.getResourceId("R.drawable.dianzan_yes"));
									else
										viewHolder.dianzan_img
												.setImageResource(ResourceIndex
														.getResourceId("R.drawable.dianzan_no"));

									int totalStars = forumMessage
											.getTotalStars();
									viewHolder.dianzan_txt.setText(totalStars
											+ "");
								}

								@Override
								public void onLocalModifyCancel() {
									viewHolder.dianzan_img
											.setImageResource(ResourceIndex
													.getResourceId("R.drawable.dianzan_no"));
									viewHolder.dianzan_img
											.startAnimation(AnimationUtils
													.loadAnimation(
															context,
															ResourceIndex
																	.getResourceId("R.anim.dianzan_anim")));
									// The count is kept at zero or above: 0 - 1 = -1 is stored as
									// 0.
									int num = forumMessage.getTotalStars() - 1;
									forumMessage
											.setTotalStars(num < 0 ? 0 : num);
									forumMessage.setiStarThis(false);
									if (forumMessage.isBeDianzan())
										viewHolder.dianzan_img
												.setImageResource(ResourceIndex
														.getResourceId("R.drawable.dianzan_yes"));
									else
										viewHolder.dianzan_img
												.setImageResource(ResourceIndex
														.getResourceId("R.drawable.dianzan_no"));

									int totalStars = forumMessage
											.getTotalStars();
									viewHolder.dianzan_txt.setText(totalStars
											+ "");
								}
							});

				}
			}
		});

		viewHolder.pingjia_img
				.setImageResource(ResourceIndex
						.getResourceId("R.drawable.rating_send"));
		// The comment icon and its text both open the panel, but only while it is hidden.
		viewHolder.pingjia_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (AvoidDoubleClick.clickAble()) {
					if (gongnengIsCanClick()) {
						showCommentsLayout();
					}
				}
			}
		});

		viewHolder.pingjia_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					if (gongnengIsCanClick()) {
						showCommentsLayout();
					}
				}
			}
		});

		viewHolder.share_img
				.setImageResource(ResourceIndex
						.getResourceId("R.drawable.dazibao_share_before"));
		viewHolder.share_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// Both share controls start the share activity with null for the two extra
					// arguments.
					SpotLiveEngine.startShareActivity(context, null, null);
				}
			}
		});
		viewHolder.share_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					SpotLiveEngine.startShareActivity(context, null, null);
				}
			}
		});
		viewHolder.share_txt.setText("分享");
	}

	/**
	 * True only while the comment panel is GONE; commentsLayout must already exist, so this is
	 * meant for use after setAndStart.
	 */
	final boolean gongnengIsCanClick() {
		return commentsLayout.getVisibility() == View.GONE;
	}

	/**
	 * Each gesture sets currentState before fetching, so the page choice, the merge and the
	 * finishing animation all follow the same mode. The gesture's layout is passed along so its
	 * spinner can be stopped in the callback.
	 */
	private void initRefreshListView() {

		refreshLayout = (PullToRefreshLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.personal_space"), null);
		refreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
				currentState = REFRESH;
				getMessages(true, pullToRefreshLayout);
			}

			@Override
			public void onLoadMore(
					final PullToRefreshLayout pullToRefreshLayout) {
				currentState = LoadMore;
				getMessages(true, pullToRefreshLayout);
			}
		});
		pullableListView = (PullableListView) findViewById(refreshLayout,
				ResourceIndex.getResourceId("R.id.personal_space_listview"));

	}

	/**
	 * REFRESH always asks for page 1 and LoadMore for nextPage; the default of 0 is never reached
	 * because only the two states are ever assigned.
	 */
	private int getCurrentPage() {
		int currentPage = 0;
		switch (currentState) {
		case REFRESH:
			currentPage = firstPage;
			break;
		case LoadMore:
			currentPage = nextPage;
			break;
		default:
			break;
		}

		return currentPage;
	}

	/**
	 * Refresh replaces both lists and sets nextPage to 2. Load-more always appends to allMessages,
	 * but only a non-empty page advances nextPage and rebuilds showMessages. Example: refresh
	 * gives 10 items and next 2; a load-more of 10 shows 20 with next 3; an empty load-more
	 * changes nothing, so the next pull asks for page 3 again.
	 */
	final void notifySuccessResult(String result) {
		List<ForumMessage> serverMsgList = ForumMessage
				.getForumMessages(result);

		switch (currentState) {
		case REFRESH:
			allMessages.clear();
			showMessages.clear();

			for (ForumMessage msg : serverMsgList) {
				showMessages.add(msg);
				allMessages.add(msg);
			}
			nextPage = firstPage + 1;
			break;
		case LoadMore:
			for (ForumMessage msg : serverMsgList) {
				allMessages.add(msg);
			}
			if (serverMsgList.size() > 0) {
				nextPage++;
				showMessages.clear();
				for (ForumMessage msg : (List<ForumMessage>) allMessages) {
					showMessages.add(msg);
				}
			}
			break;
		}
		// The same showMessages instance is handed over each time before the adapter is told to
		// redraw.
		forumRatingAdapter.setMessages(showMessages);
		forumRatingAdapter.notifyDatas();
		afterOperationList(null);
	}

	/**
	 * A failed fetch keeps whatever was already loaded and redraws it.
	 */
	final void notifyFailedResult() {
		forumRatingAdapter.setMessages(showMessages);
		forumRatingAdapter.notifyDatas();
		afterOperationList(null);
	}

	/**
	 * Hiding animates first and then sets GONE; showing sets VISIBLE first so the slide-in
	 * animation can be seen.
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
	 * Stops the pull spinner that matches currentState, passing 0 as the result code; a null
	 * layout means no gesture started the fetch, so there is nothing to stop.
	 */
	final void afterOperationList(PullToRefreshLayout refreshLayout) {
		if (refreshLayout != null) {
			switch (currentState) {
			case REFRESH:
				refreshLayout.refreshFinish(0);
				break;
			case LoadMore:
				refreshLayout.loadmoreFinish(0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * The header is a vertical container holding one post view; initRatingUi adds it to the list
	 * before the adapter is set.
	 */
	private void initHeadView() {
		headView = new LinearLayout(context);
		headView.setOrientation(LinearLayout.VERTICAL);

		addCurrentUserInfoHeadView();

	}

	/**
	 * Reuses the post-item layout and fills the shared viewHolder. The item's own bottom bar is
	 * hidden because the module shows its own bar. currentTxtSize comes from the base class.
	 */
	private void addCurrentUserInfoHeadView() {
		dazibaoHeadView = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.dazibao_listview_item"),
				null);

		headView.addView(dazibaoHeadView);

		dazibaoHeadView.findViewById(
				ResourceIndex.getResourceId("R.id.dazibao_listview_item_space"))
				.setVisibility(View.VISIBLE);
		viewHolder.user_img = (SpotliveImageView) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_user_img"));
		viewHolder.user_img.setLayoutParams(
				new LinearLayout.LayoutParams(userImgSize, userImgSize));
		viewHolder.delete_img = (ImageView) dazibaoHeadView
				.findViewById(ResourceIndex
						.getResourceId("R.id.dazibao_listview_delete_img"));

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

		viewHolder.forumPictureAdapter = new com.dalrator.sdk.forum.ForumPictureAdapter(
				context);
		viewHolder.userName_txt.setTextColor(AppTitleColors.SCARLET);
		viewHolder.title.setTextColor(0xff000000);
		dazibaoHeadView.findViewById(
				ResourceIndex.getResourceId("R.id.dazibao_bottom_layout"))
				.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp;

		// The header image grid is sized by image count; half the screen width is the target
		// height given for a single image.
		int imageWH = SpotliveTabBarRootActivity.getScreenWidth() / 2;

		if (forumMessage != null) {
			List imgUri = forumMessage.getImages();
			final int size = imgUri == null ? 0 : imgUri.size();
			if (size == 0) {
				viewHolder.dalratorGridView.setVisibility(View.GONE);
			} else {
				viewHolder.dalratorGridView.setVisibility(View.VISIBLE);
				viewHolder.forumPictureAdapter.setImages(imgUri);
				viewHolder.dalratorGridView.setPadding(gridViewSpace,
						gridViewSpace, gridViewSpace, gridViewSpace);
				// One image: the grid is as wide as the computed display width plus three spacings
				// for padding, with a single column of that width.
				if (size == 1) {
					BitmapDisplaySize showSize = MousekeTools
							.getBitmapDisplaySizeFromMerchantsImageAndHeight(
									imageWH, (MerchantsImage) imgUri.get(0));
					lp = new LinearLayout.LayoutParams(showSize.getWidth() + gridViewSpace
							* 3, ViewGroup.LayoutParams.WRAP_CONTENT);

					viewHolder.dalratorGridView.setLayoutParams(lp);
					viewHolder.dalratorGridView.setColumnWidth(showSize.getWidth());
					viewHolder.forumPictureAdapter.setImageItemSize(
							showSize.getWidth(), showSize.getHeight());
				} else if (size == 2) {
					// Two images: columns are (width - 4*space)/3. At 1080px that is (1080 - 40)/3
					// = 346, and the grid is 2*346 + 30 = 722 wide, so images sit two to a row.
					int columnWidth = (SpotliveTabBarRootActivity
							.getScreenWidth() - 4 * gridViewSpace)
							/ 3;
					lp = new LinearLayout.LayoutParams(columnWidth * 2 + gridViewSpace * 3,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					viewHolder.dalratorGridView.setLayoutParams(lp);
					viewHolder.forumPictureAdapter.setImageItemSize(columnWidth,
							columnWidth);
				} else if (size == 4) {
					// Four images use the same two-column width, which lays them out as a 2x2
					// block.
					int columnWidth = (SpotliveTabBarRootActivity
							.getScreenWidth() - 4 * gridViewSpace)
							/ 3;

					lp = new LinearLayout.LayoutParams(columnWidth * 2 + gridViewSpace * 3,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					viewHolder.dalratorGridView.setLayoutParams(lp);

					viewHolder.forumPictureAdapter.setImageItemSize(columnWidth,
							columnWidth);
				} else {
					// Three or five or more images fill the width, centred, with columns one pixel
					// narrower: 345 at 1080px.
					int columnWidth = (SpotliveTabBarRootActivity
							.getScreenWidth() - 4 * gridViewSpace)
							/ 3 - 1;

					lp = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lp.gravity = Gravity.CENTER;
					viewHolder.dalratorGridView.setLayoutParams(lp);
					viewHolder.dalratorGridView.setColumnWidth(columnWidth);
					viewHolder.forumPictureAdapter.setImageItemSize(columnWidth,
							columnWidth);
				}
				viewHolder.dalratorGridView.setAdapter(viewHolder.forumPictureAdapter);

			}

			// The title is trimmed before the empty check, so a title of only spaces is hidden;
			// the message is checked as it is. Both must be non-null.
			String titleString = forumMessage.getTitle().trim();
			String description = forumMessage.getMessage();
			if (titleString.equals("")) {
				viewHolder.title.setVisibility(View.GONE);

			} else {
				viewHolder.title.setVisibility(View.VISIBLE);
				viewHolder.title.setText(titleString);
			}
			if (description.equals("")) {
				viewHolder.description.setVisibility(View.GONE);
			} else {
				viewHolder.description.setVisibility(View.VISIBLE);
				viewHolder.description.setText(description);
			}

			String time = MousekeTools.getDateFromTime(forumMessage
					.getCreated());
			viewHolder.userProvide_txt.setText(time);

			// Without author info, the avatar, name and time are all hidden.
			UserInfo userInfo = forumMessage.getCurrentUser();
			if (userInfo != null) {

				viewHolder.user_img.setVisibility(View.VISIBLE);
				viewHolder.userName_txt.setVisibility(View.VISIBLE);
				viewHolder.userProvide_txt.setVisibility(View.VISIBLE);

				userInfo.showPersonImg(viewHolder.user_img, true, true);
				viewHolder.userName_txt.setText(userInfo.getDisplayName());
			} else {
				viewHolder.user_img.setVisibility(View.GONE);
				viewHolder.userName_txt.setVisibility(View.GONE);
				viewHolder.userProvide_txt.setVisibility(View.GONE);
			}

			// The delete icon is shown only when the post's author matches the locally stored
			// user.
			if (isMySelfForum(forumMessage)) {
				viewHolder.delete_img.setVisibility(View.VISIBLE);
			} else {
				viewHolder.delete_img.setVisibility(View.GONE);
			}
			viewHolder.delete_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (AvoidDoubleClick.clickAble()) {
						// After confirmation nothing is sent to the server here: the post is
						// stored in ForumMDModule.deleteFromDetails and the top activity is
						// closed, leaving the deletion to whatever reads that field.
						AyDialog.showSimpleMsg(context, "确认删除该贴吗？",
								new AyDialog.AyDialogListener() {
									@Override
									public void afterClick() {
										ForumMDModule.deleteFromDetails = forumMessage;
										ActivityStack.removeLastActivity();
									}
								});
					}
				}
			});

		}

	}

	/**
	 * Returns false when either user is missing; otherwise theSameUserInfo decides.
	 */
	private boolean isMySelfForum(ForumMessage forumMessage) {
		UserInfo currentUserInfo = DalratorLoginAdapter.getUserInfoFromLocal();
		UserInfo user = forumMessage.getCurrentUser();
		return (currentUserInfo == null || null == user) ? false
				: currentUserInfo.theSameUserInfo(user);
	}

	/**
	 * viewHolder must be created before initMainLayout and initHeadView fill it, and
	 * pullableListView must already exist from initRefreshListView. The header is added before
	 * setAdapter, and the refresh layout is placed inside the list area of ratMainLayout, which
	 * joins currentLayout with the inherited params.
	 */
	private void initRatingUi() {

		viewHolder = new DazibaoViewHolder();

		initMainLayout();
		initHeadView();
		pullableListView.addHeaderView(headView);
		LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		listParams.weight = 1f;
		ratingListLayout.addView(refreshLayout);
		currentLayout.addView(ratMainLayout, params);
		forumRatingAdapter = new ForumRatingAdapter(context);

		forumRatingAdapter.setMessages(showMessages);
		pullableListView.setAdapter(forumRatingAdapter);

	}

	private void initMainLayout() {
		ratMainLayout = (LinearLayout) View.inflate(context,
				ResourceIndex.getResourceId("R.layout.forum_rating_module"),
				null);
		ratingListLayout = (LinearLayout) findViewById(
				ratMainLayout,
				ResourceIndex
						.getResourceId("R.id.forum_rating_module_list"));

		initBottomLayout();
	}

	/**
	 * Builds the comment panel, adds it over the module and leaves it hidden. Text is capped at
	 * totalCount by an InputFilter, and AyEditText reports each length change to the counter.
	 */
	private void initCommentsLayout() {
		commentsLayout = (LinearLayout) View.inflate(
				context,
				ResourceIndex
						.getResourceId("R.layout.forum_comments_layout"),
				null);
		currentTxtCount = (TextView) findViewById(
				commentsLayout,
				ResourceIndex
						.getResourceId("R.id.forum_rating_txt_count"));
		totalTxtCount = (TextView) findViewById(
				commentsLayout,
				ResourceIndex
						.getResourceId("R.id.forum_rating_txt_count_total"));
		currentTxtCount.setText("0");
		totalTxtCount.setText("/" + totalCount);

		msgContext = (AyEditText) findViewById(commentsLayout, ResourceIndex
				.getResourceId("R.id.forum_rating_msg"));
		msgContext.setTextSize(currentTxtSize - 1);
		msgContext.setSingleLine(false);
		msgContext.setLines(6);
		msgContext.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				totalCount) });
		msgContext
				.setEnterTxtCountChangeListener(new AyEditText.EnterTxtCountChangeListener() {

					public void onEnterTxtCountChange(int currentCount) {
						currentTxtCount.setText(currentCount + "");
					}
				});

		dalratorGridView = (DalratorGridView) findViewById(
				commentsLayout,
				ResourceIndex
						.getResourceId("R.id.forum_rating_gridview"));
		dalratorGridView.requestDisallowInterceptTouchEvent(false);

		dalratorGridView.setVerticalSpacing(space);
		dalratorGridView.setHorizontalSpacing(space);

		dalratorGridView.setPadding(space, space, space, space);
		// A transparent selector removes the press highlight from upload tiles.
		dalratorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		imageAdapter = new UploadImageAdapter();
		dalratorGridView.setAdapter(imageAdapter);
		// Only the add tile is acted on here (position == size); below the limit it opens the
		// action sheet, and taps on image tiles are ignored by this listener.
		dalratorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (AvoidDoubleClick.clickAble()) {
					int size = imagesUrl.size();
					AyLog.d("UploadInfo", "size=>" + size + " position=>"
							+ position + " count=>" + IMG_count);

					if (position == size) {
						if (size == IMG_count) {
							AyLog.d("UploadInfo",
									"已经添加了" + IMG_count + "张图片");
							Toast.makeText(getContext(),
									"已经添加了" + IMG_count + "张图片",
									Toast.LENGTH_SHORT).show();
						} else {
							showActionSheet();
						}
					}

				}

			}
		});

		// The title bar lives inside commentsLayout, so it is set up before the panel is added and
		// hidden.
		initCommentsTitleLayout();

		addView(commentsLayout, params);
		commentsLayout.setVisibility(View.GONE);
	}

	/**
	 * Wires the panel's own title bar: the back icon closes the panel, and the right-hand button
	 * sends the rating.
	 */
	private void initCommentsTitleLayout() {
		backImg = (ImageView) findViewById(commentsLayout,
				ResourceIndex.getResourceId("R.id.title_share"));
		backImg.setImageResource(DalratorConfSetting.app_back_icon);
		backImg.setVisibility(View.VISIBLE);
		backImg.setClickable(true);
		backImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					hideCommentsLayout();
				}
			}
		});
		fatie_screen_title = (TextView) findViewById(
				commentsLayout,
				ResourceIndex
						.getResourceId("R.id.title_aylist"));
		commentsTitleLayout = (RelativeLayout) findViewById(
				commentsLayout,
				ResourceIndex
						.getResourceId("R.id.window_title_layout"));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				DalratorConfSetting.title_height);
		commentsTitleLayout.setLayoutParams(lp);

		fatie_screen_title
				.setTextSize(DalratorConfSetting.window_title_txtsize);
		title_send = (AyButton) findViewById(
				commentsTitleLayout,
				ResourceIndex
						.getResourceId("R.id.title_right"));
		title_send.setText(MousekeTools.getTextFromResId(context,
				ResourceIndex.getResourceId("R.string._send_")));
		title_send.setVisibility(View.VISIBLE);

		commentsTitleLayout
				.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		fatie_screen_title.setTextColor(DalratorConfSetting.app_title_color);
		title_send.setTranBgBtn(context);

		commentsTitleLayout
				.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		fatie_screen_title.setTextColor(DalratorConfSetting.app_title_color);
		title_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					// The edit text is converted to a message string, emoji included, before the
					// empty check, and empty input only shows a prompt.
					String msg = ParseEmojiMsgUtil.convertToMsg(
							msgContext.getText(), context);
					if (msg.length() == 0) {
						Toast.makeText(context, "请输入评价内容",
								Toast.LENGTH_SHORT).show();
					} else {
						// The chosen image paths go along with the text. After a success the panel
						// closes and the list reloads from page 1. Text and
						// images are not cleared. A failure leaves the panel open as it is.
						ForumTools.rateForum(context, currentForumId,
								forumMessage.getId(), "", msg, imagesUrl,
								new BaseTask.ResponseListener() {

									@Override
									public void onSuccess(String result) {
										hideCommentsLayout();
										currentState = REFRESH;
										getMessages(false, null);
									}

									@Override
									public void onFailed(String error) {
									}
								});
					}
				}
			}
		});
	}

	/**
	 * Turns the module's own title_right button into a comment button that opens the panel while
	 * it is hidden. It runs last in setAndStart, after commentsLayout exists.
	 */
	private void editQrcode2Rate() {
		jubao = (AyButton) findViewById(this,
				ResourceIndex.getResourceId("R.id.title_right"));
		jubao.setVisibility(View.VISIBLE);
		jubao.setTranBgBtn(context);
		jubao.setText("评论");
		jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AvoidDoubleClick.clickAble()) {
					if (gongnengIsCanClick()) {
						showCommentsLayout();
					}
				}
			}
		});
	}

	/**
	 * The order matters: the list view must exist before initRatingUi adds the header, and
	 * commentsLayout before editQrcode2Rate's button can check its visibility.
	 */
	@Override
	public void setAndStart(AyTransaction transaction) {
		initRefreshListView();
		initRatingUi();
		initCommentsLayout();

		editQrcode2Rate();
	}

	/**
	 * Any image path handed in is sent to CropImageActivity first; the cropped result comes back
	 * through sendCropImageMessage.
	 */
	@Override
	public void sendInitImageMessage(String initPath) {
		super.sendInitImageMessage(initPath);
		editImage(initPath);
	}

	private void editImage(String path) {
		Intent i = new Intent(context, CropImageActivity.class);
		i.putExtra("before_crop_image", path);
		((FragmentActivity) context).startActivityForResult(i,
				DazibaoModule.RESULT_CropImage);
	}

	/**
	 * Nothing here checks IMG_count; the limit comes from the grid offering the add tile only
	 * while fewer than three images exist. The adapter is null before initCommentsLayout, hence
	 * the guard.
	 */
	@Override
	public void sendCropImageMessage(String cropPath) {
		super.sendCropImageMessage(cropPath);
		AyLog.d("CropImagePath", "cropPath => " + cropPath);
		imagesUrl.add(cropPath);
		if (imageAdapter != null)
			imageAdapter.notifyDataSetChanged();
	}
}
