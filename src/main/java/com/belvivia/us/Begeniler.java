/*
 * Shows the users who liked the current user and lets the user answer each one. On start,
 * JsonBegeniler loads the like list with Volley, keeps the entries whose durum is 0 and shows them
 * in a two-column grid. Tapping a card copies that entry into activity fields and slides up a
 * detail panel. Like and superlike send a likeat event over the socket.io connection opened in
 * Socketler, ask LikeKontrol which notification to post, and open Eslesme when the panel has slid
 * down. Dislike posts to the server and reloads the list. Every panel button reads the fields set
 * by the most recent card tap.
 */
package com.belvivia.us;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Begeniler extends AppCompatActivity {

    public TextView title;
    /**
     * The adapter is given this same list object, so clearing or filling it changes what the grid
     * shows once the adapter is notified.
     */
    public ArrayList<BegeniListesi> BList;
    public RecyclerView rc;
    public LinearLayout nodata;
    public GridLayoutManager LayoutManager;
    public ItemAdapter itemAdapter;
    public ImageView superlike,like,disslike,geri;
    public CircleImageView eslesme_resim;
    public TextView eslesme_isim,eslesme_yas,eslesme_aciklama;
    public RelativeLayout eslesme_box,bubble_box;
    public Button eslesme_kapat;
    public RequestQueue rg;
    public SharedPreferences sharedPreferences;
    public Animation slidedown, slideup;
    /**
     * Copied from the tapped card in the adapter's click handler and kept until the next tap.
     */
    public int lid,pid;
    /**
     * gonderenid is the id sent by like, superlike and dislike. mkey, es_isim and gidenresim are
     * passed on to Eslesme, so they are null until a card has been tapped.
     */
    public String gidenid,gonderenid,mkey,es_isim,gidenresim;
    /**
     * Opened in Socketler and disconnected in onDestroy.
     */
    public Socket socket;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_begeniler);
        // Nesneler must run first because Socketler reads the preferences and Clickler needs the
        // views it looks up.
        Nesneler();
        Socketler();
        Clickler();
        // The animations load after the listeners are attached, but only the click handlers read
        // them, so they are ready before any click.
        Animasyonlar();
    }

    public final void Nesneler() {
        // A single queue carries every HTTP request on this screen and is stopped in onDestroy.
        rg = Volley.newRequestQueue(this);
        // Holds the user's id as the string "userid" and as the int "uid"; a missing "uid" reads
        // as 0.
        sharedPreferences = this.getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        title = findViewById(R.id.title);
        rc=findViewById(R.id.begenirc);
        nodata=findViewById(R.id.nodata);
        BList = new ArrayList<BegeniListesi>();
        geri = findViewById(R.id.geri);
        eslesme_box = findViewById(R.id.eslesme_box);
        eslesme_resim = findViewById(R.id.eslesme_resim);
        eslesme_isim = findViewById(R.id.eslesme_isim);
        eslesme_yas = findViewById(R.id.eslesme_yas);
        eslesme_aciklama = findViewById(R.id.eslesme_aciklama);
        like = findViewById(R.id.like);
        superlike = findViewById(R.id.superlike);
        disslike = findViewById(R.id.dislike);
        eslesme_kapat = findViewById(R.id.eslesme_kapat);
        bubble_box = findViewById(R.id.bubble_box);

    }

    public final void Clickler(){
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The arguments are the own userid, the tapped user's id, an empty string, 1 for a
                // like (superlike sends 2) and the own numeric uid.
                socket.emit("likeat",sharedPreferences.getString("userid",null),gonderenid,"",1,sharedPreferences.getInt("uid",0));

                bubble_box.startAnimation(slidedown);
                LikeKontrol(gonderenid);

                // slidedown is one shared Animation, so each handler sets its listener again after
                // starting it. The end action therefore matches the button just pressed and
                // replaces any listener a previous click attached.
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hides the panel first, so it is already closed when the user returns
                        // from Eslesme.
                        eslesme_box.setVisibility(View.GONE);

                        Intent intent = new Intent(Begeniler.this, Eslesme.class);

                        Bundle bundle = new Bundle();
                        // Eslesme reads these keys, so they must match the names it looks up.
                        bundle.putString("gid",gonderenid);
                        bundle.putString("mkey",mkey);
                        bundle.putString("isim",es_isim);
                        bundle.putInt("pid",sharedPreferences.getInt("uid",0));
                        bundle.putString("gidresim",gidenresim);

                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        superlike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as the like handler except for the value 2, which marks a superlike.
                socket.emit("likeat",sharedPreferences.getString("userid",null),gonderenid,"",2,sharedPreferences.getInt("uid",0));

                bubble_box.startAnimation(slidedown);
                LikeKontrol(gonderenid);

                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        eslesme_box.setVisibility(View.GONE);

                        Intent intent = new Intent(Begeniler.this, Eslesme.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("gid",gonderenid);
                        bundle.putString("mkey",mkey);
                        bundle.putString("isim",es_isim);
                        bundle.putInt("pid",sharedPreferences.getInt("uid",0));
                        bundle.putString("gidresim",gidenresim);

                        intent.putExtras(bundle);
                        startActivity(intent);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Closes the panel with no server call, so the entry stays in the list.
        eslesme_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubble_box.startAnimation(slidedown);
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        eslesme_box.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });


        // A tap on the dimmed area around the bubble closes it in the same way as the close
        // button.
        eslesme_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bubble_box.startAnimation(slidedown);
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        eslesme_box.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // Unlike like and superlike, dislike changes the UI only after the server confirms the
        // request in DissLike.
        disslike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DissLike();
            }
        });
    }

    public final void Animasyonlar(){
        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slideup);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slidedown);
    }


    public final void Socketler(){
        // forceNew makes a new connection each time this activity is created instead of reusing
        // one that is already open.
        IO.Options options = new IO.Options();
        options.secure = true;
        options.port = 443;
        options.forceNew = true;

        try {
            // The server address comes from the "socket.url" system property when it is set, and
            // otherwise from the built-in default.
            socket = IO.socket(System.getProperty("socket.url", "https://203.0.113.10:6001"), options);
            socket.connect();


            // Joins with the own userid so the server can tie this socket to the user.
            socket.emit("like_join",sharedPreferences.getString("userid",null));

        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the list is also reloaded on return from Eslesme, where a like
        // or match may have changed it.
        JsonBegeniler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the socket and stops the queue, so pending Volley callbacks do not reach a
        // destroyed activity.
        socket.disconnect();
        rg.stop();
    }

    public void JsonBegeniler(){

        // Clears the old cards right away and notifies the adapter if one exists, so stale entries
        // are not shown while the request runs.
        BList.clear();
        if (itemAdapter != null) itemAdapter.notifyDataSetChanged();

        String url = "https://app.example/Admin/Jsonlar/AppJson.php?data=LikeListesi&uid="+sharedPreferences.getString("userid",null);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The title uses the server's count, not the number of entries kept. For
                    // example, a count of 3 gives "3 " followed by the begeni string, even if some
                    // of those entries have a nonzero durum and are not shown.
                    if(response.getInt("count")>0){
                        title.setText(String.valueOf(response.getInt("count"))+" "+getResources().getString(R.string.begeni));
                    }  else{
                        // With a count of 0 or less, the grid is hidden and the empty-state layout
                        // is shown instead.
                        title.setText(getResources().getString(R.string.begeniler));
                        rc.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }

                    //Likeler
                            JSONArray jsonArray = response.getJSONArray("like");

                            for(int i =0; i<jsonArray.length(); i++){

                                JSONObject object = jsonArray.getJSONObject(i);

                                // Only entries with durum 0 are listed. Other values are skipped
                                // without a message.
                                if(object.getInt("durum")==0){

                                   // The constructor takes pid after gonderenid, not after id, so
                                   // the argument order differs from the field order.
                                   BList.add(new BegeniListesi(
                                           object.getInt("id"),
                                           object.getString("fullisim"),
                                           object.getString("resim"),
                                           object.getString("yas"),
                                           object.getString("aciklama"),
                                           object.getString("gidenid"),
                                           object.getString("gonderenid"),
                                           object.getInt("pid"),
                                           object.getString("mkey")));

                                }

                            }



                    // A new adapter and layout manager are built on every response, and they
                    // replace the ones used before.
                    itemAdapter = new ItemAdapter(BList);
                    LayoutManager = new GridLayoutManager(getApplicationContext(), 2);

                    rc.setHasFixedSize(true);
                    rc.setLayoutManager(LayoutManager);
                    rc.setItemAnimator(new DefaultItemAnimator());
                    rc.setAdapter(itemAdapter);


                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // On a network failure, the list stays cleared and the title is left unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rg.add(request);

    }

    /**
     * Keeps a reference to the list it is given, not a copy, so changes to BList show up after a
     * notify call.
     */
    public class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {

        public List<BegeniListesi> begeniListesi;

        public ItemAdapter(List<BegeniListesi> list) {
            this.begeniListesi = list;
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.begeni_list, parent, false);
            return new ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ItemHolder holder, int position) {
            final BegeniListesi data = begeniListesi.get(position);
            holder.isim.setText(data.getIsim());
            holder.yas.setText(data.getYas());
            // fit() scales the image to the size of the target view, so the image loads once the
            // view has been laid out.
            RequestCreator creator = Picasso.get().load(data.getResim());
            creator.fit();
            creator.into(holder.resim);


            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Builds the key from "TM", the first three characters of gidenid and the
                    // first three of gonderenid. For example, "abc123" and "xyz789" give
                    // "TMabcxyz". Both ids need at least three characters.
                    String mkey = "TM"+data.getGidenid().substring(0,3)+data.getGonderenid().substring(0,3);


                    RequestCreator creator = Picasso.get().load(data.getResim());
                    creator.fit();
                    creator.into(eslesme_resim);

                    eslesme_isim.setText(data.getIsim());
                    es_isim = data.getIsim();
                    eslesme_yas.setText(data.getYas());
                    eslesme_aciklama.setText(data.getAciklama());

                    // These fields are what the like, superlike and dislike handlers and the
                    // Eslesme bundle read later.
                    lid = data.getId();
                    pid = data.getPid();
                    gidenid=data.getGidenid();
                    gonderenid=data.getGonderenid();
                    gidenresim=data.getResim();

                    Begeniler.this.mkey=mkey;
                    // The panel is made visible before the slide-up starts, because an animation
                    // on a child of a hidden view would not be seen.
                    eslesme_box.setVisibility(View.VISIBLE);
                    bubble_box.startAnimation(slideup);

                }
            });


        }

        @Override
        public int getItemCount() {
            return begeniListesi.size();
        }
    }

    /**
     * The listener attached in this constructor is replaced when onBindViewHolder sets one on the
     * same itemView, so card taps run the adapter's handler.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView isim, yas;
        public RoundedImageView resim;


        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            isim = itemView.findViewById(R.id.isim);
            resim = itemView.findViewById(R.id.resim);
            yas = itemView.findViewById(R.id.yas);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * One like-list entry. Age and ids are kept as the strings read from the JSON.
     */
    public class BegeniListesi {

        public int id,pid;
        public String  isim,resim,yas,aciklama,gidenid,gonderenid;

        public BegeniListesi(int id,String isim,String resim,String yas,String aciklama,String gidenid,String gonderenid,int pid,String mkey) {
            this.id = id;
            this.isim = isim;
            this.resim = resim;
            this.yas = yas;
            this.aciklama = aciklama;
            this.gidenid = gidenid;
            this.gonderenid = gonderenid;
            this.pid = pid;
        }


        public int getId() {
            return id;
        }

        public String getIsim() { return isim; }

        public String getResim() {
            return resim;
        }

        public String getYas() {
            return yas;
        }

        public String getAciklama() {
            return aciklama;
        }

        public String getGidenid() {
            return gidenid;
        }

        public String getGonderenid() {
            return gonderenid;
        }

        public int getPid() {
            return pid;
        }


    }


    /**
     * POSTs the own userid as uid and the tapped user's id as god. Only a reply with durum 1
     * closes the panel and reloads the list; any other reply, a parse error or a network error
     * leaves the panel open.
     */
    public final void DissLike() {
        StringRequest request = new StringRequest(Request.Method.POST, "https://app.example/Admin/Jsonlar/AppJson.php?data=DissLike", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONObject object = new JSONObject(response);

                    if(object.getInt("durum")==1){

                        bubble_box.startAnimation(slidedown);
                        slidedown.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                eslesme_box.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        // Reloads from the server instead of removing the card locally, so the
                        // grid and title follow the server's state.
                        JsonBegeniler();

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("uid", sharedPreferences.getString("userid",null));
                params.put("god", gonderenid);
                return params;
            }
        };

        rg.add(request);
    }

    /**
     * Posts uid to the like-notification endpoint and ignores both the reply and any error.
     */
    public final void LikeBildirimGonder(final String uid){

        StringRequest sr = new StringRequest(Request.Method.POST,"https://app.example/Admin/Jsonlar/like-bildirim.php?data=Bildirim", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }

        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid",uid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        rg.add(sr);
    }

    /**
     * Like LikeBildirimGonder, but posts to the match-notification endpoint.
     */
    public final void EslesmeBildirimGonder(final String uid){

        StringRequest sr = new StringRequest(Request.Method.POST,"https://app.example/Admin/Jsonlar/eslesme-bildirim.php?data=Bildirim", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }

        },new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid",uid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };

        rg.add(sr);
    }



    /**
     * Asks the server about the own user and uid. A durum of 1 sends a like notification to uid, 2
     * sends a match notification, and any other value or an error sends nothing.
     */
    public final void LikeKontrol (final String uid){

        String url = "https://app.example/Admin/Jsonlar/AppJson.php?data=KontrolLike&uid="+sharedPreferences.getString("userid",null)+"&giden="+uid;

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getInt("durum")==1){
                        LikeBildirimGonder(uid);
                    } else if (response.getInt("durum")==2){
                        EslesmeBildirimGonder(uid);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rg.add(request);


    }

}
