/*
 * Opens the QR scanner from a module's button, with taps dropped while
 * AvoidDoubleClick.clickAble() returns false.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;

public class QrcodeScanClickListener
  implements View.OnClickListener
{
  final SpotliveModule module;

  public QrcodeScanClickListener(SpotliveModule module)
  {
    this.module = module;
  }

  public void onClick(View view)
  {
    if (AvoidDoubleClick.clickAble())
    {
      // No "qrcode_action_key" extra is set here, unlike the other scanner buttons.
      Intent intent = new Intent();
      intent.setClass(this.module.context, QrCodeScannerActivity.class);
      // This uses startActivity rather than startActivityForResult, so no scan result comes back
      // to this module.
      this.module.context.startActivity(intent);
    }
  }
}
