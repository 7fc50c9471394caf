/*
 * Drives the app's signed-in user screens through Robolectric. AppDriver supplies the activity,
 * sign-up, taps and looper idling, and the server runs in this JVM and prints what it receives to
 * System.out, which each test captures and searches. Helpers open the Me screen, follow the intent
 * of the last tap, tap list rows past the double-tap guard, and collect the visible texts of
 * views. start() closes and relaunches the engine, so that state kept across a new start can be
 * checked.
 */
package com.dalrator.sdk.ui.module.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.LaunchApp;
import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Tel_Login;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.merchants.CatalogueJobsTest;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.login.AppDriver;
import com.dalrator.sdk.ui.module.login.RegistrationItemView;
import com.dalrator.sdk.ui.module.task.TelLoginTask;
import com.dalrator.sdk.ui.stage.SendEmailOrSMSActivity;
import com.dalrator.sdk.ui.stage.base.UIViewAcitivity;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;
import com.igexin.sdk.PushManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.client.methods.HttpPost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The signed-in user's own screens against the server stand-in: the profile editor and avatar,
 * collections, feedback and share forms, system messages and push history.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

	/**
	 * The avatar's fill colour, found again later in the centre pixel of the shown picture.
	 */
	private static final int PORTRAIT = Color.rgb(220, 40, 150);

	/**
	 * The screen AppDriver.begin opens. Requests, sign-ups and string lookups go through it.
	 */
	private Activity activity;
	/** What the stand-in printed during the test (it runs in this JVM). */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private PrintStream console;

	/**
	 * System.out is swapped for an autoflushing UTF-8 stream, so the server's prints land in
	 * output and printed() decodes them with the same charset.
	 */
	@Before
	public void setUp() throws Exception {
		activity = AppDriver.begin();
		console = System.out;
		System.setOut(new PrintStream(output, true, "UTF-8"));
	}

	@After
	public void tearDown() {
		// The console is restored before AppDriver.end, so that anything printed while closing
		// down reaches the real output.
		System.setOut(console);
		AppDriver.end();
	}

	/** The Me tab's screen, kept as a controller so that it can be left and come back to. */
	private static ActivityController<UIViewAcitivity> me() {
		// The frame type and ids are committed to userInfo before the activity is built, so the
		// UIViewAcitivity built next opens as the Me frame.
		SpotLiveEngine.userInfo.edit().putInt("type", SpotLiveEngine.FRAME_TYPE_USERINFO).putLong("itemId", 104)
				.putLong("parentId", 0).putString("theme", "").putLong("spotlayout", 0).commit();
		// setup() takes the screen through create, start and resume, and idle() then runs the work
		// it posted.
		ActivityController<UIViewAcitivity> me = Robolectric.buildActivity(UIViewAcitivity.class).setup();
		AppDriver.idle();
		return me;
	}

	/** The screen the last tap on this one started. */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the shadow's queue, so a second call sees
		// the next one. If nothing was started, the intent is null and getComponent throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		AppDriver.idle();
		return screen;
	}

	/** Opens the profile editor from the Me screen's header. */
	private static UIViewAcitivity editor(UIViewAcitivity me) throws Exception {
		// The header layout's click starts the editor, which next() then builds.
		AppDriver.tap(me.findViewById(R.id.userinfo_siji_layout));
		return next(me, UIViewAcitivity.class);
	}

	/** Taps the list row that shows this text, past the double-tap guard. */
	private static void tapRow(ListView list, String text) throws Exception {
		// Scans every adapter position, headers included, and takes the first row whose visible
		// texts contain the text.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (texts(list.getAdapter().getView(i, null, list)).contains(text)) {
				// AvoidDoubleClick keeps its last tap time in a static field. Setting it to -1
				// makes the guard treat this tap as far from any earlier one.
				Field last = AvoidDoubleClick.class.getDeclaredField("lastClickTime");
				last.setAccessible(true);
				last.setLong(null, -1);
				// The click goes through the list with a freshly built row view for that position.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
				AppDriver.idle();
				return;
			}
		throw new AssertionError("no row " + text + " in " + rows(list));
	}

	/** The texts of each row between the list's headers and footers. */
	private static List<List<String>> rows(ListView list) {
		List<List<String>> rows = new ArrayList<List<String>>();
		// Skips headers at the start and footers at the end. With 1 header, 1 footer and a count
		// of 5, positions 1 to 3 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		return rows;
	}

	/**
	 * Depth-first, in child order. Only a TextView's own visibility is checked, not its parents'.
	 */
	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE)
			texts.add(((TextView) view).getText().toString());
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}

	/** Asks for an SMS code as the login screen does and reads it where the stand-in shows it. */
	private String smsCode(String phone) {
		// Builds the same SMS code request the login screen sends and posts it. The server then
		// prints the code, which the pattern picks up from output.
		HttpPost post = new HttpPost(DalratorConfSetting.CR_Get_SmsCode);
		new Req_Tel_Login(phone).processHttpParams(post, null);
		MousekeTools.sendRequest(post, activity);
		Matcher code = Pattern.compile("SMS to " + phone + ": your code is (\\d+)").matcher(printed());
		// On failure, the message is everything printed so far.
		assertTrue(printed(), code.find());
		return code.group(1);
	}

	/**
	 * Decodes the whole buffer on each call, so each check sees all output since setUp.
	 */
	private String printed() {
		return new String(output.toByteArray(), StandardCharsets.UTF_8);
	}

	/** Waits (a bounded while) for the stand-in to print this text. */
	private boolean printed(String text) throws InterruptedException {
		// At most 100 checks 50 ms apart, so about 5 s, before it gives up and reports whether the
		// text arrived.
		for (int i = 0; i < 100 && !printed().contains(text); i++)
			Thread.sleep(50);
		return printed().contains(text);
	}

	/** The middle colour of the picture the view shows, once it has loaded one near this colour. */
	private static int shownColour(ImageView view, int expected) throws InterruptedException {
		// Starts at 0 so the loop runs at least once for a colour not near black. Each round idles
		// the looper so image loading can post its result. The last colour read is returned even
		// if it never came near the expected one.
		int colour = 0;
		for (int i = 0; i < 100 && !near(colour, expected); i++) {
			Thread.sleep(50);
			AppDriver.idle();
			Drawable shown = view.getDrawable();
			if (shown instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
				colour = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
			}
		}
		return colour;
	}

	/**
	 * Alpha is ignored and each channel may differ by up to 15. For example, (220,40,150) and
	 * (210,45,160) differ by 10, 5 and 10, so they count as near.
	 */
	private static boolean near(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
				&& Math.abs(Color.blue(a) - Color.blue(b)) < 16;
	}

	/** Starts the app from its launcher, after closing it as a process end does if it runs. */
	private static void start() throws Exception {
		// Stops any running engine and clears the instance, so LaunchApp starts from nothing as
		// after a process end.
		if (SpotLiveEngine.instance != null)
			SpotLiveEngine.instance.stop();
		SpotLiveEngine.instance = null;
		LaunchApp.start(RuntimeEnvironment.getApplication());
		// Set after the launch, so LAX replaces any VM policy the launch put in place.
		StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
	}

	// ---------------------------------------------------------------- profile

	@Test
	public void theProfileEditorOpensForAnSmsLoginAccountWithItsPhoneLockedAndForAPasswordAccount() throws Exception {
		// Signs in with a code obtained the way the login screen obtains it, then opens the editor
		// from a fresh Me screen.
		String phone = "13800001801";
		new TelLoginTask(phone, null, smsCode(phone), activity, null, null, null).execute();
		AppDriver.idle();
		UIViewAcitivity sms = editor(me().get());
		assertEquals(phone, ((EditText) sms.findViewById(R.id.edit_userinfo_phone)).getText().toString());
		// For the SMS account the phone is shown but its field is disabled.
		assertFalse(sms.findViewById(R.id.edit_userinfo_phone).isEnabled());

		// An account signed up with a password gets an editable phone field.
		AppDriver.signUp(activity, "13800001802", "secret2");
		UIViewAcitivity password = editor(me().get());
		assertEquals("13800001802", ((EditText) password.findViewById(R.id.edit_userinfo_phone)).getText().toString());
		assertTrue(password.findViewById(R.id.edit_userinfo_phone).isEnabled());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aNewNameAndAvatarShowOnTheMeScreenOnComingBackAndAfterANewStartAndAnEmptyNameKeepsTheOldOne()
			throws Exception {
		// pictures are decoded for real here, on the screen that the start measures
		start();
		// start() runs first, so the screen size the launch measures is in place before any
		// picture is decoded.
		AppDriver.signUp(activity, "13800001803", "secret3");
		ActivityController<UIViewAcitivity> me = me();
		UIViewAcitivity editor = editor(me.get());
		// Me is paused while the editor is on top, so resume() below acts as coming back to it.
		me.pause();
		((EditText) editor.findViewById(R.id.edit_userinfo_displayName)).setText("Alice");

		// the avatar: from the gallery, through the cropper
		File picture = new File(activity.getCacheDir(), "portrait.png");
		// One flat colour, so the centre pixel keeps it through cropping and scaling.
		Bitmap portrait = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		portrait.eraseColor(PORTRAIT);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			portrait.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AppDriver.tap(editor.findViewById(R.id.edit_userinfo_img));
		// The avatar tap opens a dialog, and the gallery option is found in it by its text.
		AppDriver.tap(button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册中获取"));
		ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
		// Answers the gallery request with the file's URI, as a picker would.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Receiving the picture makes the editor start the cropper for a result, which is built
		// here with that intent.
		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		AppDriver.tap(button(cropper.getWindow().getDecorView(), cropper.getString(android.R.string.ok)));
		// The cropper's own result code and intent are handed back to the editor.
		shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
		AppDriver.idle();

		// The title bar's right button saves; success shows a toast and finishes the editor.
		AppDriver.tap(editor.findViewById(R.id.title_right));
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(editor.isFinishing());
		// Resuming Me makes it show the saved name and avatar.
		me.resume();
		AppDriver.idle();
		TextView name = (TextView) me.get().findViewById(R.id.userinfo_siji_username);
		assertEquals("Alice", name.getText().toString());
		ImageView avatar = (ImageView) me.get().findViewById(R.id.userinfo_siji_img);
		assertTrue(near(shownColour(avatar, PORTRAIT), PORTRAIT));

		// an empty name is not sent as a name: the one before stays
		editor = editor(me.get());
		// A second round with the name cleared, saved the same way.
		me.pause();
		((EditText) editor.findViewById(R.id.edit_userinfo_displayName)).setText("");
		AppDriver.tap(editor.findViewById(R.id.title_right));
		me.resume();
		AppDriver.idle();
		// The same TextView is read again, since Me was resumed and not rebuilt.
		assertEquals("Alice", name.getText().toString());

		// After a new start, the name and avatar still show on a newly built Me screen.
		start();
		UIViewAcitivity again = me().get();
		assertEquals("Alice", ((TextView) again.findViewById(R.id.userinfo_siji_username)).getText().toString());
		assertTrue(near(shownColour((ImageView) again.findViewById(R.id.userinfo_siji_img), PORTRAIT), PORTRAIT));
	}

	/**
	 * Depth-first, it returns the first TextView whose text equals the given text exactly, or null
	 * if none does.
	 */
	private static View button(View root, String text) {
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text))
			return root;
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = button(((ViewGroup) root).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	// ---------------------------------------------------------------- collections

	/** A catalogue product's details screen, handed the product as a product query reads it, and its favourite button. */
	private ImageView favourite(int id) {
		// The product comes from the same query the catalogue test uses. showProductDetails starts
		// a UIViewAcitivity, and its favourite button is returned.
		MerchantsProduct.showProductDetails(activity, CatalogueJobsTest.query(activity, String.valueOf(id), null).get(0));
		return (ImageView) next(activity, UIViewAcitivity.class).findViewById(R.id.shop_detail_simple_favorite);
	}

	private static boolean shownAsFavourite(ImageView favourite) {
		// The button's look is judged by the drawable resource it was created from.
		return shadowOf(favourite.getDrawable()).getCreatedFromResId() == R.drawable.favorite_success;
	}

	@Test
	public void productsKeptAsFavouritesShowInMyCollectionAfterANewStartAndOneTakenOutStaysOut() throws Exception {
		start();
		AppDriver.signUp(activity, "13800001806", "secret6");
		// Products 7300 to 7302 are each marked once.
		for (int id = 7300; id <= 7302; id++) {
			ImageView button = favourite(id);
			AppDriver.tap(button);
			assertTrue(shownAsFavourite(button));
		}
		// Opening 7302 again and tapping it takes it out, so two favourites remain.
		ImageView third = favourite(7302);
		AppDriver.tap(third);
		assertFalse(shownAsFavourite(third));

		// The collection is read after a new start, so it comes from what was kept, not from
		// screen state.
		start();
		UIViewAcitivity me = me().get();
		tapRow((ListView) me.findViewById(R.id.userinfo_siji_list), activity.getString(R.string._my_collection_));
		UIViewAcitivity collection = next(me, UIViewAcitivity.class);
		Set<String> names = new HashSet<String>();
		// The first visible text of each row is the product name. A set is used, so row order does
		// not matter.
		for (List<String> row : rows(collection.getModuleLayout().listView))
			names.add(row.get(0));
		assertEquals(new HashSet<String>(Arrays.asList("米其林 205/55R16 轮胎", "普利司通 195/65R15 轮胎")), names);
	}

	// ---------------------------------------------------------------- forms

	@Test
	public void feedbackAndAMailToAFriendReachTheStandInAndAnEmptyPhoneOrABadNumberGetsTheAppsWarning()
			throws Exception {
		// A fresh sign-up, then the feedback row on the Me list.
		AppDriver.signUp(activity, "13800001804", "secret4");
		UIViewAcitivity me = me().get();
		tapRow((ListView) me.findViewById(R.id.userinfo_siji_list), activity.getString(R.string._feedback_));
		UIViewAcitivity feedback = next(me, UIViewAcitivity.class);
		((EditText) feedback.findViewById(R.id.spotlive_message_context)).setText("The map is slow");
		AppDriver.tap(feedback.findViewById(R.id.spotlive_message_submit));
		// Submitting with no phone gives the app's warning dialog.
		assertEquals("请输入手机号", AppDriver.dialogMessage());
		((EditText) feedback.findViewById(R.id.spotlive_message_phone_value)).setText("13800001804");
		((EditText) feedback.findViewById(R.id.spotlive_message_name_value)).setText("张三丰");
		AppDriver.tap(feedback.findViewById(R.id.spotlive_message_submit));
		assertEquals("提交成功", AppDriver.dialogMessage());
		// Waits for the server's print and shows all output if it never comes.
		assertTrue(printed(), printed("Form message: {\"phone\":\"13800001804\",\"lastname\":\"张\",\"firstname\":\"三丰\""));
		assertTrue(printed().contains("\"message\":\"The map is slow\""));

		// AppDriver.open opens the mail frame with ids 3001 and 3000, and its tap starts a
		// SendEmailOrSMSActivity.
		SendEmailOrSMSActivity mail = next(AppDriver.open(SpotLiveEngine.FRAME_TYPE_AYEMAIL, 3001, 3000, "", 0),
				SendEmailOrSMSActivity.class);
		((EditText) mail.findViewById(R.id.scanned_email_myname_edit)).setText("Zhang");
		((EditText) mail.findViewById(R.id.scanned_email_myaddress_edit)).setText("zhang@example.com");
		((EditText) mail.findViewById(R.id.scanned_email_shoujianren_edit)).setText("li@example.com");
		AppDriver.tap(mail.findViewById(R.id.scanned_submit_layout));
		// The screen finishes once the mail is handed over.
		assertTrue(mail.isFinishing());
		assertTrue(printed("Form email to li@example.com"));
		// the app keeps a form until the server has taken it
		for (int i = 0; i < 100 && SpotLiveEngine.userMessageDao.count() > 0; i++)
			Thread.sleep(50);
		assertEquals(0, SpotLiveEngine.userMessageDao.count());

		SendEmailOrSMSActivity sms = next(AppDriver.open(SpotLiveEngine.FRAME_TYPE_AYSMS, 3002, 3000, "", 0),
				SendEmailOrSMSActivity.class);
		((EditText) sms.findViewById(R.id.scanned_email_myaddress_edit)).setText("12345");
		((EditText) sms.findViewById(R.id.scanned_email_shoujianren_edit)).setText("13900001899");
		AppDriver.tap(sms.findViewById(R.id.scanned_submit_layout));
		assertEquals(activity.getString(R.string.ayshare_sms_myemailerror), ShadowToast.getTextOfLatestToast());
		// After the refusal the screen stays open.
		assertFalse(sms.isFinishing());
	}

	// ---------------------------------------------------------------- audit

	/** Taps the button of the dialog on top that shows this text, or the part around it that takes the tap. */
	private static void tapInDialog(String text) throws Exception {
		// The text must be in the latest dialog. The loop climbs from the text's view to the
		// nearest ancestor with a click listener, since some rows take the tap on the layout
		// around the label.
		View target = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		while (!target.hasOnClickListeners())
			target = (View) target.getParent();
		AppDriver.tap(target);
	}

	@Test
	public void aMemberApplicationSentFromTheAuditFormIsWaitingForReviewWhenTheFormOpensAgain() throws Exception {
		AppDriver.signUp(activity, "13800001807", "secret7");
		UIViewAcitivity audit = AppDriver.open(SpotLiveEngine.FRAME_TYPE_Audit, 3005, 3000, "", 0);
		// the user type is picked once the guide has been read: the reminder's OK opens it
		AppDriver.tap(audit.findViewById(R.id.audit_user_type));
		tapInDialog("OK");
		AppDriver.tap(audit.findViewById(R.id.audit_user_type));
		tapInDialog("老用户");
		AppDriver.tap(audit.findViewById(R.id.audit_company_apply_type));
		tapInDialog("新办");
		// fields and values are matched by index, 11 each.
		int[] fields = { R.id.audit_company_name, R.id.audit_company_manager, R.id.audit_company_phone,
				R.id.audit_company_address, R.id.audit_zip_code, R.id.audit_user_name, R.id.audit_user_Id_card_number,
				R.id.audit_user_tel, R.id.audit_user_email, R.id.audit_company_apply_info_registation_number,
				R.id.audit_company_apply_info_code };
		String[] values = { "Lake Trading Co.", "林", "02155550101", "5 Lake Road", "200000", "王",
				"31010119800101123X", "13800001807", "wang@example.com", "310000000012345", "123456789" };
		for (int i = 0; i < fields.length; i++)
			((RegistrationItemView) audit.findViewById(fields[i])).setValue(values[i]);
		AppDriver.tap(audit.findViewById(R.id.audit_submit));
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// the Me screen reads the profile anew; the application there waits for review
		me();
		// The stored profile now holds the submitted company name as the audit's organisation
		// name.
		assertEquals("Lake Trading Co.", DalratorLoginAdapter.getUserInfoFromLocal().getAuditInfo().getOrganizationName());
		UIViewAcitivity again = AppDriver.open(SpotLiveEngine.FRAME_TYPE_Audit, 3005, 3000, "", 0);
		// A filled bullet marks the steps reached, an empty one the step still ahead.
		assertEquals(Arrays.asList("● 完善资料", "● 等待审核", "○ 审核通过"),
				texts(again.findViewById(R.id.audit_layout_first_listview)));
		// and can't be changed meanwhile
		AppDriver.tap(again.findViewById(R.id.audit_user_type));
		// While the application waits for review, the type field answers with a notice dialog
		// instead of a picker.
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在审核中,请稍后..."));
	}

	// ---------------------------------------------------------------- messages

	@Test
	public void systemMessagesListWhatTheStandInHoldsForTheUserAndNoneWithoutASession() throws Exception {
		// Without a session, the screen shows its empty text.
		UIViewAcitivity guest = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SysMessageModule, 3003, 3000, "", 0);
		assertTrue(texts(guest.getWindow().getDecorView()).contains("暂无消息"));

		AppDriver.signUp(activity, "13800001805", "secret5");
		UIViewAcitivity screen = AppDriver.open(SpotLiveEngine.FRAME_TYPE_SysMessageModule, 3003, 3000, "", 0);
		List<List<String>> rows = rows(screen.getModuleLayout().listView);
		// The two messages the server holds for a new account, in the order listed.
		assertEquals(2, rows.size());
		assertTrue(rows.get(0).contains("Welcome to Quanmin: your account is ready."));
		assertTrue(rows.get(1).contains("Your feedback was answered, thank you."));
	}

	@Test
	public void twoPushesShowInPushHistoryNewestFirstAndTheirRowsOpenNothing() throws Exception {
		// signed in, as the account's screens are reached
		AppDriver.signUp(activity, "13800001808", "secret8");
		// Before any push, the history shows its empty text.
		UIViewAcitivity empty = AppDriver.open(SpotLiveEngine.FRAME_TYPE_PUSH_HISTORY, 3004, 3000, "", 0);
		assertTrue(CatalogueJobsTest.texts(empty.getWindow().getDecorView()).contains("暂无推送消息"));
		// Each push carries its text as the payload bytes; task1 is delivered before task2.
		PushManager.getInstance().deliverMessage(activity, "task1", "msg1", "Tea at half price today".getBytes());
		PushManager.getInstance().deliverMessage(activity, "task2", "msg2", "New shops nearby".getBytes());
		AppDriver.idle();
		UIViewAcitivity history = AppDriver.open(SpotLiveEngine.FRAME_TYPE_PUSH_HISTORY, 3004, 3000, "", 0);
		List<List<String>> rows = rows(history.getModuleLayout().listView);
		String app = activity.getString(R.string.quanminmianfeibao_app_name);
		// Newest first: the second push comes first. Each row shows the app name, then the push
		// text.
		assertEquals(Arrays.asList(Arrays.asList(app, "New shops nearby"), Arrays.asList(app, "Tea at half price today")),
				rows);
		// the pushes are not the level's items: no 暂无数据 under them
		assertTrue(!CatalogueJobsTest.texts(history.getWindow().getDecorView()).contains("暂无数据"));
		// a push's plain text names no level: a tap on its row opens none
		tapRow(history.getModuleLayout().listView, "New shops nearby");
		// Both rows are tapped past the double-tap guard, and no screen is started.
		tapRow(history.getModuleLayout().listView, "Tea at half price today");
		assertEquals(null, shadowOf(history).getNextStartedActivity());
	}
}
