/*
 * Runs a store screen that shows the user's altinim balance, read from the launching Intent, and
 * lets items on four tabbed pages be bought or chosen. Item events come in through the
 * FamilyInterface callback FamilyFace. It either shows a warning, opens the confirmation panel and
 * stores the pending item in getaltin, getresim and urun, or sends a selection request at once.
 * The satinal button reads urun to pick one of four purchase requests, and each request is POSTed
 * through the shared Volley queue rg with the userid kept in SharedPreferences. A successful
 * response lowers altinim locally, closes the panel and calls Fragmentler to rebuild the pager,
 * and progressbox stays visible while a request is in flight.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Interface.FamilyInterface;
import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FamilyInterface so that item events from the store reach FamilyFace. Volley delivers
 * responses on the main thread, so the fields below are only read and written there.
 */
public class Magaza  extends AppCompatActivity implements FamilyInterface   {

    /**
     * Created in Nesneler. Every Al and Sec request is added to this queue, so it must exist
     * before any click handler or FamilyFace call can send one.
     */
    public RequestQueue rg;
    /**
     * Helper whose AlertWarning and AlertSuccses calls take a title, a message, a button label and
     * this activity as context.
     */
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    /**
     * Private preferences opened in Nesneler. Only the userid key is read, with null as the
     * default when it is missing.
     */
    public SharedPreferences sharedPreferences;


    /**
     * progressbox is shown at the start of every request and hidden in its response and error
     * paths. odeme_box is the confirmation overlay and odeme_content the panel animated inside it.
     * rstore gets a background for each selected tab.
     */
    public RelativeLayout progressbox,odeme_box,odeme_content,rstore;

    public TextView myaltin;
    public Button altinal,iptal,satinal;
    public ImageView geri,islemler;

    /**
     * Loaded once in Animasyonlar and shared by every open and close. Because close_anim is a
     * single object, each setAnimationListener call replaces the listener set before it.
     */
    public Animation open_anim,close_anim;

    /**
     * Dialog texts are read from resources at the end of onCreate. Click handlers and network
     * callbacks run on later events, so these are already set when they are used.
     */
    public String uyari,tamam,mesaj1,mesaj2,mesaj3,islem_basarili;



    /**
     * The setup order matters. Nesneler runs first because Intentler writes into myaltin, Clickler
     * attaches to the views it found, and Fragmentler's tab listener uses rstore.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magaza);
        Nesneler();
        Intentler();
        Clickler();
        Animasyonlar();
        Fragmentler();

        uyari = getResources().getString(R.string.uyari);
        tamam = getResources().getString(R.string.tamam);
        mesaj1 = getResources().getString(R.string.sectiginiz_urun_zaten_aktif);
        mesaj2 = getResources().getString(R.string.altin_miktariniz_yetersiz_altin_alin);
        mesaj3 = getResources().getString(R.string.satin_alma_basarili);
        islem_basarili = getResources().getString(R.string.islem_basarili);
    }

    /**
     * Binds the views and creates the preferences handle and the request queue. Every later setup
     * step relies on these fields being non-null.
     */
    public final void Nesneler() {
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        // A single queue serves the whole screen, so purchase and selection requests share it.
        rg = Volley.newRequestQueue(this);
        rstore = findViewById(R.id.rstore);
        progressbox = findViewById(R.id.progress_box);
        myaltin = findViewById(R.id.myaltin);
        altinal = findViewById(R.id.altinal);
        geri = findViewById(R.id.geri);
        islemler = findViewById(R.id.islemler);
        iptal = findViewById(R.id.iptal);
        satinal = findViewById(R.id.satinal);
        odeme_box = findViewById(R.id.odeme_box);
        odeme_content = findViewById(R.id.odeme_content);



    }

    /**
     * Reads the starting balance from the launching Intent's extras under the key altin. The
     * Intent must carry extras. By Bundle rules a missing key gives 0, so both altinim and the
     * label would start at 0.
     */
    public final void Intentler() {
        altinim = getIntent().getExtras().getInt("altin");
        myaltin.setText(String.valueOf(getIntent().getExtras().getInt("altin")));

    }

