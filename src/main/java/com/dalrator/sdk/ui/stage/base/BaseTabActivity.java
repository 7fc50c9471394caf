/*
 * Provides a tab host that stamps each instance with a creation-time task tag. It can also switch
 * the app locale between English and Simplified Chinese and persist that choice.
 */
package com.dalrator.sdk.ui.stage.base;

import android.app.TabActivity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.dalrator.sdk.tools.PreferenceUtil;

import java.util.Locale;

/**
 * Tab host base that tags tasks like DalratorActivity, without the engine check or home-key
 * handling.
 */
public class BaseTabActivity extends TabActivity {
	public String taskTag;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tag is the creation time in milliseconds, as a decimal string.
		taskTag = "" + System.currentTimeMillis();
	}
	
	 protected void switchLanguage(String language) {
	        Resources resources = getResources();
	        Configuration config = resources.getConfiguration();
	        DisplayMetrics dm = resources.getDisplayMetrics();
	        // Any value other than "en" selects Simplified Chinese; language must be non-null.
	        if (language.equals("en")) {
	            //设置为英文
	            config.locale = Locale.ENGLISH;
	        } else {
	            //设置为中文
	            config.locale = Locale.SIMPLIFIED_CHINESE;
	        }
	        resources.updateConfiguration(config, dm);
	        // The choice is stored under the "language" key after the resources are updated.
	        PreferenceUtil.commitString("language", language);
	    }
}
