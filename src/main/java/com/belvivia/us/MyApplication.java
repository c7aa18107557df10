package com.belvivia.us;

import xyz.tanwb.airship.BaseApplication;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
