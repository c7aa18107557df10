/*
 * Shows the signed-in user's account screen. It loads the profile from the server on every onStart
 * and fills the name, counters, level, gold, profile photo, decorations and three extra photo
 * slots. Picking a photo goes through the system picker, then a UCrop step, then a Base64 JPEG
 * upload, and the screen reloads after the upload. The activity field box carries the target slot
 * across that round trip, and durum records whether the gifts overlay is open so the back key can
 * close it. Other taps open related screens, web pages or the store listing.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fujiyuu75.sequent.Sequent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.yalantis.ucrop.UCrop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up in Nesneler and BottomTab, and the profile fields are filled by server
 * responses. Every listener reads these fields later, so the setup methods must run before any
 * click can happen.
 */
public class Hesabim extends AppCompatActivity {

    public TextView temel_bilgilerim,hediye_title,gorev_merkezi,seviye,takipedilen,hayranlar,cuzdan,siralama,alinan_hediyeler,yardim,bizi_begen,takipno,hayranno,title,adsoyad,level,altin;
    public ImageView geri,ayarlar,plus1,plus2,plus3,exit1,exit2,exit3,family,border,hediye_kapat;
    public RoundedImageView profil,resim1,resim2,resim3;
    /**
     * Helper used here to apply the Roboto font to text views and to show the success dialogs
     * after an upload or delete.
     */
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    /**
     * rg_resim carries only the image upload. rg carries the profile, delete, gifts and reward
     * requests, and it is the queue whose cache UyeGetir clears after requests finish.
     */
    public RequestQueue rg,rg_resim;
    public GridLayoutManager GManager;
    public HediyeAdaptor hediyeAdaptor;
    public LinearLayout float_oda;
    public RecyclerView rc_hediye;
    /**
     * The single list handed to HediyeAdaptor. HediyeGetir clears and refills this same instance,
     * so the adapter always reads the latest contents.
     */
    public ArrayList<HediyeList> HList;
    public RelativeLayout progress_box,hediyeler;
    public SharedPreferences sharedPreferences;
    /**
     * box is "1", "2" or "3" for the photo slots and "4" for the profile photo. It is set when a
     * picker is launched and read again when the picker and crop results come back. The profile
     * strings hold the values from the last UyeGetir response and stay null until the first one
     * arrives.
     */
    public String box,usermail,isim,dtarih,hakkinda,hobiler,meslek,ulke_tr,ulke_en,islem_basarili,tur,tamam;
    /**
     * durum is 1 while the gifts overlay is visible and 0 otherwise. cinsiyet and ulkeid stay 0
     * until UyeGetir fills them.
     */
    public int cinsiyet=0,ulkeid=0,durum=0;
    public LinearLayout tab1,tab2,tab3,tab4,tab5,odalarim,odaac;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Nesneler must run before Clickler and Fontlar, because both dereference the views it
        // looks up. A different order would throw a NullPointerException on the first
        // setOnClickListener.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hesabim);
        Nesneler();
        Clickler();
        Fontlar();
        BottomTab();
    }

    public final void Nesneler() {
        // Both "sid" and "userid" come from this private preferences file. A missing value comes
        // back as the given default and is concatenated into URLs as text.
        sharedPreferences = getSharedPreferences("com.belvivia.us",MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);
        rg_resim = Volley.newRequestQueue(this);
        HList = new ArrayList<>();
        // Sent as the uname query parameter when the profile is loaded in UyeGetir.
        usermail = sharedPreferences.getString("sid",null);
        geri = findViewById(R.id.geri);
        ayarlar = findViewById(R.id.ayarlar);
        title   =  findViewById(R.id.title);
        takipedilen = findViewById(R.id.takipedilen);
        hayranlar = findViewById(R.id.hayranlar);
        cuzdan = findViewById(R.id.cuzdan);
        gorev_merkezi = findViewById(R.id.gorev_merkezi);
        seviye = findViewById(R.id.seviye);
        siralama = findViewById(R.id.siralama);
        alinan_hediyeler = findViewById(R.id.alinan_hediyeler);
        yardim = findViewById(R.id.yardim);
        bizi_begen = findViewById(R.id.bizi_begen);
        takipno= findViewById(R.id.takipno);
        hayranno= findViewById(R.id.hayranno);
        profil = findViewById(R.id.profil);
        resim1 =findViewById(R.id.resim1);
        resim2 =findViewById(R.id.resim2);
        resim3 = findViewById(R.id.resim3);
        plus1  = findViewById(R.id.plus1);
        plus2  = findViewById(R.id.plus2);
        plus3  = findViewById(R.id.plus3);
        exit1 =findViewById(R.id.exit1);
        exit2 =findViewById(R.id.exit2);
        exit3 =findViewById(R.id.exit3);
        adsoyad = findViewById(R.id.adsoyad);
        altin = findViewById(R.id.altin);
        level = findViewById(R.id.level);
        family = findViewById(R.id.family);
        border = findViewById(R.id.border);
        hediye_title = findViewById(R.id.hediye_title);
        rc_hediye = findViewById(R.id.rc_hediye);
        hediye_kapat = findViewById(R.id.hediye_close);
        progress_box = findViewById(R.id.progress_box);
        hediyeler = findViewById(R.id.hediyeler);
        temel_bilgilerim = findViewById(R.id.temel_bilgiler);
        // These two strings are resolved once and reused as the dialog title and button text in
        // both success alerts.
        tamam = getResources().getString(R.string.tamam);
        islem_basarili = getResources().getString(R.string.islem_basarili);
    }
    public final void Clickler() {
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ayarlar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,Ayarlar.class));
            }
        });

        seviye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the level page in the in-app Webview. It passes durum 0, a title and a URL
                // built from a localized page name plus the user id. siralama and yardim use the
                // same shape with durum 1 and 2.
                Intent intent = new Intent(Hesabim.this,Webview.class);
                Bundle bundle = new Bundle();
                bundle.putInt("durum",0);
                bundle.putString("title",getResources().getString(R.string.seviye));
                bundle.putString("url","https://appserver.example/Dokumanlar/"+getResources().getString(R.string.level_url)+".php?uid="+sharedPreferences.getString("userid",null));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        cuzdan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,AltinYukle.class));
            }
        });
        bizi_begen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses a market: URI with the app's own package, so the store app opens on this
                // app's listing.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.belvivia.us"));
                startActivity(goToMarket);
            }
        });
        siralama.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hesabim.this,Webview.class);
                Bundle bundle = new Bundle();
                bundle.putInt("durum",1);
                bundle.putString("title",getResources().getString(R.string.leaderboard));
                bundle.putString("url","https://appserver.example/Dokumanlar/"+getResources().getString(R.string.leaderboard_url)+".php?uid="+sharedPreferences.getString("userid",null));

                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        yardim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Hesabim.this,Webview.class);
                Bundle bundle = new Bundle();
                bundle.putInt("durum",2);
                bundle.putString("title","");
                // The help page is the only web page opened without a uid, and it gets an empty
                // title.
                bundle.putString("url","https://appserver.example/Dokumanlar/"+getResources().getString(R.string.yardim_url)+".php");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        temel_bilgilerim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the profile values cached by the last UyeGetir response into the extras.
                // If the user taps before that response arrives, the strings are null and the ints
                // are 0.
                Bundle bundle = new Bundle();
                Intent intent = new Intent(Hesabim.this,TemelBilgiler.class);
                bundle.putString("tur",tur);
                bundle.putString("isim",isim);
                bundle.putInt("cinsiyet",cinsiyet);
                bundle.putString("dtarih",dtarih);
                bundle.putString("hakkinda",hakkinda);
                bundle.putString("hobiler",hobiler);
                bundle.putString("meslek",meslek);
                bundle.putInt("ulkeid",ulkeid);
                bundle.putString("ulke_en",ulke_en);
                bundle.putString("ulke_tr",ulke_tr);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        profil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivityForResult returns at once, so box is set before the result can
                // arrive. Request code 1 is the value onActivityResult checks to start cropping.
                // Box "4" later selects the square crop.
                startActivityForResult(new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*"),1);
                box="4";
            }
        });
        resim1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same picker flow as the profile photo, with box "1" choosing the first 3:4 slot.
                startActivityForResult(new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*"),1);
                box="1";
            }
        });
        resim2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*"),1);
                box="2";
            }
        });
        resim3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent().setAction(Intent.ACTION_GET_CONTENT).setType("image/*"),1);
                box="3";
            }
        });
        exit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Slots are numbered 1 to 3, the same numbers ResimSil uses to choose which slot
                // to reset.
                ResimSil(1);
            }
        });
        exit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResimSil(2);
            }
        });
        exit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResimSil(3);
            }
        });
        alinan_hediyeler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fetch is asynchronous, so the overlay appears at once and its grid is filled
                // when the response arrives. Setting durum to 1 lets the back key close the
                // overlay instead of leaving the screen.
                HediyeGetir();
                hediyeler.setVisibility(View.VISIBLE);
                durum=1;
            }
        });
        hediye_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting durum returns the back key to its normal behaviour.
                hediyeler.setVisibility(View.GONE);
                durum = 0;
            }
        });
        gorev_merkezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,GorevMerkezi.class));
            }
        });
        takipno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // takipno displays the server's "oda" count, and tapping it opens Odalarim.
                startActivity(new Intent(Hesabim.this,Odalarim.class));
            }
        });
        hayranno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens MainActivity with the tab extra set to 2.
                Intent intent = new Intent(Hesabim.this,MainActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("tab",2);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
    /**
     * Each text view gets the font one at a time, so a newly added text view keeps its default
     * font unless it is listed here.
     */
    public final void Fontlar() {
        fonksiyonlar.RobotoRegular(Hesabim.this, title);
        fonksiyonlar.RobotoRegular(Hesabim.this, takipedilen);
        fonksiyonlar.RobotoRegular(Hesabim.this, hayranlar);
        fonksiyonlar.RobotoRegular(Hesabim.this, cuzdan);
        fonksiyonlar.RobotoRegular(Hesabim.this, gorev_merkezi);
        fonksiyonlar.RobotoRegular(Hesabim.this, seviye);
        fonksiyonlar.RobotoRegular(Hesabim.this, siralama);
        fonksiyonlar.RobotoRegular(Hesabim.this, alinan_hediyeler);
        fonksiyonlar.RobotoRegular(Hesabim.this, yardim);
        fonksiyonlar.RobotoRegular(Hesabim.this, bizi_begen);
        fonksiyonlar.RobotoRegular(Hesabim.this,takipno);
        fonksiyonlar.RobotoRegular(Hesabim.this,hayranno);
        fonksiyonlar.RobotoRegular(Hesabim.this,adsoyad);
        fonksiyonlar.RobotoRegular(Hesabim.this,altin);
        fonksiyonlar.RobotoRegular(Hesabim.this,level);
        fonksiyonlar.RobotoRegular(Hesabim.this,hediye_title);
        fonksiyonlar.RobotoRegular(Hesabim.this,temel_bilgilerim);
    }
    @Override
    public void onBackPressed() {
        // This only delegates to the superclass. Closing the gifts overlay with the back key is
        // handled in onKeyDown.
        super.onBackPressed();
    }

    public final void BottomTab() {
        // The bottom bar's views are looked up here, separately from Nesneler, so this method can
        // run on its own after setContentView.
        float_oda = findViewById(R.id.float_oda);
        tab1 = findViewById(R.id.bottom_tab1);
        tab2 = findViewById(R.id.bottom_tab2);
        tab3 = findViewById(R.id.bottom_tab3);
        tab4 = findViewById(R.id.bottom_tab4);
        tab5 = findViewById(R.id.bottom_tab5);
        odalarim = findViewById(R.id.odalarim);
        odaac = findViewById(R.id.odaac);
        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,MainActivity.class));
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,Kesfet.class));
            }
        });
        tab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // float_oda is made visible first, then Sequent animates its children in with a 30
                // ms delay. Tapping float_oda itself hides it again.
                float_oda.setVisibility(View.VISIBLE);
                Sequent.origin(float_oda)
                        .delay(30)
                        .start();
            }
        });
        tab4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,Mesajlar.class));
            }
        });
        float_oda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float_oda.setVisibility(View.GONE);
            }
        });
        odalarim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,Odalarim.class));
            }
        });
        odaac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Hesabim.this,OdaCreate.class));
            }
        });

    }

    /**
     * Compresses at JPEG quality 100 into memory and Base64-encodes the bytes. Base64.DEFAULT
     * inserts line breaks in the output, and the whole image is held in memory both as bytes and
     * as the string.
     */
    public String getStringImage(Bitmap bmp){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }
    public final void SendImage(final String resim,final String uid,final  String box) {
        // The progress overlay is hidden again in both the success and the error listener.
        progress_box.setVisibility(View.VISIBLE);
        final String mURL = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=UyeResimEkle";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Any reply the server sends is treated as success, because the body
                            // is not inspected. After the success dialog, the profile reward
                            // request is sent.
                            progress_box.setVisibility(View.GONE);
                            fonksiyonlar.AlertSuccses(islem_basarili,getResources().getString(R.string.resim_basari_ile_yuklendi),tamam,Hesabim.this);
                            ProfilOdulu();

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }finally {
                            // Runs even if the dialog or reward call throws, so the slots and
                            // profile image are always reloaded from the server after a reply.
                            UyeGetir();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_box.setVisibility(View.GONE);
                    }
                }){
            @Override
            public Map<String, String> getParams() {
                // Sent as form fields. resim is the Base64 JPEG, uid is the stored user id, and
                // resim_box is the slot string "1" to "4".
                Map<String, String> params = new HashMap<>();
                params.put("resim", resim);
                params.put("uid",uid);
                params.put("resim_box",box);
                return params;
            }
        };
        rg_resim.add(stringRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            final Uri selectedImageUri = data.getData();
            if (null != selectedImageUri) {
                // Passes the box chosen at click time so the crop uses the aspect ratio for that
                // slot.
                startCrop(selectedImageUri,box);
            }
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null){
                profil.setImageURI(resultUri);
                try {
                    // Decodes the cropped file that UCrop wrote to the cache directory. Only
                    // FileNotFoundException is caught here, and in that case nothing is uploaded.
                    Bitmap bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(resultUri));
                    String resim = getStringImage(bm);
                    // box still holds the slot chosen when the picker was opened, so the server
                    // stores the image in that slot.
                    SendImage(resim,sharedPreferences.getString("userid",null),box);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Every crop writes to the same cache file, SampleCropImg.jpg, and overwrites the previous
     * one. Box "4" crops 1:1 with at most 450 by 450 pixels, while slots 1 to 3 crop 3:4 with at
     * most 450 by 600. For example, a 900 by 1200 slot crop is scaled to 450 by 600.
     */
    public final void startCrop(@NonNull Uri uri,String box) {
        String destinationFileName = "SampleCropImg";
        destinationFileName += ".jpg";
        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));
        // box must be non-null here. It is always set by the click that launched the picker.
        if (box.equals("4")){
            uCrop.withAspectRatio(1, 1);
            uCrop.withMaxResultSize(450, 450);
        }else {
            uCrop.withAspectRatio(3, 4);
            uCrop.withMaxResultSize(450, 600);
        }
        uCrop.withOptions(getCropOptions());
        uCrop.start(Hesabim.this);
    }
    public final UCrop.Options getCropOptions() {
        UCrop.Options options = new UCrop.Options();
        // The saved crop is stored at quality 70. getStringImage then re-encodes the decoded
        // bitmap at quality 100 before upload.
        options.setCompressionQuality(70);

        options.setHideBottomControls(false);

        //Free styled cropping
        options.setFreeStyleCropEnabled(true);

        //Colors
        options.setStatusBarColor(getColor(R.color.koyu_gri));
        options.setToolbarColor(getColor(R.color.koyu_gri));
        // The crop screen's toolbar shows this literal title, not a string resource.
        options.setToolbarTitle("Resim Crop");
        return options;
    }
    public void ResimSil(final int box){
        progress_box.setVisibility(View.VISIBLE);
        // Unlike the other calls, a missing user id defaults to an empty string here. The slot
        // number is sent as the box query parameter.
        String mURL = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=UyeResimSil&uid="+sharedPreferences.getString("userid","")+"&box="+box;
        JsonObjectRequest istekkayit = new JsonObjectRequest
                (Request.Method.GET, mURL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // Only durum 1 counts as deleted. Any other value, or a response
                            // without durum, just hides the progress overlay and leaves the slot
                            // as it was.
                            if (response.getInt("durum")==1){
                                progress_box.setVisibility(View.GONE);
                                // For the deleted slot, the delete icon is hidden, the plus icon
                                // is shown and the image is cleared. A box outside 1 to 3 changes
                                // no slot but still shows the success dialog.
                                if (box==1){
                                    exit1.setVisibility(View.GONE);
                                    plus1.setVisibility(View.VISIBLE);
                                    resim1.setImageBitmap(null);
                                    resim1.destroyDrawingCache();
                                }
                                if (box==2){
                                    exit2.setVisibility(View.GONE);
                                    plus2.setVisibility(View.VISIBLE);
                                    resim2.setImageBitmap(null);
                                    resim2.destroyDrawingCache();
                                }
                                if (box==3){
                                    exit3.setVisibility(View.GONE);
                                    plus3.setVisibility(View.VISIBLE);
                                    resim3.setImageBitmap(null);
                                    resim3.destroyDrawingCache();
                                }

                                fonksiyonlar.AlertSuccses(islem_basarili,getResources().getString(R.string.resim_basari_ile_silindi),tamam,Hesabim.this);
                            }else {
                                progress_box.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                            // Covers a missing or non-integer durum key, so the progress overlay
                            // never stays on screen.
                            e.printStackTrace();
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_box.setVisibility(View.GONE);
                    }
                });

        rg.add(istekkayit);

    }

    public void UyeGetir(){
        // The progress overlay is shown for the whole load and hidden in the finally block or the
        // error listener.
        progress_box.setVisibility(View.VISIBLE);
        String mURL = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname="+usermail;
        JsonObjectRequest istekkayit = new JsonObjectRequest
                (Request.Method.GET, mURL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            // The loop writes every element of the uye array into the same views,
                            // so if there are several, the last one wins.
                            JSONArray jsonArray = response.getJSONArray("uye");
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // An empty resim string falls back to the bundled default profile
                                // drawable; otherwise the value is loaded as an image URL.
                                if (jsonObject.getString("resim").length()<=0) {
                                    Picasso.get().load(R.drawable.default_profil).into(profil);
                                }else {
                                    Picasso.get().load(jsonObject.getString("resim")).into(profil);
                                }
                                adsoyad.setText(jsonObject.getString("isim"));
                                tur = jsonObject.getString("tur");
                                takipno.setText(jsonObject.getString("oda"));
                                hayranno.setText(jsonObject.getString("favori_sayisi"));
                                // The level is prefixed as text, so a level of "7" is shown as
                                // "Lv. 7".
                                level.setText("Lv. "+jsonObject.getString("level"));
                                altin.setText(jsonObject.getString("altin"));
                                // A non-empty URL for a slot shows its delete icon, hides the plus
                                // icon and loads the image with fit() to the view size. An empty
                                // URL shows the plus icon instead. Slots 2 and 3 follow the same
                                // rule.
                                if (jsonObject.getString("resim1").length()>0){
                                    exit1.setVisibility(View.VISIBLE);
                                    plus1.setVisibility(View.GONE);
                                    resim1.destroyDrawingCache();
                                    RequestCreator resim1cr = Picasso.get().load(jsonObject.getString("resim1"));
                                    resim1cr.fit();
                                    resim1cr.into(resim1);
                                }else{
                                    plus1.setVisibility(View.VISIBLE);
                                    exit1.setVisibility(View.GONE);
                                }
                                if (jsonObject.getString("resim2").length()>0){
                                    exit2.setVisibility(View.VISIBLE);
                                    plus2.setVisibility(View.GONE);
                                    resim2.destroyDrawingCache();
                                    RequestCreator resim2cr = Picasso.get().load(jsonObject.getString("resim2"));
                                    resim2cr.fit();
                                    resim2cr.into(resim2);
                                }else{
                                    plus2.setVisibility(View.VISIBLE);
                                    exit2.setVisibility(View.GONE);
                                }
                                if (jsonObject.getString("resim3").length()>0){
                                    exit3.setVisibility(View.VISIBLE);
                                    plus3.setVisibility(View.GONE);
                                    resim3.destroyDrawingCache();
                                    RequestCreator resim3cr = Picasso.get().load(jsonObject.getString("resim3"));
                                    resim3cr.fit();
                                    resim3cr.into(resim3);
                                }else{
                                    plus3.setVisibility(View.VISIBLE);
                                    exit3.setVisibility(View.GONE);
                                }
                                if (jsonObject.getString("border").length()>0){
                                    // The border and family values are names turned into PNG paths
                                    // on the server's assets folder. An empty value leaves
                                    // whatever image the view already shows.
                                    RequestCreator bordercr = Picasso.get().load("https://appserver.example/assets/img/border/"+jsonObject.getString("border")+".png");
                                    bordercr.fit();
                                    bordercr.into(border);
                                }
                                if (jsonObject.getString("family").length()>0){
                                    RequestCreator familycr = Picasso.get().load("https://appserver.example/assets/img/family/"+jsonObject.getString("family")+".png");
                                    familycr.fit();
                                    familycr.into(family);
                                }

                                // These values are cached for the TemelBilgiler extras. getInt
                                // throws if cinsiyet or ulkeid is not numeric, which skips the
                                // remaining assignments, while the views already set keep their
                                // new values.
                                isim = jsonObject.getString("isim");
                                cinsiyet = jsonObject.getInt("cinsiyet");
                                dtarih = jsonObject.getString("dtarih");
                                hakkinda = jsonObject.getString("hakkimda");
                                hobiler = jsonObject.getString("hobiler");
                                meslek = jsonObject.getString("meslek");
                                ulkeid = jsonObject.getInt("ulkeid");
                                ulke_en = jsonObject.getString("ulke_en");
                                ulke_tr = jsonObject.getString("ulke_tr");

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            progress_box.setVisibility(View.GONE);
                        }finally {
                            // Runs after both the normal path and the catch, so the overlay is
                            // hidden whatever the parse result.
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_box.setVisibility(View.GONE);
                    }
                });

        rg.add(istekkayit);
        // Clear the response cache after each finished request
        rg.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rg.getCache().clear();
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so returning from the editor, the crop flow or another screen
        // reloads the profile.
        Fonksiyonlar.trimCache(this);
        UyeGetir();
    }

    public void HediyeGetir(){
        // The list is emptied and the old adapter notified before the request goes out, so stale
        // gifts disappear while the new ones load.
        HList.clear();
        if (hediyeAdaptor != null) hediyeAdaptor.notifyDataSetChanged();
        String mURL = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=HediyeGetir&userid="+sharedPreferences.getString("userid",null);

        JsonObjectRequest istekkayit = new JsonObjectRequest
                (Request.Method.GET, mURL, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray jsonArray = response.getJSONArray("hediyeler");
                            for (int i=0; i<jsonArray.length(); i++){
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // Each element needs item, toplam and altin. A missing key throws
                                // and stops the loop, and the exception is ignored.
                                HList.add(new HediyeList(jsonObject.getString("item"),jsonObject.getInt("toplam"),jsonObject.getInt("altin")));
                            }

                            // Each successful fetch builds a new adapter and a three-column grid
                            // over the shared HList.
                            hediyeAdaptor = new HediyeAdaptor(HList);
                            GManager = new GridLayoutManager(getApplicationContext(), 3);
                            rc_hediye.setLayoutManager(GManager);
                            rc_hediye.setItemAnimator(new DefaultItemAnimator());
                            rc_hediye.setAdapter(hediyeAdaptor);

                        } catch (Exception e) {



                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        rg.add(istekkayit);

    }
    /**
     * Binds each HediyeList to a cell made from hediyem_list, showing the total as text and the
     * gift image loaded by item name.
     */
    public class HediyeAdaptor extends RecyclerView.Adapter<ItemHolder> {

        public List<HediyeList> hediyeList;

        public HediyeAdaptor(List<HediyeList> hediyeList) {
            this.hediyeList = hediyeList;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hediyem_list, parent, false);

            return new ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int position) {
            HediyeList hediye = hediyeList.get(position);

            // toplam is an int, so it is converted to a string first. Passing the int straight to
            // setText would be read as a resource id.
            holder.itemadet.setText(String.valueOf(hediye.getToplam()));

            // The image path is the item name plus .png under the gifts folder, and fit() scales
            // it to the cell.
            RequestCreator resimcr = Picasso.get().load("https://appserver.example/assets/img/hediyeler/"+ hediye.getItem()+".png");
            resimcr.fit();
            resimcr.into(holder.itemresim);

        }

        @Override
        public int getItemCount() {
            return hediyeList.size();
        }


    }

    /**
     * Holds one gift row from HediyeGetir, keeping only the gift name and its total count.
     */
    public class HediyeList {

        public String item;
        public int toplam;


        public HediyeList(String item, int toplam, int altin) {
            this.item = item;
            this.toplam = toplam;
        }



        public int getToplam() {
            return toplam;
        }

        public String getItem() {
            return item;
        }

    }

    /**
     * Looks up the count and image views once per cell, so binding does no further view lookups.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView itemadet;
        public ImageView itemresim;
        public ItemHolder(View itemView) {
            super(itemView);

            itemadet = itemView.findViewById(R.id.itemadet);
            itemresim = itemView.findViewById(R.id.itemresim);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Sends the user id as a POST form field after a successful upload. The reply is parsed as
     * JSON and its durum is read; a parse failure is only printed, and network errors are ignored.
     */
    public final void ProfilOdulu() {
        final String mURL = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=ProfilOdulu";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, mURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject eventObject = new JSONObject(response);

                            eventObject.getInt("durum");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("uid", sharedPreferences.getString("userid",null));
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // While the gifts overlay is open (durum 1), the back key hides it and resets durum. It
        // returns false without calling the superclass, so the default back handling is not
        // started. With durum 0 and all other keys, it falls through to the superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            if (durum==0){
                return super.onKeyDown(keyCode, event);
            }else if (durum==1){
                hediyeler.setVisibility(View.GONE);
                durum = 0;
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

}
