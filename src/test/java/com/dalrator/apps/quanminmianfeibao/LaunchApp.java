package com.dalrator.apps.quanminmianfeibao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.stub.server.BackendServer;

import java.io.FileOutputStream;
import java.net.URI;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start command (README: mvn -q test -Dtest=LaunchApp): starts the backend stand-in on the port
 * that the dalrator.server setting names, runs the app's launcher activity under Robolectric with
 * its current tab's screen in place, prints the texts of what it shows and writes a picture of it
 * to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        BackendServer.start(URI.create(System.getProperty("dalrator.server")).getPort());
        try {
            Activity activity = start(RuntimeEnvironment.getApplication());
            startCurrentTab(activity);
            View root = activity.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: target/launch.png");
        } finally {
            BackendServer.stop();
        }
    }

    /** Starts the launcher activity and lets the start's requests and their answers run. */
    public static Activity start(Context context) throws InterruptedException {
        // the databases that earlier tests' Applications left open are finalized before the start turns on StrictMode's death penalty for leaked ones
        System.gc();
        System.runFinalization();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // the host, the home level and its tab bar, then what follows it (the app's settings, the
        // device's registration); with no server, the start gives up after 6 s
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.tab_radiogroup);
        for (int i = 0; i < 60 && tabs.getChildCount() == 0; i++) {
            step();
        }
        for (int i = 0; i < 10; i++) {
            step();
        }
        return activity;
    }

    /**
     * Does the tab host's part, which Robolectric's TabHost leaves out: starts the current tab's
     * intent as an embedded activity (a child of the root, created and resumed, but not given a
     * window of its own) and puts its window's view in the root's tab content, as TabHost's intent
     * content does.
     * Returns the tab's activity, or null when the root has no tab yet.
     */
    public static Activity startCurrentTab(Activity root) throws InterruptedException {
        TabHost host = ((TabActivity) root).getTabHost();
        if (shadowOf(host).getCurrentTabSpec() == null) {
            return null;
        }
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> tab = Robolectric.buildActivity(type, intent);
        // a child of the tab activity, as LocalActivityManager makes it: no window decor of its own
        ReflectionHelpers.setField(Activity.class, tab.get(), "mParent", root);
        tab.create().start().postCreate(null).resume();
        View content = tab.get().getWindow().getDecorView();
        content.setFocusableInTouchMode(true);
        ((ViewGroup) content).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        ViewGroup tabContent = (ViewGroup) root.findViewById(android.R.id.tabcontent);
        tabContent.removeAllViews();
        tabContent.addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        settle();
        return tab.get();
    }

    /** Lets a screen read its level: until no level read runs (6 s at most), and a little more. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60 && (i < 3 || SpotLiveEngine.spotliveModelHandler.hasTask()); i++) {
            step();
        }
        for (int i = 0; i < 3; i++) {
            step();
        }
    }

    /** Lets the requests' answers and the main thread's work run for 0.1 s. */
    private static void step() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // ids the code sets itself (the tab buttons' 0..4) name no resource
            String id = view.getId() == View.NO_ID || view.getId() >>> 24 == 0 ? "" : view.getResources().getResourceEntryName(view.getId());
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
