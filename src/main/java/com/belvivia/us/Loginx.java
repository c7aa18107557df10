/*
 * Signs a user in either with a phone number and password or through Facebook, then opens
 * MainActivity. onCreate finds the views, creates the Facebook callback manager, styles the text,
 * wires the clicks and loads the country list into a RecyclerView shown in a slide-over panel. If
 * a Facebook access token already exists, FacebookKontrol skips straight to MainActivity. A
 * country picked through UlkeFace sets pcode and cname, which the login button needs before Login
 * posts the phone, password and code with Volley. The Facebook path fetches the user's id and name
 * from the Graph API and passes them to JsonFaceKontrol. Both paths store the returned user fields
 * in the "com.belvivia.us" shared preferences.
 */
package com.belvivia.us;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Loginx extends FragmentActivity implements UlkeInterface{

    public Button login_btn;
    public TextView title, region, code, phone, also, forgot, facebook_title,copyright,password;
    public LoginButton loginButton;
    public CallbackManager callbackManager;
    public String isim,fid;
    public RequestQueue rg;
    /**
     * Starts as "90" and changes only in UlkeFace, so Login's non-empty check passes even before a
     * country is picked. The button handler gates on cname instead.
     */
    public String pcode = "90";
    /**
     * Stays empty until UlkeFace runs, and while empty the login button only shows the "select
     * country code" toast.
     */
    public String cname = "";
    /**
     * Filled from ANDROID_ID in Init and sent only with the social sign-up request in
     * JsonFaceKontrol.
     */
    public String deviceid = "";
    /**
     * Holds the "login" flag from the last parsed login response; 1 is the success case.
     */
    public int result = 0;
    public SharedPreferences sharedPreferences;
    public RelativeLayout country;

    public LinearLayoutManager LManager;
    public RecyclerView rc_country;
    public UlkeAdaptor countryAdaptor;
    public ArrayList<UlkeList> UList;
    public ImageView country_close,back;
    public LottieAnimationView loading;

    /**
     * Shared helper used here for the network check, the Roboto fonts and reporting Volley errors.
     */
    public Fonksiyonlar functions = new Fonksiyonlar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginx);
        // Init must run before Objects, because FacebookKontrol registers its callback on the
        // loginButton that Init looks up.
        Init();
        Objects();
        Fonts();
        Clicks();
        // Runs last, after Init has found rc_country and Objects has created the UList that the
        // response fills.
        GetCountry();
    }

    public final void Init() {
        // Same preference file that MyApplication seeds with "dil", which GetCountry reads for
        // each country row.
        sharedPreferences = getSharedPreferences("com.belvivia.us",MODE_PRIVATE);
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        rg= Volley.newRequestQueue(this);
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        region = findViewById(R.id.region);
        code = findViewById(R.id.code);
        phone = findViewById(R.id.phone);
        also = findViewById(R.id.also);
        forgot = findViewById(R.id.forgot);
        login_btn = findViewById(R.id.login_btn);
        copyright = findViewById(R.id.copyright);
        loginButton = findViewById(R.id.login_button);
        facebook_title = findViewById(R.id.facebook_title);
        rc_country = findViewById(R.id.rc_country);
        country_close = findViewById(R.id.country_close);
        country = findViewById(R.id.country);
        password = findViewById(R.id.password);
        loading = findViewById(R.id.loading);
        // Asks Facebook for the email permission, though the Graph request in FacebookKontrol asks
        // only for id and name fields.
        loginButton.setReadPermissions(Arrays.asList("email"));
    }

    public final void Objects() {
        // Must exist before FacebookKontrol registers the callback, and before onActivityResult
        // forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        UList = new ArrayList<>();
        FacebookKontrol();
    }

    public final void Clicks() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        region.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the country panel over the form; the close icon or a pick in UlkeFace
                // hides it again.
                country.setVisibility(View.VISIBLE);
            }
        });

        country_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                country.setVisibility(View.GONE);
            }
        });

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: network, country chosen, phone, password. The first one
                // that fails shows its toast and nothing is sent.
                if(functions.InternetKontrolu(Loginx.this)){
                    if(cname.length() > 0) {
                        if (phone.getText().toString().trim().length() > 0) {
                            if(password.getText().toString().trim().length() > 0){
                                // Disabling the button and showing the loader stops a second tap
                                // from sending another request; the response handlers undo both.
                                login_btn.setEnabled(false);
                                loading.setVisibility(View.VISIBLE);
                                // Only the emptiness checks trim; the raw text, spaces included,
                                // is what Login sends.
                                Login(phone.getText().toString(), password.getText().toString());
                            }else {
                                Toast.makeText(Loginx.this, getString(R.string.lutfen_sifrenizi_giriniz), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Loginx.this, getString(R.string.lutfen_telefon_numaranizi_giriniz), Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(Loginx.this, getString(R.string.lutfen_ulke_kodu_seciniz), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(Loginx.this, getString(R.string.ag_baglantisi_yok), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public final void Fonts() {
        functions.RobotoRegular(this,title);
        functions.RobotoRegular(this,region);
        functions.RobotoRegular(this,code);
        functions.RobotoRegular(this,phone);
        functions.RobotoRegular(this,password);
        functions.RobotoRegular(this,also);
        functions.RobotoRegular(this,forgot);
        functions.RobotoRegular(this,facebook_title);
        functions.RobotoRegular(this,copyright);
        functions.RobotoRegularBtn(this,login_btn);
    }

    public void GetCountry(){
        String url ="https://app-backend.example/Admin/Jsonlar/AppJson.php?data=UlkeGetir";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects a "state" array whose objects carry id, two name columns, an
                            // image and a country code; each becomes one UlkeList with a trailing
                            // 0.
                            JSONArray durums = response.getJSONArray("state");
                            for (int i = 0; i < durums.length(); i++) {
                                JSONObject jobject = durums.getJSONObject(i);
                                // Uses the "ulke_tr" column when the stored "dil" is "tr", and
                                // "ulke_en" otherwise.
                                if(sharedPreferences.getString("dil",null).equals("tr")) {
                                    UList.add(new UlkeList(jobject.getInt("id"), jobject.getString("ulke_tr"), jobject.getString("resim"), jobject.getString("ulke_kodu"), 0));
                                }else {
                                    UList.add(new UlkeList(jobject.getInt("id"), jobject.getString("ulke_en"), jobject.getString("resim"), jobject.getString("ulke_kodu"), 0));
                                }
                                // The adapter and layout manager are rebuilt on every pass, so
                                // with 3 countries three adapters are made and the last one, over
                                // the same full UList, stays attached. An empty array attaches
                                // none.
                                countryAdaptor = new UlkeAdaptor(UList);
                                LManager = new LinearLayoutManager(getApplicationContext());
                                rc_country.setLayoutManager(LManager);
                                rc_country.setItemAnimator(new DefaultItemAnimator());
                                rc_country.setAdapter(countryAdaptor);
                            }
                        } catch (Exception e) {
                            // On a parse error, the rows added before the failure stay in UList
                            // and stay shown by the adapter set on the last good pass.
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg.add(jsonObjectRequest);
    }

    @Override
    public void UlkeFace(String ulke, int id, String kod, String resim) {
        region.setText(ulke);
        pcode = kod;
        code.setText("+"+pcode);
        cname = ulke;
        country.setVisibility(View.GONE);
    }

    public void Login(final String username,final String pass) {
        // pcode is non-empty unless UlkeFace supplied an empty code, so the else branch is reached
        // only in that case.
        if (pcode.length() > 0){
            String url = "https://app-backend.example/Admin/Jsonlar/AppJson.php?data=Login";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,new com.android.volley.Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Response is a "login" array; every element is handled, and each one with
                        // flag 1 stores the user and schedules navigation.
                        JSONArray array = object.getJSONArray("login");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            result = jsonObject.getInt("login");
                            if(result == 1) {
                                // These preferences are what the rest of the app reads for the
                                // signed-in user. login_turu and anahtar are 1 for this path,
                                // while the Facebook path writes 2.
                                sharedPreferences.edit().putString("sifre",pass).apply();
                                sharedPreferences.edit().putInt("login_turu", 1).apply();
                                sharedPreferences.edit().putInt("anahtar", 1).apply();
                                sharedPreferences.edit().putString("ulkekod", pcode).apply();
                                sharedPreferences.edit().putString("sid", jsonObject.getString("mail")).apply();
                                sharedPreferences.edit().putString("nos_mail", jsonObject.getString("nos_mail")).apply();
                                sharedPreferences.edit().putInt("uid", jsonObject.getInt("uid")).apply();
                                sharedPreferences.edit().putString("userid", jsonObject.getString("id")).apply();
                                sharedPreferences.edit().putString("isim", jsonObject.getString("isim")).apply();
                                sharedPreferences.edit().putString("resim", jsonObject.getString("resim")).apply();
                                // Waits 2 seconds before opening MainActivity. The finally block
                                // has already hidden the loader by then, so only the disabled
                                // button remains during the wait.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        GotoMain();
                                        loading.setVisibility(View.GONE);
                                        login_btn.setEnabled(true);
                                    }
                                },2000);
                            }else {
                                // Wrong credentials: the toast appears and the button is
                                // re-enabled, while the finally block hides the loader.
                                Toast.makeText(Loginx.this, getString(R.string.hatali_giris_kontrol_ediniz), Toast.LENGTH_SHORT).show();
                                login_btn.setEnabled(true);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        loading.setVisibility(View.GONE);
                    }finally {
                        // Runs after success, after a wrong login and after a parse error, so the
                        // loader never stays visible once a response arrives.
                        loading.setVisibility(View.GONE);
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or server error: restores the form and lets the helper turn the
                    // VolleyError into a user message.
                    loading.setVisibility(View.GONE);
                    login_btn.setEnabled(true);
                    functions.HandlerVolleyError(Loginx.this, error);
                }
            }) {
                @Override
                public Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("kadi", username);
                    params.put("pass", pass);
                    params.put("kod",pcode);
                    params.put("Content-Type", "application/json; charset=utf-8");
                    return params;
                }
            };
            // 10-second initial timeout, with Volley's default retry count and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rg.add(stringRequest);
        }else {
            Toast.makeText(this, getString(R.string.lutfen_ulke_kodu_seciniz), Toast.LENGTH_SHORT).show();
        }
    }

    public void JsonFaceKontrol(final String sid, final String fulname, final String tur){
        // Only the full name is URL-encoded before going into the query string, along with the
        // Facebook id, the type, the device id and the device language code.
        String isim = Uri.encode(fulname);
        String url ="https://app-backend.example/Admin/Jsonlar/AppJson.php?data=Sosyal_Uye_Kayit&sid="+sid+"&tur="+tur+"&deviceid="+deviceid+"&l="+ Locale.getDefault().getLanguage()+"&fullname="+isim;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expects a "form" array. uid is stored only when the flag is 1 or 2,
                            // but the other fields are stored for every element. nos_mail gets the
                            // Facebook id here, while password login stores the server's nos_mail.
                            JSONArray formlar = response.getJSONArray("form");
                            for (int i = 0; i < formlar.length(); i++) {
                                JSONObject jobject = formlar.getJSONObject(i);
                                if(jobject.getInt("login") == 1){
                                    sharedPreferences.edit().putInt("uid",jobject.getInt("uid")).apply();
                                }else if(jobject.getInt("login") == 2){
                                    sharedPreferences.edit().putInt("uid",jobject.getInt("uid")).apply();
                                }
                                sharedPreferences.edit().putString("nos_mail", sid).apply();
                                sharedPreferences.edit().putString("sid", jobject.getString("mail")).apply();
                                sharedPreferences.edit().putString("userid", jobject.getString("id")).apply();
                                sharedPreferences.edit().putString("isim", jobject.getString("isim")).apply();
                                sharedPreferences.edit().putString("resim", jobject.getString("resim")).apply();
                            }
                            // Runs after the loop whatever the flags were, so even an empty array
                            // opens MainActivity. Only a JSON error keeps the user on this screen.
                            startActivity(new Intent(Loginx.this,MainActivity.class));
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Adds a JSON content type header to a GET request that has no body.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        rg.add(jsonObjectRequest);
    }

    public final void FacebookKontrol(){
        // Without a current token, the button callback is set up; with one, the user is treated as
        // signed in and sent to MainActivity.
        if(AccessToken.getCurrentAccessToken() == null) {
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // After Facebook grants a token, asks the Graph "me" endpoint for the fields
                    // set below before contacting the backend.
                    final GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A response without a JSON body, such as a failed Graph call, is
                            // dropped silently.
                            if (response.getJSONObject() == null) return;
                            try {
                                isim = response.getJSONObject().getString("name");
                                fid = response.getJSONObject().getString("id");
                                // JsonFaceKontrol is asynchronous, so the login type 2 values
                                // below are written before the backend replies.
                                JsonFaceKontrol(fid,isim,"facebook");
                                sharedPreferences.edit().putInt("login_turu", 2).apply();
                                sharedPreferences.edit().putInt("anahtar", 2).apply();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,first_name,last_name");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onError(FacebookException error) {

                }
            });
        }else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Hands the result of the Facebook login screen to the SDK, which then calls onSuccess,
        // onCancel or onError above.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void GotoMain() {
        startActivity(new Intent(Loginx.this, MainActivity.class));
        // finishAffinity closes this activity and those below it in the task, so Back from
        // MainActivity cannot return to the login stack. The Facebook paths use finish() only.
        ActivityCompat.finishAffinity(Loginx.this);
    }
}
