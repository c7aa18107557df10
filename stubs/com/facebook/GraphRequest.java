// Stand-in for the Facebook Graph "me" request: answers the profile named by the facebook.user.* system properties.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Nothing goes to the Graph API. A null token gives a null object, and the response
        // carries no error.
        final JSONObject object = accessToken == null ? null : me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }

    private JSONObject me() {
        String name = System.getProperty("facebook.user.name", "").trim();
        int space = name.indexOf(' ');
        JSONObject known = new JSONObject();
        JSONObject object = new JSONObject();
        try {
            known.put("id", accessToken.getUserId());
            known.put("name", name);
            known.put("first_name", space < 0 ? name : name.substring(0, space));
            known.put("last_name", space < 0 ? "" : name.substring(space + 1).trim());
            String email = System.getProperty("facebook.user.email");
            if (email != null) {
                known.put("email", email);
            }
            // The profile comes from system properties. As in the Graph API, no fields parameter
            // means id and name.
            String fields = parameters.getString("fields", "id,name");
            for (String field : fields.split(",")) {
                String key = field.trim();
                if (known.has(key)) {
                    object.put(key, known.get(key));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.toString());
        }
        return object;
    }
}
