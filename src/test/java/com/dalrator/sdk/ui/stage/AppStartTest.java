package com.dalrator.sdk.ui.stage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.StrictMode;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrator.apps.quanminmianfeibao.LaunchApp;
import com.dalrator.apps.quanminmianfeibao.R;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.stub.server.BackendServer;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: SpotliveTabBarRootActivity finds its host, mounts the home level and builds the tab bar. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Ends the start as onDestroy does, but for its System.exit, which would end the test JVM; so
     * would the StrictMode death penalty the start turns on, once a database left open is collected.
     */
    @After
    public void stopEngine() {
        if (SpotLiveEngine.instance != null) {
            SpotLiveEngine.instance.stop();
            SpotLiveEngine.instance = null;
        }
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        SpotLiveEngine.db.close();
    }

    @Test
    public void theHomeScreenHasOneTabPerHomeItemUpToFive() throws Exception {
        BackendServer.start(URI.create(System.getProperty("dalrator.server")).getPort());
        try {
            Activity activity = LaunchApp.start(RuntimeEnvironment.getApplication());
            ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_radiogroup);
            List<String> titles = new ArrayList<String>();
            for (int i = 0; i < tabs.getChildCount(); i++) {
                titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
            }
            // the stand-in's home level has six items; the sixth, "Hotline", gets no tab
            assertEquals(Arrays.asList("Shops", "Deals", "Contact", "Me", "About"), titles);
            assertTrue(tabs.isShown());
            assertEquals(View.GONE, activity.findViewById(R.id.bjrnLogo).getVisibility());
        } finally {
            BackendServer.stop();
        }
    }

    @Test
    public void withTheServerDownTheStartStaysOnItsPictureWithoutTabs() throws Exception {
        Activity activity = LaunchApp.start(RuntimeEnvironment.getApplication());
        assertFalse(activity.isFinishing());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.tab_radiogroup)).getChildCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bjrnLogo).getVisibility());
    }
}
