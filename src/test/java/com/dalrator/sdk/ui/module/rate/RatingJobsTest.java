/*
 * Drives the rating screens through AppDriver as signed-up users would: it sends ratings on an
 * item, a product, a booth and a member, then reads the lists back after the local ratings store
 * is cleared, so the rows come from the server. The helpers locate views by walking the view tree.
 * Each row is reduced to its visible texts joined by "|", so the assertions can match on plain
 * strings. The setUp and tearDown calls bracket every test with a fresh AppDriver session.
 */
package com.dalrator.sdk.ui.module.rate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.neworder.NormalOrderDetailsModule;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The rating jobs, driven through the app's screens against the backend stand-in: an item's ratings
 * (RatingModule), a product's, a booth's and a member's ratings with pictures (RateWithImageModule).
 */
@RunWith(RobolectricTestRunner.class)
public class RatingJobsTest {

	/**
	 * The start screen from AppDriver.begin(); sign-ups, sign-ins and RateTools.evaluation are run
	 * against it.
	 */
	private Activity activity;

	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
	}

	@After
	public void tearDown() {
		AppDriver.end();
	}

	@Test
	public void twoRatingsOfAnItemShowWithTheirTextsAndAverageOnThatItemOnly() throws Exception {
		AppDriver.signUp(activity, "13800004001", "pw1");
		rate(guestBook(4001), 4, "Lovely tea");
		AppDriver.signUp(activity, "13800004002", "pw2");
		rate(guestBook(4001), 2, "Too sweet");

		// read again from the server, as on a phone that has none of them stored
		SpotLiveEngine.ratingsDao.deleteAll();
		View root = guestBook(4001);
		List<String> rows = rows(root);
		assertEquals(2, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("tester|Too sweet|"));
		assertTrue(rows.get(1), rows.get(1).startsWith("tester|Lovely tea|"));
		assertEquals("3.0 points", ((TextView) root.findViewById(R.id.rating_score_value_num)).getText().toString());
		assertEquals(3f, ((RatingBar) root.findViewById(R.id.rating_score_value)).getRating(), 0);

		// Item 4002 has no ratings, so its list is empty and it shows the prompt to rate.
		View other = guestBook(4002);
		assertEquals(0, rows(other).size());
		assertNotNull(shown(other, MousekeTools.getTextFromResId(activity, "_go_to_pingjia_")));
	}

	@Test
	public void onesOwnRatingIsDeletedAndAnothersOffersNoDelete() throws Exception {
		AppDriver.signUp(activity, "13800004003", "pw3");
		rate(guestBook(4001), 5, "Mine");
		AppDriver.signUp(activity, "13800004004", "pw4");
		View root = guestBook(4001);
		rate(root, 1, "Theirs");

		// The list is newest first. Row 0 is the rating the signed-in user has just sent, and row
		// 1 is the earlier one by another user, which has no delete control.
		ListView list = find(root, ListView.class);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		View theirs = rows.getView(0, null, list), mine = rows.getView(1, null, list);
		assertEquals(View.GONE, mine.findViewById(R.id.rating_list_item_delete).getVisibility());
		AppDriver.tap(theirs.findViewById(R.id.rating_list_item_delete));
		// Deleting asks for confirmation, and only the dialog's OK removes the row.
		AppDriver.tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
		assertEquals(1, rows(root).size());

		// Once the local store is cleared, the reread list shows that the deletion reached the
		// server and the other user's rating is still there.
		SpotLiveEngine.ratingsDao.deleteAll();
		List<String> kept = rows(guestBook(4001));
		assertEquals(1, kept.size());
		assertTrue(kept.get(0), kept.get(0).startsWith("tester|Mine|"));
	}

	@Test
	public void aSendThatFailsOrHasNoTextStoresNothing() throws Exception {
		// the session is gone: the server refuses, the form closes and the list stays empty
		AppDriver.signUp(activity, "13800004005", "pw5");
		View root = guestBook(4001);
		// With the cookies gone the server refuses the send. The form's container is then hidden
		// and no row is added.
		DalratorLoginAdapter.clearCookies();
		rate(root, 3, "Anonymous");
		assertEquals(View.GONE, ((View) root.findViewById(R.id.send_rating_msg).getParent()).getVisibility());
		assertEquals(0, rows(root).size());

		// an empty text: nothing is sent, on the item's screen and, with the app's warning, on a product's
		AppDriver.signIn(activity, "13800004005", "pw5");
		// An empty text sends nothing. The reread after clearing the store shows the server holds
		// no rating for the item.
		rate(root, 3, "");
		SpotLiveEngine.ratingsDao.deleteAll();
		assertEquals(0, rows(guestBook(4001)).size());
		RateTools.evaluation(activity, product(7));
		View product = AppDriver.next().getWindow().getDecorView();
		// On a product's screen an empty text raises the "enter_rate_context" toast instead of
		// sending, and reopening shows no rows.
		rate(product, 3, "");
		assertEquals(MousekeTools.getTextFromResId(activity, "enter_rate_context"), ShadowToast.getTextOfLatestToast());
		RateTools.evaluation(activity, product(7));
		assertEquals(0, rows(AppDriver.next().getWindow().getDecorView()).size());
	}

	@Test
	public void aProductRatingWithTwoPicturesAndABoothRatingShowInTheirLists() throws Exception {
		AppDriver.signUp(activity, "13800004006", "pw6");
		RateTools.evaluation(activity, product(5));
		Activity screen = AppDriver.next();
		View root = screen.getWindow().getDecorView();
		// The form is opened first so that its picture grid exists before pick adds to it.
		AppDriver.tap(shown(root, "Add"));
		byte[] first = pick(screen, "pine-1".getBytes()), second = pick(screen, "pine-2".getBytes());
		rate(root, 4, "Fresh pine");
		// Sending on a product or booth screen raises a dialog that has to be confirmed with OK.
		AppDriver.tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
		assertEquals(1, rows(root).size());
		assertTrue(rows(root).get(0), rows(root).get(0).contains("Fresh pine"));

		Merchants booth = Merchants.getMerchants(new JSONObject("{\"id\":\"31\",\"name\":\"Pine booth\"}"));
		RateTools.evaluation(activity, booth, false, null);
		View boothRoot = AppDriver.next().getWindow().getDecorView();
		rate(boothRoot, 2, "Slow service");
		AppDriver.tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
		assertEquals(1, rows(boothRoot).size());
		assertTrue(rows(boothRoot).get(0).contains("Slow service"));

		// The product's screen is reopened and shows one rating, a 4.0 average, and the two
		// pictures in the order they were picked, with the bytes written for each.
		RateTools.evaluation(activity, product(5));
		root = AppDriver.next().getWindow().getDecorView();
		List<String> rows = rows(root);
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).contains("Fresh pine"));
		assertEquals("4.0 points", ((TextView) root.findViewById(R.id.rating_score_value_num)).getText().toString());
		ListView list = find(root, ListView.class);
		View row = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list);
		ListAdapter pictures = find(row, GridView.class).getAdapter();
		assertEquals(2, pictures.getCount());
		assertArrayEquals(first, AppDriver.read((String) pictures.getItem(0)));
		assertArrayEquals(second, AppDriver.read((String) pictures.getItem(1)));
	}

	@Test
	public void aMemberRatedFromTheTripOrderShowsInTheMembersList() throws Exception {
		AppDriver.signUp(activity, "13800004007", "pw7");
		// Kept before the second sign-up replaces the signed-in user, so the order can name this
		// first user as its seller.
		String driver = DalratorLoginAdapter.getUserInfoStr();
		AppDriver.signUp(activity, "13800004008", "pw8");
		// the passenger's trip order, as the order list hands it to its details
		String id = new JSONObject(driver).getString("id");
		// The details screen reads its order from this static field. The sellers object maps the
		// driver's id to the driver's stored user text.
		NormalOrderDetailsModule.orderClass = OrderResponseItem.getOrderResponseItem("{\"id\":3,\"orderSerialNumber\":\"T40\","
				+ "\"sellers\":" + new JSONObject().put(id, driver) + "}", null);
		View order = AppDriver.open(SpotLiveEngine.FRAME_TYPE_Sanjinxing_Order_Details, 0, 0, "", 0).getWindow().getDecorView();
		// the details show once the order's state is read; the driver's line is there before
		AppDriver.tap(withText(order, "司机: "));
		View root = AppDriver.next().getWindow().getDecorView();
		assertTrue(texts(root), texts(root).contains("车主信息"));
		rate(root, 5, "Safe driver");
		AppDriver.tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));

		// Tapping the driver's line again opens the member's ratings, now with the one just sent.
		AppDriver.tap(withText(order, "司机: "));
		List<String> rows = rows(AppDriver.next().getWindow().getDecorView());
		assertEquals(1, rows.size());
		assertTrue(rows.get(0), rows.get(0).startsWith("tester|Safe driver|"));
	}

	/** The ratings screen of a guest book, opened from the row of the level's list. */
	private static View guestBook(long itemId) {
		// The level's list (4000) is opened first, because the ratings screen is reached from its
		// row.
		AppDriver.open(SpotLiveEngine.FRAME_TYPE_LIST, 4000, 101, "", 0);
		return AppDriver.open(SpotLiveEngine.FRAME_TYPE_RATINGMODULE, itemId, 4000, "", 0).getWindow().getDecorView();
	}

	private static MerchantsProduct product(int id) throws Exception {
		// A product with an empty images array, keyed only by id and name.
		return MerchantsProduct.getMerchantsProduct(new JSONObject("{\"id\":" + id + ",\"name\":\"Pine\",\"images\":[]}"));
	}

	/** Opens the form when it is closed, sets the stars and the text and sends them. */
	private static void rate(View root, float stars, String text) throws Exception {
		// The form is opened only when its text field is hidden. Tapping "Add" on an open form is
		// avoided this way.
		if (!root.findViewById(R.id.send_rating_msg).isShown())
			AppDriver.tap(shown(root, "Add"));
		((RatingBar) root.findViewById(R.id.send_rating_bar)).setRating(stars);
		((EditText) root.findViewById(R.id.send_rating_msg)).setText(text);
		AppDriver.tap(shown(root, "Send"));
	}

	/** Adds a picture to the form through its add cell, the gallery and the cropper; its bytes. */
	private static byte[] pick(Activity screen, byte[] bytes) throws Exception {
		File picture = File.createTempFile("picture", ".jpg");
		Files.write(picture.toPath(), bytes);
		GridView grid = (GridView) screen.findViewById(R.id.send_rating_gridview);
		// The add cell is the last cell of the grid, so its position is the count minus one; with
		// no pictures yet, that is 0.
		int add = grid.getAdapter().getCount() - 1;
		// Runs the main looper's work that is due within one second, before the add cell is
		// clicked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, 0);
		AppDriver.idle();
		AppDriver.tap(shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gallery"));
		ShadowActivity shadow = shadowOf(screen);
		// The first started activity, the gallery, is answered with the temp file's URI. The
		// second, the cropper, is answered with the same path in "after_crop_image".
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picture)));
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("after_crop_image", picture.getPath()));
		AppDriver.idle();
		// The bytes written are returned, so the caller can compare them with what the list's
		// picture grid reads back.
		return bytes;
	}

	/** The text view whose text starts so, shown or not. */
	private static View withText(View root, String start) {
		// Visibility is not checked here, unlike in shown. The first match in depth-first order is
		// returned, or null if there is none.
		for (TextView view : all(root, TextView.class))
			if (view.getText().toString().startsWith(start))
				return view;
		return null;
	}

	/** The shown view with this text, or the button (an AyButton) that holds it. */
	private static View shown(View root, String text) {
		for (TextView view : all(root, TextView.class))
			if (view.isShown() && view.getText().toString().equals(text))
				return view.hasOnClickListeners() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
		return null;
	}

	/** The texts of each row of the screen's list, as its adapter makes them. */
	private static List<String> rows(View root) {
		ListView list = find(root, ListView.class);
		// The wrapped adapter leaves out the list's header and footer views. Passing a null
		// convertView makes getView build a fresh row each time.
		ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			rows.add(texts(adapter.getView(i, null, list)));
		return rows;
	}

	/** The texts a view shows, each followed by "|". */
	private static String texts(View view) {
		// Only VISIBLE views count, and a group that is GONE or INVISIBLE drops its whole subtree.
		// A row with a name and a text therefore reads like "tester|Too sweet|…".
		String texts = view instanceof TextView && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts += texts(((ViewGroup) view).getChildAt(i));
		return texts;
	}

	private static <T> T find(View root, Class<T> type) {
		// The first view of the type in depth-first order. If there is none, get(0) throws
		// IndexOutOfBoundsException.
		return all(root, type).get(0);
	}

	/** The views of this type in the tree, depth first. */
	private static <T> List<T> all(View view, Class<T> type) {
		List<T> all = new ArrayList<T>();
		// The view itself comes before its descendants, and the children are visited in index
		// order.
		if (type.isInstance(view))
			all.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.addAll(all(((ViewGroup) view).getChildAt(i), type));
		return all;
	}
}
