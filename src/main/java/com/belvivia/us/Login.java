/*
 * Runs the sign-in screen. After the layout is inflated, onCreate binds the views, reads stored
 * settings, checks for an existing Facebook session, asks for permissions, styles the text, wires
 * the clicks and loads the selectable list from the server, in that order because later steps use
 * the views, preferences and Volley queue set up first. Phone sign-in validates the two fields,
 * then posts them together with ulkekod. Facebook sign-in goes through the registered callback, a
 * Graph request and a server call. Both paths write the account fields to the same preferences
 * file and open MainActivity, while ulkekod is set by the list load or by UlkeFace and checked
 * before each phone sign-in.
 */
package com.belvivia.us;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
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
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements UlkeInterface, whose UlkeFace method applies a chosen list entry to the form.
 */
public class Login extends AppCompatActivity implements UlkeInterface {

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();

    public RecyclerView rc_ulke;
    public LinearLayoutManager LManager;
    public UlkeKodAdaptor ulkeAdaptor;

    public EditText usermail,userpass;
    public TextView title,ayrica,sifremi_unuttum,ulke,numara,facebook_title,ulke_adi;
    public LoginButton loginButton;
    public ImageView bayrak,ulke_close,geri;

    public SharedPreferences sharedPreferences;

    /**
     * deviceid holds the Settings.Secure ANDROID_ID sent with the Facebook server call; isim, fid
     * and fmail are filled from the Graph response before that call is made.
     */
    public String isim,fid,fmail,deviceid;
    public CallbackManager callbackManager;

    public Button giris_btn;
    /**
     * Read from the 'dil' preference in Intentler; UlkeGetir shows the ulke_tr column when it
     * equals "tr" and the ulke_en column otherwise.
     */
    public String dil="";

    /**
     * Empty means nothing is chosen yet; JsonLoginPost refuses to send while it is empty, and
     * UlkeGetir or UlkeFace fill it.
     */
    public String ulkekod = "";
    public RelativeLayout progress_box,ulkeler;
    public RequestQueue rg;

    /**
     * Filled by UlkeGetir with one entry per server row and wrapped by UlkeKodAdaptor for the
     * RecyclerView.
     */
    public ArrayList<UlkeList> UList;
    public LinearLayout ulkesec;

