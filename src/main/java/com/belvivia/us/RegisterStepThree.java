/*
 * Second-to-last registration screen. The user picks a gender and a birth date, and the screen
 * enforces a minimum age of 18 before moving on. The phone number, phone code, country id and
 * password from the incoming bundle are forwarded to RegisterStepFour, together with the formatted
 * date and the gender code. The next screen opens 1.5 seconds after a valid tap.
 */
package com.belvivia.us;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

public class RegisterStepThree extends AppCompatActivity {

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public ImageView geri,check_erkek,check_kiz;
    public Button devam_btn;
    public TextView title,cinsiyet,erkek_txt,kiz_txt,dogum_tarihi,dtarih_txt;
    public RelativeLayout erkek,kiz,dtarih;
    /**
     * 0 means no gender is chosen, 1 the erkek row and 2 the kiz row. It is forwarded as cinsiyet.
     */
    public int durum = 0;
    public int yil,ay,gun;
    /**
     * dt stays empty until a date is picked, and the dp_ fields stay 0 until then. The empty dt is
     * what blocks continuing without a date.
     */
    public String dt = "";public int dp_yil = 0, dp_ay = 0, dp_gun = 0;
    /**
     * Set once in Nesneler, so the age is measured against the time the screen opened, not the
     * time of the tap.
     */
    public Time simdiki_tarih;
    public int yas;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_three);
        Nesneler();
        Fontlar();
        Clickler();
    }

    public final void Nesneler(){
        title = findViewById(R.id.title);
        devam_btn = findViewById(R.id.devam_btn);
        geri = findViewById(R.id.geri);
        cinsiyet = findViewById(R.id.cinsiyet);
        erkek_txt = findViewById(R.id.erkek_txt);
        kiz_txt = findViewById(R.id.kiz_txt);
        check_erkek = findViewById(R.id.check_erkek);
        check_kiz = findViewById(R.id.check_kiz);
        erkek = findViewById(R.id.erkek);
        kiz = findViewById(R.id.kiz);
        dtarih = findViewById(R.id.dtarih);
        dtarih_txt = findViewById(R.id.dtarih_txt);
        dogum_tarihi = findViewById(R.id.dogum_tarihi);
        simdiki_tarih = new Time(Time.getCurrentTimezone());
        simdiki_tarih.setToNow();
    }

    public final void Fontlar(){
        fonksiyonlar.RobotoRegular(RegisterStepThree.this,title);
        fonksiyonlar.RobotoRegular(RegisterStepThree.this,cinsiyet);
        fonksiyonlar.RobotoRegular(RegisterStepThree.this,kiz_txt);
        fonksiyonlar.RobotoRegular(RegisterStepThree.this,erkek_txt);
        fonksiyonlar.RobotoRegular(RegisterStepThree.this,dogum_tarihi);
        fonksiyonlar.RobotoRegular(RegisterStepThree.this,dtarih_txt);
        fonksiyonlar.RobotoRegularBtn(RegisterStepThree.this,devam_btn);
    }

    public final void Clickler(){

        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        erkek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_erkek.setColorFilter(getResources().getColor(R.color.yesil));
                check_kiz.setColorFilter(getResources().getColor(R.color.gri));
                durum = 1;
            }
        });

        kiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_kiz.setColorFilter(getResources().getColor(R.color.yesil));
                check_erkek.setColorFilter(getResources().getColor(R.color.gri));
                durum = 2;
            }
        });

        devam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Packs month and day into one number, month*100+day, and takes one year off if
                // this year's birthday is still ahead. For example, today at month index 4 day 10
                // gives 410 and a birthday at month index 5 day 1 gives 501; since 410 < 501, one
                // year is subtracted. Both Time.month and the picker month are 0-based, so the two
                // values compare correctly. With no date picked, dp_yil is 0, but the dt check
                // below stops that case.
                yas = simdiki_tarih.year - dp_yil - (simdiki_tarih.month * 100 + simdiki_tarih.monthDay < dp_ay * 100 + dp_gun ? 1 : 0);

                // The gender is checked first, then whether a date was picked, then the age.
                if (durum == 0){
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_cinsiyet_seciniz), getResources().getString(R.string.tamam), RegisterStepThree.this);
                }else if (dt.length() > 0){

                    if (yas < 18){
                        fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.on_sekiz_kurali), getResources().getString(R.string.tamam), RegisterStepThree.this);
                    }else {

                        // Each valid tap posts its own delayed start of RegisterStepFour.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                Intent intent = new Intent(RegisterStepThree.this, RegisterStepFour.class);
                                Bundle b = new Bundle();
                                b.putString("telefon",getIntent().getExtras().getString("telefon"));
                                b.putString("telkodu",getIntent().getExtras().getString("telkodu"));
                                b.putString("ulkeid",getIntent().getExtras().getString("ulkeid"));
                                b.putString("sifre",getIntent().getExtras().getString("sifre"));
                                // Stored as year-month-day with a 1-based month and no zero
                                // padding; picker month index 2 and day 7 end in "-3-7".
                                b.putString("dtarih",dt);
                                b.putInt("cinsiyet",durum);
                                intent.putExtras(b);
                                startActivity(intent);
                            }
                        }, 1500);
                    }

                }else {
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_dogum_tarihi_giriniz), getResources().getString(R.string.tamam), RegisterStepThree.this);
                }
            }
        });

        dtarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog always opens at today's date, not at the last date picked.
                final Calendar c = Calendar.getInstance();
                yil = c.get(Calendar.YEAR);
                ay = c.get(Calendar.MONTH);
                gun = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        dt = year + "-"+(month+1)+"-"+day;
                        // Shown to the user as day/month/year, while dt uses year-month-day.
                        dtarih_txt.setText(day+"/"+(month+1)+"/"+year);
                        dp_yil = year;
                        // Kept 0-based so it matches simdiki_tarih.month in the age check.
                        dp_ay = month;
                        dp_gun = day;
                    }
                };

                // Show
                DatePickerDialog dpDialog=new DatePickerDialog(RegisterStepThree.this, listener, yil, ay, gun);
                dpDialog.show();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
