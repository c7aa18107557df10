/*
 * Builds an explore screen that fills three lists from one JSON endpoint: a grid of countries (a
 * short list and a full list), a horizontal row of tags, and a three-column grid of rooms.
 * onCreate looks up the views, wires the click handlers, reads a last known device position into
 * enlem and boylam, then starts the country, tag and room requests on separate Volley queues.
 * Populerler and PopulerlerLokasyonlu share PList, rg_populer, populerAdaptor and progress_box;
 * each one cancels pending room requests and empties the list before it asks again, and
 * PopulerlerLokasyonlu also drops rooms beyond the seek bar radius. Tapping a country, a tag or a
 * category button reloads the rooms with that filter. Tapping a room either shows a ban alert or
 * opens one of four room screens, chosen by whether the user owns the room and by the room type.
 */
package com.belvivia.us;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Holder.EtiketHolder;
import com.belvivia.us.Holder.KonumHolder;
import com.fujiyuu75.sequent.Sequent;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.xw.repo.BubbleSeekBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity for the explore screen; it also acts as the LocationListener registered in Locasyonal,
 * and its inner adapters call back into its Populerler method and its fields.
 */
public class Kesfet  extends AppCompatActivity implements LocationListener {

    public ImageView geri,yenile;
    public TextView km_txt,dahafazlasi;
    public SeekBar seekBar;
    /**
     * Its integer progress is the search radius in whole kilometres; PopulerlerLokasyonlu reads it
     * when a room response arrives, not when the request is sent.
     */
    public BubbleSeekBar seekbarnew;
    public LottieAnimationView mesafeac;
    /**
     * mesafe_box is the overlay that holds the radius picker in mesafe_content, and ulkeler is the
     * panel that shows the full country grid.
     */
    public RelativeLayout mesafe_box,mesafe_content,ulkeler;
    public RecyclerView rc_ulke;
    public Animation open_anim,close_anim;
    public LinearLayout girl,guy,dance;
    public Button mesafe_ara;
    public LocationManager locationManager;
    /**
     * enlem and boylam hold the latitude and longitude copied from the last known location in
     * Locasyonal; they stay 0.0 if no position was read, so distances are then measured from
     * latitude 0, longitude 0.
     */
    public double enlem;
    public double boylam;
    public Location location;
    /**
     * Konumlar fills both lists from the same response: KList feeds konum_rc and UList feeds
     * rc_ulke in the ulkeler panel.
     */
    public ArrayList<KonumList> KList;
    public ArrayList<KonumList> UList;
    public ArrayList<EtiketList> EList;
    /**
     * PList is shared by both room loaders and populerAdaptor holds it by reference, so clearing
     * it here empties the grid once the adapter is notified.
     */
    public ArrayList<PopulerList> PList;
    public LinearLayoutManager LinearManager;
    public GridLayoutManager PopulerManager;
    /**
     * Konumlar reassigns this field for each country grid, so afterwards it refers only to the
     * manager of rc_ulke.
     */
    public GridLayoutManager layoutManager;
    public RecyclerView konum_rc,etiket_rc,populer_rc;
    public KonumAdaptor ulkeFullAdaptor;
    public KonumAdaptor konumAdaptor;
    public EtiketAdaptor etiketAdaptor;
    public PopulerAdaptor populerAdaptor;
    /**
     * Shown when a room request starts and hidden by its response handlers or its error handler.
     */
    public RelativeLayout progress_box;
    public ImageView ulke_close;

