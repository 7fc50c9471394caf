/*
 * Builds the QR-code entry screen and acts on scanned images. setAndStart inflates the layout into
 * currentLayout, and then initUi connects the camera, gallery and history entries. The camera
 * entry opens QrCodeScannerActivity. The gallery entry starts an image-pick intent tagged with
 * DazibaoModule's request code. The history entry moves to the history frame through
 * MousekeTools.displayNextUi. When an image path arrives in sendInitImageMessage, the file is
 * decoded, its QR text is read with ZXing, and the text goes either to GetAppInfoTask or to a link
 * dialog.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.task.GetAppInfoTask;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.security.MessageDigest;
import java.util.List;

import org.apache.http.NameValuePair;

public class AyQrcodeModule extends SpotliveModule {
    LinearLayout layout_qrcode, layout_file, layout_history, layout_camera;
    ImageView scannerFromCamera, scannerFromFile, historyImg;
    float size = DalratorConfSetting.ayQrcodeSuofangSize;
    /**
     * These sizes are computed once, when the fields initialize, from the static display metrics,
     * so dm must already be filled before this module is constructed. Integer division truncates:
     * a screen 1920 pixels high gives itemWidth = 1920*2/5 = 768.
     */
    int itemWidth = SpotliveTabBarRootActivity.dm.heightPixels * 2 / 5;
    int itemHeight1 = SpotliveTabBarRootActivity.dm.heightPixels / 3;
    int itemHeight2 = SpotliveTabBarRootActivity.dm.heightPixels / 11;
    /**
     * This is a fifth of the screen width, so a 1080-pixel-wide screen gives 216.
     */
    int itemWidth2 = SpotliveTabBarRootActivity.dm.widthPixels / 5;

    TextView txt_camera, txt_file, txt_history;

    /**
     * The camera image gets a large square of itemWidth by itemWidth. The file and history icons
     * share the single smaller params_flie square.
     */
    LinearLayout.LayoutParams params_camera = new LinearLayout.LayoutParams(itemWidth, itemWidth);
    LinearLayout.LayoutParams params_flie = new LinearLayout.LayoutParams(itemWidth2, itemWidth2);

    public AyQrcodeModule(Context context) {
        super(context);
    }

    /**
     * Starts the scanner with a plain startActivity, so no result comes back to this module.
     */
    final void afterCameraBeClick() {
        Intent intent = new Intent();
        intent.setClass(context, QrCodeScannerActivity.class);
        context.startActivity(intent);
    }

    /**
     * Requires context to be a FragmentActivity; any other Context makes the cast throw
     * ClassCastException. The request code lets the activity's onActivityResult tell this pick
     * apart from other results.
     */
    final void afterFolderBeClick() {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        ((FragmentActivity) context).startActivityForResult(i, DazibaoModule.RESULT_DECODE_IMAGE_ZXING);
    }

    final void afterHistoryBeClick() {
        // Opens the history frame for the current SpotLiveEngine.userInfo, passing null items, an
        // empty string and an id of 0.
        MousekeTools.displayNextUi(null, null, SpotLiveEngine.FRAME_TYPE_HISTORY, "", Long.valueOf(0), SpotLiveEngine.userInfo, context);
    }

    // 生成签名参数
    private String genSign(List params) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (; i < params.size() - 1; i++) {
            sb.append(((NameValuePair) params.get(i)).getName());
            sb.append('=');
            sb.append(((NameValuePair) params.get(i)).getValue());
            sb.append('&');
        }
        sb.append(((NameValuePair) params.get(i)).getName());
        sb.append('=');
        sb.append(((NameValuePair) params.get(i)).getValue());

        String appSign = sha1(sb.toString());
        return appSign;
    }

    // 扫码入口相关 UI布局
    private void initUi() {
        // 初始化
        setLayoutPa();
        // These lookups and the setLayoutPa call above need layout_qrcode to be inflated already;
        // setAndStart does that before it calls initUi.
        txt_camera = (TextView) layout_qrcode.findViewById(ResourceIndex.getResourceId("R.id.ayQrcode_camera_txt"));
        txt_file = (TextView) layout_qrcode.findViewById(ResourceIndex.getResourceId("R.id.ayQrcode_file_txt"));
        txt_history = (TextView) layout_qrcode.findViewById(ResourceIndex.getResourceId("R.id.ayQrcode_history_txt"));
        // The camera label uses the inherited text size, and the other two labels are one point
        // smaller, so 16 gives 16, 15 and 15.
        txt_camera.setTextSize(currentTxtSize);
        txt_file.setTextSize(currentTxtSize - 1);
        txt_history.setTextSize(currentTxtSize - 1);
        historyImg = (ImageView) layout_qrcode.findViewById(ResourceIndex.getResourceId("R.id.ayQrcodeHistoryBtn"));
        // The history and file icons share one LayoutParams instance, so both are itemWidth2
        // pixels square.
        historyImg.setLayoutParams(params_flie);
        historyImg.setEnabled(true);
        historyImg.setClickable(true);
        historyImg.setImageResource(ResourceIndex.getResourceId("R.drawable.scanner_history_image"));
        historyImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterHistoryBeClick();
            }
        });

        // 从相册选图扫码
        scannerFromFile = (ImageView) layout_qrcode.findViewById(ResourceIndex.getResourceId("R.id.ayQrcodeBtn"));
        scannerFromFile.setLayoutParams(params_flie);
        scannerFromFile.setEnabled(true);
        scannerFromFile.setClickable(true);
        scannerFromFile.setImageResource(ResourceIndex.getResourceId("R.drawable.scanner_file_image"));
        scannerFromFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterFolderBeClick();
            }
        });

        // 扫码
        scannerFromCamera = (ImageView) layout_qrcode.findViewById(ResourceIndex.getResourceId("R.id.ayQrcodeImg"));
        // The camera image uses the larger itemWidth square, which makes it the main target on the
        // screen.
        scannerFromCamera.setLayoutParams(params_camera);
        scannerFromCamera.setEnabled(true);
        scannerFromCamera.setClickable(true);
        scannerFromCamera.setImageResource(ResourceIndex.getResourceId("R.drawable.scanner_camera"));
        scannerFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterCameraBeClick();
            }
        });
        // The camera label is made clickable with the same action as the camera image, so either
        // one opens the scanner.
        txt_camera.setClickable(true);
        txt_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterCameraBeClick();
            }
        });
    }

    /**
     * 
     * @param bitmap
     *            要解析的二维码图片
     * @return 返回二维码图片里的内容 或 null
     */
    public static String readQRImage(Bitmap bitmap) {
        // Copies every ARGB pixel row by row into one array, with the stride equal to the width. A
        // 1000x1000 bitmap therefore needs 1,000,000 ints, about 4 MB.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns the luminance into black and white, and MultiFormatReader then
        // tries each barcode format it supports.
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
        Reader reader = new MultiFormatReader();
        String result = null;
        try {
            // When no code is found, or its checksum or format is invalid, the exception is
            // printed and result stays null. Other runtime exceptions pass on to the caller.
            result = reader.decode(bitmap1).getText();
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    // 初始化界面接口
    private void setLayoutPa() {
        // 扫描照相
        layout_camera = (LinearLayout) layout_qrcode.findViewById(ResourceIndex
                .getResourceId("R.id.ayqrcode_layout_camera"));
        // 从相册导入 Layout
        layout_file = (LinearLayout) layout_qrcode.findViewById(ResourceIndex
                .getResourceId("R.id.ayqrcode_layout_file"));
        // 扫码历史 Layout
        layout_history = (LinearLayout) layout_qrcode.findViewById(ResourceIndex
                .getResourceId("R.id.ayqrcode_layout_history"));
        // The file and history row containers repeat the actions of their icons, so a tap anywhere
        // in the row works.
        layout_file.setClickable(true);
        layout_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterFolderBeClick();
            }
        });
        layout_history.setClickable(true);
        layout_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                afterHistoryBeClick();
            }
        });
    }

    private String sha1(String str) {
        if (null == str || 0 == str.length()) {
            return null;
        }
        char hex[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        try {
            MessageDigest mdTemp = MessageDigest.getInstance("SHA1");
            mdTemp.update(str.getBytes());

            byte[] md = mdTemp.digest();
            int j = md.length;
            char buf[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                buf[k++] = hex[byte0 >>> 4 & 0xf];
                buf[k++] = hex[byte0 & 0xf];
            }
            return new String(buf);
        } catch (Exception e) {
            return null;
        }
    }

    // 微信支付
    private void testWX() {
        String timeStamp = "" + System.currentTimeMillis() / 1000;
        PayReq req = new PayReq();
        req.appId = "";
        req.partnerId = "YOUR_PARTNER_ID";
        req.prepayId = "YOUR_PREPAY_ID";
        req.packageValue = "Sign=WXPay";
        req.nonceStr = "YOUR_NONCE_STR";
        req.timeStamp = timeStamp;
        req.sign = "YOUR_SIGN";

        IWXAPI api = WXAPIFactory.createWXAPI(context, null);
        api.registerApp("");

        boolean ret = api.sendReq(req);
        AyDialog.showSimpleMsg(context, ret + "");
    }

    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        // After the base call, the ten views this module holds are added to the inherited
        // allViewsInLayout list. Any of them is null if initUi has not run.
        allViewsInLayout.add(scannerFromCamera);
        allViewsInLayout.add(scannerFromFile);
        allViewsInLayout.add(historyImg);
        allViewsInLayout.add(layout_qrcode);
        allViewsInLayout.add(layout_camera);
        allViewsInLayout.add(layout_file);
        allViewsInLayout.add(layout_history);
        allViewsInLayout.add(txt_camera);
        allViewsInLayout.add(txt_file);
        allViewsInLayout.add(txt_history);
    }

    @Override
    public void sendInitImageMessage(String imagePath) {
        super.sendInitImageMessage(imagePath);
        // decodeFile gives null for a missing or unreadable file. The check on the next line keeps
        // readQRImage from receiving that null.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        String result = bitmap == null ? null : readQRImage(bitmap);
        // An unreadable file and an image with no code both show the same "no parsing" toast.
        if (result == null) {
            Toast.makeText(context, getResources().getString(ResourceIndex.getResourceId("R.string.scanner_no_parsing")), Toast.LENGTH_SHORT).show();
        } else {
            // Text that passes checkUrl starts GetAppInfoTask with that text; any other text is
            // shown in the link dialog.
            if (MousekeTools.checkUrl(result)) {
                new GetAppInfoTask(result, context).execute();
            } else
                GetAppInfoTask.showLinkWebUrlDialog(result, context);
        }
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        // The title changes only when an item exists for this transaction id and parent id;
        // otherwise the old title stays.
        Item item = MousekeTools.getItemFromItemId(transaction.getTransactionId(), transaction.getParentId());
        if (item != null)
            setTitle(item.getTitle());
        // The layout is inflated with no parent and is then added with the inherited params.
        // initUi has to come after this step, because its lookups search layout_qrcode.
        layout_qrcode = (LinearLayout) View.inflate(context, ResourceIndex.getResourceId("R.layout.ayqrcodemodule"),
                null);
        currentLayout.addView(layout_qrcode, params);
        currentLayout.setBackgroundColor(Color.WHITE);
        initUi();
    }
}
