/*
 * Click handler that starts the QR code scanner screen with action key 4 after the double-click
 * guard passes; it is launched with plain startActivity, so the module receives no result.
 */
package com.dalrator.sdk.ui.module.base;

import android.content.Intent;
import android.view.View;

import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.qrcode.Zxing.QrCodeScannerActivity;

class ScannerAction4ClickListener
  implements View.OnClickListener
{
  final SpotliveModule module;

  ScannerAction4ClickListener(SpotliveModule module)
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
