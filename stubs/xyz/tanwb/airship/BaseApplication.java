// Stand-in for the Airship base Application: makes the application context available to OkHttpManager.
package xyz.tanwb.airship;

import android.app.Application;

import xyz.tanwb.airship.okhttp.OkHttpManager;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        OkHttpManager.init(this);
    }
}
