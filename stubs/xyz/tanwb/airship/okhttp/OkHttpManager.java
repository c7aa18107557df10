// Stand-in for the Airship OkHttpManager: holds the application context.
package xyz.tanwb.airship.okhttp;

import android.content.Context;

public class OkHttpManager {

    private static Context context;

    public static void init(Context application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
