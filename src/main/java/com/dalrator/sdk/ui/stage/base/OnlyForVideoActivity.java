/*
 * On an orientation change, sends the screen size to the hosted module and switches the module to
 * its landscape or portrait mode. Both branches pass getWidthInPx first and getHeightInPx second;
 * only the field names swap. Any other orientation leaves the module untouched, and super runs
 * after the module update.
 */
package com.dalrator.sdk.ui.stage.base;

import android.content.res.Configuration;
import android.os.Bundle;

import com.dalrator.sdk.tools.DensityUtil;

public class OnlyForVideoActivity extends UIViewAcitivity {

        float height;
        float width;

        @Override
        public void onConfigurationChanged(Configuration newConfig) {

                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        height = DensityUtil.getWidthInPx(this);
                        width = DensityUtil.getHeightInPx(this);
                        spotliveModule.screenSwitch(height, width);
                        spotliveModule.screenLandSpace();
                } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        width = DensityUtil.getWidthInPx(this);
                        height = DensityUtil.getHeightInPx(this);
                        spotliveModule.screenSwitch(width, height);
                        spotliveModule.screenPortrait();
                }
                super.onConfigurationChanged(newConfig);

        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

        }

}
