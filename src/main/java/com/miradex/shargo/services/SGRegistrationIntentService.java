/*
 * Fetches the current Firebase instance token on the IntentService worker thread and sends it to
 * the server through tokenRepository.updateInstallation. onCreate injects the repository before
 * onHandleIntent runs. Both outcomes of the update callback are ignored. Any exception thrown
 * while fetching the token or starting the update is caught and logged.
 */
package com.miradex.shargo.services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.miradex.shargo.managers.SGAppDelegate;
import com.miradex.shargo.network.ApiCallback;
import com.miradex.shargo.network.AppApi;

public class SGRegistrationIntentService extends IntentService {


    AppApi tokenRepository;

    public SGRegistrationIntentService() {
        // The string names the worker thread that IntentService creates to run onHandleIntent.
        super("RegIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SGAppDelegate.createAppComponent().inject(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String token = FirebaseInstanceId.getInstance().getToken();
            Log.d("RegIntentService", "Refreshed token");

            tokenRepository.updateInstallation(token, new ApiCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean object) { }

                @Override
                public void onError(String error) { }
            });

        } catch (Exception e) {
            Log.d("RegIntentService", "Failed to complete token refresh", e);
        }
    }
}
