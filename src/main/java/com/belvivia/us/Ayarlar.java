/*
 * Settings screen that signs the user out, opens legal, help, language, contact and notification
 * screens, and syncs two account flags with the server over Volley. onCreate binds views, restores
 * the notification switch, attaches click handlers and applies fonts, in that order. onStart and
 * every hidden-mode change call UyeGetir, which reads the member record into gmod and shows or
 * hides the hidden-mode row. The hidden-mode row click sends the opposite of gmod through
 * GModDurum, then refetches. The notification switch stores its state locally and reports it
 * through BildirimAcKapat.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.login.LoginManager;
import com.suke.widget.SwitchButton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Ayarlar extends AppCompatActivity {

    /**
     * Used only by Fontlar to apply typefaces to the buttons and labels.
     */
    public Fonksiyonlar fonksiyonlar=new Fonksiyonlar();
    public Activity activity = this;
    /**
     * One queue created in Nesneler and shared by UyeGetir, GModDurum and BildirimAcKapat.
     */
    public RequestQueue rg;
    public SharedPreferences sharedPreferences;

    /**
     * Login kind read once in Nesneler from "login_turu"; the sign-out handler branches on 1 and
     * 2.
     */
    public int tur;

    public Button cikis,gizlilik,sss,kullanim;
    public TextView title,yasal;
    public Button bildirim,dil,bize_ulas;
    public TextView all,version,firma;
    public SwitchButton bildirimsw;

    public Button hesap_sil,gizlimod;
    public TextView gizlimod_durum;
    public RelativeLayout gizlimod_btn,progress_box;

    /**
     * Mirrors the server's gizlimod value and starts at 0; only UyeGetir changes it, so a click
     * before the first response always sends "1".
     */
    public int gmod=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayarlar);

        // Nesneler must run first because every later step reads the views and preferences it
        // assigns.
        Nesneler();
        Intentler();
        Clickler();
        Fontlar();

    }



    public final void Nesneler(){
        sharedPreferences=getSharedPreferences("com.belvivia.us",MODE_PRIVATE);
        rg= Volley.newRequestQueue(this);
        // Defaults to 0 when nothing is stored, and then the sign-out button does nothing.
        tur=sharedPreferences.getInt("login_turu",0);
        cikis=findViewById(R.id.cikis);
        gizlilik=findViewById(R.id.gizlilik_sozlesmesi);
        sss=findViewById(R.id.sss);
        kullanim=findViewById(R.id.kullanim_sartlari);
        title=findViewById(R.id.title);
        yasal=findViewById(R.id.yasal);
        bildirim=findViewById(R.id.bildirim);
        dil=findViewById(R.id.dil);
        bize_ulas=findViewById(R.id.bize_ulas);
        hesap_sil=findViewById(R.id.hesap_sil);
        all=findViewById(R.id.all);
        version=findViewById(R.id.version);
        firma=findViewById(R.id.firma);

        gizlimod=findViewById(R.id.gizlimod);
        gizlimod_btn=findViewById(R.id.gizlimod_btn);
        gizlimod_durum=findViewById(R.id.gizlimod_durum);

        progress_box=findViewById(R.id.progress_box);

        bildirimsw=findViewById(R.id.bildirimsw);

        // Cached once so each UyeGetir response can set the status label without another resource
        // lookup.
        aktif=getResources().getString(R.string.aktif);
        pasif=getResources().getString(R.string.pasif);
    }

    public final void Intentler(){
        version.setText("v1.3.8");

        // Runs before Clickler attaches the switch listener, so restoring the saved state sends no
        // request to the server.
        if (sharedPreferences.getInt("bildirimsw",0)==1){
            bildirimsw.setChecked(true);
        }else{
            bildirimsw.setChecked(false);
        }
    }

    public final void Clickler(){
        cikis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Value 2 also ends the Facebook login session; value 1 clears only local state.
                // Both remove the same six preference keys. Any other value skips sign-out
                // entirely.
                if (tur==2){
                    LoginManager.getInstance().logOut();
                    sharedPreferences.edit().putInt("anahtar",0).apply();
                    sharedPreferences.edit().putInt("uid",0).apply();
                    sharedPreferences.edit().putString("giris_turu",null).apply();
                    sharedPreferences.edit().putInt("login_turu",0).apply();
                    sharedPreferences.edit().putString("sid",null).apply();
                    sharedPreferences.edit().putString("userid",null).apply();
                    // The home screen starts first, then finishAffinity closes this task's
                    // activities so Back cannot return to the signed-in screens.
                    activity.startActivity(new Intent(Ayarlar.this,home.class));
                    ActivityCompat.finishAffinity(Ayarlar.this);
                }else if (tur==1){
                    sharedPreferences.edit().putInt("anahtar",0).apply();
                    sharedPreferences.edit().putInt("uid",0).apply();
                    sharedPreferences.edit().putInt("login_turu",0).apply();
                    sharedPreferences.edit().putString("giris_turu",null).apply();
                    sharedPreferences.edit().putString("sid",null).apply();
                    sharedPreferences.edit().putString("userid",null).apply();
                    activity.startActivity(new Intent(Ayarlar.this,home.class));
                    ActivityCompat.finishAffinity(Ayarlar.this);
                }
            }
        });

        gizlilik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ayarlar.this, Webview.class);
                Bundle bundle = new Bundle();
                // Legal documents open with durum 3 and a translated title.
                bundle.putInt("durum", 3);
                bundle.putString("title",getString(R.string.gizlilik_sozlesmesi_txt));
                // The page name comes from a localized string resource, so each language can open
                // its own document on the same host.
                bundle.putString("url", "https://messaging.example/Dokumanlar/"+getResources().getString(R.string.gizlilik_sozlesmesi_url)+".php");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        kullanim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ayarlar.this, Webview.class);
                Bundle bundle = new Bundle();
                bundle.putInt("durum", 3);
                bundle.putString("title",getString(R.string.kullanim_sartlari_txt));
                bundle.putString("url", "https://messaging.example/Dokumanlar/"+getResources().getString(R.string.kullanici_sozlesmesi_url)+".php");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        sss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Ayarlar.this, Webview.class);
                Bundle bundle = new Bundle();
                // The help page uses durum 2 with an empty title, unlike the two legal pages.
                bundle.putInt("durum", 2);
                bundle.putString("title","");
                bundle.putString("url", "https://messaging.example/Dokumanlar/"+getResources().getString(R.string.yardim_url)+".php");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        dil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Ayarlar.this, dil.class));
            }
        });

        bize_ulas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Ayarlar.this, BizeUlasin.class));
            }
        });

        gizlimod_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any gmod other than 0 counts as on, so the click requests 0; for example, gmod 1
                // sends "0" and gmod 0 sends "1".
                if (gmod==0){
                    GModDurum("1");
                }else{
                    GModDurum("0");
                }
            }
        });

        bildirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Ayarlar.this, Bildirimler.class));
            }
        });

        bildirimsw.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The server flag is the inverse of the stored one: checked stores 1 and sends
                // durum 0, unchecked stores 0 and sends 1.
                if (isChecked){
                    sharedPreferences.edit().putInt("bildirimsw",1).apply();
                    BildirimAcKapat(0);
                }else{
                    sharedPreferences.edit().putInt("bildirimsw",0).apply();
                    BildirimAcKapat(1);
                }
            }
        });

    }

    public final void Fontlar(){
        fonksiyonlar.RobotoRegularBtn(this,cikis);
        fonksiyonlar.RobotoRegularBtn(this,gizlilik);
        fonksiyonlar.RobotoRegularBtn(this,sss);
        fonksiyonlar.RobotoRegularBtn(this,kullanim);
        fonksiyonlar.RobotoRegularBtn(this,bildirim);
        fonksiyonlar.RobotoRegularBtn(this,dil);
        fonksiyonlar.RobotoRegularBtn(this,bize_ulas);
        fonksiyonlar.RobotoRegularBtn(this,hesap_sil);
        fonksiyonlar.RobotoRegularBtn(this,gizlimod);
        fonksiyonlar.RobotoRegular(this,title);
        fonksiyonlar.RobotoRegular(this,yasal);
        fonksiyonlar.RobotoRegular(this,all);
        fonksiyonlar.RobotoRegular(this,version);
        fonksiyonlar.RobotoRegular(this,firma);
        fonksiyonlar.RobotoRegular(this,gizlimod_durum);
    }


    public final void UyeGetir(){

        // The member is looked up by the stored "sid"; when none is stored, Java string
        // concatenation puts the text null into the query.
        String url="https://messaging.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname="+sharedPreferences.getString("sid",null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    JSONArray jsonArray = response.getJSONArray("uye");
                    // Each array entry overwrites gmod and the row state, so with several entries
                    // the last one decides what is shown.
                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject user = jsonArray.getJSONObject(i);
                        gmod=user.getInt("gizlimod");
                        // A gmod_gun of 0 or more shows the row. For example, gizlimod 1 with
                        // gmod_gun 0 shows the active text in dark green. A gmod_gun of -1 hides
                        // the row whatever gizlimod is.
                        if (user.getInt("gmod_gun")>-1){
                            gizlimod_btn.setVisibility(View.VISIBLE);
                            if (gmod==1){
                                gizlimod_durum.setText(aktif);
                                gizlimod_durum.setTextColor(getResources().getColor(R.color.koyuyesil));
                            }else{
                                gizlimod_durum.setText(pasif);
                                gizlimod_durum.setTextColor(getResources().getColor(R.color.koyu_pembe));
                            }
                        }else{
                            gizlimod_btn.setVisibility(View.GONE);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a failed request the row keeps its layout visibility and gmod keeps its last
            // value.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg.add(jsonObjectRequest);

    }

    public final void GModDurum(final String durum){
        // The progress overlay stays up until the response or error handler hides it.
        progress_box.setVisibility(View.VISIBLE);
        StringRequest objectRequest=new StringRequest(Request.Method.POST, "https://messaging.example/Admin/Jsonlar/AppJson.php?data=GizliModDurum", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // The status is parsed but not kept. A body that is not valid JSON, or that
                    // has no durum field, only hides the overlay.
                    obj.getInt("durum");
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress_box.setVisibility(View.GONE);
                }
                finally {
                    progress_box.setVisibility(View.GONE);
                    UyeGetir();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure hides the overlay without refetching, so gmod and the label
                // stay as they were.
                progress_box.setVisibility(View.GONE);
            }

        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params=new HashMap<String, String>();
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("durum",durum);
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(objectRequest);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so returning from another screen refreshes
        // the hidden-mode row.
        UyeGetir();
    }

    /**
     * Assigned in Nesneler from string resources and used only by UyeGetir for the status label.
     */
    public String aktif,pasif;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public final void BildirimAcKapat(int durum){
        // Both the user id and the flag travel in the query string of a GET request.
        String url="https://messaging.example/Admin/Jsonlar/AppJson.php?data=BildirimAcKapat&uid="+sharedPreferences.getString("userid",null)+"&durum="+durum;
        // The response and any error are ignored, so the local switch state stays changed even if
        // the server call fails.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg.add(jsonObjectRequest);
    }


}
