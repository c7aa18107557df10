/*
 * Second registration step: it takes a password and its confirmation, checks them, and sends them
 * on to RegisterStepThree together with the phone data from the previous step. onCreate binds the
 * views, applies fonts, then sets the click listeners. The checks form a nested chain, and the
 * first one that fails picks which message is passed to AlertError. On success, after 1500 ms, the
 * extras telefon, telkodu and ulkeid are copied from the incoming intent, along with the password.
 */
package com.belvivia.us;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class RegisterStepTwo extends AppCompatActivity {

    /**
     * Helper instance used for font styling and for every alert call on this screen.
     */
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public TextView title;
    public Button sifre_btn;
    public EditText sifre , sifre_tekrar;
    public ImageView geri;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_two);
        // Order matters: Fontlar and Clickler read the fields that Nesneler assigns, so calling
        // them earlier would dereference null views.
        Nesneler();
        Intentler();
        Fontlar();
        Clickler();
    }

    public final void Nesneler(){
        title = findViewById(R.id.title);
        sifre_btn = findViewById(R.id.sifre_btn);
        sifre = findViewById(R.id.sifre);
        sifre_tekrar = findViewById(R.id.sifre_tekrar);
        geri = findViewById(R.id.geri);
    }
    /**
     * Empty; the incoming extras are read only later, inside the delayed navigation.
     */
    public final void Intentler(){

    }
    public final void Fontlar(){
        fonksiyonlar.RobotoRegular(RegisterStepTwo.this , title);
        fonksiyonlar.RobotoRegularBtn(RegisterStepTwo.this , sifre_btn);
    }
    public final void Clickler(){
        sifre_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: non-blank password, trimmed length of at least 6, non-blank
                // confirmation, then an exact match. For example, "abc   " trims to 3 characters
                // and gets the six-character message.
                if (sifre.getText().toString().trim().length()>0){
                    if (sifre.getText().toString().trim().length()>=6){
                        if (sifre_tekrar.getText().toString().trim().length()>0){
                            // The match compares untrimmed text while the length checks trim, so
                            // "secret1 " and "secret1" are rejected as different.
                            if (sifre.getText().toString().equals(sifre_tekrar.getText().toString())){
                                //Başarılı
                                fonksiyonlar.AlertSuccses(getResources().getString(R.string.sifre_olusturuldu) , getResources().getString(R.string.sifreniz_basari_ile_olusturuldu) , getResources().getString(R.string.tamam) , RegisterStepTwo.this);
                                // Handler() binds to this thread's Looper, so run executes on the
                                // UI thread 1500 ms after AlertSuccses is called.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = new Intent(RegisterStepTwo.this , RegisterStepThree.class);
                                        Bundle bundle = new Bundle();
                                        // Expects the launching intent to carry extras; if
                                        // getExtras() returned null, this line would throw.
                                        bundle.putString("telefon",getIntent().getExtras().getString("telefon"));
                                        bundle.putString("telkodu",getIntent().getExtras().getString("telkodu"));
                                        bundle.putString("ulkeid",getIntent().getExtras().getString("ulkeid"));
                                        // The password is forwarded as typed, without trimming.
                                        bundle.putString("sifre" , sifre.getText().toString());
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                },1500);
                            }else {
                                fonksiyonlar.AlertError(getResources().getString(R.string.hata) , getResources().getString(R.string.sifreniz_uyusmuyor) , getResources().getString(R.string.tamam) , RegisterStepTwo.this);
                            }
                        }else {
                            fonksiyonlar.AlertError(getResources().getString(R.string.hata) , getResources().getString(R.string.lutfen_sifre_tekrarla) , getResources().getString(R.string.tamam) , RegisterStepTwo.this);
                        }
                    }else {
                        fonksiyonlar.AlertError(getResources().getString(R.string.hata) , getResources().getString(R.string.sifreni_6_karakter_olmalidir) , getResources().getString(R.string.tamam) , RegisterStepTwo.this);
                    }
                }else {
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata) , getResources().getString(R.string.lutfen_sifre_doldur) , getResources().getString(R.string.tamam) , RegisterStepTwo.this);
                }
            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow behaves the same as the system back button.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
