/*
 * Shows and edits a user's basic profile: name, a two-way gender choice, birth date, about text,
 * hobbies, job and country. onCreate runs setup in a fixed order: views, then values from the
 * launching intent and preferences, then click handlers and fonts, then a GET for the country
 * list. A country tapped in the list comes back through UlkeFace. The update button gathers the
 * fields and sends them to Guncelle, which POSTs them as form parameters. Guncelle shows a
 * progress overlay and hides it again on every outcome.
 */
package com.belvivia.us;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Adaptorler.UlkeAdaptor;
import com.belvivia.us.Interface.UlkeInterface;
import com.belvivia.us.Listler.UlkeList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UlkeInterface so the country adapter can report the picked country back through
 * UlkeFace.
 */
public class TemelBilgiler extends AppCompatActivity implements UlkeInterface{
    public TextView username, cinsiyet, dogum_tarihi, erkek_txt, kiz_txt, dtarih_txt, title, sehir_txt, ulke_title, hakkinda, hobi_title, meslek_title, sehir_title;
    public EditText isim_txt, hak_txt, hobi_txt, meslek_txt;
    public RelativeLayout erkek, kiz, dtarih, progress_box, ulkeler;
    public ImageView geri, check_erkek, check_kiz, ulke_close;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public Button guncelle;
    /**
     * Two Volley queues: the country list is fetched on rg_sehir and the profile update is posted
     * on rg.
     */
    public RequestQueue rg, rg_sehir;
    /**
     * dt holds the birth date sent as the dtarih parameter; it stays empty when the intent carried
     * the all-zero date and no date was picked.
     */
    public String userid, dt = "", dil = "";
    /**
     * durum is the gender code sent to the server: 1 for the erkek row, 2 for the kiz row, and 0
     * if neither was set by the intent or a tap. ulkeid is the country id sent as sehir.
     */
    public int gun, ay, yil, dp_yil, durum = 0, ulkeid = 0;
    public SharedPreferences sharedPreferences;
    public RecyclerView rc_ulke;
    public ArrayList<UlkeList> UList;
    public UlkeAdaptor ulkeAdaptor;
    public LinearLayoutManager LManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temel_bilgiler);
        // The order matters: Nesneler creates sharedPreferences and finds the views that Intentler
        // and Clickler use. Intentler sets dil and creates UList before UlkeGetir's response can
        // add to them.
        Nesneler();
        Intentler();
        Clickler();
        Fontlar();
        UlkeGetir();
    }

    public final void Nesneler() {
        // Reads the same private preferences file that supplies the language code and user id
        // below.
        sharedPreferences = getSharedPreferences("com.belvivia.us",MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);
        rg_sehir = Volley.newRequestQueue(this);
        username = findViewById(R.id.username);
        cinsiyet = findViewById(R.id.cinsiyet);
        dogum_tarihi = findViewById(R.id.dogum_tarihi);
        erkek_txt = findViewById(R.id.erkek_txt);
        kiz_txt = findViewById(R.id.kiz_txt);
        dtarih_txt = findViewById(R.id.dtarih_txt);
        title = findViewById(R.id.title);
        isim_txt = findViewById(R.id.isim_txt);
        guncelle = findViewById(R.id.guncelle);
        geri = findViewById(R.id.geri);
        check_erkek = findViewById(R.id.check_erkek);
        check_kiz = findViewById(R.id.check_kiz);
        kiz = findViewById(R.id.kiz);
        erkek = findViewById(R.id.erkek);
        dtarih = findViewById(R.id.dtarih);
        hakkinda = findViewById(R.id.hakkinda);
        hak_txt = findViewById(R.id.hak_txt);
        hobi_title = findViewById(R.id.hobi_title);
        hobi_txt = findViewById(R.id.hobi_txt);
        sehir_title = findViewById(R.id.sehir_title);
        sehir_txt = findViewById(R.id.sehir_txt);
        meslek_title = findViewById(R.id.meslek_title);
        meslek_txt = findViewById(R.id.meslek_txt);
        ulkeler = findViewById(R.id.ulkeler);
        ulke_title = findViewById(R.id.ulke_title);
        ulke_close = findViewById(R.id.ulke_close);
        rc_ulke = findViewById(R.id.rc_ulke);
        progress_box = findViewById(R.id.progress_box);
    }

    public final void Intentler() {
        // The getString calls default to null when the key is absent. dil picks the country name
        // column here and in UlkeGetir, and userid is posted with every update.
        dil = sharedPreferences.getString("dil",null);
        userid = sharedPreferences.getString("userid",null);
        // The extras are read with no null check, so every extra used in this method is expected
        // from the launching screen.
        isim_txt.setText(getIntent().getExtras().getString("isim"));

        // Gender code 1 or 2 tints the matching check green and the other grey, and sets durum to
        // match. Any other value leaves both checks untinted and durum at 0.
        if(getIntent().getExtras().getInt("cinsiyet") == 1){
            check_erkek.setColorFilter(getResources().getColor(R.color.yesil));
            check_kiz.setColorFilter(getResources().getColor(R.color.gri));
            durum = 1;
        }else if(getIntent().getExtras().getInt("cinsiyet") == 2){
            check_kiz.setColorFilter(getResources().getColor(R.color.yesil));
            check_erkek.setColorFilter(getResources().getColor(R.color.gri));
            durum = 2;
        }

        // The all-zero date string marks a birth date that was never set. The label shows the
        // not-chosen message, and dt stays empty unless the user picks a date.
        if(getIntent().getExtras().getString("dtarih").equals("0000-00-00")){
            dtarih_txt.setText(getResources().getString(R.string.dogum_tarihi_secmediniz));
            dtarih_txt.setTextColor(getResources().getColor(R.color.koyu_pembe));
        }else {
            // A stored date such as "1990-05-17" is split on '-'. dt is rebuilt as "1990-05-17"
            // for sending, and the label shows "17/05/1990". Fewer than three parts would throw
            // here.
            String[] parcalar = getIntent().getExtras().getString("dtarih").split("-");
            dt = parcalar[0] + "-" + parcalar[1] + "-" + parcalar[2];
            dtarih_txt.setText(parcalar[2] +"/"+ parcalar[1] +"/"+ parcalar[0]);
            dtarih_txt.setTextColor(getResources().getColor(R.color.koyu_pembe));
        }

        hak_txt.setText(getIntent().getExtras().getString("hakkinda"));
        hobi_txt.setText(getIntent().getExtras().getString("hobiler"));
        meslek_txt.setText(getIntent().getExtras().getString("meslek"));
        // The Turkish country name is shown only when dil is "tr"; any other code shows the
        // English name.
        if(dil.equals("tr")){
            sehir_txt.setText(getIntent().getExtras().getString("ulke_tr"));
        }else {
            sehir_txt.setText(getIntent().getExtras().getString("ulke_en"));
        }
        // ulkeid starts as the stored country and is sent unchanged unless UlkeFace replaces it.
        ulkeid = getIntent().getExtras().getInt("ulkeid");
        UList = new ArrayList<>();
    }

    public final void Clickler() {
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        erkek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same tinting and code as the intent's gender 1 case, so a tap overrides the
                // stored value.
                check_erkek.setColorFilter(getResources().getColor(R.color.yesil));
                check_kiz.setColorFilter(getResources().getColor(R.color.gri));
                durum = 1;
            }
        });

        kiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                check_kiz.setColorFilter(getResources().getColor(R.color.yesil));
                check_erkek.setColorFilter(getResources().getColor(R.color.gri));
                durum = 2;
            }
        });

        dtarih.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker always opens on today's date, not on the stored birth date.
                Calendar c = Calendar.getInstance();
                yil = c.get(Calendar.YEAR);
                ay = c.get(Calendar.MONTH);
                gun = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        // DatePicker months are zero-based, hence month + 1. Parts are not
                        // zero-padded: 5 March 2001 gives dt "2001-3-5" and label "5/3/2001".
                        dt = year + "-" + (month + 1) + "-" + day;
                        dtarih_txt.setText(day + "/" + (month + 1) + "/" + year);
                        dp_yil = year;
                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(TemelBilgiler.this, R.style.DatePickerDialogTheme, dateSetListener, yil, ay, gun);
                datePickerDialog.show();
            }
        });

        sehir_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the country label opens the country list panel, and ulke_close or a pick
                // in UlkeFace hides it again.
                ulkeler.setVisibility(View.VISIBLE);
            }
        });

        ulke_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ulkeler.setVisibility(View.GONE);
            }
        });

        guncelle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the text fields at tap time and pairs them with the current durum, dt and
                // ulkeid state.
                String isim = isim_txt.getText().toString();
                String hak = hak_txt.getText().toString();
                String hobi = hobi_txt.getText().toString();
                String meslek = meslek_txt.getText().toString();

                Guncelle(isim, durum, dt, hak, hobi, ulkeid, meslek);
            }
        });
    }

    public final void Fontlar() {
        // Applies the same regular font to every label and input, and the button variant to the
        // update button.
        fonksiyonlar.RobotoRegular(this,username);
        fonksiyonlar.RobotoRegular(this,cinsiyet);
        fonksiyonlar.RobotoRegular(this,dogum_tarihi);
        fonksiyonlar.RobotoRegular(this,erkek_txt);
        fonksiyonlar.RobotoRegular(this,kiz_txt);
        fonksiyonlar.RobotoRegular(this,dtarih_txt);
        fonksiyonlar.RobotoRegular(this,title);
        fonksiyonlar.RobotoRegular(this,isim_txt);
        fonksiyonlar.RobotoRegular(this,hakkinda);
        fonksiyonlar.RobotoRegular(this,hak_txt);
        fonksiyonlar.RobotoRegular(this,hobi_title);
        fonksiyonlar.RobotoRegular(this,hobi_txt);
        fonksiyonlar.RobotoRegular(this,meslek_title);
        fonksiyonlar.RobotoRegular(this,meslek_txt);
        fonksiyonlar.RobotoRegular(this,sehir_title);
        fonksiyonlar.RobotoRegular(this,sehir_txt);
        fonksiyonlar.RobotoRegular(this,ulke_title);
        fonksiyonlar.RobotoRegularBtn(this,guncelle);
    }


    public void UlkeGetir(){
        // Fetches all countries once at startup. Each entry needs id, resim and ulke_kodu, plus
        // ulke_tr or ulke_en chosen by dil.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "https://app-server.example/Admin/Jsonlar/AppJson.php?data=UlkeGetir", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("state");
                    for (int i = 0 ; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        if(dil.equals("tr")){
                            // Every item also gets the launching intent's ulkeid, not the one
                            // chosen later through UlkeFace.
                            UList.add(new UlkeList(jsonObject.getInt("id"), jsonObject.getString("ulke_tr"), jsonObject.getString("resim"), jsonObject.getString("ulke_kodu"),getIntent().getExtras().getInt("ulkeid")));
                        }else {
                            UList.add(new UlkeList(jsonObject.getInt("id"), jsonObject.getString("ulke_en"), jsonObject.getString("resim"), jsonObject.getString("ulke_kodu"),getIntent().getExtras().getInt("ulkeid")));
                        }
                        // A new adapter over the same list is attached after each added item, so
                        // the last pass leaves an adapter holding every country.
                        ulkeAdaptor = new UlkeAdaptor(UList);
                        LManager = new LinearLayoutManager(getApplicationContext());
                        rc_ulke.setLayoutManager(LManager);
                        rc_ulke.setItemAnimator(new DefaultItemAnimator());
                        rc_ulke.setAdapter(ulkeAdaptor);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg_sehir.add(jsonObjectRequest);
    }

    @Override
    public void UlkeFace(String isim, int id, String kod, String resim) {
        sehir_txt.setText(isim);
        ulkeid = id;
        ulkeler.setVisibility(View.GONE);
    }

    /**
     * Parameters are final because getParams reads them later, when Volley builds the request
     * body. They are a snapshot of the fields at tap time.
     */
    public final void Guncelle(final String isimx, final int cinsiyetx, final String dtarihx, final String hakx, final String hobix, final int sehirx, final String meslekx) {
        // The overlay is shown before the check, so both the blank-name branch and every request
        // outcome hide it again.
        progress_box.setVisibility(View.VISIBLE);
        // Only the name is required: a name of only spaces counts as blank and sends nothing.
        // Other fields, including an empty dt, are posted as they are.
        if(isimx.trim().length() > 0){
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/Admin/Jsonlar/AppJson.php?data=TemelBilgilerGuncelle", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try{
                        JSONObject jsonObject = new JSONObject(response);
                        // Only a durum of 1 in the JSON reply shows the success alert. Any other
                        // value closes the overlay quietly.
                        if(jsonObject.getInt("durum") == 1){
                            progress_box.setVisibility(View.GONE);
                            fonksiyonlar.AlertSuccses(getResources().getString(R.string.guncelleme_basarili), getResources().getString(R.string.profil_guncellendi), getResources().getString(R.string.tamam), TemelBilgiler.this);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        progress_box.setVisibility(View.GONE);
                    }finally {
                        progress_box.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On network or HTTP errors the overlay is hidden and no message is shown.
                    progress_box.setVisibility(View.GONE);
                }
            }){
                @Override
                public Map<String, String> getParams() {
                    // The values are sent as form fields, with gender and country ids turned into
                    // decimal strings. The Content-Type entry is added to this same field map
                    // along with the others.
                    Map<String, String> params = new HashMap<>();
                    params.put("isim",isimx);
                    params.put("cinsiyet",String.valueOf(cinsiyetx));
                    params.put("dtarih",dtarihx);
                    params.put("hak",hakx);
                    params.put("hobi",hobix);
                    params.put("sehir", String.valueOf(sehirx));
                    params.put("meslek",meslekx);
                    params.put("userid",userid);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
            rg.add(stringRequest);
        }else {
            progress_box.setVisibility(View.GONE);
            // The blank-name error alert uses the same title, message and button string pattern as
            // the success alert.
            fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_bos_birakmayiniz),getResources().getString(R.string.tamam), this);
        }
    }
}
