/*
 * Runs a camera screen that decodes barcodes and QR codes, then acts on the decoded text. onResume
 * builds a fresh CameraManager and either opens the camera at once or waits for surfaceCreated.
 * Opening the camera creates a CaptureActivityHandler, which decodes frames and calls back into
 * handleDecode. handleDecode beeps, stops the inactivity timer and routes the text by the action
 * read from the launching intent: an app-info URL lookup, an order check or a product lookup, each
 * run as an async task. onPause tears down the handler, camera driver, light and beep managers so
 * the next onResume can rebuild them.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.apps.main.AppTitleColors;
import com.dalrator.myapp.CrashApplication;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.tools.qrcode.Zxing.camera.CameraManager;
import com.dalrator.sdk.tools.qrcode.Zxing.widgets.ViewfinderView;
import com.dalrator.sdk.ui.module.AyQrcodeModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.suyun.order.OrderResponseItem;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;
import com.dalrator.sdk.ui.module.task.MerchantsTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.TextView_Login;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements SurfaceHolder.Callback because the camera can only be opened once the preview surface
 * exists; hasSurface records whether it does.
 */
public class QrCodeScannerActivity extends DalratorActivity implements SurfaceHolder.Callback {

	private TextView_Login textview;

	/**
	 * Intent extra holding one of the action constants below, which selects the branch in
	 * handleDecode. A missing extra reads as 0, which falls to the default branch and behaves like
	 * action_default.
	 */
	public static final String action_Key = "qrcode_action_key";
	public static final int action_default = 1;
	public static final int action_LazyBossSingleOrder_checkOnly = 2;
	public static final int action_LazyBossSingleOrder_writeLocal = 3;
	public static final int action_Tiaoxingma_check_ProductDetails = 4;

	private Intent intent;
	private int action_current = action_default;

	private CaptureActivityHandler handler;
	private ViewfinderView viewfinderView;

	private BeepManager beepManager;
	private AmbientLightManager ambientLightManager;


	/**
	 * True between surfaceCreated and surfaceDestroyed; it stops the camera from being initialised
	 * twice for one surface.
	 */
	private boolean hasSurface;
	private IntentSource source;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private CameraManager cameraManager;
	private RelativeLayout titleLayout;
	private TextView qrCodeTitle;
	private ImageView qrCodeHistory, qrCodeAbout;

	private String appUrlInfoQrcode;
	/**
	 * Result waiting for a handler: kept while handler is null and sent as a decode_succeeded
	 * message once initCamera has created one.
	 */
	private Result savedResultToShow;
	private Collection decodeFormats;
	private Map decodeHints;
	private SurfaceHolder surfaceHolder;
	private SurfaceView surfaceView;

