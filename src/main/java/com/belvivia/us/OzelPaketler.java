/*
 * Shows two paid add-on cards and a two-column grid of items for the signed-in member, and lets
 * the member buy either add-on. onCreateView binds views, wires clicks and loads the fade
 * animations, then calls UyeGetir, which fetches the member record into gmod_gun and plus_gun and,
 * once parsing ends, chains to JsonEffectler to rebuild the grid. Those day counts decide whether
 * tapping a card opens the payment overlay (below zero) or another activity. The overlay records
 * the chosen product in urun, and the buy button sends it to GizliModAl or PlusAl, whose success
 * path calls onRefresh to reload everything.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Adaptorler.OzelPaketlerAdaptor;
import com.belvivia.us.Listler.OzelPaketlerList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OzelPaketler  extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View view;

    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();

    /**
     * rg carries the member lookup and both purchase posts; rgx carries only the grid request, and
     * a finished listener on rgx clears rg's cache.
     */
    public RequestQueue rg,rgx;
    public SharedPreferences sharedPreferences;

    public RecyclerView rc;
    public GridLayoutManager GManager;
    public OzelPaketlerAdaptor EAdapter;

    public RelativeLayout gizli_mod,plus,odeme_box,odeme_content;
    public SwipeRefreshLayout refresh;
    public Button iptal,satinal;

    public TextView gizlimod_satinal,gizlimod_kullanimda,gizlimod_altin,plus_satinal,plus_kullanimda,plus_altin;
    public ImageView gizlimod_small_altin,plus_small_altin;

    /**
     * gmod_gun and plus_gun start at 0, so a tap before the first member response takes the
     * non-negative branch and opens Ayarlar or Hesabim instead of the overlay. urun stays 0 until
     * a card opens the overlay; 1 means the hidden-mode purchase, 2 the plus purchase, and any
     * other value makes the buy button do nothing.
     */
    public int gizlimod,plusmod,gmod_gun=0,plus_gun=0,urun = 0;

    /**
     * Both animations are loaded once and shared by every open and close; each close path attaches
     * a fresh listener to close_anim, replacing the previous one.
     */
    public Animation open_anim, close_anim;

    public ArrayList<OzelPaketlerList> ozelPaketlerList;

    /**
     * Localized texts are read once in Nesneler and later passed to the alert helpers after a
     * purchase reply.
     */
    public String uyari,tamam,mesaj1,mesaj2,islem_basarili;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ozel_paketler, container, false);

        // Order matters: Nesneler must bind the views and create the preferences and queues before
        // Clickler attaches listeners to them and before UyeGetir reads preferences and drives the
        // refresh spinner.
        Nesneler();
        Clickler();
        Animasyonlar();

        UyeGetir();

        // Pull-to-refresh calls onRefresh, which simply reruns UyeGetir and so the whole
        // member-then-grid chain.
        refresh.setOnRefreshListener(this);



        return view;

    }

    public final void Nesneler(){

        // The same preferences file supplies "sid" for the member lookup and "userid" for the
        // purchases and the grid request.
        sharedPreferences = getContext().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);

        rg = Volley.newRequestQueue(getContext());
        rgx = Volley.newRequestQueue(getContext());

        gizli_mod = view.findViewById(R.id.gizli_mod);
        plus = view.findViewById(R.id.plus);
        refresh = view.findViewById(R.id.refresh);
        odeme_box = view.findViewById(R.id.odeme_box);
        odeme_content = view.findViewById(R.id.odeme_content);

        gizlimod_satinal = view.findViewById(R.id.gizlimod_satinal);
        gizlimod_kullanimda = view.findViewById(R.id.gizlimod_kullanimda);
        plus_satinal = view.findViewById(R.id.vip_satinal);
        plus_kullanimda = view.findViewById(R.id.vip_kullanimda);
        iptal = view.findViewById(R.id.iptal);
        satinal = view.findViewById(R.id.satinal);
        gizlimod_altin = view.findViewById(R.id.gizlimod_altin);
        gizlimod_small_altin = view.findViewById(R.id.gizlimod_small_altin);
        plus_altin = view.findViewById(R.id.plus_altin);
        plus_small_altin = view.findViewById(R.id.plus_small_altin);


        ozelPaketlerList = new ArrayList<>();


        uyari = getResources().getString(R.string.uyari);
        tamam = getResources().getString(R.string.tamam);
        mesaj1 = getResources().getString(R.string.satin_alma_basarili);
        mesaj2 = getResources().getString(R.string.sectiginiz_urun_zaten_aktif);
        islem_basarili = getResources().getString(R.string.islem_basarili);



    }

    public final void Clickler(){



        gizli_mod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a negative day count opens the overlay: gmod_gun -1 shows the payment box
                // and sets urun to 1, while 0 or 7 opens Ayarlar.
                if(gmod_gun < 0){
                    odeme_box.setVisibility(View.VISIBLE);
                    odeme_content.startAnimation(open_anim);
                    urun = 1;
                }else {
                    startActivity(new Intent(getContext(), Ayarlar.class));
                }
            }
        });

        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same rule for the plus card: plus_gun below zero selects product 2, otherwise
                // Hesabim opens.
                if(plus_gun < 0){
                    odeme_box.setVisibility(View.VISIBLE);
                    odeme_content.startAnimation(open_anim);
                    urun = 2;
                }else {
                    startActivity(new Intent(getContext(), Hesabim.class));
                }
            }
        });

        odeme_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is attached right after startAnimation; it still hides the overlay
                // because onAnimationEnd fires on a later frame when the fade completes.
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

        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel behaves exactly like tapping the dim background; urun keeps its value,
                // but the buy button is hidden with the overlay.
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

        satinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay stays visible while the purchase request runs; the response handler
                // closes it.
                if(urun == 1){
                    GizliModAl();
                }else if(urun == 2){
                    PlusAl();
                }
            }
        });


    }

    public final void Animasyonlar(){
        open_anim = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_alpha_off);

    }

    public final void UyeGetir() {
        // The spinner covers the whole chain and is cleared either in the finally block or in the
        // error listener.
        refresh.setRefreshing(true);
        // The member is identified by the stored "sid" value, appended to the query as uname.
        String uurl = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=UyeGetir&uname=" + sharedPreferences.getString("sid", null);

        JsonObjectRequest jsonObjectRequest  = new JsonObjectRequest(Request.Method.GET, uurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("uye");


                            // Each element of "uye" overwrites all four fields and both cards, so
                            // with several entries the last one wins; an empty array leaves the
                            // fields and cards as they were.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject jsonObject = jsonArray.getJSONObject(i);


                                gizlimod = jsonObject.getInt("gizlimod");
                                gmod_gun = jsonObject.getInt("gmod_gun");
                                plusmod = jsonObject.getInt("plus");
                                plus_gun = jsonObject.getInt("plus_gun");

                                // A day count of 0 or more marks the add-on as in use: buy label
                                // hidden, in-use label shown, and the price text replaced by the
                                // remaining days in red, e.g. 7 gives "(7 " plus the day string
                                // plus ")". Below zero restores the buy label, the fixed price
                                // 1350 in green and the small coin icon.
                                if(jsonObject.getInt("gmod_gun") > -1){
                                    gizlimod_satinal.setVisibility(View.GONE);
                                    gizlimod_kullanimda.setVisibility(View.VISIBLE);
                                    gizlimod_altin.setText("(" + String.valueOf(jsonObject.getInt("gmod_gun")) + " " + getResources().getString(R.string.gun) + ")");
                                    gizlimod_altin.setTextColor(getContext().getResources().getColor(R.color.Red));
                                    gizlimod_small_altin.setVisibility(View.GONE);
                                }else {
                                    gizlimod_satinal.setVisibility(View.VISIBLE);
                                    gizlimod_kullanimda.setVisibility(View.GONE);
                                    gizlimod_altin.setText("1350");
                                    gizlimod_altin.setTextColor(getContext().getResources().getColor(R.color.store_yesil));
                                    gizlimod_small_altin.setVisibility(View.VISIBLE);
                                }

                                // The plus card follows the same rule, with 6276 as its fixed
                                // price text.
                                if(jsonObject.getInt("plus_gun") > -1){
                                    plus_satinal.setVisibility(View.GONE);
                                    plus_kullanimda.setVisibility(View.VISIBLE);
                                    plus_altin.setText("(" + String.valueOf(jsonObject.getInt("plus_gun")) + " " + getResources().getString(R.string.gun) + ")");
                                    plus_altin.setTextColor(getContext().getResources().getColor(R.color.Red));
                                    plus_small_altin.setVisibility(View.GONE);
                                }else {
                                    plus_satinal.setVisibility(View.VISIBLE);
                                    plus_kullanimda.setVisibility(View.GONE);
                                    plus_altin.setText("6276");
                                    plus_altin.setTextColor(getContext().getResources().getColor(R.color.store_yesil));
                                    plus_small_altin.setVisibility(View.VISIBLE);
                                }



                            }

                        } catch (Exception ex) {
                            // A malformed or incomplete response is only logged; the finally block
                            // below still runs.
                            ex.printStackTrace();
                            refresh.setRefreshing(false);
                        } finally {
                            // Because the grid reload sits in finally, it follows every parsed or
                            // unparsed response, but not a network failure, which goes to the
                            // error listener instead.
                            refresh.setRefreshing(false);
                            JsonEffectler();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a request failure the spinner stops, the day counts keep their old values and
                // the grid is not reloaded.
                refresh.setRefreshing(false);

            }
        });

        rg.add(jsonObjectRequest);

    }

    /**
     * Posts the stored "userid" to the hidden-mode endpoint and acts on the reply's "durum" code.
     * Unknown codes show nothing, but the overlay is closed for every response that arrives; on a
     * network failure nothing happens and the overlay stays open.
     */
    public final void GizliModAl(){

        String URLstring = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=GizliModAl";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // durum 0 opens AltinYukle, 1 shows the success alert and reloads both cards
                    // and the grid through onRefresh, 2 shows the already-active warning.
                    if(jsonObject.getInt("durum") == 0){

                        startActivity(new Intent(getContext(), AltinYukle.class));

                    }else  if(jsonObject.getInt("durum") == 1){

                        fonksiyonlar.AlertSuccses(islem_basarili,mesaj1,tamam,getContext());
                        onRefresh();

                    }else  if(jsonObject.getInt("durum") == 2){

                        fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,getContext());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
                    // The overlay fade-out runs in finally, so it also closes when the reply
                    // cannot be parsed as JSON.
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
            }
        }, new Response.ErrorListener() {
            // A failed request leaves the overlay open with urun unchanged, so the buy button can
            // be pressed again.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();



                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("Content-Type", "application/json; charset=utf-8");

                return params;

            }

        };

        rg.add(stringRequest);
    }

    /**
     * Same protocol as GizliModAl against the plus endpoint: durum 0, 1 and 2 lead to the top-up
     * screen, success plus reload, and the already-active warning.
     */
    public final void PlusAl(){

        String URLstring = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=PlusAl";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLstring, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject jsonObject = new JSONObject(response);

                    if(jsonObject.getInt("durum") == 0){

                        startActivity(new Intent(getContext(), AltinYukle.class));

                    }else  if(jsonObject.getInt("durum") == 1){

                        fonksiyonlar.AlertSuccses(islem_basarili,mesaj1,tamam,getContext());
                        onRefresh();

                    }else  if(jsonObject.getInt("durum") == 2){

                        fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,getContext());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }finally {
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
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();



                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("Content-Type", "application/json; charset=utf-8");

                return params;

            }

        };

        rg.add(stringRequest);
    }

    /**
     * Clears the shared list at once, then fetches the member's items and rebuilds the grid with a
     * new adapter and two-column layout manager on each response.
     */
    public void JsonEffectler() {

        ozelPaketlerList.clear();

        String URLstring = "https://app-server.example/Admin/Jsonlar/AppJson.php?data=Effectler&uid=" + sharedPreferences.getString("userid",null);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URLstring, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            JSONArray jsonArray = response.getJSONArray("items");
                            // Every element needs id, altin, resim, data and gun; a missing key
                            // throws, stops the loop and skips attaching the adapter, while items
                            // added before it stay in the list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);

                                int id = jsonObject.getInt("id");
                                String altin = jsonObject.getString("altin");
                                String resim = jsonObject.getString("resim");
                                int data = jsonObject.getInt("data");
                                int gun = jsonObject.getInt("gun");


                                ozelPaketlerList.add(new OzelPaketlerList(id,resim,altin,data,gun));
                            }
                            // The RecyclerView is looked up on every response and receives a new
                            // adapter, replacing whatever it showed before.
                            rc = view.findViewById(R.id.rc);
                            EAdapter = new OzelPaketlerAdaptor(ozelPaketlerList);
                            GManager = new GridLayoutManager(getActivity(), 2);



                            rc.setLayoutManager(GManager);
                            rc.setItemAnimator(new DefaultItemAnimator());
                            rc.setAdapter(EAdapter);





                        } catch (Exception ex) {
                            // The exception is swallowed without being printed, so a bad response
                            // leaves the grid as it was.
                            ex.fillInStackTrace();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rgx.add(jsonObjectRequest);

        // Drop the cached member data once the effects request has finished
        rgx.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {

                // This lets the next member lookup on rg fetch fresh data instead of a stored
                // response, so the cards reflect a purchase made since.
                rg.getCache().clear();

            }
        });

    }

    /**
     * Called both by the swipe gesture and after a successful purchase.
     */
    @Override
    public void onRefresh() {


        UyeGetir();


    }

}
