/*
 * Shows a match screen with a swipeable album of another member's photos, loaded over HTTP, and a
 * text box that sends a message over a Socket.IO connection. onCreate binds the views and attaches
 * the pager adapter to the shared images list. It then connects the socket, joins the room named
 * by the "mkey" extra, and starts the album request. Each URL in the response is appended to
 * images and the adapter is notified, so pages appear as data arrives. Sending emits two events,
 * clears the box and then either goes back or opens MesajDetay, depending on the "tip" extra.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Eslesme extends AppCompatActivity {

    public Fonksiyonlar fonksiyonlar =new Fonksiyonlar();
    public Socket socket;
    public ViewPagerAdapter adapter;
    public ImageView geri;
    /**
     * The adapter holds this same list object, so URLs added in UyeGetir become pages once
     * notifyDataSetChanged runs.
     */
    public List<String> images;
    public RequestQueue rg;
    public EditText mesaj;
    public Button gonder  ;
    public TextView harika,simdi,zaman;
    public SharedPreferences sharedPreferences ;
    public DotsIndicator circleIndicator;
    public LinearLayout icerik ;
    public ViewPager viewPager;
    public LinearLayout golge;
    public RelativeLayout toolbar;
    /**
     * Year-month-day pattern with no time of day, used to stamp each message sent in MesajGonder.
     */
    public SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Formatted once when the activity object is built, so the value does not change while the
     * screen stays open.
     */
    public String bugun = df.format(new Date());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eslesme);
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        fonksiyonlar.StatusBarBackground(this, R.color.darksiyah);
        rg = Volley.newRequestQueue(this);
        mesaj = findViewById(R.id.mesaj) ;
        gonder = findViewById(R.id.gonder) ;
        geri = findViewById(R.id.geri) ;
        harika = findViewById(R.id.harika) ;
        simdi = findViewById(R.id.simdi) ;
        zaman =findViewById(R.id.zaman) ;
        golge = findViewById(R.id.golge) ;
        icerik = findViewById(R.id.icerik) ;
        toolbar = findViewById(R.id.toolbar) ;
        images = new ArrayList<>();
        viewPager = findViewById(R.id.album);
        circleIndicator = findViewById(R.id.indicator);
        // The list is still empty here, so the pager starts with zero pages until the HTTP
        // response fills it.
        adapter = new ViewPagerAdapter(getApplicationContext(), images);
        viewPager.setAdapter(adapter);
        circleIndicator.setViewPager(viewPager);
        // Tapping the shade hides the shade, the input area and the toolbar together, reversing
        // what a photo tap in instantiateItem shows.
        golge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                golge.setVisibility(View.GONE);
                icerik.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);

            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();

            }
        });
        gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MesajGonder();

            }
        });
        // The socket is opened before the album is fetched; MesajGonder emits on this socket
        // field.
        Socketler();
        UyeGetir();


    }
    public final void Socketler(){
        IO.Options options = new IO.Options();
        options.secure =true;
        options.port=443;
        // forceNew asks the client for a fresh connection instead of reusing one cached for the
        // same address.
        options.forceNew = true;
        try {
            // The address comes from the "socket.url" system property, with the literal used only
            // when that property is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://203.0.113.10:6001"), options);
            socket.connect();
            // The room name is the "mkey" extra; MesajGonder later sends the same key with each
            // message.
            socket.emit("private_join",getIntent().getExtras().getString("mkey"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket and stops the request queue's dispatchers, so nothing further is sent
        // after the screen is destroyed.
        socket.disconnect();
        rg.stop();
    }

    /**
     * An inner, non-static class, so the photo click handler can reach the activity's golge,
     * icerik and toolbar views.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        // context
        public Context context;

        // Layout Inflater
        public LayoutInflater inflater ;

        // Viewpager Path Images
        public List<String> _imagePaths;

        public ViewPagerAdapter(Context context, List<String> imagePaths) {

            this._imagePaths = imagePaths;
            this.context = context;
        }

        @Override
        public int getCount() {

            // Reads the shared list on every call, so the page count follows URLs added after
            // construction.
            return  _imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated view that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = null;
            // initialize the layout inflater
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // initialize the layout
            view = inflater.inflate(R.layout.album, container,
                    false);

            // initialize the imageView
            final ImageView imageView = view
                    .findViewById(R.id.resim);

            // Get the image resource and set

            RequestCreator creator =
                    Picasso.get().load(_imagePaths.get(position));
            // fit scales the download to the ImageView's measured size instead of loading the
            // full-size bitmap.
            creator.fit();
            creator.into(imageView);


            // Adding layout to ViewPager
            container.addView(view);
            // A tap on any photo brings back the shade, input area and toolbar.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    golge.setVisibility(View.VISIBLE);
                    icerik.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                }
            });

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The album layout's root must be a RelativeLayout, or this cast throws when a page is
            // removed.
            container.removeView((RelativeLayout) object);
        }

    }
    public void UyeGetir(){
        // The "gid" extra picks whose photos are requested.
        String url = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=BinderResimler&uid="
                +getIntent().getExtras().getString("gid");
        JsonObjectRequest getir = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The response holds a "data" array, and each entry may supply up to
                            // three URLs in resim1 to resim3. For example, an entry with resim1
                            // "a.jpg", resim2 "" and resim3 "c.jpg" adds two pages, because empty
                            // strings are skipped.
                            JSONArray array = response.getJSONArray("data");
                            for (int i= 0 ; i<array.length();i++){
                                JSONObject object =  array.getJSONObject(i);
                                if (object.getString("resim1").length()>0){
                                    images.add(object.getString("resim1"));
                                    adapter.notifyDataSetChanged();
                                }
                                if (object.getString("resim2").length()>0){
                                    images.add(object.getString("resim2"));
                                    adapter.notifyDataSetChanged();
                                }
                                if (object.getString("resim3").length()>0){
                                    images.add(object.getString("resim3"));
                                    adapter.notifyDataSetChanged();
                                }
                            }


                        } catch (Exception e) {
                            // A missing key makes getString throw, which ends the loop here; URLs
                            // added before that point remain in the album.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Request failures are ignored, so the album simply stays empty.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg.add(getir);
    }
    public void MesajGonder(){
        // Whitespace-only input is rejected, but the text that is sent is the untrimmed original.
        if (mesaj.getText().toString().trim().length()>0){
            // Reports the view update for the "mkey" room with the stored "userid", which is null
            // if it was never saved.
            socket.emit("MesajViewUpdate",getIntent().getExtras().getString("mkey"),
                    sharedPreferences.getString("userid", null));
            // Argument order is sender id, "gid", text, the stored "resim" (empty by default),
            // "mkey", then the date string from df.
            socket.emit("TekilMesajGonder",sharedPreferences.getString("userid", null),getIntent().getExtras().getString("gid")
                    ,mesaj.getText().toString(),sharedPreferences.getString("resim",""),getIntent().getExtras().getString("mkey"),df.format(new Date()));
            // Cleared only after the text has been read into the emit above.
            mesaj.setText("");
            // getInt returns 0 when "tip" is absent, so only an explicit 1 goes back; any other
            // value opens MesajDetay.
            if (getIntent().getExtras().getInt("tip") == 1) {
                onBackPressed();
            }else {
                Intent intent = new Intent(this, MesajDetay.class);
                Bundle bundle = new Bundle();
                bundle.putString("gid", getIntent().getExtras().getString("gid"));
                bundle.putString("mkey", getIntent().getExtras().getString("mkey"));
                bundle.putString("isim", getIntent().getExtras().getString("isim"));
                // pid comes from the stored int "uid" (default 0), a different key from the
                // "userid" string emitted above.
                bundle.putInt("pid", sharedPreferences.getInt("uid",0));
                bundle.putString("gidresim", getIntent().getExtras().getString("gidresim") );
                intent.putExtras(bundle);
                startActivity(intent);
                // Finishing here means Back from MesajDetay skips this screen.
                finish();
            }


        }else {
            // Shown when the box is empty or holds only whitespace; nothing is emitted in that
            // case.
            Toast.makeText(this, getResources().getString(R.string.birseyler_soyle), Toast.LENGTH_SHORT).show();
        }
    }

}
