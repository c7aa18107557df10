/*
 * Language picker screen. It highlights the current language from the dil preference. A tap on
 * Turkish, English or Russian stores the new code, passes it to fonksiyonlar.DilDegistir, and
 * restarts MainActivity in a fresh task. Nesneler must run before Clickler and Fontlar because
 * both use the views it binds.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class dil extends AppCompatActivity {

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public Button turkce, ingilizce,rusca;
    public String dil;
    public TextView title,version;

    /**
     * Reference to this activity so the anonymous click listeners can pass it where an Activity or
     * Context is needed.
     */
    public Activity activity = this;
    public SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dil);
        Nesneler();
        Clickler();
        Fontlar();

    }

    public final void Nesneler() {
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);

        // On first launch no dil key exists, so Turkish is stored as the default; this keeps dil
        // non-null for the equals checks below.
        if (sharedPreferences.contains("dil")){

        }
        else {
            sharedPreferences.edit().putString("dil","tr").apply();
        }

        dil = sharedPreferences.getString("dil",null);
        turkce = findViewById(R.id.turkce);
        ingilizce = findViewById(R.id.ingilizce);
        rusca = findViewById(R.id.rusca);

        title = findViewById(R.id.title);
        version = findViewById(R.id.version);

        version.setText("v1.3.8");

        // Only the button matching the stored code is tinted pembe; an unknown code highlights
        // none.
        if(dil.equals("tr")){
            turkce.setTextColor(getResources().getColor(R.color.pembe));
        }

        if(dil.equals("en")){
            ingilizce.setTextColor(getResources().getColor(R.color.pembe));
        }

        if(dil.equals("ru")){
            rusca.setTextColor(getResources().getColor(R.color.pembe));
        }
    }

    public final void Clickler() {
        turkce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turkce.setTextColor(getResources().getColor(R.color.pembe));
                ingilizce.setTextColor(getResources().getColor(R.color.gri));
                // apply() updates the in-memory preference at once and writes to disk in the
                // background, so any later read of dil sees the new code.
                sharedPreferences.edit().putString("dil","tr").apply();
                fonksiyonlar.DilDegistir(activity,"tr");
                Intent intent = new Intent(activity,MainActivity.class);
                // CLEAR_TASK with NEW_TASK discards the existing back stack and starts
                // MainActivity fresh as the only screen in the task.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        ingilizce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turkce.setTextColor(getResources().getColor(R.color.gri));
                ingilizce.setTextColor(getResources().getColor(R.color.pembe));
                sharedPreferences.edit().putString("dil","en").apply();
                fonksiyonlar.DilDegistir(activity,"en");
                Intent intent = new Intent(activity,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        rusca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turkce.setTextColor(getResources().getColor(R.color.gri));
                ingilizce.setTextColor(getResources().getColor(R.color.gri));
                rusca.setTextColor(getResources().getColor(R.color.pembe));

                sharedPreferences.edit().putString("dil","ru").apply();
                fonksiyonlar.DilDegistir(activity,"ru");
                Intent intent = new Intent(activity,MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * Applies fonts through fonksiyonlar: bold for the title and regular for the three language
     * buttons.
     */
    public final void Fontlar() {
        fonksiyonlar.RobotoBold(this,title);
        fonksiyonlar.RobotoRegularBtn(this,turkce);
        fonksiyonlar.RobotoRegularBtn(this,ingilizce);
        fonksiyonlar.RobotoRegularBtn(this,rusca);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
