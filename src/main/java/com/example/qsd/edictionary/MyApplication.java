/*
 * Keeps APPManager's record of live activities in step with their lifecycle: each activity is
 * added as it is created and removed as it is destroyed, through one callback object registered
 * when the Application starts. The other five callbacks stay empty because only creation and
 * destruction change the record.
 */
package com.example.qsd.edictionary;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.example.qsd.edictionary.utils.APPManager;

/**
 * Registers each activity with APPManager while it is alive.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering in Application.onCreate runs before any activity is created, so no
        // activity's creation is missed.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                APPManager.addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                APPManager.removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }
}
