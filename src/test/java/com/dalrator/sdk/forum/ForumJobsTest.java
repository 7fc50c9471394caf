/*
 * Drives the app's forum screens through AppDriver, as a user would, against a backend server
 * whose address is in the dalrator.server system property. Each test starts the app and stores the
 * forum items of level 5000, and the app is ended afterwards. Forum screens are built from
 * userInfo keys, the way the stage opens them. Helpers read rows from the list adapters, tap
 * views, and write posts with generated PNG pictures. Activity results are handed between screens
 * by hand, because each screen is a separate Robolectric activity.
 */
package com.dalrator.sdk.forum;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.items.ServerDataSynchroHandler;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.forum.objs.ForumMessage;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.ui.module.dazibao.PostingActivity;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.stub.server.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum as a user runs it against the server stand-in: the lists of the "Community" level
 * (forum 1, layout 50; forum 2, layout 56; one's own posts of forum 2, layout 123), posting with
 * pictures, replying, liking, following and deleting.
 */
@RunWith(RobolectricTestRunner.class)
public class ForumJobsTest {
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		// The returned activity is the one the sign-up and sign-in helpers are given.
		activity = AppDriver.begin();
		// the level's list stores its forum items, as when the user opens "Community"
		ServerDataSynchroHandler.syncLevel(new AyTransaction(5000L, 102L), activity);
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	/** Opens a forum item of the level as the stage does; the controller resumes it. */
	private static ActivityController<UIViewAcitivity> open(long itemId, long layout) {
		// These keys are committed before buildActivity because the screen reads them when it is
		// created. parentId 5000 is the level synced in setUp.
		SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_Forum).putString("theme", "4").putLong("spotlayout", layout)
				.putLong("itemId", itemId).putLong("parentId", 5000).commit();
		// setup takes the screen through create, start and resume, and idle then lets the module's
		// list load finish. The controller is returned so a test can pause and resume the screen
		// later.
		ActivityController<UIViewAcitivity> screen = Robolectric.buildActivity(UIViewAcitivity.class).setup();
		AppDriver.idle();
		return screen;
	}

	private static UIViewAcitivity forum(long itemId, long layout) {
		return open(itemId, layout).get();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.personal_space_listview);
	}

	/** The list's rows as a user sees them, each drawn by the list's adapter. */
	private static View row(Activity screen, int position) {
		ListView list = list(screen);
		// Adapter positions count header views first, so row 0 is the first message. getView with
		// no recycled view builds a fresh row from the current data.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static int rows(Activity screen) {
		ListView list = list(screen);
		// Header and footer views are subtracted so that only message rows count; for example, 3
		// adapter entries with one header and one footer give 1.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static String text(View view, int id) {
		View found = view.findViewById(id);
		// Some ids name a container rather than a TextView, and then its first child holds the
		// text.
		return String.valueOf(((TextView) (found instanceof TextView ? found : ((ViewGroup) found).getChildAt(0))).getText());
	}

	/** Picks a picture from the album for the post, as the picture icon, the album and the cropper hand it on. */
	private static void addPicture(PostingActivity posting, File picture) throws Exception {
		AppDriver.tap(posting.findViewById(R.id.posting_image));
		// Button 1 of the picture icon's choice starts the album pick.
		posting.onOtherButtonClick(null, 1);
		Intent pick = shadowOf(posting).getNextStartedActivity();
		// Robolectric does not deliver results by itself, so the picked file's URI is handed back
		// by hand. The screen then starts the cropper with the file's path.
		shadowOf(posting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Intent crop = shadowOf(posting).getNextStartedActivity();
		assertEquals(picture.getPath(), crop.getStringExtra("before_crop_image"));
		// The crop result carries the same path back, which attaches the picture to the post.
		shadowOf(posting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("after_crop_image", picture.getPath()));
	}

	private static File picture(int color) throws Exception {
		File file = File.createTempFile("picture", ".png");
		// A 40 by 30 bitmap in one colour, saved as PNG, gives each picture its own bytes to
		// compare after upload.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/** Writes a post from the forum screen's post button; returns the posting screen after its send button. */
	private static PostingActivity post(UIViewAcitivity screen, String title, String message, File... pictures) throws Exception {
		AppDriver.tap(screen.findViewById(R.id.title_right));
		// The request intent is peeked before next() takes the posting screen, because the result
		// must be delivered back against this exact intent.
		Intent intent = shadowOf(screen).peekNextStartedActivityForResult().intent;
		PostingActivity posting = (PostingActivity) AppDriver.next();
		for (File picture : pictures)
			addPicture(posting, picture);
		((TextView) posting.findViewById(R.id.posting_title)).setText(title);
		((TextView) posting.findViewById(R.id.posting_context)).setText(message);
		AppDriver.tap(posting.findViewById(R.id.title_right));
		// Only an accepted post finishes the posting screen, and its result code and intent are
		// then passed to the forum screen. A refused post leaves the posting screen open and
		// delivers nothing.
		if (posting.isFinishing())
			shadowOf(screen).receiveResult(intent, shadowOf(posting).getResultCode(), shadowOf(posting).getResultIntent());
		AppDriver.idle();
		return posting;
	}

	@Test
	public void eachForumListShowsItsOwnMessagesWithTheirAuthors() {
		// Layout 50 selects ForumModule, and each list shows only its own forum's single message
		// from the server.
		UIViewAcitivity first = forum(5001, 50);
		assertEquals(ForumModule.class, first.spotliveModule.getClass());
		assertEquals(1, rows(first));
		assertEquals("Welcome", text(row(first, 0), R.id.dazibao_listview_item_title));
		assertEquals("Community desk", text(row(first, 0), R.id.dazibao_listview_user_name));

		UIViewAcitivity second = forum(5002, 56);
		// Layout 56 selects ForumMDModule.
		assertEquals(ForumMDModule.class, second.spotliveModule.getClass());
		assertEquals(1, rows(second));
		assertEquals("House rules", text(row(second, 0), R.id.dazibao_listview_item_title));
	}

	@Test
	public void aNewPostWithTwoPicturesShowsAtTheTopOfTheList() throws Exception {
		AppDriver.signUp(activity, "13900000201", "forum201");
		UIViewAcitivity screen = forum(5001, 50);
		File red = picture(0xffff0000), blue = picture(0xff0000ff);
		byte[] redBytes = Files.readAllBytes(red.toPath()), blueBytes = Files.readAllBytes(blue.toPath());

		PostingActivity posting = post(screen, "Lost cat", "Grey, answers to Tom.", red, blue);
		// post_Ok in the result tells the forum screen that the post was accepted.
		assertEquals(PostingActivity.post_Ok, shadowOf(posting).getResultIntent().getStringExtra(PostingActivity.post_Result));

		// The new post comes first, above the existing message, with the signed-in user's display
		// name and both pictures in its grid.
		assertEquals(2, rows(screen));
		View top = row(screen, 0);
		assertEquals("Lost cat", text(top, R.id.dazibao_listview_item_title));
		assertEquals("Grey, answers to Tom.", text(top, R.id.dazibao_listview_item_txt));
		assertEquals(DalratorLoginAdapter.getUserInfoFromLocal().getShowName(), text(top, R.id.dazibao_listview_user_name));
		assertEquals(2, ((GridView) top.findViewById(R.id.dazibao_listview_item_gridview)).getAdapter().getCount());
		// the stand-in keeps the pictures and serves them back
		ForumMessage message = (ForumMessage) list(screen).getAdapter().getItem(list(screen).getHeaderViewsCount());
		String server = System.getProperty("dalrator.server");
		// Each picture comes back byte for byte from /upload/ under the id the message holds, in
		// the order the pictures were added.
		assertArrayEquals(redBytes, AppDriver.read(server + "/upload/" + ((MerchantsImage) message.getImages().get(0)).id));
		assertArrayEquals(blueBytes, AppDriver.read(server + "/upload/" + ((MerchantsImage) message.getImages().get(1)).id));
	}

	@Test
	public void anEmptyPostSendsNothingAndWarns() throws Exception {
		AppDriver.signUp(activity, "13900000202", "forum202");
		UIViewAcitivity screen = forum(5001, 50);
		// A message of only spaces counts as empty: the posting screen stays open, a toast
		// appears, and the reopened list still has its single row.
		PostingActivity posting = post(screen, "Only a title", "   ");
		assertFalse(posting.isFinishing());
		assertEquals("请输入发帖内容", ShadowToast.getTextOfLatestToast());
		assertEquals(1, rows(forum(5001, 50)));
	}

	@Test
	public void signedOutThePostButtonLeadsToTheLogin() throws Exception {
		// No user is signed in here, so the post button opens the login screen instead of the
		// posting screen.
		UIViewAcitivity screen = forum(5001, 50);
		AppDriver.tap(screen.findViewById(R.id.title_right));
		assertEquals(LoginUiActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	/** Opens the first message of the forum screen with its replies. */
	private static UIViewAcitivity details(UIViewAcitivity screen) throws Exception {
		// Tapping a row opens a new UIViewAcitivity whose module must be ForumRatingModule.
		AppDriver.tap(row(screen, 0));
		UIViewAcitivity details = (UIViewAcitivity) AppDriver.next();
		assertEquals(ForumRatingModule.class, details.spotliveModule.getClass());
		return details;
	}

	@Test
	public void aReplyShowsUnderItsMessage() throws Exception {
		AppDriver.signUp(activity, "13900000203", "forum203");
		UIViewAcitivity details = details(forum(5001, 50));
		// The module's title_right opens the reply panel, which is the parent of the message
		// field. The panel's own title_right sends the reply and hides the panel again.
		AppDriver.tap(details.spotliveModule.findViewById(R.id.title_right));
		TextView reply = (TextView) details.findViewById(R.id.forum_rating_msg);
		assertTrue(((View) reply.getParent()).isShown());
		reply.setText("Hello from number 3!");
		AppDriver.tap(((View) reply.getParent()).findViewById(R.id.title_right));

		assertFalse(((View) reply.getParent()).isShown());
		assertEquals(1, rows(details));
		// A reply row holds the author's name in child 0 and the text in child 1.
		ViewGroup shown = (ViewGroup) row(details, 0);
		assertEquals(DalratorLoginAdapter.getUserInfoFromLocal().getShowName(), ((TextView) shown.getChildAt(0)).getText().toString());
		assertEquals("Hello from number 3!", ((TextView) shown.getChildAt(1)).getText().toString());
		// the list counts it, and keeps replies out of its own rows
		UIViewAcitivity screen = forum(5001, 50);
		// The reply raises the message's reply count but does not become a row of the list.
		assertEquals(1, rows(screen));
		assertEquals("1", text(row(screen, 0), R.id.dazibao_pingjia_txt));
	}

	/** Sends a reply from the details' reply button and panel. */
	private static void reply(UIViewAcitivity details, String message) throws Exception {
		AppDriver.tap(details.spotliveModule.findViewById(R.id.title_right));
		TextView reply = (TextView) details.findViewById(R.id.forum_rating_msg);
		reply.setText(message);
		AppDriver.tap(((View) reply.getParent()).findViewById(R.id.title_right));
	}

	/** Scrolls the list to its end and pulls it up past its foot; waits for the load. */
	private static void pullUp(Activity screen) {
		ListView list = list(screen);
		// Selecting the last row first puts the list at its end, where an upward pull loads more.
		list.setSelection(list.getCount() - 1);
		AppDriver.idle();
		long t = SystemClock.uptimeMillis();
		// The touches go to the list's parent: DOWN at y 500, MOVE at 400, 300 and 200, and UP at
		// 100, an upward drag of 400 pixels. Every event uses the same timestamp.
		for (int y = 500; y >= 100; y -= 100)
			((View) list.getParent()).dispatchTouchEvent(MotionEvent.obtain(t, t, y == 500 ? MotionEvent.ACTION_DOWN
					: y == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		AppDriver.idle();
	}

	@Test
	public void pullingUpTheRepliesAddsTheNextPageUnderTheFirst() throws Exception {
		AppDriver.signUp(activity, "13900000209", "forum209");
		UIViewAcitivity details = details(forum(5001, 50));
		// one reply more than the stand-in's page of 20, oldest first
		for (int i = 1; i <= 21; i++)
			reply(details, "Reply " + i);
		// 21 replies overfill one page of 20, so only 20 show until the pull loads the next page.
		// Row 20, the 21st, is the newest reply.
		assertEquals(20, rows(details));
		pullUp(details);
		assertEquals(21, rows(details));
		assertEquals("Reply 21", ((TextView) ((ViewGroup) row(details, 20)).getChildAt(1)).getText().toString());
		// a reply after that reloads from page 1, and the next pull shows it
		reply(details, "Reply 22");
		pullUp(details);
		assertEquals(22, rows(details));
		assertEquals("Reply 22", ((TextView) ((ViewGroup) row(details, 21)).getChildAt(1)).getText().toString());
	}

	@Test
	public void likingAMessageRaisesItsCountOnce() throws Exception {
		AppDriver.signUp(activity, "13900000204", "forum204");
		UIViewAcitivity other = forum(5001, 50);
		UIViewAcitivity details = details(forum(5001, 50));
		ForumRatingModule module = (ForumRatingModule) details.spotliveModule;
		AppDriver.tap(module.viewHolder.dianzan_img);
		// The like count reads 1 both in the details and in a freshly opened list.
		assertEquals("1", module.viewHolder.dianzan_txt.getText().toString());
		assertEquals("1", text(row(forum(5001, 50), 0), R.id.dazibao_dianzan_txt));

		// a second star of the same user, from a screen that still shows the message unstarred
		ForumTools.dianZanForMessage(other, (ForumMessage) ((ForumModule) other.spotliveModule).showList.get(0), 1, null);
		AppDriver.idle();
		assertEquals("1", text(row(forum(5001, 50), 0), R.id.dazibao_dianzan_txt));

		// a second tap takes the star back
		AppDriver.tap(module.viewHolder.dianzan_img);
		assertEquals("0", module.viewHolder.dianzan_txt.getText().toString());
		assertEquals("0", text(row(forum(5001, 50), 0), R.id.dazibao_dianzan_txt));
	}

	private static List<String> names(Activity followers) {
		assertEquals(FollowersModule.class, ((UIViewAcitivity) followers).spotliveModule.getClass());
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < rows(followers); i++)
			names.add(((TextView) ((ViewGroup) row(followers, i)).getChildAt(1)).getText().toString());
		return names;
	}

	/** The users whom the signed-in user follows, from the title button of the personal space. */
	private static List<String> following() throws Exception {
		UIViewAcitivity space = AppDriver.open(SpotLiveEngine.FRAME_TYPE_PersonalSpaceModule, 0, 0, "", 0);
		// The personal space's title button opens the list of users the signed-in user follows.
		AppDriver.tap(space.findViewById(R.id.title_right));
		return names(AppDriver.next());
	}

	@Test
	public void followingShowsTheAuthorInTheFollowListsAndUnfollowingRemovesThem() throws Exception {
		AppDriver.signUp(activity, "13900000205", "forum205");
		String author = DalratorLoginAdapter.getUserInfoFromLocal().getShowName();
		post(forum(5001, 50), "Bike for sale", "Almost new.");
		AppDriver.signUp(activity, "13900000206", "forum206");
		String follower = DalratorLoginAdapter.getUserInfoFromLocal().getShowName();

		UIViewAcitivity screen = forum(5001, 50);
		// Before the tap the follow button shows its first label. After the tap it shows the
		// second, both in this row and in a reopened list.
		assertEquals("关注", text(row(screen, 0), R.id.dazibao_listview_follow));
		AppDriver.tap(row(screen, 0).findViewById(R.id.dazibao_listview_follow));
		assertEquals("已关注", text(row(screen, 0), R.id.dazibao_listview_follow));
		assertEquals(Arrays.asList(author), following());
		assertEquals("已关注", text(row(forum(5001, 50), 0), R.id.dazibao_listview_follow));

		AppDriver.signIn(activity, "13900000205", "forum205");
		// The author's list of followers holds the follower.
		assertEquals(Arrays.asList(follower), names(AppDriver.open(SpotLiveEngine.FRAME_TYPE_Forum_whoFollowMe, 0, 0, "", 0)));
		// one's own post offers no follow
		assertEquals(View.GONE, row(forum(5001, 50), 0).findViewById(R.id.dazibao_listview_follow).getVisibility());

		AppDriver.signIn(activity, "13900000206", "forum206");
		screen = forum(5001, 50);
		// Tapping again unfollows: the first label returns and the follow list is empty.
		AppDriver.tap(row(screen, 0).findViewById(R.id.dazibao_listview_follow));
		assertEquals("关注", text(row(screen, 0), R.id.dazibao_listview_follow));
		assertEquals(new ArrayList<String>(), following());
	}

	@Test
	public void thePersonalForumOfAnItemShowsOnesOwnPostsOfItsForumOnly() throws Exception {
		AppDriver.signUp(activity, "13900000210", "forum210");
		post(forum(5001, 50), "Bike", "Almost new.");
		post(forum(5002, 56), "Sofa", "Free to collect.");
		// "My second-hand posts": layout 123, forum 2 in its option2
		UIViewAcitivity mine = AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 5003, 5000, "0", 123);
		assertEquals(PersonalForumModule.class, mine.spotliveModule.getClass());
		// The forum 1 post is left out, so only "Sofa" shows.
		assertEquals(1, rows(mine));
		assertEquals("Sofa", text(row(mine, 0), R.id.dazibao_listview_item_title));
	}

	@Test
	public void deletingOnesOwnPostRemovesItFromTheListOrFromItsDetails() throws Exception {
		AppDriver.signUp(activity, "13900000207", "forum207");
		UIViewAcitivity screen = forum(5001, 50);
		post(screen, "Mistake", "Posted by accident.");
		assertEquals(2, rows(screen));
		// The delete button shows on one's own new post at row 0 and is hidden on the other
		// message.
		assertEquals(View.GONE, row(screen, 1).findViewById(R.id.dazibao_listview_delete_img).getVisibility());
		AppDriver.tap(row(screen, 0).findViewById(R.id.dazibao_listview_delete_img));
		// The deletion happens only after the confirm dialog's OK.
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_ok_layout));
		assertEquals(1, rows(screen));
		assertEquals(1, rows(forum(5001, 50)));

		// layout 56 deletes from the message's details, when its list shows again
		ActivityController<UIViewAcitivity> second = open(5002, 56);
		post(second.get(), "Sofa", "Free to collect.");
		ForumRatingModule details = (ForumRatingModule) details(second.get()).spotliveModule;
		// The post has no pictures, so its picture grid is hidden.
		assertEquals(View.GONE, details.viewHolder.dalratorGridView.getVisibility());
		AppDriver.tap(details.viewHolder.delete_img);
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_ok_layout));
		// Pausing and resuming the list screen makes it reload, and the deleted post is gone.
		second.pause().resume();
		AppDriver.idle();
		assertEquals(1, rows(second.get()));
		assertEquals("House rules", text(row(forum(5002, 56), 0), R.id.dazibao_listview_item_title));
	}

	@Test
	public void whatTheServerRefusesIsKeptOrTakenBackOnTheScreen() throws Exception {
		AppDriver.signUp(activity, "13900000208", "forum208");
		UIViewAcitivity screen = forum(5001, 50);
		ForumModule module = (ForumModule) screen.spotliveModule;
		// another's message: its delete button is hidden, and the server refuses the deletion
		module.forumAdapter.deleteMessage((ForumMessage) module.showList.get(0));
		AppDriver.tap(ShadowDialog.getLatestDialog().findViewById(R.id.aydialog_ok_layout));
		assertEquals(1, rows(screen));
		assertEquals(1, rows(forum(5001, 50)));

		// a follow that does not reach the server is taken back
		BackendServer.stop();
		// With the server stopped, the follow request fails and the button shows its first label
		// again.
		AppDriver.tap(row(screen, 0).findViewById(R.id.dazibao_listview_follow));
		assertEquals("关注", text(row(screen, 0), R.id.dazibao_listview_follow));
	}
}
