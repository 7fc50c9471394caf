package com.dalrator.myapp;

import android.app.Activity;
import android.app.Application;
import android.webkit.CookieSyncManager;

import com.dalrator.sdk.engine.SpotLiveEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's Application: opens the database and the web views' cookie sync at the start, and keeps
 * the activities that are not module screens (the tab bar root, the scanner) so that
 * ActivityStack.finishAllActivities closes them with the module screens.
 */
public class CrashApplication extends Application {
    private static CrashApplication instance;
    private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

    public static CrashApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SpotLiveEngine.creatDB(this);
        // the web pages sync their cookies through it
        CookieSyncManager.createInstance(this);
    }

    public void addActivity(Activity activity) {
        activities.add(new WeakReference<Activity>(activity));
    }

    void finishActivities() {
        for (WeakReference<Activity> reference : activities) {
            Activity activity = reference.get();
            if (activity != null) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
