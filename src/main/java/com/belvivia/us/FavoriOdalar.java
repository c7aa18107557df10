/*
 * Shows the user's favourite rooms as a two-column grid that is fetched from the server whenever
 * the fragment starts or the user pulls to refresh. onCreateView sets up the views, preferences,
 * request queue and a one-time device location; onStart and onRefresh then call JsonOdalar.
 * JsonOdalar clears the shared list, downloads the rooms, and rebuilds the adapter over that list.
 * Each room's distance from the stored position is computed while parsing. Tapping a cell either
 * shows a ban warning or opens one of four room screens, with the room's fields passed as extras.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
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
 * Registered as the LocationListener in Locasyonal, so the location callbacks below are delivered
 * here until onDestroyView removes the registration.
 */
public class FavoriOdalar extends Fragment implements SwipeRefreshLayout.OnRefreshListener, LocationListener {
    public View view;
    public SharedPreferences sharedPreferences;
    /**
     * One list instance is created in onCreateView and shared by reference with every ItemAdapter,
     * so clearing it in JsonOdalar also empties what the adapter shows.
     */
    public ArrayList<OdaListesi> MList;
    public ItemAdapter itemAdapter;
    public GridLayoutManager mLayoutManager;
    public SwipeRefreshLayout refresh;
    public RecyclerView rc;
    public RequestQueue rg;
    public LinearLayout nodata;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public LocationManager locationManager;
    public Location location;
    /**
     * Device latitude and longitude used as the origin for room distances; if no last-known fix
     * was found they keep Java's default 0.0 and distances are measured from that point.
     */
    public double enlem, boylam;
    /**
     * Localized dialog title and button text, read once in onCreateView and reused by every ban
     * alert.
     */
    public String uyari,tamam;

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
     * Left empty, so enlem and boylam are only ever set from the last-known location read in
     * Locasyonal, not from later updates.
     */
    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Binds OdaListesi items to OdaHolder cells and decides, per tap, whether the user is blocked
     * or which room screen to open.
     */
    public class ItemAdapter extends RecyclerView.Adapter<OdaHolder> {
        public List<OdaListesi> odaListesi;

        public ItemAdapter(List<OdaListesi> odaListesi) {
            this.odaListesi = odaListesi;

        }

