/*
 * Bound service that builds one Authenticator when the service is created and returns that
 * authenticator's binder to every client that binds.
 */
package com.evdavia.main.syncadapters;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.Authenticator;

public class AuthenticatorService extends Service {

    public Authenticator authenticator;

    @Override
    public void onCreate() {
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