    /**
     * Holds the login value of the last entry processed in the phone sign-in response.
     */
    public int sonuc;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Nesneler must run first: later steps read sharedPreferences, the Volley queue rg and the
        // bound views, and Intentler reads the 'dil' preference from the preferences opened there.
        Nesneler();
        Intentler();
        Izinler();
        Fontlar();
        Clickler();
        // The list load is asynchronous, so its response may preselect ulkekod only some time
        // after the screen is already usable.
        UlkeGetir();
    }

    //Nesneler
    public final void Nesneler()
    {
        // This is the same private preferences file that both sign-in handlers write the account
        // fields into.
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        rg = Volley.newRequestQueue(Login.this);

        progress_box = findViewById(R.id.progress_box);
        usermail = findViewById(R.id.kadi);
        userpass = findViewById(R.id.sifre);
        giris_btn = findViewById(R.id.giris_btn);
        loginButton = findViewById(R.id.login_button);
        ayrica = findViewById(R.id.ayrica);
        sifremi_unuttum = findViewById(R.id.sifremi_unuttum);
        ulke = findViewById(R.id.ulke);
        numara = findViewById(R.id.numara);
        facebook_title = findViewById(R.id.facebook_title);
        title = findViewById(R.id.title);
        rc_ulke = findViewById(R.id.rc_ulkeler);
        bayrak = findViewById(R.id.bayrak);
        ulke_adi = findViewById(R.id.ulke_adi);
        ulkeler = findViewById(R.id.ulkeler);
        ulkesec = findViewById(R.id.ulkesec);
        ulke_close = findViewById(R.id.ulke_close);
        geri = findViewById(R.id.geri);
    }

    //İntentler
    public final void Intentler()
    {
        // ANDROID_ID identifies this device to the server in JsonFaceKontrol.
        deviceid = Settings.Secure.getString(Login.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        callbackManager = CallbackManager.Factory.create();
        // Gives null when the preference was never written.
        dil = sharedPreferences.getString("dil",null);
        UList = new ArrayList<UlkeList>();
        // Must come after callbackManager is created above, since the Facebook callback is
        // registered against it.
        FacebookKontrol();
    }

    //Clickler
    public final void Clickler()
    {
        giris_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks use the trimmed length, so a field holding only spaces counts as
                // empty, but the untrimmed text is what gets sent.
                if(usermail.getText().toString().trim().length()==0)
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.lutfen_telefon_numaranizi_giriniz),getResources().getString(R.string.tamam),Login.this);
                else if(userpass.getText().toString().trim().length()==0)
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.lutfen_sifrenizi_giriniz),getResources().getString(R.string.tamam),Login.this);
                else
                {
                    fonksiyonlar.CloseKeyboard(Login.this);
                    JsonLoginPost(usermail.getText().toString(),userpass.getText().toString());
                }
            }
        });

        ulkesec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the overlay holding the RecyclerView; the close icon and UlkeFace hide it
                // again.
                ulkeler.setVisibility(View.VISIBLE);
            }
        });

        ulke_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ulkeler.setVisibility(View.GONE);
            }
        });

        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        sifremi_unuttum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Login.this,Forgot.class));
            }
        });
    }

    //Fontlar
    public final void Fontlar()
    {
        // Styling is delegated to fonksiyonlar helpers: bold for the two headings and the button,
        // regular for the other labels.
        fonksiyonlar.RobotoBold(Login.this,facebook_title);
        fonksiyonlar.RobotoBold(Login.this,ayrica);
        fonksiyonlar.RobotoRegular(Login.this,sifremi_unuttum);
        fonksiyonlar.RobotoRegular(Login.this,ulke);
        fonksiyonlar.RobotoRegular(Login.this,numara);
        fonksiyonlar.RobotoRegular(Login.this,title);
        fonksiyonlar.RobotoRegular(Login.this,ulke_adi);
        fonksiyonlar.RobotoBoldBtn(Login.this,giris_btn);
    }

    //İzinler
    public final void Izinler()
    {
        // Permissions are asked only when both location permissions are missing and the device
        // runs API 23 or later, where runtime permissions exist; if either location permission is
        // already granted, nothing is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            // Requests six permissions in one dialog under request code 0.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION,
                                                Manifest.permission.RECORD_AUDIO,Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
                                                Manifest.permission.READ_PHONE_STATE}, 0);
        } }

    //Facebook Log
    public final void FacebookKontrol()
    {
        // With a current Facebook access token, the screen is skipped and MainActivity opened;
        // otherwise the callback is registered so that a later login through loginButton is
        // handled.
        if(AccessToken.getCurrentAccessToken()==null)
        {
            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // Asks the Graph API for the signed-in user's profile; the answer arrives in
                    // onCompleted.
                    GraphRequest graphRequest = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A null JSON body means the Graph call returned no data, so nothing
                            // is stored or sent.
                            if (response.getJSONObject() == null) return;
                            try {
                                // name and id use getString and throw JSONException if absent,
                                // which skips the server call; email uses optString and yields an
                                // empty string when it was not shared.
                                isim = response.getJSONObject().getString("name");
                                fmail = response.getJSONObject().optString("email");
                                fid = response.getJSONObject().getString("id");

                                // JsonFaceKontrol runs asynchronously, so the two preference
                                // values below are written before its response arrives; 2 marks
                                // the Facebook path, where the phone path writes 1.
                                JsonFaceKontrol(fid,isim,fmail,"facebook");
                                sharedPreferences.edit().putInt("login_turu",2).apply();
                                sharedPreferences.edit().putInt("anahtar",2).apply();
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    Bundle parameters = new Bundle();
                    // Only the fields listed here come back in the Graph response.
                    parameters.putString("fields","id,name,email,first_name,last_name");
                    graphRequest.setParameters(parameters);
                    graphRequest.executeAsync();
                }
                @Override
                public void onCancel() {

                }
                @Override
                public void onError(FacebookException error) {
                }
            });
            // public_profile and email are requested at login so the Graph call can return the
            // name and email.
            loginButton.setReadPermissions(Arrays.asList("public_profile","email"));
        }
        else
        {
            startActivity(new Intent(Login.this,MainActivity.class));
            finish();
        }
    }

    //FacebookLog
    public void JsonFaceKontrol(String sid,String isim,String kadi,String tur)
    {
        // Only the name is URL-encoded, because it may contain spaces or non-ASCII letters; sid,
        // tur and deviceid go into the query as they are, and l carries the device language.
        String isim2 = Uri.encode(isim);
        String URL = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=Sosyal_Uye_Kayit&sid="+sid+"&tur="+tur+"&deviceid="+deviceid
                +"&l="+Locale.getDefault().getLanguage()+"&fullname="+isim2;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try
                {
                    // The response must hold a 'form' array; a missing key or field throws
                    // JSONException, and then MainActivity is not opened.
                    JSONArray array = response.getJSONArray("form");
                    for (int i=0;i<array.length();i++)
                    {
                            JSONObject object = array.getJSONObject(i);
                            // uid is stored only for login values 1 or 2, while the other fields
                            // are stored for every entry, so with several entries the last one
                            // wins.
                            if(object.getInt("login")==1)
                                sharedPreferences.edit().putInt("uid",object.getInt("uid")).apply();

                            else if(object.getInt("login")==2)
                                sharedPreferences.edit().putInt("uid",object.getInt("uid")).apply();

                            // kadi here is the Facebook email passed in by the Graph callback,
                            // which may be empty.
                            sharedPreferences.edit().putString("nos_mail",kadi).apply();
                            sharedPreferences.edit().putString("sid",object.getString("mail")).apply();
                            sharedPreferences.edit().putString("userid",object.getString("id")).apply();
                            sharedPreferences.edit().putString("isim",object.getString("isim")).apply();
                            sharedPreferences.edit().putString("resim",object.getString("resim")).apply();
                    }
                    // Reached even for an empty array, in which case no account fields were
                    // written.
                    startActivity(new Intent(Login.this,MainActivity.class));
                    finish();
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){@Override
        public Map<String,String> getHeaders() throws AuthFailureError {
            // Volley attaches these headers to the GET request.
            Map<String,String> headers = new HashMap<String, String>();
            String bodyHeader = "application/json; charset=utf-8";
            headers.put("Content-Type",bodyHeader);
            return headers;
        }};rg.add(jsonObjectRequest);
    }

    //Phone Log
    public void JsonLoginPost(final String kadi, final String pass)
    {
        // Shown up front; the missing-selection branch, the failure alerts and a successful
        // sign-in hide it again.
        progress_box.setVisibility(View.VISIBLE);
        // ulkekod stays empty until UlkeGetir matches the device language or the user picks from
        // the list, and only then is the request sent.
        if(ulkekod.length()>0)
        {
            String URL = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=Login";
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try
                    {
                        // Expects a JSON object with a 'login' array; each entry's login value
                        // picks the branch, with 1 meaning success.
                        JSONArray array = new JSONObject(response).getJSONArray("login");
                        for (int i = 0; i < array.length(); i++)
                        {
                                JSONObject object = array.getJSONObject(i);
                                sonuc = object.getInt("login");
                                if(sonuc==1)
                                {
                                    // apply() updates the in-memory preferences at once, so
                                    // MainActivity can read these values even though the disk
                                    // writes finish asynchronously.
                                    sharedPreferences.edit().putString("sifre",pass).apply();
                                    sharedPreferences.edit().putInt("login_turu",1).apply();
                                    sharedPreferences.edit().putInt("anahtar",1).apply();
                                    sharedPreferences.edit().putString("ulkekod",ulkekod).apply();
                                    sharedPreferences.edit().putString("sid",object.getString("mail")).apply();
                                    sharedPreferences.edit().putString("nos_mail",object.getString("nos_mail")).apply();
                                    sharedPreferences.edit().putInt("uid",object.getInt("uid")).apply();
                                    sharedPreferences.edit().putString("userid",object.getString("id")).apply();
                                    sharedPreferences.edit().putString("isim",object.getString("isim")).apply();
                                    sharedPreferences.edit().putString("resim",object.getString("resim")).apply();

                                    progress_box.setVisibility(View.GONE);
                                    startActivity(new Intent(Login.this,MainActivity.class));
                                }
                                else
                                {
                                    // Any login value other than 1 shows the
                                    // hatali_giris_kontrol_ediniz message.
                                    fonksiyonlar.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.hatali_giris_kontrol_ediniz),
                                            getResources().getString(R.string.tamam),Login.this);
                                    progress_box.setVisibility(View.GONE);
                                }
                        }

                    } catch (JSONException e) {
                        // A malformed response only hides the progress box, with no alert shown.
                        e.printStackTrace();
                        progress_box.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network and timeout errors are passed to fonksiyonlar.HandlerVolleyError
                    // after the progress box is hidden.
                    progress_box.setVisibility(View.GONE);
                    fonksiyonlar.HandlerVolleyError(Login.this,error);
                }
            }){
                @Override
                public Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("kadi", kadi);
                    params.put("pass", pass);
                    params.put("kod", ulkekod);

                    String bodyHeadder = "application/json; charset=utf-8";
                    params.put("Content-Type",bodyHeadder);
                    return params;
                }
            };
            // Allows 10000 ms per attempt, with Volley's default retry count and backoff
            // multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            rg.add(stringRequest);
        }
        else
        {
            progress_box.setVisibility(View.GONE);
            fonksiyonlar.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.lutfen_ulke_kodu_seciniz),
                    getResources().getString(R.string.tamam),Login.this);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the Facebook login activity result to callbackManager, so the callback registered
        // in FacebookKontrol fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    //UlkeGetir
    public void UlkeGetir()
    {
        // Stays visible until the finally block or the error listener hides it.
        progress_box.setVisibility(View.VISIBLE);
        String URL_ULKE = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=UlkeGetir";
        JsonObjectRequest UG = new JsonObjectRequest(Request.Method.GET, URL_ULKE, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try
                {
                    // Each 'state' entry becomes one UlkeList with a last argument of 0; which
                    // name column is used depends on dil.
                    JSONArray array = response.getJSONArray("state");
                    for (int i =0;i<array.length();i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        if(dil.equals("tr"))
                        {
                            UList.add(new UlkeList(object.getInt("id"),object.getString("ulke_tr"),object.getString("resim"),object.getString("ulke_kodu"),0));
                            // The entry whose dil equals the device language is preselected. For
                            // example, with device language "de" and an entry with dil "de" and
                            // ulke_kodu "12", the label shows +12 and ulkekod becomes "12"; if
                            // several entries match the last wins, and if none match ulkekod stays
                            // empty.
                            if(Locale.getDefault().getLanguage().equals(object.getString("dil")))
                            {
                                Picasso.get().load(object.getString("resim")).fit().into(bayrak);
                                ulke.setText(object.getString("ulke_tr"));
                                numara.setText("+"+object.getString("ulke_kodu"));
                                ulkekod = object.getString("ulke_kodu");
                            }
                        }
                        else
                        {
                            UList.add(new UlkeList(object.getInt("id"),object.getString("ulke_en"),object.getString("resim"),object.getString("ulke_kodu"),0));
                            if(Locale.getDefault().getLanguage().equals(object.getString("dil")))
                            {
                                Picasso.get().load(object.getString("resim")).fit().into(bayrak);
                                ulke.setText(object.getString("ulke_en"));
                                numara.setText("+"+object.getString("ulke_kodu"));
                                ulkekod = object.getString("ulke_kodu");
                            }
                        }
                        // The adapter wraps UList, so after the loop the RecyclerView lists every
                        // entry that was added.
                        ulkeAdaptor = new UlkeKodAdaptor(UList);
                        LManager = new LinearLayoutManager(getApplicationContext());
                        rc_ulke.setLayoutManager(LManager);
                        rc_ulke.setItemAnimator(new DefaultItemAnimator());
                        rc_ulke.setAdapter(ulkeAdaptor);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Runs on success and on a parse failure alike, so the progress box never
                    // stays up after a response.
                    progress_box.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list stays empty and ulkekod unset, so a phone sign-in
                // shows the lutfen_ulke_kodu_seciniz alert.
                progress_box.setVisibility(View.GONE);
            }
        });
        rg.add(UG);
    }

    @Override
    public void UlkeFace(String isim, int id, String ulkekod,String resim) {
        // Applies the chosen entry to the form: its name, its code after a plus sign and its flag,
        // then hides the overlay.
        ulke.setText(isim);
        numara.setText("+"+ulkekod);
        Picasso.get().load(resim).fit().into(bayrak);
        ulkeler.setVisibility(View.GONE);
        
        // The this prefix is needed because the parameter shadows the field; once this is set,
        // JsonLoginPost passes its emptiness check.
        this.ulkekod = ulkekod;
    }
}
