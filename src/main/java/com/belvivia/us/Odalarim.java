/*
 * Shows the rooms belonging to the stored user in a pull-to-refresh list, opens a tapped room in
 * one of four screens, and sends a boost request for a room the user picks. onCreate binds the
 * views, listeners, animations and fonts, and then posts the first onRefresh, which runs
 * JsonOdalar. JsonOdalar empties MList, fetches the rooms, turns each one into an OdaListesi and
 * installs a new ItemAdapter over that same list. A row's bossla icon opens the boss overlay and
 * records the room id in getodaid, which boss_btn then passes to JsonOdaBoost. A successful boost
 * relaunches the activity, so the list reloads through onCreate.
 */
package com.belvivia.us;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that a pull gesture on refresh calls
 * onRefresh, which reloads the list.
 */
public class Odalarim  extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Helper whose shown uses are setting fonts, showing success and error alerts, and handling
     * Volley errors for this screen.
     */
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public ImageView geri;

    public SwipeRefreshLayout refresh;
    public RecyclerView rc;
    public ItemAdapter itemAdapter;
    /**
     * Backing list shared by reference with ItemAdapter. JsonOdalar clears it and appends to it in
     * place, so the adapter always reads this object.
     */
    public ArrayList<OdaListesi> MList;
    public LinearLayoutManager mLayoutManager;

    /**
     * The single Volley queue, created in Nesneler and used by both the list request and the boost
     * request.
     */
    public RequestQueue rg;
    public SharedPreferences sharedPreferences;

    /**
     * boss is the full-screen overlay, boss_box is the inner panel that animates in and out, and
     * progress_box is shown while a boost request is in flight.
     */
    public RelativeLayout boss,boss_box,progress_box;
    public Button boss_btn;
    public TextView metin;
    public Animation open_anim;
    public Animation close_anim;
    /**
     * Id of the room whose bossla icon was tapped most recently. It is written in
     * onBindViewHolder's click listener and read by boss_btn, and it stays null until an icon is
     * tapped.
     */
    public String getodaid;

    /**
     * Nesneler must run first, because Clickler and Fontlar use the views it looks up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odalarim);
        Nesneler();
        Clickler();
        Animasyonlar();
        Fontlar();



    }


    /**
     * Runs after the default back handling and also when geri is tapped. It starts MainActivity,
     * and finishAffinity closes this activity along with those below it in the task that share its
     * affinity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Odalarim.this, MainActivity.class);
        startActivity(intent);
        ActivityCompat.finishAffinity(Odalarim.this);
    }

    /**
     * Called both by the swipe gesture and by the Runnable that Nesneler posts, so the first load
     * and every manual reload take the same path.
     */
    @Override
    public void onRefresh() {
        JsonOdalar();
    }

    /**
     * Shows the spinner and clears the list right away, so old rows disappear while the request
     * runs. On success it rebuilds the list from the "odalarim" array and attaches a fresh
     * adapter.
     */
    public void JsonOdalar(){
        refresh.setRefreshing(true);
        MList.clear();
        // itemAdapter is still null on the first load, because it is only created inside the
        // response handler below.
        if (itemAdapter != null) itemAdapter.notifyDataSetChanged();
        // The user id comes from the preference written under "userid" and is sent as the uid
        // query parameter.
        final String url = "https://chatapp.example/Admin/Jsonlar/AppJson.php?data=Odalarim&uid=" + sharedPreferences.getString("userid",null);
        Log.d("odalar",url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                url,null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Each getX call throws JSONException if its key is missing or cannot
                            // be converted. That exception ends the loop at that element and lands
                            // in the catch below.
                            JSONArray odalarim = response.getJSONArray("odalarim");
                            for(int i = 0; i < odalarim.length(); i++) {
                                JSONObject jsonObject = odalarim.getJSONObject(i);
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
                                String tarih = jsonObject.getString("tarih");
                                String sahipid = jsonObject.getString("sahipid");
                                String b = jsonObject.getString("b");
                                String iValue = jsonObject.getString("i");
                                String adminler = jsonObject.getString("adminler");
                                int ban = jsonObject.getInt("ban");
                                int kalansure = jsonObject.getInt("kalansure");
                                int toplam_favori = jsonObject.getInt("toplam_favori");
                                int yayin = jsonObject.getInt("yayin");
                                String family = jsonObject.getString("family");
                                String border = jsonObject.getString("border");
                                String konusma = jsonObject.getString("konusma");
                                int plus = jsonObject.getInt("plus");
                                int plus_suresi_dk = jsonObject.getInt("plus_suresi_dk");
                                int plus_suresi_saat = jsonObject.getInt("plus_suresi_saat");
                                String effect = jsonObject.getString("effect");
                                int oda_tipi = jsonObject.getInt("oda_tipi");
                                String tag = jsonObject.getString("tag");
                                String mic1 = jsonObject.getString("mic1");
                                String mic2 = jsonObject.getString("mic2");
                                String mic3 = jsonObject.getString("mic3");
                                String mic4 = jsonObject.getString("mic4");
                                String mic5 = jsonObject.getString("mic5");

                                // The member label is the favourite count followed by the uye
                                // string resource. For example, toplam_favori 12 gives "12 " plus
                                // that text. Arguments are positional and must follow the
                                // constructor order exactly.
                                MList.add(new OdaListesi(id,odaadi,oresim,motto,String.valueOf(toplam_favori) + " " + getString(R.string.uye),"4 km",
                                        sahip_adi,bg_url,lat,lng,aciklama,bg,icon,tarih,sahipid,b,iValue,adminler,ban,kalansure,
                                        toplam_favori,yayin,family,border,konusma,plus,plus_suresi_dk,plus_suresi_saat,
                                        effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                            }
                            // The adapter and layout manager are recreated on every successful
                            // load, each time wrapping the same MList.
                            rc = findViewById(R.id.rc);
                            itemAdapter = new ItemAdapter(MList);
                            mLayoutManager = new LinearLayoutManager(Odalarim.this);
                            rc.setLayoutManager(mLayoutManager);
                            rc.setItemAnimator(new DefaultItemAnimator());
                            rc.setAdapter(itemAdapter);

                            refresh.setRefreshing(false);
                        }catch (Exception ex){
                            ex.fillInStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The list stays empty here because it was cleared before the request was sent.
                refresh.setRefreshing(false);
            }
        });
        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can touch views directly.
        rg.add(jsonObjectRequest);

    }


    /**
     * Wires the back arrow, the overlay background and the overlay's confirm button.
     */
    public final void Clickler(){


        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Tapping the dimmed overlay plays close_anim on the panel. The overlay is set to GONE
        // only in onAnimationEnd, so the panel finishes fading before it is removed.
        boss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boss_box.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        boss.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });



            }
        });



        // Boosts the room stored by the last bossla tap. The overlay is not hidden here;
        // progress_box is shown on top of it instead.
        boss_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 JsonOdaBoost(getodaid);
            }
        });
    }

    public final void Fontlar() {

        fonksiyonlar.RobotoRegular(this,metin);
        fonksiyonlar.RobotoRegularBtn(this,boss_btn);

    }


    /**
     * Both animations use the application context. open_anim is played by the rows' bossla icons
     * and close_anim by the overlay tap.
     */
    public final void Animasyonlar(){
        open_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha_off);
    }



    /**
     * Looks up the views, opens the private preferences file that holds "userid" and "isim",
     * creates the request queue, and schedules the first load.
     */
    public final void Nesneler(){

        geri = findViewById(R.id.geri);
        sharedPreferences = getSharedPreferences("com.belvivia.us",MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);

        boss = findViewById(R.id.boos);
        boss_box = findViewById(R.id.boss_box);
        boss_btn = findViewById(R.id.boss_btn);
        metin = findViewById(R.id.metin);
        progress_box = findViewById(R.id.progress_box);

        refresh = findViewById(R.id.refresh);
        rc = findViewById(R.id.rc);
        MList = new ArrayList<>();
        refresh.setOnRefreshListener(this);
        // Posting defers the first onRefresh until the refresh view has been laid out, so the
        // spinner set in JsonOdalar becomes visible.
        refresh.post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });

    }

    /**
     * A non-static inner class, so its click listeners can reach the activity's boss, boss_box,
     * open_anim, getodaid and sharedPreferences.
     */
    public class ItemAdapter extends RecyclerView.Adapter<Odalarim.ItemHolder>{

        public List<OdaListesi> odaListesi;

        /**
         * Stores the caller's list reference rather than a copy, which keeps it in step with
         * MList.
         */
        public ItemAdapter(List<OdaListesi> odaListesis) {
            this.odaListesi = odaListesis;
        }

        @Override
        public Odalarim.ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.odam_list, parent, false);
            return new Odalarim.ItemHolder(itemView);
        }

        @Override
        public void onBindViewHolder(Odalarim.ItemHolder holder, int position) {
            final OdaListesi data = odaListesi.get(position);
            holder.odaadi.setText(data.getOdaadi());
            holder.uyesayisi.setText(data.getKisisayisi());
            holder.tarih.setText(data.getTarih());

            // Opens the boost overlay for this row and remembers its room id, which boss_btn later
            // sends to JsonOdaBoost.
            holder.bossla.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       boss.setVisibility(View.VISIBLE);
                       boss_box.startAnimation(open_anim);
                       getodaid = data.getId();
                }
            });

            // A plus value above zero marks an active boost: the boost icon is hidden and the
            // remaining time is shown instead. For example, plus_dk 45 shows "45 dk", while
            // plus_dk 90 shows the plus_saat value followed by " saat".
            if(data.getPlus() > 0){
                holder.bossla.setVisibility(View.GONE);
                holder.plus_time.setVisibility(View.VISIBLE);
                holder.aktif_boost.setVisibility(View.VISIBLE);
                if(data.getPlus_dk() < 60) {
                    holder.plus_time.setText(data.getPlus_dk() + " dk");
                }else {
                    holder.plus_time.setText(data.getPlus_saat() + " saat");
                }
            }else {
                holder.plus_time.setVisibility(View.GONE);
                holder.bossla.setVisibility(View.VISIBLE);
                holder.aktif_boost.setVisibility(View.GONE);
            }


            // fit() resizes the downloaded image to the CircleImageView's measured bounds. resim
            // holds the row's oresim URL.
            RequestCreator picass = Picasso.get()
                    .load(data.getResim());
            picass.fit();
            picass.into(holder.resim);

            holder.odam_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent;
                    // Picks the screen by two facts. If the stored user id equals the room's owner
                    // id, the broadcast screens are used, otherwise the visitor screens. oda_tipi
                    // 1 selects the chat variant and any other value selects the audio variant.
                    // For example, a non-owner opening a room with oda_tipi 2 gets AudioOda.
                    if(sharedPreferences.getString("userid",null).equals(data.getSahip_id())){

                        if(data.getOda_tipi() == 1) {
                            intent = new Intent(Odalarim.this, ChatYayin.class);
                        }else {
                            intent = new Intent(Odalarim.this, AudioYayin.class);
                        }

                    }else {

                        if(data.getOda_tipi() == 1) {
                            intent = new Intent(Odalarim.this, ChatBox.class);
                        }else {
                            intent = new Intent(Odalarim.this, AudioOda.class);
                        }
                    }


                    // Bundle keys differ from the JSON keys in places: "odabg" carries bg_url,
                    // "resim" carries oresim, and "sahip_adi" carries isim.
                    Bundle b = new Bundle();
                    b.putString("id", data.getId());
                    b.putString("odaadi", data.getOdaadi());
                    b.putString("sahip_adi", data.getSahip_adi());
                    b.putString("oda_aciklama", data.getAciklama());
                    b.putString("resim", data.getResim());
                    b.putString("icon",data.getIcon());
                    b.putString("motto",data.getMotto());
                    b.putString("odabg",data.getBresim());
                    b.putString("bg",data.getBg());
                    b.putString("sahipid",data.getSahip_id());
                    b.putString("b",data.getB());
                    b.putString("i",data.getI());
                    b.putString("lat", data.getLat());
                    b.putString("lng",data.getLng());
                    b.putInt("toplam_favori",data.getToplam_favori());
                    b.putString("family",data.getFamily());
                    b.putString("border",data.getBorder());
                    b.putString("konusma",data.getKonusma());
                    b.putString("effect",data.getEffect());
                    b.putString("tag",data.getTag());
                    b.putString("mic1",data.getMic1());
                    b.putString("mic2",data.getMic2());
                    b.putString("mic3",data.getMic3());
                    b.putString("mic4",data.getMic4());
                    b.putString("mic5",data.getMic5());

                    intent.putExtras(b);
                    // The nickname comes from the "isim" preference. The second "odaadi" extra
                    // writes the same value that the bundle already set under that key.
                    intent.putExtra("usernickname",
                            sharedPreferences.getString("isim",null));
                    intent.putExtra("odaadi",data.getOdaadi());
                    startActivity(intent);

                }
            });
        }

        @Override
        public int getItemCount() {
            return odaListesi.size();
        }
    }

    /**
     * Looks up each row's views once. Its onClick is empty, so only odam_btn and bossla react to
     * taps.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView odaadi;
        public TextView uyesayisi;
        public TextView tarih;
        public CircleImageView resim;
        public ImageView bossla;
        public RelativeLayout odam_btn;
        public TextView plus_time;
        public ImageView aktif_boost;



        public ItemHolder(View itemView) {
            super(itemView);
            odaadi = itemView.findViewById(R.id.oda_adi);
            uyesayisi = itemView.findViewById(R.id.uye_sayisi);
            tarih = itemView.findViewById(R.id.acilis);
            resim = itemView.findViewById(R.id.resim);
            bossla = itemView.findViewById(R.id.bossla);
            odam_btn = itemView.findViewById(R.id.odam_btn);
            plus_time = itemView.findViewById(R.id.plus_time);
            aktif_boost = itemView.findViewById(R.id.aktif_boost);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }

    }

    /**
     * Holds one room row. Several fields are stored under names that differ from the JSON keys:
     * resim from oresim, bresim from bg_url, sahip_adi from isim, and plus_dk and plus_saat from
     * plus_suresi_dk and plus_suresi_saat.
     */
    public class OdaListesi {
        public String id;
        public String odaadi;
        public String resim;
        public  String motto;
        public  String kisisayisi;
        public String sahip_adi;
        public String bresim;
        public String lat;
        public String lng;
        public String aciklama;
        public String  bg;
        public String icon;
        public String tarih;
        public String sahip_id;
        public String b;
        public String i;
        public int toplam_favori;
        public String family;
        public String border;
        public String konusma;
        public int plus;
        public int plus_dk;
        public int plus_saat;
        public String effect;
        public int oda_tipi;
        public String tag,mic1,mic2,mic3,mic4,mic5;

        /**
         * Takes 36 positional parameters. Many adjacent ones share a type, so a swapped pair in
         * the call in JsonOdalar would still compile while storing values in the wrong fields.
         */
        public OdaListesi(String id,String odaadi,String resim, String motto, String kisisayisi, String mesafe,
                          String sahip_adi, String bresim, String lat, String lng, String aciklama, String bg,
                          String icon, String tarih,String sahip_id,String b, String i, String adminler,
                          int ban,int kalansure,int toplam_favori, int yayin,String family,String border,
                          String konusma, int plus, int plus_dk, int plus_saat, String effect,
                          int oda_tipi,String tag,String mic1,String mic2,String mic3,String mic4,String mic5) {
            this.id = id;
            this.odaadi = odaadi;
            this.resim = resim;
            this.motto = motto;
            this.kisisayisi = kisisayisi;
            this.sahip_adi = sahip_adi;
            this.bresim = bresim;
            this.lat = lat;
            this.lng = lng;
            this.aciklama = aciklama;
            this.bg = bg;
            this.icon = icon;
            this.tarih = tarih;
            this.sahip_id = sahip_id;
            this.b = b;
            this.i = i;
            this.toplam_favori = toplam_favori;
            this.family = family;
            this.border = border;
            this.konusma = konusma;
            this.plus = plus;
            this.plus_dk = plus_dk;
            this.plus_saat = plus_saat;
            this.effect = effect;
            this.oda_tipi = oda_tipi;
            this.tag = tag;
            this.mic1 = mic1;
            this.mic2 = mic2;
            this.mic3 = mic3;
            this.mic4 = mic4;
            this.mic5 = mic5;

        }

        /**
         * Plain getters, read by onBindViewHolder for display and by the odam_btn listener to fill
         * the launch Intent.
         */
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

        public String getTarih() {
            return tarih;
        }

        public String getSahip_id() {
            return sahip_id;
        }

        public String getB() {
            return b;
        }

        public String getI() {
            return i;
        }

        public int getToplam_favori() {
            return toplam_favori;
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

        public int getPlus() {
            return plus;
        }

        public int getPlus_dk() {
            return plus_dk;
        }

        public int getPlus_saat() {
            return plus_saat;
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

        public String getMic1() {
            return mic1;
        }

        public String getMic2() {
            return mic2;
        }

        public String getMic3() {
            return mic3;
        }

        public String getMic4() {
            return mic4;
        }

        public String getMic5() {
            return mic5;
        }
    }

    /**
     * Sends oid as a POST parameter and shows progress_box until a reply or error arrives. On a
     * successful boost it reloads the whole screen.
     */
    public void JsonOdaBoost(String oid){
        progress_box.setVisibility(View.VISIBLE);
        StringRequest koseboost = new StringRequest(Request.Method.POST, "https://chatapp.example/Admin/Jsonlar/AppJson.php?data=OdaBoostla",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int durum = jsonObject.getInt("durum");
                            // A durum of 0 shows the error alert with the ozel_koltuklar_dolu
                            // message. Any other value is treated as success.
                            if(durum == 0){
                                fonksiyonlar.AlertError(getResources().getString(R.string.hata),
                                        getResources().getString(R.string.ozel_koltuklar_dolu),
                                        getResources().getString(R.string.tamam),Odalarim.this);
                                progress_box.setVisibility(View.GONE);
                            }else {
                                fonksiyonlar.AlertSuccses(getResources().getString(R.string.islem_basarili),
                                        getResources().getString(R.string.oda_boostlandı),
                                        getResources().getString(R.string.tamam),Odalarim.this);
                                progress_box.setVisibility(View.GONE);

                                // Restart this screen to reload the room list
                                Handler handler = new Handler();
                                // new Handler() binds to the main looper, because this callback
                                // runs on the main thread. After 1500 ms the activity finishes and
                                // relaunches with its own Intent, so onCreate rebuilds the list
                                // and the boosted row shows its timer.
                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        finish();
                                        startActivity(getIntent());
                                    }
                                }, 1500);

                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the progress box and lets fonksiyonlar.HandlerVolleyError report the
                // failure.
                progress_box.setVisibility(View.GONE);
                fonksiyonlar.HandlerVolleyError(Odalarim.this,error);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("oid", oid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        // Sets a 10000 ms timeout, keeping Volley's default retry count and backoff multiplier.
        koseboost.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rg.add(koseboost);
    }


}