    /**
     * Wires the buttons. Only satinal sends a request, and it relies on FamilyFace having filled
     * urun, getresim and getaltin first.
     */
    public final void Clickler() {
        altinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Magaza.this, AltinYukle.class));
            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        islemler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Magaza.this, IslemGecmisi.class));
            }
        });
        // Tapping the overlay dismisses the panel the same way iptal does. The panel plays
        // close_anim, and odeme_box is hidden only when the animation ends, so the fade is seen
        // before the overlay goes.
        odeme_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                odeme_content.startAnimation(close_anim);
                // The listener is attached right after the start call on the shared animation. The
                // end callback arrives on a later frame, so it still hides odeme_box.
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        odeme_box.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Cancel leaves urun, getresim and getaltin as they were. The next FamilyFace call with
        // durum 0 overwrites them before satinal can be used again.
        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                odeme_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        odeme_box.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Sends a purchase for the stored pending item. urun 1 to 4 selects FamilyAl, BorderAl,
        // KonusmaAl or EffectAl, each given the stored image and price. With urun 0, the value at
        // start and after a successful purchase, a tap does nothing.
        satinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(urun==1){
                    // The userid may be null if preferences lack it. It is passed on unchanged as
                    // the uid parameter.
                    FamilyAl(sharedPreferences.getString("userid",null),getresim,getaltin);
                }else if(urun==2){
                    BorderAl(sharedPreferences.getString("userid",null),getresim,getaltin);
                }else if(urun==3){
                    KonusmaAl(sharedPreferences.getString("userid",null),getresim,getaltin);
                }else if(urun==4){
                    EffectAl(sharedPreferences.getString("userid",null),getresim,getaltin);
                }
            }
        });
    }

    /**
     * Both animations come from anim resources. open_anim plays when the panel appears, and
     * close_anim plays every time it is dismissed.
     */
    public final void Animasyonlar() {
        open_anim = AnimationUtils.loadAnimation(this, R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(this, R.anim.rocket_alpha_off);
    }

    /**
     * Local copy of the balance. It is set from the Intent, compared against prices in FamilyFace
     * and reduced after each successful purchase, with no reload from the server.
     */
    public int altinim=0;
    /**
     * Pending product type: 1 to 4, matching tur in FamilyFace, or 0 when nothing is pending.
     */
    public int urun=0;

    /**
     * Price and image of the pending item, kept as the strings FamilyFace received and sent back
     * unchanged in the purchase request.
     */
    public String getaltin,getresim;
    /**
     * Handles an item event. durum 0 offers a purchase, durum 1 warns with mesaj1, and durum 2
     * sends a selection request for type tur. Other durum values do nothing, and the id argument
     * is not read here.
     */
    @Override
    public void FamilyFace(int id, String altin, String resim, int tur, int durum) {
        // The price is parsed before durum is checked, so a non-numeric altin throws
        // NumberFormatException even for warning and selection events.
        int x = Integer.parseInt(altin);
        if(durum==0){
            // The balance is checked on the client. With altinim 150, a price of 100 opens the
            // panel and a price of 200 shows mesaj2. The server can still answer durum 0 later.
            if(altinim>=x){
                // All four branches do the same setup and differ only in the urun value they
                // store. A tur outside 1 to 4 leaves the panel closed and urun unchanged.
                if(tur==1){
                    odeme_box.setVisibility(View.VISIBLE);
                    odeme_content.startAnimation(open_anim);
                    getaltin = altin;
                    getresim = resim;
                    urun=1;
                }else if(tur==2){
                    odeme_box.setVisibility(View.VISIBLE);
                    odeme_content.startAnimation(open_anim);
                    getaltin = altin;
                    getresim = resim;
                    urun=2;
                }else if(tur==3){
                    odeme_box.setVisibility(View.VISIBLE);
                    odeme_content.startAnimation(open_anim);
                    getaltin = altin;
                    getresim = resim;
                    urun=3;
                }else if(tur==4){
                    odeme_box.setVisibility(View.VISIBLE);
                    odeme_content.startAnimation(open_anim);
                    getaltin = altin;
                    getresim = resim;
                    urun=4;
                }
            }else {
                fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,Magaza.this);
            }
        }else if(durum==1){
            // durum 1 stops the flow here with a warning. No panel opens and no request is sent.
            fonksiyonlar.AlertWarning(uyari,mesaj1,tamam,Magaza.this);
        }else if(durum==2){ //resimleri Sec.
            // Selection needs neither a balance check nor the confirmation panel. The request goes
            // out at once, and on success the pager is rebuilt.
            if(tur==1){
                FamilySec(sharedPreferences.getString("userid",null),resim);
            }else if(tur==2){
                BorderSec(sharedPreferences.getString("userid",null),resim);
            }else if(tur==3){
                KonusmaSec(sharedPreferences.getString("userid",null),resim);
            }else if(tur==4){
                EffectSec(sharedPreferences.getString("userid",null),resim);
            }
        }
    }

    /**
     * Sends a purchase for type 1 and is called from the satinal handler. The price string is
     * parsed up front so the response handler can subtract it, which means it must be numeric.
     */
    public final void FamilyAl(final String userid, final String family, final String altin) {
        progressbox.setVisibility(View.VISIBLE);
        final int x = Integer.parseInt(altin);
        // POST to the server endpoint whose data query value names the action. The body is the
        // form parameters built in getParams below.
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=FamilyAl",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A body that is not JSON, or that lacks durum, throws JSONException.
                            // The catch then only hides the spinner.
                            JSONObject obj = new JSONObject(response);
                            if(obj.getInt("durum")==1){ //Satin alma islemi gerceklesti.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertSuccses(islem_basarili,mesaj3,tamam,Magaza.this);
                                // Subtracts the parsed price and shows the result in myaltin at
                                // once. For example, a balance of 150 and a price of 100 leave 50.
                                altinim = altinim-x;
                                myaltin.setText(String.valueOf(altinim));
                                // Closing runs the same animate-then-hide sequence as cancel,
                                // attaching a fresh listener to the shared close_anim.
                                odeme_content.startAnimation(close_anim);
                                close_anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        odeme_box.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                // Clearing urun turns further satinal taps into no-ops until a new
                                // item is offered.
                                urun=0;
                                // Rebuilds the adapter and the tabs, so the store pages are
                                // created again.
                                Fragmentler();

                            }else if(obj.getInt("durum")==0){ //Yeterli Altin Yok.
                                // The server refused for lack of balance. The panel stays open and
                                // urun is kept.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,Magaza.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only hides the spinner. The balance and the pending
                // item stay as they were.
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            // Volley sends this map form-encoded as the POST body. uid comes from preferences, and
            // resim and altin come from the pending item.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", family);
                MyData.put("altin", altin);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        // The queued request runs off the main thread, and the listeners above are called back on
        // the main thread.
        rg.add(stringRequest);
    }

    /**
     * Same flow as FamilyAl for type 2 on the BorderAl action, plus a finally block that reselects
     * a tab.
     */
    public final void BorderAl(final String userid, final String border, final String altin) {
        progressbox.setVisibility(View.VISIBLE);
        final int x = Integer.parseInt(altin);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=BorderAl",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if(obj.getInt("durum")==1){ //Satin alma islemi gerceklesti.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertSuccses(islem_basarili,mesaj3,tamam,Magaza.this);
                                altinim = altinim-x;
                                myaltin.setText(String.valueOf(altinim));
                                odeme_content.startAnimation(close_anim);
                                close_anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        odeme_box.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                urun=0;
                                Fragmentler();

                            }else if(obj.getInt("durum")==0){ //Yeterli Altin Yok.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,Magaza.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                        finally {
                            // Runs after success, after refusal and after a JSON error, but not
                            // from the error listener. It moves to tab 1, which holds Borderlar in
                            // AdaptorTab.
                            tabLayout.getTabAt(1).select();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", border);
                MyData.put("altin", altin);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Same purchase flow for type 3 on the KonusmaAl action.
     */
    public final void KonusmaAl(final String userid, final String konusma, final String altin) {
        progressbox.setVisibility(View.VISIBLE);
        final int x = Integer.parseInt(altin);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=KonusmaAl",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if(obj.getInt("durum")==1){ //Satin alma islemi gerceklesti.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertSuccses(islem_basarili,mesaj3,tamam,Magaza.this);
                                altinim = altinim-x;
                                myaltin.setText(String.valueOf(altinim));
                                odeme_content.startAnimation(close_anim);
                                close_anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        odeme_box.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                urun=0;
                                Fragmentler();

                            }else if(obj.getInt("durum")==0){ //Yeterli Altin Yok.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,Magaza.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                        finally {
                            // Returns to tab 2, the Konusmalar page, after any parsed or
                            // unparsable response.
                            tabLayout.getTabAt(2).select();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", konusma);
                MyData.put("altin", altin);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Same purchase flow for type 4 on the EffectAl action.
     */
    public final void EffectAl(final String userid, final String effect, final String altin) {
        progressbox.setVisibility(View.VISIBLE);
        final int x = Integer.parseInt(altin);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=EffectAl",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);

                            if(obj.getInt("durum")==1){ //Satin alma islemi gerceklesti.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertSuccses(islem_basarili,mesaj3,tamam,Magaza.this);
                                altinim = altinim-x;
                                myaltin.setText(String.valueOf(altinim));
                                odeme_content.startAnimation(close_anim);
                                close_anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {

                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        odeme_box.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {

                                    }
                                });
                                urun=0;
                                Fragmentler();

                            }else if(obj.getInt("durum")==0){ //Yeterli Altin Yok.
                                progressbox.setVisibility(View.GONE);
                                fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,Magaza.this);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                        finally {
                            // Tab 3 holds OzelPaketler, so type 4 purchases end on that page.
                            tabLayout.getTabAt(3).select();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", effect);
                MyData.put("altin", altin);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Sends a selection for type 1 with only uid and resim. No price or balance is involved.
     */
    public final void FamilySec(final String userid, final String resim) {
        progressbox.setVisibility(View.VISIBLE);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=FamilySec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // Only durum 1 rebuilds the pages. Any other value, or a parse
                            // failure, just hides the spinner and leaves the pages as they were.
                            if(obj.getInt("durum")==1){ //Secim guncellendi.
                                progressbox.setVisibility(View.GONE);
                                Fragmentler();

                            }else {
                                progressbox.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", resim);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }


    /**
     * Selection request for type 2, handled the same way as FamilySec.
     */
    public final void BorderSec(final String userid, final String resim) {
        progressbox.setVisibility(View.VISIBLE);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=BorderSec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getInt("durum")==1){ //Secim guncellendi.
                                progressbox.setVisibility(View.GONE);
                                Fragmentler();

                            }else {
                                progressbox.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", resim);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Selection request for type 3, handled the same way as FamilySec.
     */
    public final void KonusmaSec(final String userid, final String resim) {
        progressbox.setVisibility(View.VISIBLE);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=KonusmaSec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getInt("durum")==1){ //Secim guncellendi.
                                progressbox.setVisibility(View.GONE);
                                Fragmentler();

                            }else {
                                progressbox.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", resim);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Selection request for type 4, handled the same way as FamilySec.
     */
    public final void EffectSec(final String userid, final String resim) {
        progressbox.setVisibility(View.VISIBLE);
        StringRequest  stringRequest = new StringRequest(Request.Method.POST, "https://shopchat.example/Admin/Jsonlar/AppJson.php?data=EffectSec",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if(obj.getInt("durum")==1){ //Secim guncellendi.
                                progressbox.setVisibility(View.GONE);
                                Fragmentler();

                            }else {
                                progressbox.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressbox.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressbox.setVisibility(View.GONE);
            }
        })

        {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("uid", userid);
                MyData.put("resim", resim);
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };
        rg.add(stringRequest);
    }


    /**
     * Pager adapter for the four store pages. Each getItem call creates a new fragment, and the
     * state-saving base class destroys and restores page instances as the user moves between them.
     */
    public class AdaptorTab extends FragmentStatePagerAdapter {
        public int mNumOfTabs;
        public String[] TitleList;

        /**
         * count and titleList must agree. getCount returns count while getPageTitle indexes
         * titleList, so a count above the array length would throw on a title lookup.
         */
        public AdaptorTab(FragmentManager fm, int count, String[] titleList) {
            super(fm);
            this.mNumOfTabs = count;
            this.TitleList = titleList;
        }

        /**
         * Maps each position to a page: 0 FamilyIconlar, 1 Borderlar, 2 Konusmalar, 3
         * OzelPaketler. This order matches the tabs selected by the purchase methods and the
         * backgrounds set in Fragmentler.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {
                case 0:
                   return new FamilyIconlar();
                case 1:
                    return new Borderlar();
                case 2:
                    return new Konusmalar();
                case 3:
                    return new OzelPaketler();
                // Not reached while the count is 4, since the pager only asks for positions below
                // getCount.
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return TitleList[position];
        }
    }

    /**
     * The pager, adapter, tab strip and titles are reassigned on each Fragmentler call. tabLayout
     * must be set before BorderAl, KonusmaAl or EffectAl reach their finally blocks.
     */
    public ViewPager svpager;
    public AdaptorTab adapter;
    public TabLayout tabLayout;
    public String[] TabName;
    /**
     * Builds or rebuilds the store pager. It is called from onCreate and after every successful
     * purchase or selection.
     */
    public final void Fragmentler() {
        // The title order must match the page order in AdaptorTab.getItem.
        TabName = new String[]{getResources().getString(R.string.family_icon),getResources().getString(R.string.border),getResources().getString(R.string.bubble_color),getResources().getString(R.string.ozel_paketler)};
        svpager = findViewById(R.id.StoreViewPager);
        tabLayout = findViewById(R.id.storetab);
        // Creating a new adapter on each call makes the pager drop its current pages and request
        // new ones.
        adapter = new AdaptorTab(getSupportFragmentManager(), 4, TabName);
        svpager.setAdapter(adapter);
        // Fills the tab strip from the adapter's page titles and links selection between the tabs
        // and the pager.
        tabLayout.setupWithViewPager(svpager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // The first color is used for unselected tabs and the second for the selected one.
        tabLayout.setTabTextColors(Color.parseColor("#a9ffffff"), Color.parseColor("#ffffff"));
        // Set after setupWithViewPager. Each rebuild installs a new listener on the same
        // TabLayout.
        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab position has its own gradient behind the whole store. A position
                // outside 0 to 3 keeps the current background.
                if(tab.getPosition()==0){
                    rstore.setBackgroundResource(R.drawable.store_grad_1);
                }else if(tab.getPosition()==1){
                    rstore.setBackgroundResource(R.drawable.store_grad_2);
                }else if(tab.getPosition()==2){
                    rstore.setBackgroundResource(R.drawable.store_grad_3);
                }else if(tab.getPosition()==3){
                    rstore.setBackgroundResource(R.drawable.store_grad_4);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
