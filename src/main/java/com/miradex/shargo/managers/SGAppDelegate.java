package com.miradex.shargo.managers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miradex.shargo.access.SGAccessA;
import com.miradex.shargo.di.AppComponent;
import com.miradex.shargo.di.AppComponentImpl;
import com.miradex.shargo.di.ApplicationHolder;
import com.miradex.shargo.events.AppVisibility;

/**
 * The Application. Its instance and context are reachable statically from the time onCreate runs.
 */
public class SGAppDelegate extends Application {

    private static SGAppDelegate instance;

    public static Context appContext;

    private static AppComponent appComponent;

    /**
     * The new-delivery alert sound, kept here so that any screen can stop it.
     */
    public MediaPlayer mediaPlayer;

    private Activity currentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        NotificationHelper.createNotificationChannel2(this);
        registerActivityLifecycleCallbacks(new AppVisibility());
    }

    public static SGAppDelegate getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context getContextOfApplication() {
        return appContext;
    }

    /**
     * Builds a new component, which getAppComponent then hands out.
     */
    public static AppComponent createAppComponent() {
        appComponent = AppComponentImpl.builder().applicationHolder(new ApplicationHolder(instance)).build();
        return appComponent;
    }

    public static AppComponent getAppComponent() {
        if (appComponent == null) {
            createAppComponent();
        }
        return appComponent;
    }

    public void setCurrentActivity(Activity currentActivity) {
        this.currentActivity = currentActivity;
    }

    public void trackScreen(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        FirebaseAnalytics.getInstance(this).logEvent("view_screen", bundle);
    }

    public void trackEvent(String category, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(this).logEvent(category, bundle);
    }

    /**
     * Ends the session the server no longer accepts: the stored user and the headers are dropped
     * and the access screen opens as a new task.
     */
    public void resetSession() {
        DataManager.getInstance().saveSession();
        DataSource.getInstance().clearHeaders();
        Intent intent = new Intent(this, SGAccessA.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