	private GetAppInfoTask getLikeUrl;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// On a resume where the surface survived, onResume has already called initCamera, so this
		// only runs for a newly created surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears the flag; the camera itself is released in onPause.
		hasSurface = false;

	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource ids are looked up by name through ResourceIndex, so the R class must be mounted
		// before the first getResourceId call below.
		if (ResourceIndex.size() == 0) {
			ResourceIndex.mountRessources("com.dalrator.apps.quanminmianfeibao.R");
		}
		/** 设置成noTitleBar 形式 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceIndex.getResourceId("R.layout.scan"));
		initWidgets();
		CrashApplication.getInstance().addActivity(this);
		intent = this.getIntent();
		// Read after initWidgets, and it overwrites the field's initial value; an absent extra
		// gives 0, which handleDecode treats like the default action.
		action_current = intent.getIntExtra(action_Key, 0);
	}

	private void initWidgets() {

		viewfinderView = (ViewfinderView) findViewById(ResourceIndex.getResourceId("R.id.viewfinder_view"));
		textview = (TextView_Login) findViewById(ResourceIndex.getResourceId("R.id.shuoming"));
		textview.setTextColor(AppTitleColors.WHITE);
		// Places the hint text below the scan area using integer division, e.g. a 1080x1920 screen
		// gives 810 + 320 + 48 = 1178 px of top margin.
		int textViewTop = SpotliveTabBarRootActivity.getScreenWidth() * 3 / 4 + SpotliveTabBarRootActivity.getScreenHeight() / 6
				+ SpotliveTabBarRootActivity.getScreenHeight() / 40;
		textview.setText(getResources().getString(ResourceIndex.getResourceId("R.string.qrcode_text")));
		int textViewLeft = (int) MousekeTools.getRightSize(20, 0, 0);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		lp.topMargin = textViewTop;
		textview.setLayoutParams(lp);
		textview.setPadding(textViewLeft, 0, 0, 0);

		titleLayout = (RelativeLayout) findViewById(ResourceIndex.getResourceId("R.id.window_title_layout"));
		titleLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DalratorConfSetting.title_height));
		titleLayout.setBackgroundColor(DalratorConfSetting.app_title_layout_color);
		qrCodeTitle = (TextView) findViewById(ResourceIndex.getResourceId("R.id.title_aylist"));
		qrCodeTitle.setVisibility(View.VISIBLE);
		qrCodeTitle.setTextSize(DalratorConfSetting.window_title_txtsize);
		// The title_share image is reused as a back button: it shows the configured back icon and
		// finishes the activity on click.
		qrCodeHistory = (ImageView) titleLayout.findViewById(ResourceIndex.getResourceId("R.id.title_share"));

		qrCodeTitle.setText("扫描器");

		qrCodeTitle.setTextColor(DalratorConfSetting.app_title_color);
		qrCodeHistory.setImageResource(DalratorConfSetting.app_back_icon);
		qrCodeHistory.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				finish();
			}
		});

		surfaceView = (SurfaceView) findViewById(ResourceIndex.getResourceId("R.id.preview_view"));
		surfaceHolder = surfaceView.getHolder();
		// Starts false; onResume then registers the callback and waits for surfaceCreated.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
		ambientLightManager = new AmbientLightManager(this);

		// With readAgain false, preference defaults are written only if they have never been
		// applied before, so user changes are kept.
		PreferenceManager.setDefaultValues(this, ResourceIndex.getResourceId("R.xml.preferences"), false);
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer and the pending app-info lookup started by switchZApp, then
		// releases the hint text's drawables.
		inactivityTimer.shutdown();
		MousekeTools.stopAsyncTask(getLikeUrl);
		MousekeTools.unbindDrawables(textview);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped and nulled before the camera driver closes, so onResume
		// can build a new handler for the new CameraManager.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		ambientLightManager.stop();
		beepManager.close();
		cameraManager.closeDriver();
		// When the surface is already gone the callback is removed; onResume adds it back and
		// waits for the next surfaceCreated.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(ResourceIndex.getResourceId("R.id.preview_view"));
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A new manager on every resume because onPause closed the previous driver; the viewfinder
		// must be pointed at the same instance.
		cameraManager = new CameraManager(this);

		viewfinderView.setCameraManager(cameraManager);

		handler = null;

		resetStatusView();

		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}

		beepManager.updatePrefs();
		ambientLightManager.start(cameraManager);

		inactivityTimer.onResume();

		// Decode settings are reset here, but on the surviving-surface path initCamera has already
		// passed the current values to the handler above.
		source = IntentSource.NONE;
		decodeFormats = null;
		characterSet = null;
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Maps display rotation to a landscape request: ROTATION_0 and ROTATION_90 give landscape, and
	 * every other rotation gives reverse landscape.
	 */
	private int getCurrentOrientation() {
		int rotation = getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
		case Surface.ROTATION_0:
		case Surface.ROTATION_90:
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		default:
			return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		// Returns early when there is no holder or the camera is already open, so calls from both
		// onResume and surfaceCreated open it only once.
		if (surfaceHolder == null || cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			// onResume nulls handler, so one handler is created per resume.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
			}
			// Passes no new result; this only sends a result that was stored while no handler
			// existed.
			decodeOrStoreSavedBitmap(null, null);
		} catch (IOException ioe) {
			Toast.makeText(this, "相机无法打开", Toast.LENGTH_SHORT).show();
		} catch (RuntimeException e) {
			Toast.makeText(this, "相机无法打开", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * With no handler the given result is stored, even a null one. With a handler, a non-null
	 * result replaces the stored one, any stored result is sent, and the slot is cleared. For
	 * example, (null, null) with nothing stored sends nothing.
	 */
	private void decodeOrStoreSavedBitmap(Bitmap bitmap, Result result) {
		// Bitmap isn't used
		if (handler == null) {
			savedResultToShow = result;
		} else {
			if (result != null) {
				savedResultToShow = result;
			}
			if (savedResultToShow != null) {
				Message message = Message.obtain(handler, ResourceIndex.getResourceId("R.id.decode_succeeded"), savedResultToShow);
				handler.sendMessage(message);
			}
			savedResultToShow = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Handles only a successful return from the gallery pick request; other results are
		// ignored.
		if (requestCode == DazibaoModule.RESULT_DECODE_IMAGE_ZXING_onScanner && resultCode == Activity.RESULT_OK) {
			if (null != intent) {
				AyLog.d("ImagePath", "上传本地图片入口:onActivityResult");
				Uri selectedImage = intent.getData();
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				// Resolves the picked image URI to a file path through the DATA column; a null or
				// empty cursor ends with the no-parsing toast.
				Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
				if (cursor == null || !cursor.moveToFirst()) {
					if (cursor != null)
						cursor.close();
					Toast.makeText(this, getResources().getString(ResourceIndex.getResourceId("R.string.scanner_no_parsing")), Toast.LENGTH_SHORT)
							.show();
					return;
				}

				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String picturePath = cursor.getString(columnIndex);
				cursor.close();
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				// decodeFile gives null for an unreadable file, which ends in the same no-parsing
				// toast as an image holding no code.
				String text = bitmap == null ? null : AyQrcodeModule.readQRImage(bitmap);
				if (null == text) {
					Toast.makeText(this, getResources().getString(ResourceIndex.getResourceId("R.string.scanner_no_parsing")), Toast.LENGTH_SHORT)
							.show();
				} else {
					// A URL is sent as-is to GetAppInfoTask, without the creatNewAyfo rewrite that
					// camera scans get in switchZApp; any other text is shown in a link dialog.
					if (MousekeTools.checkUrl(text)) {
						GetAppInfoTask task = new GetAppInfoTask(text, QrCodeScannerActivity.this);
						task.execute();
					} else {
						GetAppInfoTask.showLinkWebUrlDialog(text, QrCodeScannerActivity.this);
					}
				}

			}
		}
	}

	/**
	 * A valid barcode has been found, so give an indication of success and show
	 * the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param scaleFactor
	 *            amount by which thumbnail was scaled
	 * @param barcode
	 *            A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();

		viewfinderView.drawResultBitmap(barcode);

		beepManager.playBeepSoundAndVibrate();
		// The timer is shut down after the first hit, and with it the inactivity tracking for this
		// screen.
		inactivityTimer.shutdown();

		appUrlInfoQrcode = rawResult.getText();
		switch (action_current) {
		case action_default:
			switchZApp(appUrlInfoQrcode);
			break;
		case action_LazyBossSingleOrder_checkOnly:
			checkOrder(appUrlInfoQrcode, false);
			break;
		case action_LazyBossSingleOrder_writeLocal:
			checkOrder(appUrlInfoQrcode, true);
			break;
		case action_Tiaoxingma_check_ProductDetails:
			showProductDetails(appUrlInfoQrcode);
			break;
		default:
			switchZApp(appUrlInfoQrcode);
			break;
		}
	}

	private void showProductDetails(String code) {
		// Looks up a product by the scanned code. On success, the first product in the response's
		// "options" array opens its detail page. A response without options, or with an empty
		// list, shows nothing.
		MerchantsTask merchantsTask = new MerchantsTask("", 7, code, 1, this);
		merchantsTask.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String back_value) {
				try {
					JSONObject jsonObject = new JSONObject(back_value);
					if (jsonObject.has("options")) {
						String strOptions = jsonObject.getString("options");
						List<MerchantsProduct> products = MerchantsProduct.getMerchantsProductsFromStr(strOptions);
						if (null != products && products.size() > 0)
							MerchantsProduct.showProductDetailsById(QrCodeScannerActivity.this, products.get(0).getId() + "");
					}
				} catch (Exception e) {
					// A JSON or parsing exception shows the same no-product message as a failed
					// request.
					AyDialog.showSimpleMsgOnlyOk(QrCodeScannerActivity.this, "无对应商品");
				}
			}

			@Override
			public void onFailed(String back_value) {
				AyDialog.showSimpleMsgOnlyOk(QrCodeScannerActivity.this, "无对应商品");
			}
		});
		merchantsTask.execute();
	}

	private void checkOrder(String rawResult, final boolean writeIntoDB) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(this);
		// The scanned text is appended directly to the single-order check URL.
		task.setRequestUrl(DalratorConfSetting.CR_Forum_CheckSingleOrder + rawResult, null);
		task.setResponseListener(new BaseTask.ResponseListener() {
			@Override
			public void onSuccess(String back_value) {
				OrderResponseItem order = OrderResponseItem.getOrderResponseItem(back_value, null);
				// A null parse result leaves the scanner open with nothing shown, as does
				// onFailed.
				if (null != order) {
					order.setRole(3);
					// The order is passed to the details screen through this static field before
					// that screen is opened, then the scanner finishes.
					LazyBossOrderDetailsModule.orderClass = order;
					MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_LazyBoss_Order_Details, "", null, SpotLiveEngine.userInfo,
							QrCodeScannerActivity.this);
					finish();
				}
			}

			@Override
			public void onFailed(String back_value) {
			}
		});
		task.execute();
	}

	/**
	 * Works on the appUrlInfoQrcode field that handleDecode set, rewriting it in place before the
	 * lookup.
	 */
	private void switchZApp(String url2) {
		if (MousekeTools.checkUrl(appUrlInfoQrcode)) {
			appUrlInfoQrcode = creatNewAyfo(appUrlInfoQrcode);
			if (getLikeUrl != null)
				getLikeUrl = null;
			// Replacing the reference leaves any earlier task running; onDestroy stops only the
			// latest one.
			getLikeUrl = new GetAppInfoTask(appUrlInfoQrcode, QrCodeScannerActivity.this);
			getLikeUrl.execute(appUrlInfoQrcode);
		} else {
			GetAppInfoTask.showLinkWebUrlDialog(appUrlInfoQrcode, QrCodeScannerActivity.this);
		}
	}

	private String creatNewAyfo(String appUrlInfoQrcodeTwo) {
		Uri uri = Uri.parse(appUrlInfoQrcodeTwo);
		String path = uri.getPath();
		if (path.equals("/ayrest/appinfo")) {
			String[] appInfoId = appUrlInfoQrcodeTwo.split("id=");
			if (appInfoId.length > 1)
				appUrlInfoQrcodeTwo = DalratorConfSetting.fixedUrl + "/ayfo?id=" + appInfoId[1];
		} else if (path.equals("/ayfo")) {
			String[] appInfoId = appUrlInfoQrcodeTwo.split("id=");
			if (appInfoId.length > 1)
				appUrlInfoQrcodeTwo = DalratorConfSetting.fixedUrl + uri.getPath() + "?id=" + appInfoId[1];
		}
		return appUrlInfoQrcodeTwo;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();

	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	/**
	 * Schedules a restart_preview message on the handler after delayMS; with no handler only the
	 * viewfinder is made visible again.
	 */
	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(ResourceIndex.getResourceId("R.id.restart_preview"), delayMS);
		}
		resetStatusView();
	}

	private void resetStatusView() {
		viewfinderView.setVisibility(View.VISIBLE);
	}
}
