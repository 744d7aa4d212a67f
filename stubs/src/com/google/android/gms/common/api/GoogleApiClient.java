// Stand-in for Google Play services' sign-in client. There is no Google account here: connect()
// reports onConnectionFailed on the main thread, unless a test's own call to signIn has put a
// person in; then it reports onConnected, and Plus.PeopleApi returns that person.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private static Person signedIn;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private boolean connecting;
    private Person person;

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    /**
     * Only tests call this: it stands for a person signed in on the device (null signs out).
     */
    public static void signIn(Person person) {
        signedIn = person;
    }

    GoogleApiClient(Builder builder) {
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public void connect() {
        connecting = true;
        // Reports again on every connect, even when already connected, and reads signedIn only
        // when the posted task runs; the real client ignores connect while it is connected or
        // connecting.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                connecting = false;
                person = signedIn;
                if (person != null) {
                    for (ConnectionCallbacks callbacks : connectionCallbacks) {
                        callbacks.onConnected(null);
                    }
                } else {
                    for (OnConnectionFailedListener listener : failedListeners) {
                        listener.onConnectionFailed(new ConnectionResult());
                    }
                }
            }
        });
    }

    public boolean isConnected() {
        return person != null;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * A connect that is still pending is not cancelled, so its task later sets the person and
     * reports; the real client delivers nothing after disconnect.
     */
    public void disconnect() {
        person = null;
    }

    /**
     * The signed-in person while connected, else null.
     */
    public Person getCurrentPerson() {
        return person;
    }

    public static class Builder {
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
