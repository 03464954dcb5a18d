// Stand-in for the push service's client library: it hands each intent that the push service
// sends to the matching callback of the subclass.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String senderId) {
        super("GCMIntentService-" + senderId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Dispatches by extras alone, ignoring the intent action the GCM library checks first.
        if (intent.hasExtra("registration_id")) {
            onRegistered(this, intent.getStringExtra("registration_id"));
        } else if (intent.hasExtra("unregistered")) {
            onUnregistered(this, intent.getStringExtra("unregistered"));
        } else if (intent.hasExtra("error")) {
            onError(this, intent.getStringExtra("error"));
        } else {
            onMessage(this, intent);
        }
    }

    /** A registration id came from the push service. */
    protected abstract void onRegistered(Context context, String registrationId);

    /** The push service dropped this registration id. */
    protected abstract void onUnregistered(Context context, String registrationId);

    /** The push service reported an error. */
    protected abstract void onError(Context context, String errorId);

    /** A push message. */
    protected abstract void onMessage(Context context, Intent intent);
}
