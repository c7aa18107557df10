// Stand-in for the Facebook login manager: logs in the user named by the facebook.user.id / facebook.user.name system properties, or cancels.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * The callback manager is ignored, so results skip onActivityResult.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * No login screen opens. A missing or blank facebook.user.id cancels, any other value
     * succeeds, and onError is never called.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        final String userId = System.getProperty("facebook.user.id");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (userId == null || userId.trim().isEmpty()) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                AccessToken token = new AccessToken("token-" + userId.trim(), userId.trim());
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
