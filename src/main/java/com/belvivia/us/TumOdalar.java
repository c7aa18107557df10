/*
 * Shows a list of chat rooms fetched from a JSON endpoint in two two-column grids, with an
 * announcement carousel and a banner ad above them. onCreateView sets up the views, two Volley
 * queues and the location lookup. onStart, and swipe-to-refresh through it, posts a one-second
 * delayed task that runs JsonOdalar and Duyuru. JsonOdalar empties both room lists, parses each
 * room and measures its distance from the device position held in enlem/boylam. It puts rooms
 * whose plus is 1 into MListPlus and all others into MList, then rebuilds both adapters. Tapping a
 * cell in ItemAdapter either shows a wait message or opens a room screen chosen by ownership and
 * room type.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Holder.OdaHolder;
import com.belvivia.us.Listler.OdaListesi;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONArray;
import org.json.JSONObject;

public class TumOdalar extends Fragment implements SwipeRefreshLayout.OnRefreshListener,LocationListener {
public View view;
/**
 * rc shows MList and rc_plus shows MListPlus; JsonOdalar sets their layout manager, animator and
 * adapter again on each successful response.
 */
public RecyclerView rc,rc_plus;
public ItemAdapter itemAdapter,itemAdapterPlus;
public RequestQueue rg;
public RequestQueue rg_duyuru;
public Fonksiyonlar fonksiyonlar=new Fonksiyonlar();
/**
 * Created once in onCreateView and cleared and refilled in place by JsonOdalar; each ItemAdapter
 * keeps a reference to one of these lists, so notifyDataSetChanged after clear() empties the grid.
 */
public ArrayList<OdaListesi> MList;
    public ArrayList<OdaListesi> MListPlus;
