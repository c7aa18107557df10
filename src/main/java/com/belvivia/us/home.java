/*
 * Runs the entry screen: a looping background video, buttons to the login and register screens,
 * and an automatic sign-in attempt each time the activity starts. onCreate looks up the views,
 * applies fonts and click handlers, then asks for runtime permissions. Every onStart calls
 * Intentler, which reads the "anahtar" preference and either replays the stored email/password
 * login through JsonLoginPost or wires the Facebook LoginButton through FacebookKontrol. Both
 * sign-in paths write the user's fields into one SharedPreferences store, start MainActivity and
 * finish this activity. The Facebook path also needs onActivityResult to pass results to the
 * CallbackManager that Intentler creates.
 */
package com.belvivia.us;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class home extends AppCompatActivity {

    public TextView facebook_title,alt_title;
    public Button giris_btn,uyeol_btn;
    public LoginButton loginButton;
    public CallbackManager callbackManager;
    /**
     * Helper used here only to apply Roboto typefaces to the title texts and buttons and to report
     * Volley errors from the login POST.
     */
    public Fonksiyonlar fonksiyonlar=new Fonksiyonlar();
    /**
     * Private preference store that the login methods read and write, under keys such as anahtar,
     * login_turu, nos_mail, sifre, sid, uid, userid, isim, resim and ulkekod.
     */
    public SharedPreferences sharedPreferences;
    public VideoView videoView;
    public RelativeLayout progress_box;

    /**
     * Holds the "login" code of the most recently parsed login response element; each element in
     * the array overwrites it.
     */
    public int sonuc;
    /**
     * Single Volley queue created in Nesneler; both network methods add to it, so Nesneler must
     * run before either of them.
     */
    public RequestQueue rg;
    /**
     * isim and fid come from the Facebook Graph response; deviceid is re-read from ANDROID_ID on
     * every start and is sent in the social-signup URL.
     */
    public String isim,fid,deviceid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Nesneler has to run first, because Fontlar and Clickler use the views it looks up and
        // would otherwise act on null fields.
        Nesneler();
        Fontlar();
        Clickler();
        printHashKey(home.this);

        int WriteExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int ReadExternalStorage = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        // If any one of the four permissions is missing, all four are requested together with
        // request code 0; below API 23 no runtime request is made.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED || ReadExternalStorage != PackageManager.PERMISSION_GRANTED || WriteExternalStorage != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 0);}
        }

    }

    public final void Nesneler() {

        sharedPreferences = getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        rg = Volley.newRequestQueue(home.this);
        videoView=findViewById(R.id.VideoView);

        facebook_title=findViewById(R.id.facebook_title);
        giris_btn=findViewById(R.id.giris_btn);
        uyeol_btn=findViewById(R.id.uyeol_btn);
        alt_title=findViewById(R.id.alt_title);
        progress_box=findViewById(R.id.progress_box);

        loginButton = findViewById(R.id.login_button);
        // Only the "email" read permission is requested, while the Graph request later asks for id
        // and name fields.
        loginButton.setReadPermissions(Arrays.asList("email"));

    }

    public final void Intentler() {

        deviceid= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        // A new CallbackManager is made on every start; FacebookKontrol registers on this new
        // instance, and onActivityResult forwards to whichever instance is current.
        callbackManager = CallbackManager.Factory.create();
        Uri uri=Uri.parse("android.resource://" + getPackageName() +"/"+R.raw.anlik);
        videoView.setVideoURI(uri);
        // Looping can only be turned on once the MediaPlayer exists, so it is set in the prepared
        // callback rather than before start.
        videoView.setOnPreparedListener(mp -> mp.setLooping(true));
        videoView.start();

        // 1 = saved phone login, anything else falls back to Facebook
        int anahtar=sharedPreferences.getInt("anahtar",0);
        if (anahtar==1){

            // Missing keys fall back to empty strings, so a value of 1 with no stored credentials
            // still sends a login POST.
            String mail=sharedPreferences.getString("nos_mail","");
            String sifre=sharedPreferences.getString("sifre","");
            JsonLoginPost(mail,sifre);

        }else {
            FacebookKontrol();
        }

    }

    public final void Clickler() {

        giris_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(home.this, Loginx.class));
            }
        });

        uyeol_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(home.this, Register.class));
            }
        });

    }

    public final void Fontlar() {

        fonksiyonlar.RobotoBold(home.this,facebook_title);
        fonksiyonlar.RobotoLight(home.this,alt_title);
        fonksiyonlar.RobotoBoldBtn(home.this,giris_btn);
        fonksiyonlar.RobotoBoldBtn(home.this,uyeol_btn);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Because this runs on every onStart, returning to this screen restarts the video and
        // either repeats the auto-login or registers the Facebook callback again.
        Intentler();
    }

    /**
     * Sends a GET that registers or looks up a social user. Only fullname is URL-encoded; sid, tur
     * and deviceid are appended as given. For example, sid "123", tur "facebook" and fullname "A
     * B" give ...&sid=123&tur=facebook&deviceid=<id>&l=en&fullname=A%20B.
     */
    public void JsonFaceKontrol(String sid,String fullname,String tur) {
        String fullNamex  = Uri.encode(fullname);
        String url = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=Sosyal_Uye_Kayit&sid="+sid+"&tur="+tur+"&deviceid="+deviceid+"&l="+ Locale.getDefault().getLanguage()+"&fullname="+fullNamex;
        JsonObjectRequest jsonObjectRequest =new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Expects a body of the form {"form":[...]}. A missing key or field throws
                    // JSONException, which skips the navigation below.
                    JSONArray jsonArray = response.getJSONArray("form");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object=jsonArray.getJSONObject(i);
                        int login= object.getInt("login");
                        // Login codes 1 and 2 both store uid the same way. Any other code skips
                        // uid but still stores the remaining fields.
                        if(login==1){
                            sharedPreferences.edit().putInt("uid",object.getInt("uid")).apply();

                        }else if(login==2){
                            sharedPreferences.edit().putInt("uid",object.getInt("uid")).apply();

                        }

                        // The social id goes into "nos_mail", and the server's "mail" value goes
                        // into "sid".
                        sharedPreferences.edit().putString("nos_mail",sid).apply();
                        sharedPreferences.edit().putString("sid",object.getString("mail")).apply();
                        sharedPreferences.edit().putString("userid", object.getString("id")).apply();
                        sharedPreferences.edit().putString("isim",object.getString("isim")).apply();
                        sharedPreferences.edit().putString("resim",object.getString("resim")).apply();
                    }
                    // MainActivity starts after the loop whatever login codes came back, and also
                    // when the array is empty.
                    startActivity(new Intent(home.this, MainActivity.class));
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // Network errors are ignored here, so the user stays on this screen with no message.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        })

        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }

        };
        rg.add(jsonObjectRequest);
    }

    public final void FacebookKontrol() {
        // An existing Facebook token sends the user straight to MainActivity without calling the
        // server; otherwise the button callback is registered and waits for a login.
        if (AccessToken.getCurrentAccessToken() == null) {
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {

                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            // A Graph call without a JSON body returns silently, so no server call
                            // or preference change happens.
                            if (response.getJSONObject() == null) return;
                            try {
                                isim = response.getJSONObject().getString("name");
                                fid= response.getJSONObject().getString("id");

                                JsonFaceKontrol(fid,isim,"facebook");
                                // These flags are written right after the server request is
                                // queued, before its reply arrives. Since anahtar becomes 2, the
                                // next start takes the Facebook path again.
                                sharedPreferences.edit().putInt("login_turu",2).apply();
                                sharedPreferences.edit().putInt("anahtar",2).apply();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    Bundle parameters = new Bundle();
                    // Of these requested fields, only id and name are read in the callback above.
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
        } else {
            startActivity(new Intent(home.this, MainActivity.class));
            finish();
        }
    }

    /**
     * Shows the progress overlay, then POSTs the credentials as form parameters. Every path
     * through the listeners hides the overlay again.
     */
    public void JsonLoginPost(String mail,String sifre) {
        progress_box.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/Admin/Jsonlar/AppJson.php?data=Login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {

                            JSONObject o = new JSONObject(response);
                            // Expects {"login":[...]}. Each element is handled in turn, and code 1
                            // counts as success.
                            JSONArray jsonArray=o.getJSONArray("login");
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject object=jsonArray.getJSONObject(i);
                                sonuc=(object.getInt("login"));
                                if (sonuc == 1) {

                                    // The password stored is the one passed in, not one from the
                                    // server. Storing it with anahtar 1 makes the next start
                                    // replay this login.
                                    sharedPreferences.edit().putString("sifre",sifre).apply();
                                    sharedPreferences.edit().putInt("login_turu",1).apply();
                                    sharedPreferences.edit().putInt("anahtar",1).apply();
                                    sharedPreferences.edit().putString("sid",object.getString("mail")).apply();
                                    sharedPreferences.edit().putString("nos_mail",object.getString("nos_mail")).apply();
                                    sharedPreferences.edit().putInt("uid",object.getInt("uid")).apply();
                                    sharedPreferences.edit().putString("userid", object.getString("id")).apply();
                                    sharedPreferences.edit().putString("isim",object.getString("isim")).apply();
                                    sharedPreferences.edit().putString("resim",object.getString("resim")).apply();

                                    progress_box.setVisibility(View.GONE);
                                    startActivity(new Intent(home.this, MainActivity.class));
                                    finish();

                                } else {
                                    Toast.makeText(home.this, getResources().getString(R.string.hatali_kullanici), Toast.LENGTH_SHORT).show();
                                    progress_box.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              progress_box.setVisibility(View.GONE);
                // Transport and HTTP errors go to the helper for reporting after the overlay is
                // hidden.
                fonksiyonlar.HandlerVolleyError(home.this,error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("kadi", mail);
                params.put("pass", sifre);
                // "kod" comes from the stored "ulkekod" value and falls back to null when that key
                // was never written.
                params.put("kod",sharedPreferences.getString("ulkekod",null));
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }

        };

        // Each attempt gets a 10-second initial timeout, with Volley's default retry count and
        // backoff multiplier, so the POST may be sent more than once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        rg.add(stringRequest);
    }

    // Computes the Base64 SHA hash of each signing certificate; the result is not used.
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                // The "SHA" name resolves to SHA-1 in standard providers. Base64.DEFAULT adds a
                // trailing newline, and any exception is swallowed.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Lets the Facebook SDK deliver the LoginButton result to the callback registered in
        // FacebookKontrol; without this, onSuccess would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
