/*
 * Sets the module's htmlIsShowing flag back to false when run, on whichever thread runs it.
 */
package com.dalrator.sdk.ui.module.base;

class HtmlResetRunnable implements Runnable {
    final SpotliveModule module;

    HtmlResetRunnable(SpotliveModule spotliveModule) {
        this.module = spotliveModule;
    }

    @Override
    public void run() {
        this.module.htmlIsShowing = false;
    }
}
