/*
 * Settings screen with three notification switches whose states are saved in shared preferences as
 * 0 or 1 under odasw, likesw and essw. Intentler sets each switch from its saved value, with a
 * missing key read as off. Clickler then attaches listeners that save each change and update the
 * OneSignal subscription. The subscription is on while any switch is on, and turns off only when
 * the last switch is turned off.
 */
package com.belvivia.us;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.onesignal.OneSignal;
import com.suke.widget.SwitchButton;

public class Bildirimler extends AppCompatActivity {

    public TextView version;
    public SharedPreferences sharedPreferences;
    public SwitchButton odasw,likesw,essw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bildirimler);
        Nesneler();
        // Switches are restored before the listeners are attached, so restoring them does not
        // write preferences or change the subscription.
        Intentler();
        Clickler();
    }

    public final void Nesneler(){
        sharedPreferences = this.getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        version= findViewById(R.id.version);
        odasw = findViewById(R.id.oda_sw);
        likesw = findViewById(R.id.like_sw);
        essw = findViewById(R.id.es_sw);
    }
    public final void Intentler(){
        version.setText("v1.3.8");
        // Only a saved 1 turns a switch on; 0 or a missing key leaves it off.
        if(sharedPreferences.getInt("odasw",0)==1){
            odasw.setChecked(true);
        } else odasw.setChecked(false);

        if (sharedPreferences.getInt("likesw",0)==1){
            likesw.setChecked(true);
        } else likesw.setChecked(false);

        if(sharedPreferences.getInt("essw",0)==1){
            essw.setChecked(true);
        } else essw.setChecked(false);

    }

    public final void Clickler(){
        odasw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Turning any switch on subscribes the device, whatever the other two are set to.
                if(isChecked==true){
                    sharedPreferences.edit().putInt("odasw",1).apply();
                    OneSignal.setSubscription(true);
                } else {
                    sharedPreferences.edit().putInt("odasw",0).apply();
                    // Turning this switch off unsubscribes only when both other switches are also
                    // off. For example, if likesw is still on, the device stays subscribed.
                    OneSignal.setSubscription(likesw.isChecked() || essw.isChecked());
                }

            }
        });

        likesw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked==true){
                    sharedPreferences.edit().putInt("likesw",1).apply();
                    OneSignal.setSubscription(true);
                } else {
                    sharedPreferences.edit().putInt("likesw",0).apply();
                    // Same rule as for odasw, checking the room and match switches.
                    OneSignal.setSubscription(odasw.isChecked() || essw.isChecked());
                }
            }
        });

        essw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if(isChecked==true){
                    sharedPreferences.edit().putInt("essw",1).apply();
                    OneSignal.setSubscription(true);
                } else {
                    sharedPreferences.edit().putInt("essw",0).apply();
                    // Same rule, checking the room and like switches.
                    OneSignal.setSubscription(odasw.isChecked() || likesw.isChecked());
                }
            }
        });



    }
}
