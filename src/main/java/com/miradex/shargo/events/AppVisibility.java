/*
 * Counts started activities in a static field shared by every instance; isAppInForeground is true
 * while that count is above zero.
 */
package com.miradex.shargo.events;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any activity of the app is started. The Application registers one instance with
 * registerActivityLifecycleCallbacks in onCreate.
 */
public class AppVisibility implements Application.ActivityLifecycleCallbacks {

	private static int startedActivities = 0;

	public static boolean isAppInForeground() {
		return startedActivities > 0;
	}

	@Override
	public void onActivityStarted(Activity activity) {
		// Android starts the next activity before stopping the previous one, so moving between
		// activities never drops the count to zero.
		startedActivities++;
	}

	@Override
	public void onActivityStopped(Activity activity) {
		startedActivities--;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }

	@Override
	public void onActivityResumed(Activity activity) { }

	@Override
	public void onActivityPaused(Activity activity) { }

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }

	@Override
	public void onActivityDestroyed(Activity activity) { }

}
