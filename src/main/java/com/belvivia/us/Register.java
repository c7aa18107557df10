/*
 * Runs the first step of phone registration: it fetches a country list from the server, lets the
 * user pick a dialing code and enter a number, and checks that number by SMS code. Pressing
 * dogrula_btn posts the number to a check endpoint. If the number is free, SmsGonder sends the
 * locally generated code, and a success reply swaps content1 for content2 and sets durum to 1. The
 * five boxes k1..k5 move focus forward as digits arrive. A full match with code opens
 * RegisterStepTwo, carrying telefon, telkodu and ulkeid. The state shared across callbacks is
 * telkodu, ulkeid, code and durum, all held in fields of the activity.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Adaptorler.UlkeKodAdaptor;
import com.belvivia.us.Interface.UlkeInterface;
import com.belvivia.us.Listler.UlkeList;
import com.squareup.picasso.Picasso;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UlkeInterface so that a country row can report the user's choice back through
 * UlkeFace, which overwrites the same fields the locale-based default in UlkeGetir sets.
 */
public class Register extends AppCompatActivity implements UlkeInterface {
    public Fonksiyonlar fonksiyonlar=new Fonksiyonlar();
    public TextView title,ulke,ulke_title,numara,telefon,zaten,girisyap,uyari,ulke_adi;
    /**
     * dkodu holds the last five-digit entry built from k1..k5, ulkeid is the chosen country's id
     * as a string, and dil is the language read from preferences in Intentler.
     */
    public String dkodu,ulkeid,dil="";
    /**
     * Screen step: 0 shows content1 (country and phone entry), 1 shows content2 (code entry). Only
     * a durum 1 reply in SmsGonder sets it to 1; geri and the back key reset it to 0.
     */
    public int durum=0;
    public LinearLayout content1,content2,ulkesec;
    public EditText k1,k2,k3,k4,k5;
    public ImageView geri,bayrak,ulke_close;
    public Button dogrula_btn,devam_btn;
    public SharedPreferences sharedPreferences;
    public RelativeLayout progress_box,ulkeler;
    /**
     * Starts empty so the dogrula check rejects submission until a country code is set, either by
     * a locale match in UlkeGetir or by UlkeFace.
     */
    public String telkodu="";
    public ArrayList<UlkeList> UList;
    public RequestQueue rg;
    public UlkeKodAdaptor ulkeAdaptor;
    public RecyclerView rc_ulke;
    public LinearLayoutManager LManager;
    public Random random = new SecureRandom();
    /**
     * The verification code for this screen. It is generated once in Intentler, so every SMS sent
     * from the same activity instance carries the same value.
     */
    public String code="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Nesneler();
        Intentler();
        Fontlar();
        Clickler();
        KutuKontrolu();
        UlkeGetir();
    }
    public final void Nesneler(){
        // The same preferences file is read in Intentler for the "dil" key.
        sharedPreferences = this.getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        rg= Volley.newRequestQueue(this);
        title=findViewById(R.id.title);
        ulke=findViewById(R.id.ulke);
        ulke_title=findViewById(R.id.ulke_title);
        numara=findViewById(R.id.numara);
        telefon=findViewById(R.id.telefon);
        zaten=findViewById(R.id.zaten);
        girisyap=findViewById(R.id.giris_yap);
        dogrula_btn=findViewById(R.id.dogrulama_btn);
        content1=findViewById(R.id.content1);
        content2=findViewById(R.id.content2);
        uyari=findViewById(R.id.uyari);
        k1=findViewById(R.id.k1);
        k2=findViewById(R.id.k2);
        k3=findViewById(R.id.k3);
        k4=findViewById(R.id.k4);
        k5=findViewById(R.id.k5);
        geri=findViewById(R.id.geri);
        devam_btn=findViewById(R.id.devam_btn);
        progress_box=findViewById(R.id.progress_box);
        ulkeler=findViewById(R.id.ulkeler);
        ulke_adi=findViewById(R.id.ulke_adi);
        ulke_close=findViewById(R.id.ulke_close);
        ulkesec=findViewById(R.id.ulkesec);
        rc_ulke=findViewById(R.id.rc_ulkeler);
        bayrak=findViewById(R.id.bayrak);
    }
    /**
     * Reads dil and creates the empty country list. It then formats a SecureRandom value from
     * nextInt(99999), which lies between 0 and 99998, as five zero-padded digits; for example, 42
     * becomes "00042". This matches the five single-character boxes compared in the code checks.
     */
    public final void Intentler(){
        dil = sharedPreferences.getString("dil",null);
        UList=new ArrayList<>();
        //Random olarak dogrulama kodu olusturma
        code= String.format("%05d", random.nextInt(99999));

    }
    /**
     * Applies the Roboto regular styling from Fonksiyonlar to each label, and the button variant
     * to the two buttons.
     */
    public final void Fontlar(){
        fonksiyonlar.RobotoRegular(this,title);
        fonksiyonlar.RobotoRegular(this,ulke);
        fonksiyonlar.RobotoRegular(this,ulke_title);
        fonksiyonlar.RobotoRegular(this,numara);
        fonksiyonlar.RobotoRegular(this,telefon);
        fonksiyonlar.RobotoRegular(this,zaten);
        fonksiyonlar.RobotoRegular(this,girisyap);
        fonksiyonlar.RobotoRegular(this,uyari);
        fonksiyonlar.RobotoRegular(this,ulke_adi);
        fonksiyonlar.RobotoRegularBtn(this,dogrula_btn);
        fonksiyonlar.RobotoRegularBtn(this,devam_btn);

    }
    public final void Clickler(){
        girisyap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Register.this,Login.class);
                startActivity(intent);
            }
        });
        dogrula_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both checks are required: telkodu must be non-empty and the trimmed phone text
                // non-empty. Only then is TelefonKontrol called; otherwise the matching error
                // alert is shown and no request is made.
                if (telkodu.length() > 0) {
                    if (telefon.getText().toString().trim().length() > 0) {
                        TelefonKontrol();

                    } else {
                        fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_telefon_numaranizi_giriniz)
                                , getResources().getString(R.string.tamam), Register.this);
                    }
                }else{
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata),
                            getResources().getString(R.string.lutfen_ulke_kodu_seciniz)
                            ,getResources().getString(R.string.tamam),Register.this);
                }
            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the code step, the back arrow only returns to the phone step. In the phone
                // step, it opens home and finishes this activity.
                if(durum==1){
                    content1.setVisibility(View.VISIBLE);
                    content2.setVisibility(View.GONE);
                    title.setText(getResources().getString(R.string.yeni_uyelik));
                    durum=0;
                }else{
                    Intent intent = new Intent(Register.this,home.class);
                    startActivity(intent);
                    Register.this.finish();
                }
            }
        });
        devam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ki1=k1.getText().toString();
                String ki2=k2.getText().toString();
                String ki3=k3.getText().toString();
                String ki4=k4.getText().toString();
                String ki5=k5.getText().toString();

                // All five boxes must hold non-blank text. Their contents are joined in order and
                // compared with code as strings, so "0","0","0","4","2" matches "00042".
                if((ki1.trim().length()>0)&&(ki2.trim().length()>0)&&(ki3.trim().length()>0)&&(ki4.trim().length()>0)&&(ki5.trim().length()>0)){
                    dkodu=ki1+ki2+ki3+ki4+ki5;
                    //egerki dogrulama kodu dogruysa
                    if(dkodu.equals(code)){
                        fonksiyonlar.AlertSuccses(getResources().getString(R.string.dogrulama_basarili),getResources().getString(R.string.cep_telefonunuz_dogrulanmistir)
                                ,getResources().getString(R.string.tamam),Register.this);
                        // The 1500 ms delay keeps the success alert on screen before
                        // RegisterStepTwo starts with the phone number, dialing code and country
                        // id.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent=new Intent(Register.this,RegisterStepTwo.class);
                                Bundle bundle=new Bundle();
                                bundle.putString("telefon",telefon.getText().toString());
                                bundle.putString("telkodu",telkodu);
                                bundle.putString("ulkeid",ulkeid);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // Only this button path clears the phone field after starting the
                                // next screen; the k5 watcher path leaves it filled.
                                telefon.setText("");

                            }
                        },1500);
                    }else{
                        fonksiyonlar.AlertError(getResources().getString(R.string.hata)
                                ,getResources().getString(R.string.dogrulama_kodunuz_yanlis)
                                ,getResources().getString(R.string.tamam),Register.this);
                    }
                }else{
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata)
                            ,getResources().getString(R.string.lutfen_dogrulama_kodunu_eksik_girmeyiniz)
                            ,getResources().getString(R.string.tamam),Register.this);
                }
            }
        });
        // ulkesec opens the country overlay and ulke_close hides it. UlkeFace hides it as well
        // once a country is chosen.
        ulkesec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ulkeler.setVisibility(View.VISIBLE);
            }
        });
        ulke_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ulkeler.setVisibility(View.GONE);
            }
        });

    }
    /**
     * Each box moves focus to the next as soon as it holds any text, giving one-digit-per-box
     * entry. Clearing a box does not move focus back. The last box runs the same verification as
     * devam_btn, so typing the fifth digit submits the code automatically.
     */
    public final void  KutuKontrolu(){
        k1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // s is the box's full current text, so any non-empty content advances focus, not
                // only a newly typed character.
                if(s.length()>0){
                    k1.clearFocus();
                    k2.requestFocus();
                    k2.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        k2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    k2.clearFocus();
                    k3.requestFocus();
                    k3.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        k3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    k3.clearFocus();
                    k4.requestFocus();
                    k4.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        k4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    k4.clearFocus();
                    k5.requestFocus();
                    k5.setCursorVisible(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        k5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // k5 is the final box: instead of moving focus, it rebuilds the five-digit entry
                // and compares it with code. A mismatch shows dogrulama_kodunuz_yanlis, and a
                // match shows the success alert and then starts RegisterStepTwo after 1500 ms.
                if(s.length()>0){
                    k5.clearFocus();
                    String ki1=k1.getText().toString();
                    String ki2=k2.getText().toString();
                    String ki3=k3.getText().toString();
                    String ki4=k4.getText().toString();
                    String ki5=k5.getText().toString();

                    if((ki1.trim().length()>0)&&(ki2.trim().length()>0)&&(ki3.trim().length()>0)&&(ki4.trim().length()>0)&&(ki5.trim().length()>0)){
                        dkodu=ki1+ki2+ki3+ki4+ki5;
                        //egerki dogrulama kodu dogruysa
                        if(dkodu.equals(code)){
                            fonksiyonlar.AlertSuccses(getResources().getString(R.string.dogrulama_basarili),getResources().getString(R.string.cep_telefonunuz_dogrulanmistir)
                                    ,getResources().getString(R.string.tamam),Register.this);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent=new Intent(Register.this,RegisterStepTwo.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putString("telefon",telefon.getText().toString());
                                    bundle.putString("telkodu",telkodu);
                                    bundle.putString("ulkeid",ulkeid);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            },1500);
                        }else{
                            fonksiyonlar.AlertError(getResources().getString(R.string.hata)
                                    ,getResources().getString(R.string.dogrulama_kodunuz_yanlis)
                                    ,getResources().getString(R.string.tamam),Register.this);
                        }
                    }else{
                        fonksiyonlar.AlertError(getResources().getString(R.string.hata)
                                ,getResources().getString(R.string.lutfen_dogrulama_kodunu_eksik_girmeyiniz)
                                ,getResources().getString(R.string.tamam),Register.this);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Fetches the country list with a GET request and shows progress_box until either listener
     * runs. Every row goes into UList with its id, name, image and dialing code. A row whose "dil"
     * equals the device language also becomes the default: it sets the flag, name, "+" code,
     * ulkeid and telkodu.
     */
    public void UlkeGetir(){
        progress_box.setVisibility(View.VISIBLE);
        JsonObjectRequest objectRequest=new JsonObjectRequest(Request.Method.GET, "https://messenger.example/Admin/Jsonlar/AppJson.php?data=UlkeGetir", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The server is expected to return the rows under the "state" array. A missing
                    // key throws JSONException, which the catch below handles.
                    JSONArray array=response.getJSONArray("state");
                    for(int i=0;i<array.length();i++){
                        JSONObject object=array.getJSONObject(i);

                        // dil "tr" selects the ulke_tr column for both the list and the default
                        // label; any other value selects ulke_en.
                        if(dil.equals("tr")){
                            UList.add(new UlkeList(object.getInt("id"),
                                    object.getString("ulke_tr"),
                                    object.getString("resim"),
                                    object.getString("ulke_kodu"),0));
                            // Each matching row overwrites the previous default, so if several
                            // rows share the device language, the last one in the array wins.
                            if (Locale.getDefault().getLanguage().equals(object.getString("dil"))) {
                                Picasso.get().load(object.getString("resim")).fit().into(bayrak);
                                ulke.setText(object.getString("ulke_tr"));
                                numara.setText("+"+object.getString("ulke_kodu"));
                                ulkeid=object.getString("id");
                                telkodu=object.getString("ulke_kodu");
                            }
                        }else{
                            UList.add(new UlkeList(object.getInt("id"),
                                    object.getString("ulke_en"),
                                    object.getString("resim"),
                                    object.getString("ulke_kodu"),0));
                            if (Locale.getDefault().getLanguage().equals(object.getString("dil"))) {
                                Picasso.get().load(object.getString("resim")).fit().into(bayrak);
                                ulke.setText(object.getString("ulke_en"));
                                numara.setText("+"+object.getString("ulke_kodu"));
                                ulkeid=object.getString("id");
                                telkodu=object.getString("ulke_kodu");
                            }

                        }

                        // The adapter and layout manager are rebuilt on each pass over the shared
                        // UList, so the RecyclerView ends up bound to the complete list after the
                        // final row.
                        ulkeAdaptor=new UlkeKodAdaptor(UList);
                        LManager=new LinearLayoutManager(getApplicationContext());
                        rc_ulke.setLayoutManager(LManager);
                        rc_ulke.setItemAnimator(new DefaultItemAnimator());
                        rc_ulke.setAdapter(ulkeAdaptor);
                    }
                } catch (Exception e) {
                    // Any exception stops the loop, keeping the rows added so far; the finally
                    // block hides the progress box in every case.
                    e.printStackTrace();
                    progress_box.setVisibility(View.GONE);
                } finally {
                    progress_box.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list stays empty and telkodu stays "", so dogrula_btn
                // keeps showing the lutfen_ulke_kodu_seciniz error.
                progress_box.setVisibility(View.GONE);
            }
        });
        rg.add(objectRequest);
    }
    /**
     * In the code step, the back key returns to the phone step, closes the keyboard and returns
     * without calling super, so the activity stays open. In every other case it falls through to
     * the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //dogrulama ekranindayken geri tusu ilk adima doner
        if(keyCode==KeyEvent.KEYCODE_BACK){
            if(durum==1){
                fonksiyonlar.CloseKeyboard(this);
                content1.setVisibility(View.VISIBLE);
                content2.setVisibility(View.GONE);
                title.setText(getResources().getString(R.string.yeni_uyelik));
                durum=0;
                return false;
            }else{
                return super.onKeyDown(keyCode,event);
            }
        }else{
            return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * Applies a chosen country: it sets the label, id, "+" prefix, flag image and telkodu, then
     * hides the overlay. A selection here replaces any locale-based default set by UlkeGetir.
     */
    @Override
    public void UlkeFace(String ulkeadi, int ulkeid, String ulkekodu,String resim) {
        ulke.setText(ulkeadi);
        this.ulkeid=String.valueOf(ulkeid);
        numara.setText("+"+ulkekodu);
        Picasso.get().load(resim).fit().into(bayrak);
        ulkeler.setVisibility(View.GONE);
        this.telkodu=ulkekodu;
    }
    /**
     * Asks the server to send msg to the number, where msg is the generated code passed by
     * TelefonKontrol. Only a reply with durum equal to 1 advances the screen to content2; any
     * other value leaves the user in the phone step.
     */
    public final void SmsGonder(String telkodu,String tel,String msg) {
        // Each value passes through Uri.encode so that spaces or symbols cannot break the query
        // string; for example, "555 123" is sent as "555%20123".
        String url="https://messenger.example/Admin/Jsonlar/MesajApi.php?telkodu="+Uri.encode(telkodu)+"&telefon="+Uri.encode(tel)+"&msg="+Uri.encode(msg);
        JsonObjectRequest objectRequest=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
               try{
                   if(response.getInt("durum")==1){
                       content1.setVisibility(View.GONE);
                       content2.setVisibility(View.VISIBLE);
                       title.setText(getResources().getString(R.string.hesabinizi_dogrulayin));
                       durum=1;
                   }
               }catch (JSONException e){
                   e.printStackTrace();
               }
            }
        }, new Response.ErrorListener() {
            // On failure nothing changes: content1 stays visible and durum stays 0, so the user
            // can press dogrula_btn again.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg.add(objectRequest);
    }
    /**
     * Posts the entered number and telkodu as form fields. A reply with durum 0 leads to SmsGonder
     * with the stored code. Any other value shows the telefon_zaten_kayitli alert, and no SMS is
     * requested.
     */
    public final void TelefonKontrol(){
        StringRequest request=new StringRequest(Request.Method.POST, "https://messenger.example/Admin/Jsonlar/AppJson.php?data=TelefonKontrol", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject object=new JSONObject(response);
                    if(object.getInt("durum")==0){
                        SmsGonder(telkodu, telefon.getText().toString(), code);

                    }else{
                        fonksiyonlar.AlertError(getString(R.string.uyari),getString(R.string.telefon_zaten_kayitli),getString(R.string.tamam),Register.this);
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map=new HashMap<>();
                map.put("telefon",telefon.getText().toString());
                map.put("code",telkodu);
                map.put("Content-Type","application/json; charset=utf-8");
                return map;
            }
        };
        rg.add(request);
    }
}
