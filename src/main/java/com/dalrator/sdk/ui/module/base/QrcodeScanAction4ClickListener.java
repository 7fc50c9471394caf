/*
 * Click handler that opens the QR code scanner screen with action key 4 when the double-click
 * guard permits; it uses startActivity on the module's context, so no result comes back to the
 * module.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;

class QrcodeScanAction4ClickListener
  implements View.OnClickListener
{
  final SpotliveModule module;

  QrcodeScanAction4ClickListener(SpotliveModule module)
  {
    this.module = module;
  }

  public void onClick(View view)
  {
    if (AvoidDoubleClick.clickAble())
    {
      Intent intent = new Intent();
      intent.setClass(this.module.context, QrCodeScannerActivity.class);
      intent.putExtra("qrcode_action_key", 4);
      this.module.context.startActivity(intent);
    }
  }
}
