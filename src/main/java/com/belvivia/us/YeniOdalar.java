/*
 * Fragment that downloads the user's room list from the app server, labels each room with its
 * distance from the device, and shows the rooms in a two-column grid with pull-to-refresh.
 * onCreateView sets up the request queue, preferences, views and a one-time location read. onStart
 * and each swipe call JsonOdalar, which clears the shared MList, sends the request, and builds a
 * fresh ItemAdapter over MList when the reply arrives. Tapping a room either shows a ban alert or
 * opens one of four room screens, chosen by whether the user owns the room and by its room type,
 * with the room's fields passed as extras.
 */
package com.belvivia.us;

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
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Holder.OdaHolder;
import com.belvivia.us.Listler.OdaListesi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class YeniOdalar extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LocationListener {
    public View view;
    public RecyclerView rc;
    public SharedPreferences sharedPreferences;
    /**
     * Stays null until the first reply is parsed; each later reply replaces it with a new adapter
     * over the same MList.
     */
    public ItemAdapter itemAdapter;
    public GridLayoutManager mLayoutManager;
    /**
     * Single list shared with every ItemAdapter by reference, so clearing it empties whatever grid
     * is showing once the adapter is notified.
     */
    public ArrayList<OdaListesi> MList;
    public SwipeRefreshLayout refresh;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public RequestQueue rg;
    /**
     * Alert title and button label, loaded once from string resources in onCreateView and passed
     * to the ban alert.
     */
    public String uyari, tamam;
    public LinearLayout nodata;
    public LocationManager locationManager;
    public Location location;
    /**
     * Device latitude and longitude used as the origin for room distances; they stay 0.0 unless
     * Locasyonal finds a last known fix.
     */
    public double enlem, boylam;

    public YeniOdalar() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_yeni_odalar, container, false);
        // The queue is created with the view and is used only by JsonOdalar.
        rg = Volley.newRequestQueue(getContext());
        sharedPreferences = getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        refresh = view.findViewById(R.id.refresh);
        rc = view.findViewById(R.id.rc);
        nodata = view.findViewById(R.id.nodata);
        // Location is read here, before onStart triggers the first fetch, so JsonOdalar already
        // has enlem and boylam when it computes distances.
        Locasyonal();
        // MList must exist before onStart calls JsonOdalar, which clears it.
        MList = new ArrayList<>();

        uyari = getResources().getString(R.string.uyari);
        tamam = getResources().getString(R.string.tamam);
        // The fragment itself receives swipe gestures through onRefresh.
        refresh.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onRefresh() {
        // Every swipe refetches the whole list.
        JsonOdalar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every return to the started state refetches the whole list as well.
        JsonOdalar();
    }

    /**
     * Returns early, leaving enlem and boylam at 0.0, when neither fine nor coarse location
     * permission is granted; it does not ask for permission itself.
     */
    public void Locasyonal(){
        if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS is preferred. The network provider is used only when GPS is off, and if both are off
        // nothing is registered.
        boolean isGPSEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        if (isGPSEnable) {
            location = null;
            // Registers this fragment for updates every 1000 ms with no minimum distance. Because
            // onLocationChanged is empty, the coordinates come only from the last known location
            // read right after.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
            if (locationManager != null) {
                // getLastKnownLocation can return null when the provider has no cached fix; the
                // coordinates then keep their earlier values.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    enlem = location.getLatitude();
                    boylam = location.getLongitude();
                }
            }
        }
        else if (isNetworkEnable) {
            location = null;
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, this);
            if (locationManager != null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    enlem = location.getLatitude();
                    boylam = location.getLongitude();
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the listener added in Locasyonal so updates stop with the view.
        // locationManager is null when permission was missing, hence the check.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    /**
     * Live fixes are ignored, so distances use only the fix captured in Locasyonal.
     */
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



    public void JsonOdalar(){
        // Shows the spinner and empties the grid at once, so stale rooms are not shown while the
        // request runs.
        refresh.setRefreshing(true);
        MList.clear();
        if (itemAdapter != null) itemAdapter.notifyDataSetChanged();
        // If no userid is stored, getString returns null and string concatenation puts the text
        // null into the query.
        String url ="https://app-server.example/Admin/Jsonlar/AppJson.php?data=LetsParty&userid="+sharedPreferences.getString("userid",null);

        Log.d("asd",url);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{
                            // A reply without a letsparty array throws here and goes to the catch,
                            // which only stops the spinner.
                            JSONArray jsonArray = response.getJSONArray("letsparty");

                            // An empty array hides the grid and shows the nodata panel instead.
                            if (jsonArray.length() > 0){
                                rc.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }
                            else {
                                rc.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = jsonObject.getString("id");
                                String oda_adi = jsonObject.getString("oda_adi");
                                String motto = jsonObject.getString("motto");
                                String bg_url = jsonObject.getString("bg_url");
                                String isim = jsonObject.getString("isim");
                                String oresim = jsonObject.getString("oresim");
                                String lat  = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");
                                String aciklama = jsonObject.getString("aciklama");
                                String bg = jsonObject.getString("bg");
                                String icon = jsonObject.getString("icon");
                                String sahipid = jsonObject.getString("sahipid");
                                String toplam = jsonObject.getString("toplam");
                                int favori = jsonObject.getInt("favori");
                                String adminler = jsonObject.getString("adminler");
                                int ban = jsonObject.getInt("ban");
                                int kalansure = jsonObject.getInt("kalansure");
                                int toplamfavori = jsonObject.getInt("toplam_favori");
                                int yayin = jsonObject.getInt("yayin");
                                String family = jsonObject.getString("family");
                                String border = jsonObject.getString("border");
                                String konusma = jsonObject.getString("konusma");
                                int izleme_tarihi = jsonObject.getInt("izleme_tarihi");
                                int izleme_durumu = jsonObject.getInt("izleme_durumu");
                                int gizlimod = jsonObject.getInt("gizlimod");
                                String effect = jsonObject.getString("effect");
                                int oda_tipi = jsonObject.getInt("oda_tipi");
                                String tag = jsonObject.getString("tag");
                                String mic1 = jsonObject.getString("mic1");
                                String mic2 = jsonObject.getString("mic2");
                                String mic3 = jsonObject.getString("mic3");
                                String mic4 = jsonObject.getString("mic4");
                                String mic5 = jsonObject.getString("mic5");


                                // Distance from the device to the room, rounded to a whole number.
                                // lat and lng are read again as doubles because the string copies
                                // above go into the list item.
                                int  distance = (int) Math.round(GPSTracking.distance_in_meter(enlem,boylam,jsonObject.getDouble("lat"),jsonObject.getDouble("lng")));

                                // Below 1000 the label is in metres, so 640 gives "640 m". From
                                // 1000 up, integer division gives whole kilometres, so 2750 gives
                                // "2 km" and 1999 gives "1 km".
                                if (distance<1000){
                                    MList.add(new OdaListesi(id,oda_adi,oresim,motto,toplam,String.valueOf(distance)+" m",isim,bg_url,lat,lng,aciklama,bg,icon,sahipid,favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplamfavori,yayin,family,border,konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                                }
                                else if (distance>=1000){
                                    MList.add(new OdaListesi(id,oda_adi,oresim,motto,toplam,String.valueOf(distance/1000)+" km",isim,bg_url,lat,lng,aciklama,bg,icon,sahipid,favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplamfavori,yayin,family,border,konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                                }
                            }

                            // A new adapter and a two-column grid layout are installed on every
                            // successful reply; the adapter wraps MList itself, not a copy.
                            itemAdapter = new ItemAdapter(MList);
                            mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            rc.setLayoutManager(mLayoutManager);
                            rc.setItemAnimator(new DefaultItemAnimator());
                            rc.setAdapter(itemAdapter);

                            refresh.setRefreshing(false);
                        }
                        catch (Exception e){
                            // Any missing key or wrong type aborts the loop; the spinner is still
                            // turned off so it does not stay visible.
                            e.fillInStackTrace();
                            refresh.setRefreshing(false);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error the spinner stops and the grid stays empty, since
                // MList was cleared before the request.
                refresh.setRefreshing(false);
            }
        });
        // Volley runs the request off the main thread and delivers both listeners back on the main
        // thread, where the views can be touched.
        rg.add(jsonObjectRequest);
    }





    /**
     * Binds each room to an oda_list cell showing its name, count and picture, and routes taps to
     * a ban alert or a room screen.
     */
    public class ItemAdapter extends RecyclerView.Adapter<OdaHolder> {
        public List<OdaListesi> odaListesi;

        public ItemAdapter(List<OdaListesi> odaListesi) {
            this.odaListesi = odaListesi;
        }


        @Override
        public OdaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.oda_list, parent, false);
            return new OdaHolder(view);
        }

        @Override
        public void onBindViewHolder(OdaHolder holder, int position) {
            // Held final so the click listener below acts on this row's room.
            final OdaListesi data = odaListesi.get(position);
            holder.odaadi.setText(data.getOdaadi());
            holder.kisisayisi.setText(data.getKisisayisi());

            // Picasso loads the room image asynchronously, and fit() scales it to the measured
            // size of holder.resim.
            RequestCreator requestCreator = Picasso.get().load(data.getResim());
            requestCreator.fit();
            requestCreator.into(holder.resim);
            Integer.parseInt(data.getKisisayisi());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A ban value of 1 blocks entry and shows a wait of 120 minus kalansure
                    // minutes; for example, a kalansure of 45 gives 75.
                    if (data.getBan() == 1){
                        int dk = 120-data.getKalansure();
                        String d = String.valueOf(dk);
                        // The message follows the stored dil preference; any code other than tr or
                        // ru gets the English text.
                        if (sharedPreferences.getString("dil",null).equals("tr")){
                            fonksiyonlar.AlertError(uyari,"Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için "+d+" dk beklemeniz gerekmektedir. ",tamam,getContext());
                        }

                        else if (sharedPreferences.getString("dil",null).equals("ru")){
                            fonksiyonlar.AlertError(uyari,"Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için "+d+" dk beklemeniz gerekmektedir. ",tamam,getContext());
                        }

                        else {
                            fonksiyonlar.AlertError(uyari,"You are blocked by moderators from this chat room.You should wait for "+d+" mins for joining again" ,tamam,getContext());
                        }
                    }

                    else {
                        Intent intent ;
                        // The room's owner, found by comparing the stored userid with sahip_id,
                        // gets the broadcasting screens and everyone else gets the visitor
                        // screens. An oda_tipi of 1 picks a chat screen, and any other value picks
                        // an audio screen.
                        if (sharedPreferences.getString("userid",null).equals(data.getSahip_id())){
                            if (data.getOda_tipi() == 1){
                                intent = new Intent(getContext(),ChatYayin.class);
                            }
                            else {
                                intent = new Intent(getContext(),AudioYayin.class);
                            }
                        }
                        else {

                            if (data.getOda_tipi() == 1){
                                intent = new Intent(getContext(),ChatBox.class);
                            }
                            else {
                                intent = new Intent(getContext(),AudioOda.class);
                            }
                        }

                        // Copies the room's fields into extras so the started screen receives the
                        // whole room with the intent.
                        Bundle b = new Bundle();
                        b.putString("id",data.getId());
                        b.putString("odaadi",data.getOdaadi());
                        b.putString("sahip_adi",data.getSahip_adi());
                        b.putString("oda_aciklama",data.getAciklama());
                        b.putString("resim",data.getResim());
                        b.putString("icon",data.getIcon());
                        b.putString("motto",data.getMotto());
                        b.putString("odabg",data.getBresim());
                        b.putString("bg",data.getBg());
                        b.putString("sahipid",data.getSahip_id());
                        b.putString("km",data.getKm());
                        b.putInt("favori",data.getFavori());
                        b.putString("b",data.getB());
                        b.putString("i",data.getI());
                        b.putString("lat",data.getLat());
                        b.putString("lng",data.getLng());
                        b.putString("adminler",data.getAdminler());
                        b.putInt("toplam_favori",data.getToplam_favori());
                        b.putInt("yayin",data.getYayin());
                        b.putString("family",data.getFamily());
                        b.putString("border",data.getBorder());
                        b.putString("konusma",data.getKonusma());
                        b.putInt("izleme_tarihi",data.getIzleme_tarihi());
                        b.putInt("izleme_durumu",data.getIzleme_durumu());
                        b.putInt("gizlimod",data.getGizlimod());
                        b.putString("effect",data.getEffect());
                        b.putString("tag",data.getTag());
                        b.putString("mic1",data.getMic1());
                        b.putString("mic2",data.getMic2());
                        b.putString("mic3",data.getMic3());
                        b.putString("mic4",data.getMic4());
                        b.putString("mic5",data.getMic5());

                        intent.putExtras(b);

                        // The user's stored name travels as usernickname alongside the room
                        // extras.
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

}
