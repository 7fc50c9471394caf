/*
 * Base activity for the SDK's screens. On creation it makes sure the engine exists and the
 * resource index is mounted, then stamps the instance with a millisecond task tag; tasks with that
 * tag are deleted on destroy. It also watches the home key between resume and pause, and when the
 * user comes back after a home press it shows the host-switch dialog. getModuleLayout returns null
 * here, and subclasses override it.
 */
package com.dalrator.sdk.ui.stage.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIndex;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.HomeWatcher;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.GetCurrentHostTask;

public class DalratorActivity extends FragmentActivity {

        @Override
        public void finish() {
                super.finish();
        }
        
        public SpotliveModule getModuleLayout(){
                return null;
        }
        
        public String taskTag;
        
        private HomeWatcher homeWatcher;
        boolean hasBeHome = false;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                getWindow().setBackgroundDrawable(null);
                
                // With no engine, the activity starts the SDK and finishes. onCreate still runs
                // the remaining steps, because finish does not return early.
                if (SpotLiveEngine.instance == null) {
                        MousekeTools.startDalrator(this);
                        finish();
                }
                // Resources are mounted only while the index is empty, so only the first activity
                // to get here does it.
                if (ResourceIndex.size() == 0)
                        ResourceIndex
                                        .mountRessources("com.dalrator.apps.quanminmianfeibao.R");
                taskTag = "" + System.currentTimeMillis();
                
                homeWatcher = new HomeWatcher(this);
                homeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                        @Override
                        public void onHomePressed() {
                                // The flag is consumed in onResume.
                                hasBeHome = true;
                        }

                        @Override
                        public void onHomeLongPressed() {
                                
                        }
                });
        }

        @Override
        protected void onDestroy() {
                super.onDestroy();
                // Removes the tasks registered under this activity's tag.
                BaseTask.deleteTaskByTag(taskTag);
                
                if (homeWatcher != null) {
                        homeWatcher = null;
                }
        }

        @Override
        protected void onPause() {
                super.onPause();
                // The home watcher runs only while the activity is in the foreground.
                if (homeWatcher != null)
                        homeWatcher.stopWatch();
        }
        
        @Override
        protected void onResume() {
                super.onResume();
                if (homeWatcher != null)
                        homeWatcher.startWatch();
                if (hasBeHome) {
                        // The flag is cleared before the dialog opens, so each home press shows it
                        // once.
                        hasBeHome = false;
                        GetCurrentHostTask.showSwitchDialog(this);
                }
        }

}