    /**
     * Loaded from string resources in Nesneler and used as the title and button text of the ban
     * alert in PopulerAdaptor.
     */
    public String uyari,tamam;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public SharedPreferences sharedPreferences;
    /**
     * Each list has its own queue, so cancelAll on rg_populer drops only room requests and leaves
     * the country and tag requests running.
     */
    public RequestQueue rg,rg_etiket,rg_populer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kesfet);

        Nesneler();
        Clickler();
        Animasyonlar();
        Locasyonal();
        Konumlar();
        Etiketler();
        Populerler("All");
        BottomTab();


    }


    /**
     * Creates the three request queues, opens the private preferences file that holds userid, dil
     * and isim, looks up every view and creates the empty lists that the loaders fill.
     */
    public final void Nesneler() {

        rg = Volley.newRequestQueue(Kesfet.this);
        rg_etiket = Volley.newRequestQueue(Kesfet.this);
        rg_populer = Volley.newRequestQueue(Kesfet.this);
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        geri = findViewById(R.id.geri);
        seekBar = findViewById(R.id.seekbar);
        seekbarnew = findViewById(R.id.seekbarnew);
        km_txt = findViewById(R.id.km_text);
        mesafe_box = findViewById(R.id.mesafe_box);
        mesafe_content = findViewById(R.id.mesafe_content);
        konum_rc = findViewById(R.id.konum_rc);
        KList = new ArrayList<>();
        etiket_rc = findViewById(R.id.etiket_rc);
        EList = new ArrayList<>();
        populer_rc = findViewById(R.id.populer_rc);
        PList = new ArrayList<>();
        yenile = findViewById(R.id.yenile);
        mesafeac = findViewById(R.id.mesafeac);
        mesafe_ara = findViewById(R.id.mesafe_ara);
        progress_box = findViewById(R.id.progress_box);
        girl = findViewById(R.id.girl);
        guy = findViewById(R.id.guy);
        dance = findViewById(R.id.dance);
        ulkeler = findViewById(R.id.ulkeler);
        dahafazlasi = findViewById(R.id.dahafazlasi);
        ulke_close = findViewById(R.id.ulke_close);


        seekbarnew.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                // Reads getProgress() from the bar rather than the callback argument; for example,
                // progress 12 gives the label "12 km".
                km_txt.setText(String.valueOf(seekbarnew.getProgress())+" km");

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {

            }
        });


         // Read once here so the ban alert in PopulerAdaptor can use them without another resource
         // lookup.
         uyari = getResources().getString(R.string.uyari);
         tamam = getResources().getString(R.string.tamam);



        rc_ulke = findViewById(R.id.rc_ulke);
        // UList starts empty and is filled only when the Konumlar response arrives, so rc_ulke has
        // no adapter until then.
        UList = new ArrayList<>();



    }

    /**
     * Wires the back, refresh, radius, category and country-panel controls; every handler reads
     * fields set in Nesneler, so this must run after it.
     */
    public final void Clickler() {

        geri.setOnClickListener(view -> onBackPressed());

        yenile.setOnClickListener(view -> {
            // Refresh reloads all rooms with no radius filter and resets the radius to zero.
            Populerler("All");
            seekbarnew.setProgress(0);
            km_txt.setText("0 m");
        });



        mesafeac.setOnClickListener(view -> {
            // The overlay is made visible before the fade-in starts so the animation is drawn.
            mesafe_box.setVisibility(View.VISIBLE);
            mesafe_content.startAnimation(open_anim);
        });

        mesafe_box.setOnClickListener(view -> {
            // Tapping the dimmed overlay closes the picker without searching.
            mesafe_content.startAnimation(close_anim);
            // An Animation keeps a single listener, so each handler installs its own before the
            // animation ends; whichever handler set it last decides what happens when close_anim
            // finishes.
            close_anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {

                    mesafe_box.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        });

        mesafe_ara.setOnClickListener(view -> {

            // The search goes ahead if either fine or coarse location permission is granted; only
            // when both are missing does it ask.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // When permission is requested, this tap runs no search; the user has to tap the
                // search button again once a permission is granted.
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE
                }, 0);
            } else {

                mesafe_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        mesafe_box.setVisibility(View.GONE);
                        // Runs after the overlay is gone, so the radius filter uses the seek bar
                        // value the user left it at.
                        PopulerlerLokasyonlu("All");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }


        });


        girl.setOnClickListener(view -> {
            // The category buttons pass fixed filter words to the same loader used for tags and
            // countries.
            Populerler("girl");
        });


        guy.setOnClickListener(view -> {
            Populerler("guy");
        });

        dance.setOnClickListener(view -> {
            Populerler("dance");
        });

        dahafazlasi.setOnClickListener(view -> {
            // Opens the full country grid; a country tap or ulke_close hides it again.
            ulkeler.setVisibility(View.VISIBLE);
        });


        ulke_close.setOnClickListener(view -> {
            ulkeler.setVisibility(View.GONE);

        });


    }

    /**
     * Loads the fade-in and fade-out used to open and close the radius picker in mesafe_content.
     */
    public final void Animasyonlar() {
        open_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha_off);
    }

    /**
     * Fetches the country list once and builds both country grids from the same response; if the
     * request fails, or a field is missing, neither grid gets an adapter.
     */
    public void Konumlar() {
        // The data parameter comes from the konum_list string resource.
        String ur = "https://roomhub.example/Admin/Jsonlar/AppJson.php?data="+getResources().getString(R.string.konum_list);
        Log.d("asdf",ur);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ur, null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray jsonArray = response.getJSONArray("konumlar");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                // only the first eight countries go into the short list
                                if (i<=7){
                                    // Index 0 through 7 go into KList, so the short grid shows up
                                    // to eight countries in the order the server sends them.
                                    KList.add(new KonumList(jsonObject.getString("ulke"),jsonObject.getInt("count"),jsonObject.getString("icon")));
                                }

                                // Every country, including the first eight, also goes into UList
                                // for the full panel.
                                UList.add(new KonumList(jsonObject.getString("ulke"),jsonObject.getInt("count"),jsonObject.getString("icon")));

                            }
                            konumAdaptor = new KonumAdaptor(KList);
                            // Each RecyclerView needs its own LayoutManager instance, because one
                            // manager cannot be attached to two RecyclerViews at once, so a new
                            // four-column grid is made for each list.
                            layoutManager= new GridLayoutManager(getApplicationContext(),4);
                            konum_rc.setLayoutManager(layoutManager);
                            konum_rc.setItemAnimator(new DefaultItemAnimator());
                            konum_rc.setAdapter(konumAdaptor);

                            ulkeFullAdaptor = new KonumAdaptor(UList);
                            layoutManager= new GridLayoutManager(getApplicationContext(),4);
                            rc_ulke.setLayoutManager(layoutManager);
                            rc_ulke.setItemAnimator(new DefaultItemAnimator());
                            rc_ulke.setAdapter(ulkeFullAdaptor);



                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors are ignored, leaving the country grids empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        rg.add(jsonObjectRequest);
    }

    /**
     * Fetches the tag list and shows it as one horizontal row; each tag key later becomes a room
     * filter through EtiketAdaptor.
     */
    public void Etiketler() {

        String ur = "https://roomhub.example/Admin/Jsonlar/AppJson.php?data=Etiketler";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ur, null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            // Each element of the desc array needs a string key and an int count;
                            // a missing field stops parsing at that element.
                            JSONArray jsonArray = response.getJSONArray("desc");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                EList.add(new EtiketList(jsonObject.getString("key"),jsonObject.getInt("count")));
                            }

                            etiketAdaptor = new EtiketAdaptor(EList);
                            // The false argument keeps the normal left-to-right order of the
                            // horizontal row.
                            LinearManager= new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
                            etiket_rc.setLayoutManager(LinearManager);
                            etiket_rc.setItemAnimator(new DefaultItemAnimator());
                            etiket_rc.setAdapter(etiketAdaptor);
                        } catch (Exception e) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        rg_etiket.add(jsonObjectRequest);
    }

    /**
     * Loads rooms like Populerler but keeps only those whose distance from enlem and boylam, in
     * whole kilometres, is at most the seek bar value.
     */
    public void PopulerlerLokasyonlu(String filter) {

        progress_box.setVisibility(View.VISIBLE);
        // Cancelled Volley requests deliver no response, so a slower answer from an earlier filter
        // cannot append rows after the list is cleared.
        rg_populer.cancelAll(request -> true);
        PList.clear();
        // The adapter is told at once that the list is empty, so the grid does not bind positions
        // that no longer exist while the new request is pending.
        if (populerAdaptor != null) populerAdaptor.notifyDataSetChanged();
        // The filter is appended as given; if no userid is stored, string concatenation adds the
        // text null.
        String ur = "https://roomhub.example/Admin/Jsonlar/AppJson.php?data=PopulerOdalar&filter="+filter+"&userid="+sharedPreferences.getString("userid",null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ur, null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray jsonArray = response.getJSONArray("populerler");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                // Every field is read with a throwing getter, so one missing key
                                // in any room aborts the loop and jumps to the catch block.
                                String id = jsonObject.getString("id");
                                String odaadi = jsonObject.getString("oda_adi");
                                String motto = jsonObject.getString("motto");
                                String bg_url = jsonObject.getString("bg_url");
                                String sahip_adi = jsonObject.getString("isim");
                                // oresim becomes the room image (resim) and bg_url becomes bresim,
                                // which is later passed on as odabg.
                                String oresim = jsonObject.getString("oresim");
                                String lat = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");
                                String aciklama = jsonObject.getString("aciklama");
                                String bg = jsonObject.getString("bg");
                                String icon = jsonObject.getString("icon");
                                String sahip_id = jsonObject.getString("sahipid");
                                String kisisayisi = jsonObject.getString("toplam");
                                int favori = jsonObject.getInt("favori");
                                String adminler = jsonObject.getString("adminler");
                                int ban = jsonObject.getInt("ban");
                                int kalansure = jsonObject.getInt("kalansure");
                                int toplam_favori = jsonObject.getInt("toplam_favori");
                                int yayin = jsonObject.getInt("yayin");
                                String family = jsonObject.getString("family");
                                String border = jsonObject.getString("border");
                                String konusma = jsonObject.getString("konusma");
                                // These two are read in the order tarihi then durumu, but the
                                // PopulerList constructor takes durumu before tarihi, so the calls
                                // below pass them swapped back into that order.
                                int izlemetarihi = jsonObject.getInt("izleme_tarihi");
                                int izlemedurumu = jsonObject.getInt("izleme_durumu");
                                int gizlimod = jsonObject.getInt("gizlimod");
                                String effect = jsonObject.getString("effect");
                                int oda_tipi = jsonObject.getInt("oda_tipi");
                                String tag = jsonObject.getString("tag");


                                // lat and lng are read twice: as strings to pass on unchanged, and
                                // as doubles for the distance; getDouble also accepts a numeric
                                // string.
                                double odaEnlem = jsonObject.getDouble("lat");
                                double odaBoylam = jsonObject.getDouble("lng");


                                // The distance from the device to the room, rounded to whole
                                // metres; for example, 2,499.6 becomes 2,500.
                                int metre = (int) Math.round(GPSTracking.distance_in_meter(enlem, boylam, odaEnlem, odaBoylam));
                                // Integer division truncates, so 2,500 m and 2,999 m both count as
                                // 2 km; with a radius of 2 both pass, but 3,000 m does not.
                                int km = metre / 1000;


                                // only rooms within the radius chosen on the seek bar
                                if (km<=seekbarnew.getProgress()){
                                    if (metre<1000){
                                        // Rooms under one kilometre are labelled in metres, for
                                        // example "850 m".
                                        PList.add(new PopulerList(id,odaadi,oresim,motto,kisisayisi,String.valueOf(metre)+" m",sahip_adi,bg_url,lat,lng,aciklama,bg,icon,sahip_id,jsonObject.getString("b"),jsonObject.getString("i"),favori,adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma, izlemedurumu,izlemetarihi,gizlimod,effect,oda_tipi,tag));

                                    }else {
                                        // Rooms of one kilometre or more are labelled in truncated
                                        // whole kilometres, so 1,999 m shows as "1 km".
                                        PList.add(new PopulerList(id,odaadi,oresim,motto,kisisayisi,String.valueOf(metre/1000)+" km",sahip_adi,bg_url,lat,lng,aciklama,bg,icon,sahip_id,jsonObject.getString("b"),jsonObject.getString("i"),favori,adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma,izlemedurumu,izlemetarihi,gizlimod,effect,oda_tipi,tag));

                                    }
                                }



                            }

                            // A new adapter is built over the same PList each time, and the grid
                            // is reset to three columns.
                            populerAdaptor = new PopulerAdaptor(PList);
                            PopulerManager= new GridLayoutManager(getApplicationContext(),3);
                            populer_rc.setLayoutManager(PopulerManager);
                            populer_rc.setItemAnimator(new DefaultItemAnimator());
                            populer_rc.setAdapter(populerAdaptor);





                        } catch (Exception e) {
                            // A parse error keeps any rooms added before it and skips the adapter
                            // setup; the finally block below hides the spinner as well.
                            progress_box.setVisibility(View.GONE);


                        } finally {
                            // Runs whether parsing succeeded or failed, so the spinner is always
                            // hidden after a response arrives.
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error PList stays empty, as it was cleared before the request.
                progress_box.setVisibility(View.GONE);
            }
        });


        rg_populer.add(jsonObjectRequest);
    }
    /**
     * Loads rooms for a filter word (All, a category, a tag key or a country icon) and labels each
     * with its distance, without any radius limit.
     */
    public void Populerler(String filter) {

        progress_box.setVisibility(View.VISIBLE);
        rg_populer.cancelAll(request -> true);
        PList.clear();
        if (populerAdaptor != null) populerAdaptor.notifyDataSetChanged();
        // Every # is removed from the filter because in a URL it would start the fragment and cut
        // off the rest of the query, including userid.
        String ur = "https://roomhub.example/Admin/Jsonlar/AppJson.php?data=PopulerOdalar&filter="+filter.replace("#","")+"&userid="+sharedPreferences.getString("userid",null);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, ur, null, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray jsonArray = response.getJSONArray("populerler");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                String id = jsonObject.getString("id");
                                String odaadi = jsonObject.getString("oda_adi");
                                String motto = jsonObject.getString("motto");
                                String bg_url = jsonObject.getString("bg_url");
                                String sahip_adi = jsonObject.getString("isim");
                                String oresim = jsonObject.getString("oresim");
                                String lat = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");
                                String aciklama = jsonObject.getString("aciklama");
                                String bg = jsonObject.getString("bg");
                                String icon = jsonObject.getString("icon");
                                String sahip_id = jsonObject.getString("sahipid");
                                String kisisayisi = jsonObject.getString("toplam");
                                int favori = jsonObject.getInt("favori");
                                String adminler = jsonObject.getString("adminler");
                                int ban = jsonObject.getInt("ban");
                                int kalansure = jsonObject.getInt("kalansure");
                                int toplam_favori = jsonObject.getInt("toplam_favori");
                                int yayin = jsonObject.getInt("yayin");
                                String family = jsonObject.getString("family");
                                String border = jsonObject.getString("border");
                                String konusma = jsonObject.getString("konusma");
                                int izlemetarihi = jsonObject.getInt("izleme_tarihi");
                                int izlemedurumu = jsonObject.getInt("izleme_durumu");
                                int gizlimod = jsonObject.getInt("gizlimod");
                                String effect = jsonObject.getString("effect");
                                int oda_tipi = jsonObject.getInt("oda_tipi");
                                String tag = jsonObject.getString("tag");


                                double odaEnlem = jsonObject.getDouble("lat");
                                double odaBoylam = jsonObject.getDouble("lng");


                                // The distance only sets the label here; all rooms in the response
                                // are kept whatever the seek bar shows.
                                int metre = (int) Math.round(GPSTracking.distance_in_meter(enlem, boylam, odaEnlem, odaBoylam));

                               // Same labelling as the radius version: under 1,000 m in metres,
                               // otherwise truncated whole kilometres.
                               if (metre<1000){
                                   PList.add(new PopulerList(id,odaadi,oresim,motto,kisisayisi,String.valueOf(metre)+" m",sahip_adi,bg_url,lat,lng,aciklama,bg,icon,sahip_id,jsonObject.getString("b"),jsonObject.getString("i"),favori,adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma, izlemedurumu,izlemetarihi,gizlimod,effect,oda_tipi,tag));

                               }else {
                                   PList.add(new PopulerList(id,odaadi,oresim,motto,kisisayisi,String.valueOf(metre/1000)+" km",sahip_adi,bg_url,lat,lng,aciklama,bg,icon,sahip_id,jsonObject.getString("b"),jsonObject.getString("i"),favori,adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma,izlemedurumu,izlemetarihi,gizlimod,effect,oda_tipi,tag));

                               }



                            }

                            // The adapter and three-column grid are rebuilt for every response, as
                            // in PopulerlerLokasyonlu.
                            populerAdaptor = new PopulerAdaptor(PList);
                            PopulerManager= new GridLayoutManager(getApplicationContext(),3);
                            populer_rc.setLayoutManager(PopulerManager);
                            populer_rc.setItemAnimator(new DefaultItemAnimator());
                            populer_rc.setAdapter(populerAdaptor);





                        } catch (Exception e) {
                            progress_box.setVisibility(View.GONE);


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


        rg_populer.add(jsonObjectRequest);
    }

    /**
     * Reads a starting position once: if neither location permission is granted it only asks for
     * them; otherwise it prefers GPS over the network provider and copies the last known fix of
     * the chosen provider into enlem and boylam.
     */
    public void Locasyonal() {


        // Either fine or coarse permission is enough to continue; the request also lists
        // ACCESS_NETWORK_STATE.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE
            }, 0);
        } else {

            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            // Only the provider's enabled state is checked; if both providers are off, no updates
            // are registered and enlem and boylam keep their current values.
            boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            if (isGPSEnable)
            {
                location = null;
                // Registers this activity for updates at most once per second with no minimum
                // distance; onDestroy removes the registration.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000l, 0, this);
                if (locationManager != null) {
                    // The last known fix can be null, for example before the provider has ever
                    // found a position, and then enlem and boylam are left unchanged.
                    location = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                    if (location != null) {

                        enlem = location.getLatitude();
                        boylam = location.getLongitude();

                    }
                }


            }
            else if (isNetWorkEnable) {
                location = null;
                // The network provider is used only when GPS is switched off.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000l, 0, this);
                if (locationManager != null) {
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (location != null) {


                        enlem = location.getLatitude();
                        boylam = location.getLongitude();

                    }
                }
            }


        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is null when Locasyonal only asked for permission, so this check avoids
        // calling removeUpdates on nothing.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }




    /**
     * One tag row: only the key is kept, and the count passed in from the JSON is not stored.
     */
    public class EtiketList {

        public String getKey() {
            return key;
        }

        public String key;

        public EtiketList(String key, int count) {
            this.key = key;
        }
    }

    /**
     * One country row holding the name shown under the flag and the icon value, which is used both
     * as the flag file name and as the room filter.
     */
    public class KonumList {
        public String getUlke() {
            return ulke;
        }

        public String getIcon() {
            return icon;
        }

        public String ulke;
        public String icon;

        public KonumList(String ulke, int count,String icon) {
            this.ulke = ulke;
            this.icon = icon;
        }
    }
    /**
     * One room as parsed from the populerler array, plus km, the ready-made distance label; the
     * adapter binds the name, image and member count and passes the rest on to the room screen.
     */
    public class PopulerList {
        public String getId() {
            return id;
        }

        public String getOdaadi() {
            return odaadi;
        }

        public String getResim() {
            return resim;
        }

        public String getMotto() {
            return motto;
        }

        public String getKisisayisi() {
            return kisisayisi;
        }

        public String getKm() {
            return km;
        }

        public String getSahip_adi() {
            return sahip_adi;
        }

        public String getBresim() {
            return bresim;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getAciklama() {
            return aciklama;
        }

        public String getBg() {
            return bg;
        }

        public String getIcon() {
            return icon;
        }

        public String getSahip_id() {
            return sahip_id;
        }

        public String id;
        public String odaadi;
        public String resim;
        public String motto;
        public String kisisayisi;
        public String km;
        public String sahip_adi;
        public String bresim;
        public String lat;
        public String lng;
        public String aciklama;
        public String bg;
        public String icon;
        public String sahip_id;
        public String b;
        public String i;
        public String adminler;
        public int ban;
        public int kalansure;
        public int toplam_favori;
        public int yayin;
        public String family;
        public String border;
        public String konusma;
        public int favori;
        public int izleme_durumu;
        public int izleme_tarihi;
        public int gizlimod;
        public String effect;
        public int oda_tipi;
        public String tag;

        public String getB() {
            return b;
        }

        public String getI() {
            return i;
        }

        public String getAdminler() {
            return adminler;
        }

        public int getBan() {
            return ban;
        }

        public int getKalansure() {
            return kalansure;
        }

        public int getToplam_favori() {
            return toplam_favori;
        }

        public int getYayin() {
            return yayin;
        }

        public String getBorder() {
            return border;
        }

        public String getFamily() {
            return family;
        }

        public String getKonusma() {
            return konusma;
        }

        public int getFavori() {
            return favori;
        }

        public int getIzleme_durumu() {
            return izleme_durumu;
        }

        public int getIzleme_tarihi() {
            return izleme_tarihi;
        }

        public int getGizlimod() {
            return gizlimod;
        }

        public String getEffect() {
            return effect;
        }

        public int getOda_tipi() {
            return oda_tipi;
        }

        public String getTag() {
            return tag;
        }

        /**
         * Argument order matters because many arguments share a type: JSON toplam goes to
         * kisisayisi, isim to sahip_adi, oresim to resim, bg_url to bresim, and izleme_durumu
         * comes before izleme_tarihi.
         */
        public PopulerList(String id, String odaadi, String resim, String motto, String kisisayisi, String km, String sahip_adi, String bresim, String lat, String lng, String aciklama, String bg, String icon, String sahip_id,String b,String i,int favori,String adminler,int ban,int kalansure,int toplam_favori,int yayin,String family,String border,String konusma,int izleme_durumu,int izleme_tarihi,int gizlimod,String effect,int oda_tipi,String tag) {
            this.id = id;
            this.odaadi = odaadi;
            this.resim = resim;
            this.motto = motto;
            this.kisisayisi = kisisayisi;
            this.km = km;
            this.sahip_adi = sahip_adi;
            this.bresim = bresim;
            this.lat = lat;
            this.lng = lng;
            this.aciklama = aciklama;
            this.bg = bg;
            this.icon = icon;
            this.sahip_id = sahip_id;
            this.b = b;
            this.i = i;
            this.favori = favori;
            this.adminler = adminler;
            this.ban = ban;
            this.kalansure = kalansure;
            this.toplam_favori = toplam_favori;
            this.yayin = yayin;
            this.family = family;
            this.border = border;
            this.konusma = konusma;
            this.izleme_tarihi = izleme_tarihi;
            this.izleme_durumu = izleme_durumu;
            this.gizlimod = gizlimod;
            this.effect = effect;
            this.oda_tipi = oda_tipi;
            this.tag = tag;
        }
    }

    /**
     * Shows each tag key as a chip with a random colour; tapping it reloads the rooms filtered by
     * that key.
     */
    public class EtiketAdaptor extends RecyclerView.Adapter<EtiketHolder> {
        public List<EtiketList> etiketList;

        public EtiketAdaptor(List<EtiketList> models) {
            this.etiketList = models;
        }

        @Override
        public EtiketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.etiket_list, parent, false);
            return new EtiketHolder(v);
        }

        @Override
        public void onBindViewHolder(EtiketHolder holder, int i) {
            EtiketList data = etiketList.get(i);

            holder.etiket_adi.setText(data.getKey());
            // A colour is picked on every bind, so a chip that scrolls off and back can change
            // colour; nextInt(14) returns 0 to 13, and since each drawable appears twice, each has
            // a 2 in 14 chance.
            Random rand = new Random();
            int rIndex = rand.nextInt(renkeler.length);
            holder.etiket_lyt.setBackgroundResource(renkeler[rIndex]);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key is passed as it is, and Populerler strips any # before it builds the
                    // URL.
                    Populerler(data.getKey());


                }
            });

        }

        @Override
        public int getItemCount() {
            return etiketList.size();
        }
    }

    /**
     * Used by both country grids; the same adapter class serves the eight-item list and the full
     * list.
     */
    public class KonumAdaptor extends RecyclerView.Adapter<KonumHolder> {
        public List<KonumList> konumList;

        public KonumAdaptor(List<KonumList> models) {
            this.konumList = models;
        }

        @Override
        public KonumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.konum_list, parent, false);
            return new KonumHolder(v);
        }

        @Override
        public void onBindViewHolder(KonumHolder holder, int i) {
            KonumList data = konumList.get(i);

            holder.ulkeadi.setText(data.getUlke());

            // The icon value is appended to the flag image path; fit() defers loading until the
            // ImageView has a size and scales the image to it.
            RequestCreator creator = Picasso.get().load("https://roomhub.example/assets/img/kare_bayraklar/" + data.getIcon());
            creator.fit().into(holder.bayrak);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Filters rooms by the icon value rather than the country name, then closes
                    // the full panel, which may already be hidden when the tap comes from the
                    // short grid.
                    Populerler(data.getIcon());

                    ulkeler.setVisibility(View.GONE);

                }
            });

        }

        @Override
        public int getItemCount() {
            return konumList.size();
        }
    }

    /**
     * Binds the room name, member count and image, and decides on tap between a ban alert and
     * opening a room screen.
     */
    public class PopulerAdaptor extends RecyclerView.Adapter<ItemHolder> {
        public List<PopulerList> populerList;

        public PopulerAdaptor(List<PopulerList> models) {
            this.populerList = models;
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.populer_list, parent, false);
            return new ItemHolder(v);
        }

        @Override
        public void onBindViewHolder(ItemHolder holder, int i) {
            PopulerList data = populerList.get(i);

            holder.odaadi.setText(data.getOdaadi());
            holder.kisisayisi.setText(data.getKisisayisi());

            // The member count is shown as text; this parse throws NumberFormatException if toplam
            // is not a whole number.
            Integer.parseInt(data.getKisisayisi());

            // The room image URL comes from oresim in the JSON.
            RequestCreator creator = Picasso.get().load(data.getResim());
            creator.fit().into(holder.resim);





            // This listener replaces the one ItemHolder set in its constructor, because a View
            // keeps only one click listener.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                    // ban equal to 1 blocks entry; any other value opens the room.
                    if (data.getBan()==1){


                        // minutes left of the 120 minute kick
                        int kalansuree = 120-data.getKalansure();

                        // The dil preference chooses the alert text: tr and ru show the Turkish
                        // message, and every other value shows the English one.
                        if (sharedPreferences.getString("dil",null).equals("tr")){
                            fonksiyonlar.AlertError(uyari,"Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için "+kalansuree+" dk beklemeniz gerekmektedir. ",tamam,Kesfet.this);

                        }else if (sharedPreferences.getString("dil",null).equals("ru")){
                            fonksiyonlar.AlertError(uyari,"Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için "+kalansuree+" dk beklemeniz gerekmektedir. ",tamam,Kesfet.this);

                        }else {
                            fonksiyonlar.AlertError(uyari,"You are blocked by moderators from this chat room.You should wait for "+kalansuree+" mins for joining again",tamam,Kesfet.this);

                        }


                    }else {
                        Intent intent;
                        // Owners of the room (stored userid equals sahipid) get ChatYayin for
                        // oda_tipi 1 and AudioYayin otherwise; everyone else gets ChatBox for
                        // oda_tipi 1 and AudioOda otherwise.
                        if (sharedPreferences.getString("userid",null).equals(data.getSahip_id()))
                        {
                            if (data.getOda_tipi()==1){
                                intent = new Intent(Kesfet.this,ChatYayin.class);
                            }else {
                                intent = new Intent(Kesfet.this,AudioYayin.class);
                            }

                        }else {
                            if (data.getOda_tipi()==1)
                            {
                                intent = new Intent(Kesfet.this,ChatBox.class);

                            }else {
                                intent = new Intent(Kesfet.this,AudioOda.class);

                            }
                        }


                        // These keys are what the room screens receive; resim carries oresim and
                        // odabg carries bg_url, so renaming a key here means changing the reader
                        // too.
                        Bundle bundle = new Bundle();
                        bundle.putString("id", data.getId());
                        bundle.putString("odaadi", data.getOdaadi());
                        bundle.putString("sahip_adi", data.getSahip_adi());
                        bundle.putString("oda_aciklama", data.getAciklama());
                        bundle.putString("resim", data.getResim());
                        bundle.putString("icon", data.getIcon());
                        bundle.putString("motto", data.getMotto());
                        bundle.putString("odabg", data.getBresim());
                        bundle.putString("bg", data.getBg());
                        bundle.putString("sahipid", data.getSahip_id());
                        bundle.putString("km",data.getKm());
                        bundle.putString("b",data.getB());
                        bundle.putString("i",data.getI());
                        bundle.putString("lat",data.getLat());
                        bundle.putString("lng",data.getLng());
                        bundle.putInt("favori",data.getFavori());
                        bundle.putString("adminler",data.getAdminler());
                        bundle.putInt("toplam_favori",data.getToplam_favori());
                        bundle.putInt("yayin",data.getYayin());
                        bundle.putString("family",data.getFamily());
                        bundle.putString("border",data.getBorder());
                        bundle.putString("konusma",data.getKonusma());
                        bundle.putInt("izleme_tarihi",data.getIzleme_tarihi());
                        bundle.putInt("izleme_durumu",data.getIzleme_durumu());
                        bundle.putInt("gizlimod",data.getGizlimod());
                        bundle.putString("effect",data.getEffect());
                        bundle.putString("tag",data.getTag());

                        intent.putExtras(bundle);
                        // The user's own name from preferences goes as a separate extra next to
                        // the bundle; odaadi is sent both inside the bundle and as an extra.
                        intent.putExtra("usernickname",sharedPreferences.getString("isim",null));
                        intent.putExtra("odaadi",data.getOdaadi());
                        startActivity(intent);

                    }



                }
            });


        }

        @Override
        public int getItemCount() {
            return populerList.size();
        }
    }

    /**
     * Holds the name, member count and rounded image views of one room cell.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView odaadi,kisisayisi;
        public RoundedImageView resim;
        public ItemHolder(View itemView) {
            super(itemView);

            odaadi = itemView.findViewById(R.id.p_oda_adi);
            resim =itemView.findViewById(R.id.presim);
            kisisayisi = itemView.findViewById(R.id.p_count);

            // This empty handler is replaced in onBindViewHolder, so taps are handled by the
            // adapter's listener.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }




    /**
     * Background drawables for tag chips; the seven colours are listed twice, which keeps each
     * colour's chance at one in seven.
     */
    public Integer[] renkeler = {
            R.drawable.etiket_red,
            R.drawable.etiket_kahve,
            R.drawable.etiket_koyu_mavi,
            R.drawable.etiket_mavi,
            R.drawable.etiket_siyah,
            R.drawable.etiket_turuncu,
            R.drawable.etiket_yesil,
            R.drawable.etiket_red,
            R.drawable.etiket_kahve,
            R.drawable.etiket_koyu_mavi,
            R.drawable.etiket_mavi,
            R.drawable.etiket_siyah,
            R.drawable.etiket_turuncu,
            R.drawable.etiket_yesil,
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Views of the shared bottom bar and the pop-up room menu, looked up in BottomTab.
     */
    public LinearLayout float_oda,tab1,tab2,tab3,tab4,tab5,odalarim,odaac;

    /**
     * Wires the bottom bar: tabs 1, 4 and 5 open other screens, tab 3 opens the float_oda menu,
     * and that menu leads to the user's rooms or the create-room screen; tab2 is looked up but
     * gets no listener here.
     */
    public final void BottomTab(){
        float_oda = findViewById(R.id.float_oda);
        tab1 = findViewById(R.id.bottom_tab1);
        tab2 = findViewById(R.id.bottom_tab2);
        tab3 = findViewById(R.id.bottom_tab3);
        tab4 = findViewById(R.id.bottom_tab4);
        tab5 = findViewById(R.id.bottom_tab5);
        odalarim = findViewById(R.id.odalarim);
        odaac = findViewById(R.id.odaac);

        tab1.setOnClickListener(view -> {
            startActivity(new Intent(Kesfet.this,MainActivity.class));

        });


        tab3.setOnClickListener(view -> {
            // float_oda is made visible before Sequent animates it, so the animated views are
            // drawn.
            float_oda.setVisibility(View.VISIBLE);
            Sequent.origin(float_oda).delay(30).start();

        });
        tab4.setOnClickListener(view -> {
            startActivity(new Intent(Kesfet.this,Mesajlar.class));

        });
        tab5.setOnClickListener(view -> {
            startActivity(new Intent(Kesfet.this,Hesabim.class));

        });


        float_oda.setOnClickListener(view -> {
            // Tapping anywhere on the menu background closes it; the two buttons inside it have
            // their own listeners below.
            float_oda.setVisibility(View.GONE);
        });
        odalarim.setOnClickListener(view -> {
            startActivity(new Intent(Kesfet.this,Odalarim.class));

        });
        odaac.setOnClickListener(view -> {
            startActivity(new Intent(Kesfet.this,OdaCreate.class));

        });


    }


}
