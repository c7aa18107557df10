/*
 * Shows a styled map centered on the coordinates read from a Lokasyon object in onCreate, with one
 * draggable marker there. It fades the premium_box overlay in when the search icon is tapped, when
 * the address field fires the keyboard's search action, or when a marker drag ends; tapping the
 * overlay fades it out again. The map arrives asynchronously through CreateMarker, which also
 * reverse-geocodes the start point into the country code kept in code. The MapView lifecycle calls
 * and the Volley queue are started in onCreate and stopped in onDestroy.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class OdaAyariMap extends AppCompatActivity {


    /**
     * Assigned only inside onMapReady, so it stays null until the map callback has run.
     */
    public GoogleMap googleharita;
    public LatLng latLng;
    /**
     * Because a variable name takes precedence over the type name, every bare MapView in
     * expressions below refers to this field, not the class.
     */
    public MapView MapView;
    public MarkerOptions markerOptions;
    public String code;
    public ImageView ara;
    public EditText adres;
    public RelativeLayout premium_box;
    public Button next;
    public Bundle b;
    public SharedPreferences sharedPreferences;
    public Activity activity;
    public Context context;
    public RequestQueue rg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oda_ayari_map);

        rg = Volley.newRequestQueue(OdaAyariMap.this);

        sharedPreferences=getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);

        activity=this;
        context=this;

        ara=findViewById(R.id.ara);
        adres=findViewById(R.id.adres);
        next=findViewById(R.id.oda_step_two);

        // Null when the launching intent carried no extras.
        b = getIntent().getExtras();

        // ################## Location als ###################
        Lokasyon lokasyon = new Lokasyon(OdaAyariMap.this);

        // The coordinates are read once, so the marker starts at this point and is not moved by
        // later location changes here.
        double xlat=lokasyon.getLatitude();
        double ylong=lokasyon.getLongitude();

       // ################## Location final ###################

        MapView = findViewById(R.id.mapview);
        // MapView needs its onCreate before getMapAsync; onResume is forwarded right away rather
        // than from the activity's own onResume.
        MapView.onCreate(savedInstanceState);
        MapView.onResume();
        // The double values are boxed to Double to match CreateMarker's parameters.
        CreateMarker(xlat,ylong);


        // premium_box is only assigned further down, but this listener body runs on a later tap,
        // after onCreate has finished assigning it.
        ara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Animation alpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);

                premium_box.startAnimation(alpha);
                premium_box.setVisibility(View.VISIBLE);
            }
        });



        // Returns true only for IME_ACTION_SEARCH, consuming that action; any other action returns
        // false so the default editor handling continues.
        adres.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Animation alpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);

                    premium_box.startAnimation(alpha);
                    premium_box.setVisibility(View.VISIBLE);

                    handled = true;
                }
                return handled;
            }
        });

        premium_box=findViewById(R.id.premium_box);
        premium_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation alpha_off = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha_off);
                premium_box.startAnimation(alpha_off);
                // INVISIBLE keeps the panel's layout space, unlike GONE, so surrounding views do
                // not shift.
                premium_box.setVisibility(View.INVISIBLE);
            }
        });

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map view's resources and then stops the request queue's dispatch threads.
        MapView.onPause();
        MapView.onDestroy();
        rg.stop();
    }
    // ################## Map Map #############
    public void CreateMarker(Double lat,Double longs){

        MapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {

                if (googleMap != null) {

                    googleharita=googleMap;
                    // Clearing first means a repeated call leaves just the newly added marker on
                    // the map.
                    googleharita.clear();

                    googleharita.setMapStyle(MapStyleOptions.loadRawResourceStyle(getApplicationContext(), R.raw.style_json));


                    latLng = new LatLng(lat, longs);

                    markerOptions = new MarkerOptions().position(latLng).title("Konumunuz").icon(bitmapDescriptorFromVector(OdaAyariMap.this, R.drawable.mrk)).draggable(true);

                    // Zoom level 10 is applied with an animated camera move onto the start point.
                    googleharita.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 10));

                    // Only the end of a drag reacts, by fading in the overlay; start and
                    // in-progress drag events do nothing.
                    googleharita.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {
                        @Override
                        public void onMarkerDragStart(Marker marker) {

                        }

                        @Override
                        public void onMarkerDrag(Marker marker) {

                        }

                        @Override
                        public void onMarkerDragEnd(Marker marker) {

                            Animation alpha = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.alpha);

                            premium_box.startAnimation(alpha);
                            premium_box.setVisibility(View.VISIBLE);
                        }
                    });

                    googleharita.addMarker(markerOptions);

                    // Asks for at most one address; code is set only when the list is non-empty,
                    // and on IOException it keeps its previous value, null at first.
                    Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
                    List<Address> addresses = null;
                    try {
                        addresses = gcd.getFromLocation(lat, longs, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            code = addresses.get(0).getCountryCode().toString();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }
    /**
     * Rasterizes a vector drawable into a bitmap 20 px wider and 40 px taller than its intrinsic
     * size, and setBounds stretches the drawing over that whole area; a 48×48 drawable gives a
     * 68×88 ARGB_8888 marker icon.
     */
    public final BitmapDescriptor bitmapDescriptorFromVector(Context context, int vectorResId) {

        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorResId);
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth()+20, vectorDrawable.getIntrinsicHeight()+40);
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth()+20, vectorDrawable.getIntrinsicHeight()+40, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        vectorDrawable.draw(canvas);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
