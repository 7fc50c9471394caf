package com.dalrator.sdk.ui.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.StrictMode;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.dalrator.apps.main.GetuiBaseReceiver;
import com.dalrator.apps.quanminmianfeibao.LaunchApp;
import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorVideoPlayAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.FlingGallery;
import com.dalrator.sdk.ui.view.FullScreenVideoView;
import com.dalrator.sdk.ui.view.pulltorefresh.PullToRefreshLayout;
import com.dalrator.stub.server.BackendServer;
import com.dalrator.stub.server.ContentPaths;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The content jobs, from the start as a user runs them against the backend stand-in: the first
 * tab's list, web pages, item descriptions, search, video and music, the device registration and
 * the apps of other countries. Robolectric is the device: its TabHost starts no tab (LaunchApp does
 * that host's part), and its media players play nothing, so here the "device" fetches what a
 * player is handed from the stand-in and reads the file's length.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentJobsTest {

	/** The media files the device was handed and fetched. */
	private final List<String> played = new ArrayList<String>();

	@Before
	public void startServer() throws Exception {
		BackendServer.start(URI.create(System.getProperty("dalrator.server")).getPort());
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				play((String) ReflectionHelpers.getField(source, "dataSource")), 0));
	}

	/** Ends the start as AppStartTest does (no System.exit, no StrictMode death for leaked databases). */
	@After
	public void stop() {
		if (SpotLiveEngine.instance != null) {
			SpotLiveEngine.instance.stop();
			SpotLiveEngine.instance = null;
		}
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		SpotLiveEngine.db.close();
		BackendServer.stop();
	}

	@Test
	public void theStartShowsTheFirstTabsListAndRegistersTheDevice() throws Exception {
		// a new process: the push service hands the app its client id again
		ReflectionHelpers.setField(PushManager.getInstance(), "clientId", null);
		ReflectionHelpers.setStaticField(GetuiBaseReceiver.class, "scheduledClientId", null);
		Activity root = LaunchApp.start(RuntimeEnvironment.getApplication());
		LaunchApp.startCurrentTab(root);

		List<String> shown = texts(root.findViewById(android.R.id.tabcontent));
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Shops", "Tea house", "Bakery")));
		String clientId = GetuiBaseReceiver.getClientId(root);
		settle(() -> ContentPaths.device(clientId) != null);
		assertNotNull("no registration of " + clientId, ContentPaths.device(clientId));
		assertEquals("1", ContentPaths.device(clientId).get("type"));
	}

	@Test
	public void aPullUpShowsTheItemsTheLevelGainedSinceItOpened() throws Exception {
		Activity shops = LaunchApp.startCurrentTab(LaunchApp.start(RuntimeEnvironment.getApplication()));
		AdapterView list = list(shops.getWindow().getDecorView(), "Guest books");
		int shown = list.getAdapter().getCount();
		pullUp(shops);
		assertEquals(shown, list.getAdapter().getCount());

		// the server gains two shops after the list opened
		List items = (List) ((Map) ReflectionHelpers.getStaticField(BackendServer.class, "data")).get("items");
		for (int i = 1; i <= 2; i++) {
			Map shop = new HashMap();
			shop.put("item_id", 1040 + i);
			shop.put("parent_id", 101);
			shop.put("order", 40 + i);
			shop.put("type", "6");
			shop.put("title", "New shop " + i);
			shop.put("modifdatetime", "1700001500");
			items.add(shop);
		}
		pullUp(shops);
		assertEquals(shown + 2, list.getAdapter().getCount());
		assertTrue(texts(list.getAdapter().getView(shown, null, list)).contains("New shop 1"));
		assertTrue(texts(list.getAdapter().getView(shown + 1, null, list)).contains("New shop 2"));
	}

	@Test
	public void theContactTabShowsItsDeskWhosePhoneACallAsksFor() throws Exception {
		Activity root = LaunchApp.start(RuntimeEnvironment.getApplication());
		ArrayList<View> tab = new ArrayList<View>();
		root.findViewById(R.id.tab_radiogroup).findViewsWithText(tab, "Contact", View.FIND_VIEWS_WITH_TEXT);
		tap(tab.get(0));
		Activity contact = LaunchApp.startCurrentTab(root);
		assertEquals("Service desk", ((TextView) contact.findViewById(R.id.contact_title)).getText().toString());
		TextView phone = (TextView) contact.findViewById(R.id.contact_phone_txt);
		assertEquals("021-55550100", phone.getText().toString());
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您确定拨打021-55550100吗？"));
	}

	@Test
	public void aWebPageItemLoadsItsUrl() throws Exception {
		Activity page = open(cultureCorner(), "Opening hours");

		WebView web = ((AnotherWebViewModule) module(page)).webView;
		assertEquals("http://www.example.com/opening-hours", shadowOf(web).getLastLoadedUrl());
		assertTrue(texts(page.getWindow().getDecorView()).contains("Opening hours"));
	}

	@Test
	public void flyerDocAndReportShowTheirOwnDescriptions() throws Exception {
		Activity level = cultureCorner();
		assertTrue(pages(open(level, "Tea leaflet")).contains("Green tea leaves are steamed, never roasted."));
		assertTrue(pages(open(level, "Visitor guide")).contains("Visitors come in by the east gate."));
		String report = pages(open(level, "Annual report"));
		assertTrue(report, report.contains("Visits grew by a third this year."));
		assertTrue(!report.contains("east gate"));
	}

	@Test
	public void searchFindsTheItemsHoldingTheWord() throws Exception {
		Activity fair = open(cultureCorner(), "Spring fair");

		// the title bar's search looks through the whole app
		tap(fair.findViewById(R.id.title_qrcode));
		Activity search = next();
		type(search, "lantern");
		assertEquals(Arrays.asList("Paper lanterns", "Tea garden"), results(search));

		type(search, "kite");
		assertEquals(Arrays.asList(), results(search));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
				search.getString(R.string.search_result)));
		int asked = ContentPaths.searches().size();
		type(search, "");
		assertEquals(asked, ContentPaths.searches().size());

		// the level's own search item looks through its level
		Item own = (Item) MousekeTools.getItemsFromType(2006L, "22", 0).get(0);
		own.displayNextModule(fair);
		Activity levelSearch = next();
		type(levelSearch, "LANTERN");
		assertEquals(Arrays.asList("Paper lanterns", "Tea garden"), results(levelSearch));
		assertEquals(Arrays.asList("lantern", "kite", "LANTERN"), ContentPaths.searches());
	}

	@Test
	public void videoAndMusicAreAskedOfTheServer() throws Exception {
		Activity level = cultureCorner();
		String server = System.getProperty("dalrator.server");

		// the fair's music plays once its level is read
		open(level, "Spring fair");
		settle(() -> played.contains(server + "/media/fair.wav"));
		assertTrue(played.toString(), played.contains(server + "/media/fair.wav"));

		Activity film = open(level, "Tea ceremony");
		VideoView video = find(film.getWindow().getDecorView(), VideoView.class);
		ShadowVideoView player = shadowOf(video);
		assertEquals(server + "/media/ceremony.mp4", player.getVideoPath());
		// the device's part, which Robolectric's video view leaves out: it loads the file, learns
		// its length and tells the screen the video is ready
		player.setDuration(play(player.getVideoPath()));
		player.getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals("00:02", ((TextView) film.findViewById(R.id.total_time)).getText().toString());
		assertTrue(pages(film).contains("Two minutes of a Kyoto tea master at work."));

		// a video asked by its name (/ayrest/read) is sent on to its file
		FullScreenVideoView byName = new FullScreenVideoView(film);
		new DalratorVideoPlayAdapter("ceremony.mp4", "", byName, film).play();
		settle(() -> shadowOf(byName).getVideoURIString() != null);
		assertEquals(server + "/media/ceremony.mp4", shadowOf(byName).getVideoURIString());
	}

	@Test
	public void anotherCountrysAppShowsItsOwnNameDescriptionAndPicture() throws Exception {
		Activity level = cultureCorner();
		Activity countries = open(level, "Other countries");
		assertTrue(texts(countries.getWindow().getDecorView()).containsAll(Arrays.asList("France", "Japan")));

		tapRow(countries, "Japan");
		Activity japan = next();
		List<String> shown = texts(japan.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Quanmin Japan", "Tea houses of Kyoto, one free cup each")));
		settle(() -> picture(japan) != 0);
		assertEquals(0xffbc002d, picture(japan));

		// the app touch opens the switch screen in its download form: the app's own pictures
		open(level, "Quanmin in France");
		Activity france = next();
		settle(() -> picture(france) != 0);
		assertEquals(0xff0055a4, picture(france));
	}

	// ---------------------------------------------------------------- driving the app

	/** Starts the app, shows its first tab (Shops) and opens the culture corner from it. */
	private Activity cultureCorner() throws Exception {
		Activity root = LaunchApp.start(RuntimeEnvironment.getApplication());
		return open(LaunchApp.startCurrentTab(root), "Culture corner");
	}

	/** Taps the row of this title in the screen's list and returns the screen it opens. */
	private Activity open(Activity screen, String title) throws Exception {
		tapRow(screen, title);
		return next();
	}

	/** The screen that was started last, run as the system runs it, once its level is read. */
	private Activity next() throws Exception {
		settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
		LaunchApp.settle();
		return screen;
	}

	private static SpotliveModule module(Activity screen) {
		return ((UIViewAcitivity) screen).getModuleLayout();
	}

	/** Taps the list row that shows this title (its own click listener, else the list's). */
	private void tapRow(Activity screen, String title) throws Exception {
		settle(() -> list(screen.getWindow().getDecorView(), title) != null);
		AdapterView list = list(screen.getWindow().getDecorView(), title);
		assertNotNull("no row " + title, list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (texts(row).contains(title)) {
				if (row.hasOnClickListeners()) {
					tap(row);
				} else {
					allowClick();
					list.performItemClick(row, i, list.getAdapter().getItemId(i));
					shadowOf(Looper.getMainLooper()).idle();
				}
				return;
			}
		}
	}

	/** The list with a row of this title, or null. */
	private static AdapterView list(View view, String title) {
		if (view instanceof AdapterView && ((AdapterView) view).getAdapter() != null) {
			AdapterView list = (AdapterView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (texts(list.getAdapter().getView(i, null, list)).contains(title))
					return list;
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				AdapterView found = list(((ViewGroup) view).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Scrolls the screen's list to its end and pulls it up past its foot; waits for the load. */
	private void pullUp(Activity screen) throws Exception {
		PullToRefreshLayout layout = find(screen.getWindow().getDecorView(), PullToRefreshLayout.class);
		AdapterView list = find(layout, AdapterView.class);
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		for (int y = 500; y >= 100; y -= 100)
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t, y == 500 ? MotionEvent.ACTION_DOWN
					: y == 100 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
		LaunchApp.settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void tap(View view) throws Exception {
		allowClick();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pause since the last tap, so that AvoidDoubleClick lets the next one through. */
	private static void allowClick() throws Exception {
		Field last = AvoidDoubleClick.class.getDeclaredField("lastClickTime");
		last.setAccessible(true);
		last.setLong(null, -1);
	}

	/** Types the text into the screen's search field, replacing what it held; waits for the answer. */
	private void type(Activity screen, String text) throws Exception {
		find(screen.getWindow().getDecorView(), EditText.class).setText(text);
		TextView title = (TextView) screen.findViewById(R.id.title_aylist);
		settle(() -> !"搜索中...".equals(title.getText().toString()));
	}

	/** The titles of the search screen's result rows. */
	private static List<String> results(Activity search) {
		AdapterView list = find(search.getWindow().getDecorView(), AdapterView.class);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.goods_item_name))
					.getText().toString());
		return titles;
	}

	/** The pages the screen's web views were given, one after the other. */
	private static String pages(Activity screen) {
		StringBuilder pages = new StringBuilder();
		collectPages(screen.getWindow().getDecorView(), pages);
		return pages.toString();
	}

	private static void collectPages(View view, StringBuilder pages) {
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null)
			pages.append(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectPages(((ViewGroup) view).getChildAt(i), pages);
	}

	/** The texts of the shown text views under this view. */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collectTexts(view, texts);
		return texts;
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Lets the main thread and the requests run until the condition holds, or for 6 s at most. */
	private static void settle(BooleanSupplier until) throws InterruptedException {
		for (int i = 0; i < 60 && !until.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** The color in the middle of the switch screen's picture, 0 while it has none. */
	private static int picture(Activity screen) {
		FlingGallery gallery = find(screen.getWindow().getDecorView(), FlingGallery.class);
		ImageView page = gallery == null ? null : find(gallery, ImageView.class);
		if (page == null || !(page.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap bitmap = ((BitmapDrawable) page.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	// ---------------------------------------------------------------- the device

	/**
	 * What a player does with the media it is handed: fetches it and reads its length, in ms, from
	 * the file (a WAV header's byte rate, an MP4's movie header).
	 */
	private int play(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			assertEquals(url, 200, connection.getResponseCode());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					bytes.write(buffer, 0, n);
			}
			ByteBuffer file = ByteBuffer.wrap(bytes.toByteArray());
			int length;
			if (new String(bytes.toByteArray(), 0, 4, "ISO-8859-1").equals("RIFF")) {
				file.order(ByteOrder.LITTLE_ENDIAN);
				length = (int) ((file.capacity() - 44) * 1000L / file.getInt(28));
			} else {
				int box = new String(bytes.toByteArray(), "ISO-8859-1").indexOf("mvhd");
				length = (int) (file.getInt(box + 20) * 1000L / file.getInt(box + 16));
			}
			played.add(url);
			return length;
		} catch (IOException e) {
			throw new AssertionError(url, e);
		}
	}
}