public SwipeRefreshLayout refresh;
public SharedPreferences sharedPreferences;
public GridLayoutManager mLayoutManager,mLayoutManagerPlus;
public LinearLayout nodata;
    /**
     * Alert title and button text for the ban dialog, read once from string resources in
     * onCreateView.
     */
    public String uyari,tamam;
    public LocationManager locationManager;
    public Location location;
    /**
     * Latitude and longitude written only by Locasyonal; they stay 0.0 when there is no
     * permission, no enabled provider or no last known fix, and distances are then measured from
     * 0,0.
     */
    public double enlem,boylam;
    public AdView mAdView;
    public Animation infinite_alpha;
    public ViewPager DuyuruPager;
    public ViewPagerAdapter adapter;
    public CircleIndicator indicator;
    /**
     * Runs the delayed load queued in onStart; onStop empties it so a load still pending when the
     * fragment stops never fires.
     */
    public Handler handler=new Handler();
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_tum_odalar, container, false);
        // Separate queues: the cache clearing registered in Duyuru touches only rg_duyuru, not the
        // queue used for rooms.
        rg=Volley.newRequestQueue(getContext());
        rg_duyuru=Volley.newRequestQueue(getContext());
        indicator=view.findViewById(R.id.indicator);
        DuyuruPager=view.findViewById(R.id.DuyuruPager);
        sharedPreferences=getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        refresh=view.findViewById(R.id.refresh);
        rc=view.findViewById(R.id.rc);
        nodata=view.findViewById(R.id.nodata);
        // Runs before any load is queued, so a last known fix is already in enlem/boylam when
        // JsonOdalar computes distances.
        Locasyonal();
        refresh.setOnRefreshListener(this);
        MList=new ArrayList<>();
        MListPlus=new ArrayList<>();
        // One animation instance is loaded here and started on the wifi icon of every live room.
        infinite_alpha= AnimationUtils.loadAnimation(getContext(),R.anim.infinite_alpha);

        uyari=getResources().getString(R.string.uyari);
        tamam=getResources().getString(R.string.tamam);
        mAdView=view.findViewById(R.id.adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Each call queues its own pair of loads after 1000 ms, so a refresh while a load is
        // pending runs the loads twice.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                JsonOdalar();
                Duyuru();
            }
        },1000);

    }

    @Override
    public void onStop() {
        super.onStop();
        // A null token removes every pending Runnable and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Grid adapter used for both room lists. It binds one OdaListesi per cell and, on tap, either
     * blocks entry or starts a room activity with the room's fields as extras.
     */
    public class ItemAdapter extends RecyclerView.Adapter<OdaHolder>
    {
        public List<OdaListesi> odaListesi;

        public ItemAdapter(List<OdaListesi> odaListesi)
        {
            this.odaListesi = odaListesi;
        }
        @Override
        public OdaHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.oda_list,parent,false);
            return new OdaHolder(itemView);
        }

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onBindViewHolder(final OdaHolder holder, final int position) {
            final OdaListesi data=odaListesi.get(position);
            holder.odaadi.setText(data.getOdaadi());
            holder.kisisayisi.setText(data.getKisisayisi());
            // fit() makes Picasso wait until the ImageView is measured and scale the image to its
            // size.
            RequestCreator imgYukle= Picasso.get().load(data.getResim());
            imgYukle.fit();
            imgYukle.into(holder.resim);
            Integer.parseInt(data.getKisisayisi());
            // yayin 1 marks a live room. Both branches set the badge visibility because holders
            // are recycled, and a badge left visible from an earlier row would otherwise stay.
            if (data.getYayin()==1)
            {
                holder.wifi.startAnimation(infinite_alpha);
                holder.livebox.setVisibility(View.VISIBLE);
            }else{
                holder.livebox.setVisibility(View.GONE);
            }
            // oda_tipi 2 shows the audio badge; the else branch resets it for recycled holders, as
            // above.
            if (data.getOda_tipi()==2)
            {
                holder.audiobox.setVisibility(View.VISIBLE);
            }else{
                holder.audiobox.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ban 1 blocks entry. dk is 120 minus kalansure, so kalansure 45 gives a
                    // 75-minute wait. The message text is picked from the stored "dil" preference.
                    if (data.getBan()==1)
                    {
                        int dk=120-data.getKalansure();

                        if (sharedPreferences.getString("dil",null).equals("tr"))
                        {
                            fonksiyonlar.AlertError(uyari, "Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için " + dk + " dk beklemeniz gerekmektedir. ", tamam, getContext());

                        }else if (sharedPreferences.getString("dil",null).equals("ru")) {
                            fonksiyonlar.AlertError(uyari, "Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için " + dk + " dk beklemeniz gerekmektedir. ", tamam, getContext());
                        } else {
                            fonksiyonlar.AlertError(uyari, "You are blocked by moderators from this chat room.You should wait for " + dk + " mins for joining again", tamam, getContext());
                        }
                    }else {
                        Intent intent;
                        // The room owner, whose stored userid equals sahip_id, gets the ChatYayin
                        // or AudioYayin screen, and everyone else gets ChatBox or AudioOda.
                        // oda_tipi 1 selects the chat screen and any other value the audio one, so
                        // a non-owner tapping an oda_tipi 2 room opens AudioOda.
                        if (sharedPreferences.getString("userid",null).equals(data.getSahip_id()))
                        {
                            if (data.getOda_tipi()==1) {
                                intent=new Intent(getContext(),ChatYayin.class);
                            }else{
                                intent=new Intent(getContext(), AudioYayin.class);
                            }

                        }
                        else{
                            if (data.getOda_tipi()==1) {
                                intent=new Intent(getContext(),ChatBox.class);

                            }else{
                                intent=new Intent(getContext(), AudioOda.class);
                            }
                        }

                        // Every room field is copied under a fixed key, and putExtras merges these
                        // into the intent extras the opened screen receives.
                        Bundle bundle=new Bundle();
                        bundle.putString("id",data.getId());
                        bundle.putString("odaadi",data.getOdaadi());
                        bundle.putString("sahip_adi",data.getSahip_adi());
                        bundle.putString("oda_aciklama",data.getAciklama());
                        bundle.putString("resim",data.getResim());
                        bundle.putString("icon",data.getIcon());
                        bundle.putString("motto",data.getMotto());
                        bundle.putString("odabg",data.getBresim());
                        bundle.putString("bg",data.getBg());
                        bundle.putString("sahipid",data.getSahip_id());
                        bundle.putString("km",data.getKm());
                        bundle.putInt("favori",data.getFavori());
                        bundle.putString("b",data.getB());
                        bundle.putString("i",data.getI());
                        bundle.putString("lat",data.getLat());
                        bundle.putString("lng",data.getLng());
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
                        bundle.putString("mic1",data.getMic1());
                        bundle.putString("mic2",data.getMic2());
                        bundle.putString("mic3",data.getMic3());
                        bundle.putString("mic4",data.getMic4());
                        bundle.putString("mic5",data.getMic5());
                        intent.putExtras(bundle);
                        // The nickname comes from the stored "isim" preference. The "odaadi" extra
                        // rewrites the same key the bundle already set, with the same value.
                        intent.putExtra("usernickname",sharedPreferences.getString("isim",null));
                        intent.putExtra("odaadi",data.getOdaadi());
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return odaListesi.size();
        }
    }



    /**
     * Does anything only if fine or coarse location permission is granted. It prefers GPS and
     * falls back to the network provider, registers this fragment for updates every 1000 ms with
     * no minimum distance, and copies the provider's last known fix into enlem/boylam. With
     * neither provider enabled, the fields keep their previous values.
     */
    public void Locasyonal() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);

            // getting GPS status
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // Only one provider is registered; the network one is used only when GPS is off.
            if (isGPSEnabled) {
                location = null;
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        1000,
                        0, this);
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // getLastKnownLocation can return null when the provider has no cached fix
                    // yet; the coordinates are then left unchanged.
                    if (location != null) {
                        enlem = location.getLatitude();
                        boylam = location.getLongitude();
                    }
                }
            } else if (isNetworkEnabled) {
                location = null;
                locationManager.requestLocationUpdates(
                        LocationManager.NETWORK_PROVIDER,
                        1000,
                        0, this);
                if (locationManager != null) {
                    location = locationManager
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (location != null) {
                        enlem = location.getLatitude();
                        boylam = location.getLongitude();
                    }
                }
            }

        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters this listener when the view goes away; locationManager is null when
        // permission was missing, so the check avoids calling it.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    public void onRefresh() {
        // Reuses onStart, so a pull-to-refresh goes through the same one-second delay before rooms
        // and announcements reload.
        onStart();


    }



    public void JsonOdalar()
    {
        // Turns the spinner on and empties both grids before the request, so old rooms are not
        // shown while the new list loads.
        refresh.setRefreshing(true);
        MList.clear();
        MListPlus.clear();
        if (itemAdapter != null) itemAdapter.notifyDataSetChanged();
        if (itemAdapterPlus != null) itemAdapterPlus.notifyDataSetChanged();

        // The stored userid is sent as a query parameter, so the response is requested for the
        // current user.
        final String json_url="https://chatapp.example/Admin/Jsonlar/AppJson.php?data=TumOdalar&userid="+sharedPreferences.getString("userid",null);
        Log.d("tum",json_url);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, json_url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    JSONArray jsonArray=response.getJSONArray("tumodalar");
                    // An empty array hides the main grid and shows the nodata panel; rc_plus
                    // visibility is not changed here.
                    if (jsonArray.length()>0)
                    {
                        rc.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }
                    else
                    {
                        rc.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String id=jsonObject.getString("id");
                        String oda_adi=jsonObject.getString("oda_adi");
                        String motto=jsonObject.getString("motto");
                        String bg_url=jsonObject.getString("bg_url");
                        String isim=jsonObject.getString("isim");
                        String oda_resim=jsonObject.getString("oresim");
                        String lat=jsonObject.getString("lat");
                        String lng=jsonObject.getString("lng");
                        String aciklama=jsonObject.getString("aciklama");
                        String bg=jsonObject.getString("bg");
                        String icon=jsonObject.getString("icon");
                        String sahipid=jsonObject.getString("sahipid");
                        String toplamuye=jsonObject.getString("toplam");
                        int favori=jsonObject.getInt("favori");
                        String adminler=jsonObject.getString("adminler");
                        int ban=jsonObject.getInt("ban");
                        int kalansure=jsonObject.getInt("kalansure");
                        int toplam_favori=jsonObject.getInt("toplam_favori");
                        int yayin=jsonObject.getInt("yayin");
                        String family=jsonObject.getString("family");
                        String border=jsonObject.getString("border");
                        String konusma=jsonObject.getString("konusma");
                        int izleme_tarihi=jsonObject.getInt("izleme_tarihi");
                        int izleme_durumu=jsonObject.getInt("izleme_durumu");
                        int gizlimod=jsonObject.getInt("gizlimod");
                        String effect=jsonObject.getString("effect");
                        int oda_tipi=jsonObject.getInt("oda_tipi");
                        String tag=jsonObject.getString("tag");
                        String mic1=jsonObject.getString("mic1");
                        String mic2=jsonObject.getString("mic2");
                        String mic3=jsonObject.getString("mic3");
                        String mic4=jsonObject.getString("mic4");
                        String mic5=jsonObject.getString("mic5");

                        // lat and lng are read twice: as strings that are passed on to the room
                        // screen, and as doubles used for the distance.
                        double odalat=jsonObject.getDouble("lat");
                        double odalng=jsonObject.getDouble("lng");
                        // Distance in metres from the stored device position to the room, rounded
                        // to the nearest int.
                        int metre=(int) Math.round(GPSTracking.distance_in_meter(enlem,boylam,odalat,odalng));
                        int plus=jsonObject.getInt("plus");
                        // plus rooms are always labelled in km with integer division, so 850 m
                        // becomes "0 km" and 2750 m becomes "2 km". Other rooms under 1000 m keep
                        // metres, so 850 gives "850 m", and farther ones are truncated to km, so
                        // 2750 gives "2 km".
                        if (plus==1)
                        {
                            final String android_id = Settings.Secure.getString(getContext().getContentResolver(),
                                    Settings.Secure.ANDROID_ID);
                            Log.d("deneme",android_id);
                            MListPlus.add(new OdaListesi(id,oda_adi,oda_resim, motto,toplamuye, String.valueOf(metre/1000) +" km",isim,bg_url,lat,lng,aciklama,bg, icon,sahipid,favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                        }else{
                            if (metre<1000)
                            {
                                MList.add(new OdaListesi(id,oda_adi,oda_resim,motto,toplamuye,String.valueOf(metre)+" m",isim,bg_url,lat,lng,aciklama,bg, icon,sahipid,favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                            }else{
                                MList.add(new OdaListesi(id,oda_adi,oda_resim,motto,toplamuye,String.valueOf(metre/1000)+" km",isim,bg_url,lat,lng,aciklama,bg, icon,sahipid,favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                            }
                        }
                    }
                    // New adapters and two-column layout managers are built on each successful
                    // response and bound to the refilled lists, which replaces whatever adapter
                    // the grids held before.
                    rc=view.findViewById(R.id.rc);
                    itemAdapter=new ItemAdapter(MList);
                    mLayoutManager = new GridLayoutManager(getActivity(), 2);
                    rc.setLayoutManager(mLayoutManager);
                    rc.setItemAnimator(new DefaultItemAnimator());
                    rc.setAdapter(itemAdapter);

                    rc_plus=view.findViewById(R.id.rc_plus);
                    itemAdapterPlus=new ItemAdapter(MListPlus);
                    mLayoutManagerPlus = new GridLayoutManager(getActivity(), 2);
                    rc_plus.setLayoutManager(mLayoutManagerPlus);
                    rc_plus.setItemAnimator(new DefaultItemAnimator());
                    rc_plus.setAdapter(itemAdapterPlus);
                    // On success the spinner is turned off here, after both grids are bound.
                    refresh.setRefreshing(false);

                }catch (Exception exception)
                {
                    exception.fillInStackTrace();
                }
            }

            },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or timeout stops the spinner, and both grids stay empty from the
                // clear at the start of the load.
                refresh.setRefreshing(false);
            }
        });
        // Each attempt times out after 10 s, with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rg.add(jsonObjectRequest);

    }

    /**
     * Location updates are delivered here but ignored, so distances always use the fix read once
     * in Locasyonal.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    /**
     * Fetches announcements; the data parameter of the query is taken from the duyurular string
     * resource. The image, url and title of each entry go into three lists with matching indexes,
     * which ViewPagerAdapter depends on. The pager and its indicator are then rebound. Error
     * responses are ignored, so the carousel keeps its previous pages.
     */
    public void Duyuru()
    {

        String json_url="https://chatapp.example/Admin/Jsonlar/AppJson.php?data="+getResources().getString(R.string.duyurular);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET,json_url,null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    List<String> resimlers=new ArrayList<>();
                    List<String> linkler=new ArrayList<>();
                    List<String> etiketler=new ArrayList<>();
                    JSONArray jsonArray=response.getJSONArray("duyurular");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String resim=jsonObject.getString("resim");
                        String link=jsonObject.getString("url");
                        String title=jsonObject.getString("title");
                        resimlers.add(resim);
                        linkler.add(link);
                        etiketler.add(title);
                    }
                    adapter = new ViewPagerAdapter(getContext(),resimlers,linkler,etiketler);
                    DuyuruPager.setAdapter(adapter);
                    indicator.setViewPager(DuyuruPager);
                }catch (Exception e){
                    e.fillInStackTrace();

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg_duyuru.add(jsonObjectRequest);
        // After any request on rg_duyuru finishes, its response cache is cleared, so the next call
        // does not reuse a cached announcement list. Each call to Duyuru registers another
        // listener.
        rg_duyuru.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rg_duyuru.getCache().clear();
            }
        });
    }

}