        @NonNull
        @Override
        public OdaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new OdaHolder(inflater.inflate(R.layout.oda_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OdaHolder holder, int position) {
            // Captured as final so the click listener below uses the item bound at this position.
            final OdaListesi data = odaListesi.get(position);
            holder.odaadi.setText(data.getOdaadi());
            holder.kisisayisi.setText(data.getKisisayisi());
            // Picasso loads the room image asynchronously; fit() scales it to the ImageView's
            // measured size.
            RequestCreator creator = Picasso.get().load(data.getResim());
            creator.fit();
            creator.into(holder.resim);
            // The parsed value is discarded, so the only effect is a NumberFormatException if the
            // seat count text is not an integer.
            Integer.parseInt(data.getKisisayisi());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {



                         // A ban flag of 1 from the server blocks entry and only shows a warning;
                         // any other value opens the room.
                         if (data.getBan() == 1){
                                // The server's kalansure is subtracted from a 120-minute window;
                                // for example a value of 45 shows 75 minutes left to wait.
                                int kalansure = 120 - data.getKalansure();
                                // The message language is chosen from the "dil" preference, with
                                // English used for any value other than "tr" or "ru".
                                if (sharedPreferences.getString("dil", null).equals("tr")) {
                                    fonksiyonlar.AlertError(uyari, "Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için " + kalansure + " dk beklemeniz gerekmektedir. ", tamam, getContext());

                                } else if (sharedPreferences.getString("dil", null).equals("ru")) {
                                    fonksiyonlar.AlertError(uyari, "Bu odadan adminler tarafından atıldınız. Tekrar girebilmek için " + kalansure + " dk beklemeniz gerekmektedir. ", tamam, getContext());

                                } else {
                                    fonksiyonlar.AlertError(uyari, "You are blocked by moderators from this chat room.You should wait for " + kalansure + " mins for joining again", tamam, getContext());

                                }
                         }else{
                                Intent intent;


                                // Room owners, meaning the stored userid matches sahip_id, get the
                                // broadcaster screens; everyone else gets the listener screens.
                                if(sharedPreferences.getString("userid", null).equals(data.getSahip_id())) {
                                    // oda_tipi 1 selects the chat screens and any other value
                                    // selects the audio screens, giving four possible destinations
                                    // in total.
                                    if (data.getOda_tipi() == 1) {
                                        intent= new Intent(getContext(), ChatYayin.class);

                                    } else {
                                        intent= new Intent(getContext(), AudioYayin.class);
                                    }

                                }else{
                                    if (data.getOda_tipi() == 1) {
                                        intent= new Intent(getContext(), ChatBox.class);
                                    } else {
                                        intent= new Intent(getContext(), AudioOda.class);
                                    }
                                }

                                // Every room field from the list item is copied into extras under
                                // fixed keys, which the destination screens read back.
                                Bundle args=new Bundle();
                                args.putString("id",data.getId());
                                args.putString("odaadi",data.getOdaadi());
                                args.putString("sahip_adi",data.getSahip_adi());
                                args.putString("oda_aciklama",data.getAciklama());
                                args.putString("resim",data.getResim());
                                args.putString("icon",data.getIcon());
                                args.putString("motto",data.getMotto());
                                args.putString("odabg",data.getBresim());
                                args.putString("bg",data.getBg());
                                args.putString("sahipid",data.getSahip_id());
                                args.putString("km",data.getKm());
                                args.putInt("favori",data.getFavori());
                                args.putString("b",data.getB());
                                args.putString("i",data.getI());
                                args.putString("lat",data.getLat());
                                args.putString("lng",data.getLng());
                                args.putString("adminler",data.getAdminler());
                                args.putInt("toplam_favori",data.getToplam_favori());
                                args.putInt("yayin",data.getYayin());
                                args.putString("family",data.getFamily());
                                args.putString("border",data.getBorder());
                                args.putString("konusma",data.getKonusma());
                                args.putInt("izleme_tarihi",data.getIzleme_tarihi());
                                args.putInt("izleme_durumu",data.getIzleme_durumu());
                                args.putInt("gizlimod",data.getGizlimod());
                                args.putString("effect",data.getEffect());
                                args.putString("tag",data.getTag());
                                args.putString("mic1",data.getMic1());
                                args.putString("mic2",data.getMic2());
                                args.putString("mic3",data.getMic3());
                                args.putString("mic4",data.getMic4());
                                args.putString("mic5",data.getMic5());
                                intent.putExtras(args);
                                // The user's display name comes from the "isim" preference;
                                // "odaadi" is also set here as a plain extra with the same value
                                // as the bundle entry.
                                intent.putExtra("usernickname",sharedPreferences.getString("isim", null));
                                intent.putExtra("odaadi",data.getOdaadi());
                                startActivity(intent);


                            }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reads the shared MList, so the count drops to zero as soon as JsonOdalar clears it.
            return odaListesi.size();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view =  inflater.inflate(R.layout.fragment_favori_odalar, container, false);
        // A new Volley queue is created for each inflated view and used by every JsonOdalar call.
        rg = Volley.newRequestQueue(getContext());
        sharedPreferences = getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        refresh = view.findViewById(R.id.refresh);
        rc=view.findViewById(R.id.rc);
        nodata=view.findViewById(R.id.nodata);
        // The location is read before any fetch, so distances in the first response already use
        // whatever fix was available.
        Locasyonal();
        MList = new ArrayList<>();
        uyari = getResources().getString(R.string.uyari);
        tamam = getResources().getString(R.string.tamam);
        // All fields JsonOdalar relies on are set above, which is why the first fetch can happen
        // in onStart, since the lifecycle runs onCreateView before it.
        refresh.setOnRefreshListener(this);

        return view;
    }

    @Override
    public void onRefresh() {
        JsonOdalar();
    }

    @Override
    public  void onStart(){
        super.onStart();
        // Fetching here reloads the favourites each time the fragment becomes visible again, not
        // only on first creation.
        JsonOdalar();

    }

    /**
     * Reads a single last-known position, preferring GPS over the network provider, and registers
     * for updates every 1000 ms with no minimum distance.
     */
    public  void Locasyonal(){
        // Either the fine or the coarse permission is enough; without both, nothing is registered
        // and enlem and boylam stay 0.0.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(),Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

            locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            if (isGPSEnabled) {
                location = null;
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
                if (locationManager != null) {
                    // getLastKnownLocation can return null when the provider has no cached fix, so
                    // the coordinates are only copied when a fix exists.
                    location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (location != null) {
                        enlem = location.getLatitude();
                        boylam = location.getLongitude();
                    }
                }
            } else if (isNetworkEnabled) {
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

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the fragment as a location listener so the LocationManager stops calling
        // into a fragment whose view is gone.
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    /**
     * Reloads the favourites list; callers are onStart and pull-to-refresh, and both rely on
     * onCreateView having set refresh, MList and sharedPreferences.
     */
    public void JsonOdalar(){
        refresh.setRefreshing(true);
        // Clearing first and notifying an existing adapter keeps the RecyclerView from holding
        // positions for items that no longer exist while the request is pending.
        MList.clear();
        if (itemAdapter != null) itemAdapter.notifyDataSetChanged();

        // The stored userid is appended to the GET query so the server returns that user's
        // favourite rooms.
        String myurl = "https://chatapp.example/Admin/Jsonlar/AppJson.php?data=FavoriOdalar&userid=" + sharedPreferences.getString("userid", null) ;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, myurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = response.getJSONArray("favoriodalar");
                            // An empty array hides the grid and shows the no-data layout;
                            // otherwise the grid is shown.
                            if(jsonArray.length() > 0){
                                rc.setVisibility(View.VISIBLE);
                                nodata.setVisibility(View.GONE);
                            }else{
                                rc.setVisibility(View.GONE);
                                nodata.setVisibility(View.VISIBLE);
                            }

                            for (int i = 0; i<jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String odaid = jsonObject.getString("id");
                                String odaadi = jsonObject.getString("oda_adi");
                                String motto = jsonObject.getString("motto");
                                String bg_url = jsonObject.getString("bg_url");
                                String sahip_adi = jsonObject.getString("isim");
                                String oda_resim = jsonObject.getString("oresim");
                                String lat = jsonObject.getString("lat");
                                String lng = jsonObject.getString("lng");
                                String oda_aciklama = jsonObject.getString("aciklama");
                                String odabg = jsonObject.getString("bg");
                                String odaicon = jsonObject.getString("icon");
                                String sahipid = jsonObject.getString("sahipid");
                                String toplam = jsonObject.getString("toplam");
                                int favori = jsonObject.getInt("favori");
                                String adminler = jsonObject.getString("adminler");
                                int ban = jsonObject.getInt("ban");
                                int kalansure = jsonObject.getInt("kalansure");
                                int toplam_favori = jsonObject.getInt("toplam_favori");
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
                                // The same "lat" and "lng" fields are read again as numbers for
                                // the distance calculation, while the string forms are kept for
                                // the extras.
                                double latitude = jsonObject.getDouble("lat");
                                double longitude = jsonObject.getDouble("lng");
                                String distance = "";
                                // Math.round returns a long, which is cast to int whole metres
                                // before formatting.
                                int metre = (int) Math.round(GPSTracking.distance_in_meter(enlem, boylam, latitude, longitude));
                                // Under 1000 m the distance is shown in metres, for example 850
                                // becomes "850 m"; otherwise integer division truncates, so 2750
                                // becomes "2 km".
                                if (metre < 1000) {
                                    distance = String.valueOf(metre) + " m";
                                    MList.add(new OdaListesi(odaid,odaadi,oda_resim,motto, toplam,
                                            distance,sahip_adi,bg_url,lat,lng,oda_aciklama, odabg, odaicon,sahipid,
                                            favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplam_favori,yayin,family,border, konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                                }
                                else {
                                    distance = String.valueOf(metre / 1000) + " km";
                                    MList.add(new OdaListesi(odaid,odaadi,oda_resim,motto,toplam,distance,sahip_adi,bg_url,lat,lng,oda_aciklama, odabg, odaicon,sahipid,
                                            favori,jsonObject.getString("b"),jsonObject.getString("i"),adminler,ban,kalansure,toplam_favori,yayin,family,border,konusma,izleme_durumu,izleme_tarihi,gizlimod,effect,oda_tipi,tag,mic1,mic2,mic3,mic4,mic5));
                                }
                            }
                            rc=view.findViewById(R.id.rc);
                            // A fresh adapter and a two-column GridLayoutManager are attached on
                            // every successful response, wrapping the same shared MList.
                            itemAdapter = new ItemAdapter(MList);
                            mLayoutManager = new GridLayoutManager(getActivity(), 2);
                            rc.setLayoutManager(mLayoutManager);
                            rc.setItemAnimator(new DefaultItemAnimator());
                            rc.setAdapter(itemAdapter);
                            // The spinner is only stopped here after the grid is rebuilt; an
                            // exception thrown above skips this line.
                            refresh.setRefreshing(false);
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the spinner stops; the list stays empty because
                // it was cleared before the request.
                refresh.setRefreshing(false);
            }
        });
        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread, so the view updates above run there.
        rg.add(jsonObjectRequest);
    }
}
