/*
 * Collects a display name and an optional profile photo, then registers the account and signs the
 * user in. The phone number, password, gender, birth date and codes come from the bundle that
 * RegisterStepThree passes. Gallery photos go through a square uCrop step, while camera photos use
 * the returned thumbnail as is; both end as a Base64 JPEG string in image. On a registration
 * response with durum 2, JsonLoginPost logs in with the same phone number and password, saves the
 * session values in SharedPreferences and opens MainActivity. onCreate must call Nesneler first,
 * because the later setup methods use the views it looks up.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterStepFour extends AppCompatActivity {

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public TextView title,t1,t2,t3,t4,t5,resim_title,isim_title,tercih;
    public Button devam_btn;
    public ImageView geri,galeri,kamera;
    public RoundedImageView resim;
    /**
     * Base64 JPEG of the chosen photo. It is empty until a photo arrives, and each new photo
     * replaces it. The empty string is sent as the resim parameter when no photo was chosen.
     */
    public String image = "";
    public RelativeLayout resim_content,progress_box;
    public EditText isim;
    public SharedPreferences sharedPreferences;
    /**
     * Holds the login flag from the last element that JsonLoginPost parsed. The registration
     * callback declares its own local sonuc, so this field does not affect it.
     */
    public int sonuc = 0;
    public String deviceid;
    public String telefon,sifre,dtarih;
    public int cinsiyet;
    public RequestQueue rg;
    /**
     * The gallery uses the literal code 1 and crop results come back as UCrop.REQUEST_CROP.
     * onActivityResult routes on these codes, so the three must stay distinct.
     */
    public int PICK_CAMERA_REQUEST = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step_four);
        Nesneler();
        Intentler();
        Fontlar();
        Clickler();
    }

    public final void Nesneler(){
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);
        title = findViewById(R.id.title);
        t1 = findViewById(R.id.t1);
        t2 = findViewById(R.id.t2);
        t3 = findViewById(R.id.t3);
        t4 = findViewById(R.id.t4);
        t5 = findViewById(R.id.t5);
        devam_btn = findViewById(R.id.devam_btn);
        geri = findViewById(R.id.geri);
        resim_title = findViewById(R.id.resim_title);
        isim_title = findViewById(R.id.isim_title);
        tercih = findViewById(R.id.tercih);
        resim = findViewById(R.id.resim);
        galeri = findViewById(R.id.galeri);
        kamera = findViewById(R.id.kamera);
        isim = findViewById(R.id.isim);
        resim_content = findViewById(R.id.resim_content);
        progress_box = findViewById(R.id.progress_box);
    }

    public final void Intentler(){
        // ANDROID_ID is sent as the deviceid form field in the registration request.
        deviceid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // getExtras() needs a bundle to be present, which RegisterStepThree supplies. telefon is
        // later sent as the mail field at registration and as kadi at login.
        telefon = getIntent().getExtras().getString("telefon");
        cinsiyet = getIntent().getExtras().getInt("cinsiyet");
        sifre = getIntent().getExtras().getString("sifre");
        dtarih = getIntent().getExtras().getString("dtarih");
    }

    public final void Fontlar(){
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,title);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,t1);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,t2);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,t3);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,t4);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,t5);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,resim_title);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,isim_title);
        fonksiyonlar.RobotoRegular(RegisterStepFour.this,tercih);
        fonksiyonlar.RobotoRegularBtn(RegisterStepFour.this,devam_btn);
    }

    public final void Clickler(){

        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        devam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name of only spaces is rejected. The name that is sent is the raw text, not
                // the trimmed one.
                if (isim.getText().toString().trim().length() > 0){

                    // Both branches send a request; the photo is optional. With no photo the resim
                    // field is sent empty.
                    if (image.trim().length() > 0){
                        progress_box.setVisibility(View.VISIBLE);
                        ResimliKayit(isim.getText().toString(),telefon,sifre, String.valueOf(cinsiyet),dtarih,image);

                    }else {
                        progress_box.setVisibility(View.VISIBLE);
                        ResimliKayit(isim.getText().toString(),telefon,sifre, String.valueOf(cinsiyet),dtarih,"");
                    }

                }else {
                    fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.lutfen_gorunecek_isminizi_yaziniz), getResources().getString(R.string.tamam), RegisterStepFour.this);
                }
            }
        });

        // Request code 1 is handled in onActivityResult, which passes the picked URI on to the
        // cropper.
        galeri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        kamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Camera();
            }
        });

        resim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        // Tapping the resim_content overlay hides it.
        resim_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resim_content.setVisibility(View.GONE);
            }
        });
    }

    public final void Camera(){
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, PICK_CAMERA_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The progress overlay is hidden on every result, including cancelled ones.
        progress_box.setVisibility(View.GONE);
        // A gallery pick only starts the crop. The cropped file comes back later as a separate
        // result under UCrop.REQUEST_CROP.
        if (requestCode == 1  && resultCode == RESULT_OK) {
            Uri uri = data.getData();

            if (uri != null){
                startCrop(uri);
            }
        }

        else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);

            if (resultUri != null){
                resim.setImageURI(resultUri);
                Bitmap bitmap = null;
                try {
                    // Reads the cropped file, which is at most 450x450, and encodes it again. If
                    // the file cannot be found, image keeps its earlier value.
                    bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                    image = getStringImage(bitmap);

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }

        else if (requestCode == PICK_CAMERA_REQUEST && resultCode == RESULT_OK) {
            // The capture intent has no output URI, so only the small thumbnail in the data extra
            // comes back. It skips the crop step.
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            resim.setImageBitmap(bitmap);
            image = getStringImage(bitmap);
        }
    }

    /**
     * Compresses the bitmap to JPEG at quality 100 and Base64-encodes it with NO_WRAP, so the form
     * value has no line breaks. A null bitmap would throw here.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.NO_WRAP);
        return encodedImage;
    }

    /**
     * Posts the registration form. In the JSON response, durum 1 shows the
     * phone-already-registered error, and durum 2 shows success and chains into JsonLoginPost. Any
     * other value, a parse failure or a network error only hides the progress overlay.
     */
    public final void ResimliKayit(final String isim , final String mail, final String sifre, final String cinsiyet, final String dtarih, final String resim){

        StringRequest mStringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/Admin/Jsonlar/AppJson.php?data=Uye_Kayit",
                new Response.Listener<String>() {

                    @Override

                    public void onResponse(String response) {

                        try {

                            JSONObject jsonObj = new JSONObject(response);
                            // A missing or non-numeric durum throws JSONException, which the catch
                            // below handles. The finally block hides the overlay in every case.
                            int sonuc = jsonObj.getInt("durum");

                            if (sonuc == 1){
                                progress_box.setVisibility(View.GONE);
                                fonksiyonlar.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.telefon_zaten_kayitli),getResources().getString(R.string.tamam),RegisterStepFour.this);

                            }else if (sonuc == 2){
                                progress_box.setVisibility(View.GONE);
                                fonksiyonlar.AlertSuccses(getResources().getString(R.string.giris_basarili),getResources().getString(R.string.kaydiniz_tamamlandi),getResources().getString(R.string.tamam),RegisterStepFour.this);
                                // Logs in with the same phone number and password that were just
                                // registered.
                                JsonLoginPost(mail,sifre);
                            }
                        }  catch (Exception e) {
                            progress_box.setVisibility(View.GONE);
                        }finally {
                            progress_box.setVisibility(View.GONE);
                        }

                    }

                }, new Response.ErrorListener() {

            @Override

            public void onErrorResponse(VolleyError vError) {
                // Network failures only hide the overlay; no message is shown.
                progress_box.setVisibility(View.GONE);
            }

        })
        {

            @Override

            public Map<String, String> getParams() {

                // Volley form-encodes these fields. ulkeid and telkodu are read from the intent
                // each time, and String.valueOf turns a missing extra into the text "null".
                Map<String, String> params = new HashMap<String, String>();

                params.put("fullname", isim);
                params.put("sifre", sifre);
                params.put("mail", mail);
                params.put("cinsiyet", cinsiyet);
                params.put("dtarih", dtarih);
                params.put("deviceid", deviceid);
                params.put("resim", resim);
                // Two-letter language code of the device locale, such as "en".
                params.put("dil", Locale.getDefault().getLanguage());
                params.put("ulkeid", String.valueOf(getIntent().getExtras().getString("ulkeid")));
                params.put("telkodu", String.valueOf(getIntent().getExtras().getString("telkodu")));
                params.put("Content-Type","application/json; charset=utf-8");
                return params;

            }

        };

        rg.add(mStringRequest);

    }

    /**
     * Expects a response of the form {"login":[...]} and handles each element in turn. An element
     * with login 1 saves the session and opens MainActivity; any other value shows a login error.
     * Network errors go to fonksiyonlar.HandlerVolleyError.
     */
    public void JsonLoginPost(final String kadi,final String pass) {
        // Shown again here because the registration callback hides the overlay in its finally
        // block.
        progress_box.setVisibility(View.VISIBLE);
        Request<String> req = new StringRequest(Request.Method.POST,"https://app-server.example/Admin/Jsonlar/AppJson.php?data=Login", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray json =  jsonObj.getJSONArray("login");
                    JSONObject jsonResponse;
                    // If the array has several elements, each one writes the preferences and may
                    // start MainActivity again.
                    for(int count = 0; count < json.length(); count++) {
                        jsonResponse = json.getJSONObject(count);

                        sonuc = jsonResponse.getInt("login");

                        if (sonuc == 1){
                            // Each value is written with its own edit and apply. sid takes the
                            // mail field from the response, and userid takes the id field.
                            sharedPreferences.edit().putString("sifre",pass).apply();
                            sharedPreferences.edit().putInt("login_turu",1).apply();
                            sharedPreferences.edit().putInt("anahtar",1).apply();
                            // The phone code extra is also kept as ulkekod for later screens.
                            sharedPreferences.edit().putString("ulkekod", String.valueOf(getIntent().getExtras().getString("telkodu"))).apply();
                            sharedPreferences.edit().putString("sid",jsonResponse.getString("mail")).apply();
                            sharedPreferences.edit().putString("nos_mail",jsonResponse.getString("nos_mail")).apply();
                            sharedPreferences.edit().putInt("uid",jsonResponse.getInt("uid")).apply();
                            sharedPreferences.edit().putString("userid",jsonResponse.getString("id")).apply();
                            sharedPreferences.edit().putString("isim",jsonResponse.getString("isim")).apply();
                            sharedPreferences.edit().putString("resim",jsonResponse.getString("resim")).apply();
                            progress_box.setVisibility(View.GONE);
                            // MainActivity is started without finishing this screen, so it stays
                            // on the back stack.
                            startActivity(new Intent(RegisterStepFour.this,MainActivity.class));
                        }else {

                            fonksiyonlar.AlertError(getResources().getString(R.string.hata), getResources().getString(R.string.hatali_giris_kontrol_ediniz), getResources().getString(R.string.tamam), RegisterStepFour.this);
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                }  catch (JSONException e) {
                    e.printStackTrace();
                    progress_box.setVisibility(View.GONE);
                }

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_box.setVisibility(View.GONE);
                fonksiyonlar.HandlerVolleyError(RegisterStepFour.this,error);
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("kadi", kadi);
                params.put("pass", pass);
                params.put("kod", String.valueOf(getIntent().getExtras().getString("telkodu")));
                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }};
        // Sets a 10-second timeout with Volley's default retry count and backoff. The registration
        // request keeps Volley's default policy.
        req.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rg.add(req);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    // crop
    public final void startCrop(@NonNull Uri uri) {
        // Uses a fixed file name in the cache directory, so each crop overwrites the one before.
        String destinationFileName = "SampleCropImg";
        destinationFileName += ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        // Starts with a 1:1 frame and limits the output to 450x450 pixels.
        uCrop.withAspectRatio(1, 1);
        uCrop.withMaxResultSize(450, 450);
        uCrop.withOptions(getCropOptions());
        uCrop.start(RegisterStepFour.this);
    }

    public final UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // JPEG quality 70 applies to the crop output. getStringImage then compresses it again at
        // 100.
        options.setCompressionQuality(70);

        options.setHideBottomControls(false);
        // Free-style cropping lets the user resize the frame away from the starting 1:1 ratio.
        options.setFreeStyleCropEnabled(true);

        // UI
        options.setStatusBarColor(getColor(R.color.koyu_gri));
        options.setToolbarColor(getColor(R.color.koyu_gri));
        options.setToolbarTitle("Resim Crop");

        return options;
    }
}
