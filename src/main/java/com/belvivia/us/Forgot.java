/*
 * Password-recovery screen: the user picks a country dial code and enters a phone number, and the
 * app POSTs them with a locally generated six-digit value. onCreate runs setup in a fixed order:
 * views and preferences, then the generated value, fonts, click handlers, and finally the country
 * download. Fonts and clicks need the views to exist first. The country list fills the picker and
 * may preselect the country matching the device language. UlkeFace updates the selection when a
 * country is chosen, and the send button requires a selected dial code and a non-blank number
 * before calling TelefonKontrol. A success response leads to Login.
 */
package com.belvivia.us;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.lib.colordialog.PromptDialog;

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

public class Forgot extends AppCompatActivity implements UlkeInterface {
    public RequestQueue rg;
    public TextView title, ulke, ulke_title, numara, telefon,ulke_adi;
    public LinearLayout content1, ulkesec;
    public Button gonder;
    public RecyclerView rc_ulke;
    public LinearLayoutManager LManager;
    public ArrayList<UlkeList> UList;
    public SharedPreferences sharedPreferences;
    public UlkeKodAdaptor ulkeAdaptor;
    public ImageView geri,bayrak,ulke_close;
    public RelativeLayout ulkeler,progress_box;
    public String ulkeid;
    public String telkodu;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    /**
     * Screen state checked by onKeyDown; at 1 the back key restores content1 instead of leaving.
     */
    public int durum = 0;
    public String dil = "";
    public Random random = new SecureRandom();
    /**
     * Six-digit value sent as the "sifre" field; filled once per screen in Intentler.
     */
    public String code = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        Nesneler();
        Intentler();
        Fontlar();
        Clickler();
        UlkeGetir();
    }

    public final void Nesneler() {
        sharedPreferences = getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);
        title = findViewById(R.id.title);
        ulke = findViewById(R.id.ulke);
        ulke_title = findViewById(R.id.ulke_title);
        numara = findViewById(R.id.numara);
        telefon = findViewById(R.id.telefon);
        content1 = findViewById(R.id.content1);
        geri = findViewById(R.id.geri);
        gonder = findViewById(R.id.gonder);
        progress_box = findViewById(R.id.progress_box);
         ulkeler = findViewById(R.id.ulkeler);
         ulke_adi = findViewById(R.id.ulke_adi);
         ulke_close = findViewById(R.id.ulke_close);
         ulkesec = findViewById(R.id.ulkesec);
         rc_ulke = findViewById(R.id.rc_ulkeler);
         bayrak = findViewById(R.id.bayrak);
    }

    /**
     * dil comes from preferences and is read later by UlkeGetir to choose country-name language.
     * random.nextInt(99999) gives 0 to 99998, and %06d zero-pads it, so 4217 becomes "004217".
     */
    public final void Intentler() {
        dil = sharedPreferences.getString("dil",null);
        UList = new ArrayList<>();
        code = String.format("%06d", random.nextInt(99999));
    }

    public final void Fontlar() {

        fonksiyonlar.RobotoRegular(Forgot.this, title);
        fonksiyonlar.RobotoRegular(Forgot.this, ulke);
        fonksiyonlar.RobotoRegular(Forgot.this, ulke_title);
        fonksiyonlar.RobotoRegular(Forgot.this, numara);
        fonksiyonlar.RobotoRegular(Forgot.this, telefon);
        fonksiyonlar.RobotoRegular(Forgot.this, ulke_adi);
        fonksiyonlar.RobotoRegularBtn(Forgot.this, gonder);

    }

    public final void Clickler() {



        gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // telkodu stays null until either the device-language preselection in UlkeGetir or
                // UlkeFace sets it, so a dial code must be chosen before sending.
                if(telkodu == null) {
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_ulke_kodu_seciniz),getResources().getString(R.string.tamam), Forgot.this );
                }else if(telefon.getText().toString().trim().length() > 0) {
                    TelefonKontrol(telefon.getText().toString(),telkodu);
                }else{
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_telefon_numaranizi_giriniz),getResources().getString(R.string.tamam), Forgot.this );
                }


            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Forgot.this.onBackPressed();
            }
        });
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
     * Downloads the country list and keeps the progress area shown until the request ends. Both
     * the success path (through finally) and the error listener hide it.
     */
    public void UlkeGetir() {
        // show the progress area
        progress_box.setVisibility(View.VISIBLE);
        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, "https://app.example/Admin/Jsonlar/AppJson.php?data=UlkeGetir",
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray ulkeler = response.getJSONArray("state");
                    Log.d("ulkeler", String.valueOf(ulkeler.length()));
                    // Each country is added with its Turkish name when dil is "tr", otherwise its
                    // English name. A country whose "dil" equals the device language is
                    // preselected: flag, name, "+code", ulkeid and telkodu. If several match, the
                    // last one wins.
                    for(int i = 0; i < ulkeler.length(); i++) {
                        JSONObject jsonObject = ulkeler.getJSONObject(i);
                        if (dil.equals("tr")) {
                            UList.add(new UlkeList(jsonObject.getInt("id"),jsonObject.getString("ulke_tr"),jsonObject.getString("resim"),jsonObject.getString("ulke_kodu"),0));
                            if(Locale.getDefault().getLanguage().equals(jsonObject.getString("dil"))){
                                Picasso.get().load(jsonObject.getString("resim")).fit().into(bayrak);
                                ulke.setText(jsonObject.getString("ulke_tr"));
                                numara.setText("+"+jsonObject.getString("ulke_kodu"));
                                ulkeid = jsonObject.getString("id");
                                telkodu = jsonObject.getString("ulke_kodu");
                            }
                        } else {
                            UList.add(new UlkeList(jsonObject.getInt("id"),jsonObject.getString("ulke_en"),jsonObject.getString("resim"),jsonObject.getString("ulke_kodu"),0));
                            if(Locale.getDefault().getLanguage().equals(jsonObject.getString("dil"))){
                                Picasso.get().load(jsonObject.getString("resim")).fit().into(bayrak);
                                ulke.setText(jsonObject.getString("ulke_en"));
                                numara.setText("+"+jsonObject.getString("ulke_kodu"));
                                ulkeid = jsonObject.getString("id");
                                telkodu = jsonObject.getString("ulke_kodu");
                            }
                        }
                        // The adapter and layout manager are rebuilt inside the loop, so the
                        // picker ends up showing the full list after the last country.
                        ulkeAdaptor = new UlkeKodAdaptor(UList);
                        LManager = new LinearLayoutManager(getApplicationContext());
                        rc_ulke.setLayoutManager(LManager);
                        rc_ulke.setItemAnimator(new DefaultItemAnimator());
                        rc_ulke.setAdapter(ulkeAdaptor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    progress_box.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_box.setVisibility(View.GONE);

            }
        });
        rg.add(jsonObjReq);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When durum is 1, back restores the first content and title and returns without calling
        // super, so the activity stays open. Otherwise normal back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (durum == 1) {
                fonksiyonlar.CloseKeyboard(Forgot.this);
                content1.setVisibility(View.VISIBLE);
                title.setText(getResources().getString(R.string.yeni_uyelik));
                durum = 0;
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void UlkeFace(String title, int id, String kod, String resim) {
        ulke.setText(title);
        numara.setText("+"+kod);
        Picasso.get().load(resim).fit().into(bayrak);
        ulkeler.setVisibility(View.GONE);
        telkodu = kod;
    }
    /**
     * The parameter named code holds the country dial code (telkodu) and is sent as "code".
     * Forgot.this.code, the generated six-digit value, is sent as "sifre".
     */
    public final void TelefonKontrol(String telefon,String code ) {

        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://app.example/Admin/Jsonlar/SifreGonder.php",

                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            // A durum of 0 in the response shows the phone-not-found alert. Any
                            // other value shows a success dialog whose button opens Login and
                            // closes this screen.
                            if (obj.getInt("durum") == 0) {

                                fonksiyonlar.AlertError(getString(R.string.uyari),getString(R.string.telefon_yok),getString(R.string.tamam),Forgot.this);

                            }else {

                                PromptDialog dialog = new PromptDialog(Forgot.this);
                                dialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS)
                                        .setAnimationEnable(true)
                                        .setTitleText(getString(R.string.islem_basarili))
                                        .setContentText(getString(R.string.sifreniz_gonderiliyor))
                                        .setPositiveListener(getString(R.string.tamam), new PromptDialog.OnPositiveListener() {
                                            @Override
                                            public void onClick(PromptDialog dialog) {
                                                startActivity(new Intent(Forgot.this, Login.class));
                                                finish();
                                            }
                                        }).show();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        )
        {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();

                params.put("SifreGonder", "xxx");
                params.put("telefon",telefon);
                params.put("code", code);
                params.put("sifre", Forgot.this.code);
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };


        rg.add(stringRequest);
    }
}
