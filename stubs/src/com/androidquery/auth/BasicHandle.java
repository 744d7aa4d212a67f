// Stand-in for AQuery's BasicHandle, which no served android-query holds: HTTP Basic authentication.
package com.androidquery.auth;

import android.util.Base64;

import com.androidquery.callback.AbstractAjaxCallback;
import com.androidquery.callback.AjaxStatus;

import org.apache.http.HttpRequest;

public class BasicHandle extends AccountHandle {
    private final String credentials;

    public BasicHandle(String user, String password) {
        credentials = Base64.encodeToString((user + ":" + password).getBytes(), Base64.NO_WRAP);
    }

    @Override
    public boolean authenticated() {
        return true;
    }

    @Override
    protected void auth() {
    }

    @Override
    public boolean expired(AbstractAjaxCallback<?, ?> cb, AjaxStatus status) {
        return false;
    }

    @Override
    public boolean reauth(AbstractAjaxCallback<?, ?> cb) {
        return false;
    }

    @Override
    public void applyToken(AbstractAjaxCallback<?, ?> cb, HttpRequest request) {
        request.addHeader("Authorization", "Basic " + credentials);
    }
}
