/*
 * On app start, puts "tr" under "dil" only when no value exists yet, so screens such as Loginx
 * always find one and a stored choice is kept.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.tanwb.airship.BaseApplication;

public class MyApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        if (!sharedPreferences.contains("dil")) {
            sharedPreferences.edit().putString("dil","tr").apply();
        }
    }

}
