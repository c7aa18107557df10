/*
 * Shows a screen of four daily tasks and lets the user claim each task's reward. GorevListesi
 * fetches the user's task states with a GET request and styles each button from them. It stores
 * the states in the four int fields that the click handlers read. A tap sends a POST claim only
 * when its state is 1. On a reply with durum 1, the claim methods restyle the button and play the
 * coin animation or the ExpEffect popup. onCreate must run Nesneler first, because every later
 * step uses the views, preferences and request queue it assigns.
 */
package com.belvivia.us;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GorevMerkezi extends AppCompatActivity {

    public TextView title, canliyayin_title,yayin_altin,gunluk_gorev,yeni_gorev,yayinizle_title,izle_altin,profil_title,profil_exp,like_exp,like_title;
    public Button yayin_btn,izle_btn,profil_btn,like_btn;

    /**
     * Source of the "userid" value that goes into the list URL and into every claim's POST body; a
     * missing key yields null.
     */
    public SharedPreferences sharedPreferences;
    /**
     * Single Volley queue shared by the list fetch and all four claim requests.
     */
    public RequestQueue rg;
    /**
     * Helper for fonts and gradient text; it is used by Fontlar and ExpEffect.
     */
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();

    public ImageView geri;

    /**
     * Lottie view that plays after a successful stream reward or watch reward; the profile and
     * follow rewards show the experience popup instead.
     */
    public LottieAnimationView altin_yagmuru;

    // Task states: 0 = not completed, 1 = reward can be claimed, 2 = reward claimed
    public int yayindurum,izledurum,profildurum,likedurum;

    /**
     * Assigned lazily in ExpEffect, not in Nesneler, so they stay null until the first experience
     * reward.
     */
    public LinearLayout exp_box;
    public TextView exp_txt,exp_no_txt;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gorev_merkezi);
        // Nesneler must come first: Fontlar, Clickler and GorevListesi all dereference the fields
        // it fills, and calling them earlier would throw a NullPointerException.
        Nesneler();
        Intentler();
        Fontlar();
        Clickler();
        // Runs last so the listeners are already attached; its response arrives asynchronously,
        // later than onCreate returning.
        GorevListesi();
    }

    public final void Nesneler(){
        // Same preferences file and "userid" key as the rest of the app; the key is only read
        // here, never written.
        sharedPreferences = getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);

        title = findViewById(R.id.title);
        canliyayin_title = findViewById(R.id.canliyayin_title);
        yayin_altin = findViewById(R.id.yayin_altin);
        gunluk_gorev = findViewById(R.id.gunluk_gorev);
        yeni_gorev = findViewById(R.id.yeni_gorev);

        yayinizle_title = findViewById(R.id.yayinizle_title);
        izle_altin = findViewById(R.id.izle_altin);

        profil_title = findViewById(R.id.profil_title);
        profil_exp = findViewById(R.id.profil_exp);

        like_title = findViewById(R.id.like_title);
        like_exp = findViewById(R.id.like_exp);

        yayin_btn = findViewById(R.id.yayin_btn);

        izle_btn = findViewById(R.id.izle_btn);

        profil_btn = findViewById(R.id.profil_btn);
        like_btn = findViewById(R.id.like_btn);

        altin_yagmuru = findViewById(R.id.altin_yagmuru);

        geri = findViewById(R.id.geri);
    }

    public final void Intentler(){

    }

    /**
     * Applies the same regular font to every label and task button found in Nesneler; the popup
     * texts get GoodFont separately in ExpEffect.
     */
    public final void Fontlar(){
        fonksiyonlar.RobotoRegular(this,title);
        fonksiyonlar.RobotoRegular(this,canliyayin_title);
        fonksiyonlar.RobotoRegular(this,yayin_altin);
        fonksiyonlar.RobotoRegular(this,gunluk_gorev);
        fonksiyonlar.RobotoRegular(this,yeni_gorev);
        fonksiyonlar.RobotoRegular(this,yayinizle_title);
        fonksiyonlar.RobotoRegular(this,izle_altin);
        fonksiyonlar.RobotoRegular(this,profil_title);
        fonksiyonlar.RobotoRegular(this,profil_exp);
        fonksiyonlar.RobotoRegular(this,like_title);
        fonksiyonlar.RobotoRegular(this,like_exp);


        fonksiyonlar.RobotoRegularBtn(this,yayin_btn);
        fonksiyonlar.RobotoRegularBtn(this,izle_btn);
        fonksiyonlar.RobotoRegularBtn(this,profil_btn);
        fonksiyonlar.RobotoRegularBtn(this,like_btn);
    }

    /**
     * Each task button acts only when its state is 1; states 0 and 2 ignore the tap. Until
     * GorevListesi's response arrives, all four states hold Java's default 0, so early taps do
     * nothing.
     */
    public final void Clickler(){
        yayin_btn.setOnClickListener(view -> {
            if (yayindurum == 1){
                YayinOduluAl();
            }
        });

        izle_btn.setOnClickListener(view -> {
            if (izledurum == 1){
                YayinIzlemeOduluAl();
            }
        });

        profil_btn.setOnClickListener(view -> {
            if (profildurum == 1){
                ProfilOduluAl();
            }
        });

        like_btn.setOnClickListener(view -> {
            if (likedurum == 1){
                TakipOduluAl();
            }
        });

        geri.setOnClickListener(view -> {
            onBackPressed();
        });
    }

    /**
     * Fetches the task states for the stored user and mirrors them onto the buttons. A null user
     * id is concatenated into the URL as the text "null".
     */
    public void GorevListesi(){
        String url = "https://service.example/Admin/Jsonlar/AppJson.php?data=GorevListesi&uid=" + sharedPreferences.getString("userid", null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url,
                null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Every element of "data" overwrites the same four fields, so with several
                    // elements the last one wins. An empty array leaves the states at 0 and the
                    // buttons as the layout defines them.
                    JSONArray jsonArray = response.getJSONArray("data");

                    for (int i = 0; i <jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The server keys map to buttons this way: gunluk_yayin goes to yayin_btn,
                        // gunluk_izle to izle_btn, takip_et to like_btn and profil_guncelle to
                        // profil_btn. A missing key throws, and fields already assigned keep their
                        // new values.
                        yayindurum = jsonObject.getInt("gunluk_yayin");
                        izledurum = jsonObject.getInt("gunluk_izle");
                        likedurum = jsonObject.getInt("takip_et");
                        profildurum = jsonObject.getInt("profil_guncelle");

                        // States 0, 1 and 2 pick the grey passive look, the active look with the
                        // claim label, or the active look with the claimed label. Any other value
                        // leaves the button untouched.
                        if (yayindurum == 0){
                            yayin_btn.setText(getResources().getString(R.string.tamamla));
                            yayin_btn.setBackgroundResource(R.drawable.gorev_pasif_btn);
                            yayin_btn.setTextColor(getResources().getColor(R.color.koyu_gri));
                        }
                        else if (yayindurum == 1){
                            yayin_btn.setText(getResources().getString(R.string.odulal));
                            yayin_btn.setBackgroundResource(R.drawable.gorev_btn);
                            yayin_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }
                        else if (yayindurum == 2){
                            yayin_btn.setText(getResources().getString(R.string.alindi));
                            yayin_btn.setBackgroundResource(R.drawable.gorev_btn);
                            yayin_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }

                        if (izledurum == 0){
                            izle_btn.setText(getResources().getString(R.string.tamamla));
                            izle_btn.setBackgroundResource(R.drawable.gorev_pasif_btn);
                            izle_btn.setTextColor(getResources().getColor(R.color.koyu_gri));
                        }
                        else if (izledurum == 1){
                            izle_btn.setText(getResources().getString(R.string.odulal));
                            izle_btn.setBackgroundResource(R.drawable.gorev_btn);
                            izle_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }
                        else if (izledurum == 2){
                            izle_btn.setText(getResources().getString(R.string.alindi));
                            izle_btn.setBackgroundResource(R.drawable.gorev_btn);
                            izle_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }


                        if (likedurum == 0){
                            like_btn.setText(getResources().getString(R.string.tamamla));
                            like_btn.setBackgroundResource(R.drawable.gorev_pasif_btn);
                            like_btn.setTextColor(getResources().getColor(R.color.koyu_gri));
                        }
                        else if (likedurum == 1){
                            like_btn.setText(getResources().getString(R.string.odulal));
                            like_btn.setBackgroundResource(R.drawable.gorev_btn);
                            like_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }
                        else if (likedurum == 2){
                            like_btn.setText(getResources().getString(R.string.alindi));
                            like_btn.setBackgroundResource(R.drawable.gorev_btn);
                            like_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }

                        if (profildurum == 0){
                            profil_btn.setText(getResources().getString(R.string.tamamla));
                            profil_btn.setBackgroundResource(R.drawable.gorev_pasif_btn);
                            profil_btn.setTextColor(getResources().getColor(R.color.koyu_gri));
                        }
                        else if (profildurum == 1){
                            profil_btn.setText(getResources().getString(R.string.odulal));
                            profil_btn.setBackgroundResource(R.drawable.gorev_btn);
                            profil_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }
                        else if (profildurum == 2){
                            profil_btn.setText(getResources().getString(R.string.alindi));
                            profil_btn.setBackgroundResource(R.drawable.gorev_btn);
                            profil_btn.setTextColor(getResources().getColor(R.color.beyaz));
                        }
                    }
                }catch (Exception e){
                    // fillInStackTrace only records the trace and does not log it, so a malformed
                    // response fails silently and the buttons keep their current look.
                    e.fillInStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            // Network errors are ignored; the states and buttons stay as they were.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rg.add(jsonObjectRequest);
    }

    /**
     * Posts the stream-reward claim for the stored user. Only a JSON reply whose durum is 1 marks
     * the button claimed and plays the coin animation. The yayindurum field itself is not changed
     * here.
     */
    public final void YayinOduluAl(){
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://service.example/Admin/Jsonlar/AppJson.php?data=YayinOduluAl",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Any other durum leaves the UI unchanged; a non-JSON reply or a missing
                        // durum throws a JSONException and is caught below.
                        if (jsonObject.getInt("durum") == 1){
                            yayin_btn.setText(getResources().getString(R.string.alindi));
                            yayin_btn.setBackgroundResource(R.drawable.gorev_btn);
                            yayin_btn.setTextColor(getResources().getColor(R.color.beyaz));

                            altin_yagmuru.playAnimation();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };

        rg.add(stringRequest);
    }

    /**
     * Profile-task claim: same request shape as YayinOduluAl, but success shows a "+3" experience
     * popup instead of the coin animation.
     */
    public final void ProfilOduluAl(){
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://service.example/Admin/Jsonlar/AppJson.php?data=ProfilOduluAl",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("durum") == 1){
                            profil_btn.setText(getResources().getString(R.string.alindi));
                            profil_btn.setBackgroundResource(R.drawable.gorev_btn);
                            profil_btn.setTextColor(getResources().getColor(R.color.beyaz));

                            // With exp "3", ExpEffect sets exp_no_txt to "+3".
                            ExpEffect("3");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };

        rg.add(stringRequest);
    }

    /**
     * Runs from like_btn, whose state comes from the takip_et key. Success shows a "+5" popup.
     */
    public final void TakipOduluAl(){
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://service.example/Admin/Jsonlar/AppJson.php?data=TakipOduluAl",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("durum") == 1){
                        like_btn.setText(getResources().getString(R.string.alindi));
                        like_btn.setBackgroundResource(R.drawable.gorev_btn);
                        like_btn.setTextColor(getResources().getColor(R.color.beyaz));

                        ExpEffect("5");

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };

        rg.add(stringRequest);
    }

    /**
     * Runs from izle_btn (key gunluk_izle). Success shows the same coin animation as the stream
     * reward.
     */
    public final void YayinIzlemeOduluAl(){
        StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://service.example/Admin/Jsonlar/AppJson.php?data=YayinIzlemeOduluAl",
                response -> {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.getInt("durum") == 1){
                            izle_btn.setText(getResources().getString(R.string.alindi));
                            izle_btn.setBackgroundResource(R.drawable.gorev_btn);
                            izle_btn.setTextColor(getResources().getColor(R.color.beyaz));

                            altin_yagmuru.playAnimation();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }, error -> {

        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };

        rg.add(stringRequest);
    }


    /**
     * Shows the experience popup. It looks up the popup views on each call and prefixes the amount
     * with a plus, so "5" becomes "+5". It paints both texts with the same two-color gradient and
     * font, then plays the "on" animation and chains the "off" animation when the first one ends.
     */
    public final void ExpEffect(String exp){

        exp_box = findViewById(R.id.exp_box);
        exp_txt = findViewById(R.id.exp_txt);
        exp_no_txt = findViewById(R.id.exp_no_txt);

        exp_no_txt.setText("+"+exp);
        fonksiyonlar.TextGradient("#c27a1c","#fee17f",exp_txt,this);
        fonksiyonlar.GoodFont(this,exp_txt);
        fonksiyonlar.TextGradient("#c27a1c","#fee17f",exp_no_txt,this);
        fonksiyonlar.GoodFont(this,exp_no_txt);
        // Made visible before the animation starts so the "on" animation is drawn. Nothing here
        // hides the box again, so its final appearance depends on the "off" animation resource.
        exp_box.setVisibility(View.VISIBLE);
        Animation exp_anim_on = AnimationUtils.loadAnimation(this, R.anim.exp_animation_on);
        // Both animations are loaded fresh on every call, so repeated rewards do not share
        // animation state.
        Animation exp_anim_off = AnimationUtils.loadAnimation(this,R.anim.exp_animation_off);

        exp_box.startAnimation(exp_anim_on);

        // Attaching the listener right after startAnimation still catches the end, because the
        // animation only advances on later frames of the UI thread.
        exp_anim_on.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                exp_box.startAnimation(exp_anim_off);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }




    /**
     * Only defers to the default behavior, which closes the activity; the back arrow reaches the
     * same path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
