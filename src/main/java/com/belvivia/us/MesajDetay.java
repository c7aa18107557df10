/*
 * Runs a one-to-one chat screen: it loads the conversation history over HTTP, receives new
 * messages and call signals over a Socket.IO connection, and sends text, pictures, call requests,
 * complaints and a close request back. onCreate fixes the setup order: views and preferences are
 * bound first, then intent extras fill kanal and gidenid, then the socket joins kanal, and after
 * that the click handlers, the delayed view update, the animations and the history load follow.
 * The int field durum records which call state or overlay is showing, and onKeyDown reads it so
 * the back key dismisses that state before leaving. Every Volley request goes through the shared
 * queue rg, and both the history response and socket messages feed MList, which backs the
 * RecyclerView adapter.
 */
package com.belvivia.us;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Adaptorler.MesajDetayAdaptor;
import com.belvivia.us.Interface.MesajDetayInterface;
import com.belvivia.us.Listler.MesajDetayList;
import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MesajDetayInterface through DetayFace, which shows a picture full size in buyukresim
 * and marks durum so the back key can close it.
 */
public class MesajDetay extends AppCompatActivity implements MesajDetayInterface {

    public RelativeLayout default_box, progress_box, menu_box, menu_content, aranan_box, arayan_box, buyukresim, mesaj_close_box, pgolge, arayan_pgolge, mdetay_rl, aranan, arayan, arayan_rbox, rbox, sikayet_box;
    public Button iptal, sil, sikayet_et, sikayet_gonder;
    /**
     * rakam shows the live length of the complaint text and turns red past the 400 limit.
     */
    public TextView isim, aranan_isim, arayan_isim, sikayet_title, sorun_title, rakam, limit, slash, little, btn1, btn2, btn3, btn4;
    public ImageView micoff, micon;
    public EditText mesaj, sorun;
    public ImageView loading, resim_gonder, camera, send, kapat, ac, arayan_kapat, hediye, plus, bresim, menu, geri, sikayet_close;
    public RoundedImageView aranan_resim, arayan_resim;
    public ImageButton aranan_ses, aranan_noses, arayan_ses, arayan_noses;
    public CircleImageView resim;
    public RecyclerView rc;
    /**
     * gidenid and kanal come from the gid and mkey intent extras in Intentler; kanal is the room
     * joined on the socket and the key each incoming call event is matched against.
     */
    public String userid, kanal, gidenid, gid_resim, god_resim, giden_isim;
    public SharedPreferences sharedPreferences;
    public RequestQueue rg;
    public MesajDetayAdaptor itemAdapter;
    public LinearLayoutManager mLayoutManager;
    /**
     * MList backs every adapter built in this class; JsonMesajDetay clears and refills it, and the
     * GelenTekilMesaj listener appends to it.
     */
    public ArrayList<MesajDetayList> MList;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public Activity activity;
    public Socket socket;
    /**
     * durum is 0 by default; it is set to 1 when this user places a call, 2 when an incoming call
     * is shown, 4 when a full-size picture is involved and 5 when the complaint form opens, and
     * onKeyDown branches on these values. level and vip stay 0 until the history response sets
     * them, so picture sending and calling are refused before it arrives. PICK_IMAGE_REQUEST is
     * the request code matched in onActivityResult.
     */
    public int durum = 0, PICK_IMAGE_REQUEST = 1, level = 0, vip = 0, workingAudioMode, control = 0;
    /**
     * spin_durum is true while the plus menu is expanded, so the next plus tap runs the collapse
     * chain instead of the open chain.
     */
    public boolean spin_durum = false;
    public String uyari, tamam, mesaj1, mesaj2, mesaj3,mesaj4, islem_basarili;
    public String myresim;
    public AudioManager myAudioManager;
    public AudioPlayer mAudioPlayer;
    /**
     * animationDrawable animates the incoming call box and animationDrawable2 the outgoing one;
     * both are started and stopped by the call handlers.
     */
    public AnimationDrawable animationDrawable, animationDrawable2;
    public Animation open_anim, close_anim, spin, spin_geri, op1, op2, opg1, opg2, phone_alpha, phone_alpha_off,opg3;
    /**
     * df gives the yyyy-MM-dd date and df2 the HH:mm time sent with each text and picture message;
     * they are used from click handlers and Volley callbacks, which run on the main thread.
     */
    public SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
    public SimpleDateFormat df2 = new SimpleDateFormat("HH:mm");
    /**
     * bugun and saat are formatted once when the activity object is built and never change
     * afterwards; sent messages format a fresh Date instead.
     */
    public String bugun = df.format(new Date());
    public String saat = df2.format(new Date());
    /**
     * baslik holds the complaint category posted by SikayetGonder; it starts on the same label as
     * btn1, and each of btn1 to btn4 replaces it.
     */
    public String baslik = "Kötü İçerik";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mesaj_detay);
        // The order matters: Nesneler must bind views and preferences before Intentler writes to
        // them, and Intentler must set kanal before Socketler emits private_join with it.
        Izinler();
        Nesneler();
        Intentler();
        Socketler();
        Clickler();
        Handlerlar();
        Animasyonlar();
        // The history is loaded last; its response arrives later on the main thread and replaces
        // the adapter and the list contents.
        JsonMesajDetay();
    }

    @SuppressLint("SourceLockedOrientationActivity")
    public final void Izinler() {
        // Permissions are requested only when both location permissions are missing; if either one
        // is granted, none of the six, including RECORD_AUDIO and CAMERA, is requested here.
        if (ContextCompat.checkSelfPermission(MesajDetay.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(MesajDetay.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Runtime permission requests exist only from API 23 on; on older releases the
            // manifest grants them at install time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(MesajDetay.this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE}, 0);
            }
        }
        // Portrait is locked after the permission check, whether or not a request was made.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public final void Nesneler() {
        // activity is kept so anonymous listeners can reach the activity for toasts and system
        // services.
        activity = this;
        // One Volley queue serves the history load, picture upload, complaint and close requests;
        // onDestroy stops it.
        rg = Volley.newRequestQueue(MesajDetay.this);
        sharedPreferences = this.getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        send = findViewById(R.id.send);
        mesaj = findViewById(R.id.mesaj);
        isim = findViewById(R.id.isim);
        progress_box = findViewById(R.id.progress_box);
        loading = findViewById(R.id.loading);
        resim_gonder = findViewById(R.id.resim_gonder);
        rc = findViewById(R.id.rc);
        default_box = findViewById(R.id.default_box);
        camera = findViewById(R.id.camera);
        // userid is read once here; the socket handlers compare it with the ids carried by
        // incoming events, and several requests send it.
        userid = sharedPreferences.getString("userid", null);
        MList = new ArrayList<>();
        aranan_box = findViewById(R.id.aranan_box);
        aranan = findViewById(R.id.aranan);
        aranan_isim = findViewById(R.id.aranan_isim);
        aranan_resim = findViewById(R.id.aranan_resim);
        aranan_ses = findViewById(R.id.aranan_ses);
        aranan_noses = findViewById(R.id.aranan_noses);
        kapat = findViewById(R.id.kapat);
        ac = findViewById(R.id.ac);
        rbox = findViewById(R.id.rbox);
        pgolge = findViewById(R.id.pgolge);
        // The cast needs the background of aranan in the layout to be an AnimationDrawable; the
        // fade settings blend frame changes over 2 seconds in and 4 seconds out.
        animationDrawable = (AnimationDrawable) aranan.getBackground();
        animationDrawable.setEnterFadeDuration(2000);
        animationDrawable.setExitFadeDuration(4000);
        // A single AudioPlayer plays the progress tone for both incoming and outgoing calls, so
        // any stop call silences whichever call is ringing.
        mAudioPlayer = new AudioPlayer(this);
        arayan_box = findViewById(R.id.arayan_box);
        arayan = findViewById(R.id.arayan);
        arayan_isim = findViewById(R.id.arayan_isim);
        arayan_resim = findViewById(R.id.arayan_resim);
        arayan_ses = findViewById(R.id.arayan_ses);
        arayan_noses = findViewById(R.id.arayan_noses);
        arayan_kapat = findViewById(R.id.arayan_kapat);
        arayan_rbox = findViewById(R.id.arayan_rbox);
        arayan_pgolge = findViewById(R.id.arayan_pgolge);
        // Same setup as for aranan, applied to the outgoing call background.
        animationDrawable2 = (AnimationDrawable) arayan.getBackground();
        animationDrawable2.setEnterFadeDuration(2000);
        animationDrawable2.setExitFadeDuration(4000);
        mdetay_rl = findViewById(R.id.mdetay_rl);
        plus = findViewById(R.id.plus);
        hediye = findViewById(R.id.hediye);
        resim = findViewById(R.id.resim);
        mesaj_close_box = findViewById(R.id.mesaj_close_box);
        geri = findViewById(R.id.geri);
        buyukresim = findViewById(R.id.buyuk_resim);
        bresim = findViewById(R.id.bresim);
        menu = findViewById(R.id.menu);
        menu_box = findViewById(R.id.menu_box);
        menu_content = findViewById(R.id.menu_content);
        iptal = findViewById(R.id.iptal);
        sikayet_title = findViewById(R.id.sikayet_title);
        little = findViewById(R.id.little);
        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn3 = findViewById(R.id.btn3);
        btn4 = findViewById(R.id.btn4);
        sorun_title = findViewById(R.id.sorun_title);
        sorun = findViewById(R.id.sorun);
        sikayet_gonder = findViewById(R.id.sikayet_gonder);
        sikayet_et = findViewById(R.id.sikayet_et);
        sikayet_box = findViewById(R.id.sikayetbox);
        sikayet_close = findViewById(R.id.sikayet_close);
        rakam = findViewById(R.id.rakam);
        slash = findViewById(R.id.slash);
        limit = findViewById(R.id.limit);
        sil = findViewById(R.id.mesaji_sil);
        micon = findViewById(R.id.micon);
        micoff = findViewById(R.id.micoff);
    }

    public final void Socketler() {
        IO.Options ops = new IO.Options();
        // secure and port 443 select a TLS connection, and forceNew makes IO.socket build a new
        // manager rather than reuse a cached one for the same address, so each activity instance
        // gets its own connection.
        ops.secure = true;
        ops.port = 443;
        ops.forceNew = true;
        try {
            // The address comes from the socket.url system property, with a built-in default when
            // the property is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://203.0.113.10:6001"), ops);
            socket.connect();
            // Joining kanal right after connect depends on Intentler having run first, which
            // onCreate guarantees.
            socket.emit("private_join", kanal);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // GelenTekilMesaj delivers one new chat message; the work is posted with runOnUiThread
        // because Socket.IO calls listeners on its own thread and views may only be touched from
        // the main thread.
        socket.on("GelenTekilMesaj", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jb = (JSONObject) args[0];
                        try {
                            // Any arriving message hides the empty-state box and shows the list.
                            default_box.setVisibility(View.GONE);
                            rc.setVisibility(View.VISIBLE);
                            String gelenid   = jb.getString("gidenid");
                            String mesaj     = jb.getString("mesaj");
                            String godresim  = jb.getString("godresim");
                            String trh       = jb.getString("trh");
                            String saat      = jb.getString("saat");
                            int    tur       = jb.getInt("tur");
                            int    tip       = 2;
                            // gelenid only decides the bubble side: tip is 1 when it equals
                            // userid, meaning this user sent it, and 2 otherwise.
                            if(userid.equals(gelenid)){tip=1;}
                            // tur 2 carries a picture address in mesaj, so it goes into the image
                            // slot with empty text; tur 1 goes into the text slot with an empty
                            // image; any other tur adds nothing, though the adapter below is still
                            // rebuilt.
                            if(tur==2){
                                MList.add(new MesajDetayList(gidenid,userid,"",saat,tip,tur,mesaj,sharedPreferences.getString("resim",""),godresim,trh,0,kanal));
                            }else if(tur==1){
                                MList.add(new MesajDetayList(gidenid,userid,mesaj,saat,tip,tur,"",sharedPreferences.getString("resim",""),godresim,trh,0,kanal));
                            }
                            // A fresh adapter and layout manager are built for every message;
                            // stackFromEnd keeps the newest item at the bottom of the view.
                            rc = findViewById(R.id.rc);
                            itemAdapter   = new MesajDetayAdaptor(MList);
                            mLayoutManager= new LinearLayoutManager(MesajDetay.this);
                            mLayoutManager.setStackFromEnd(true);
                            rc.setLayoutManager(mLayoutManager);
                            rc.setItemAnimator(new DefaultItemAnimator());
                            rc.setAdapter(itemAdapter);
                            itemAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // GelenArama announces an incoming call; it is shown only when both the room key and the
        // target userid match, so calls for other rooms or other users are ignored.
        socket.on("GelenArama", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jb = (JSONObject) args[0];
                        try {
                            if(kanal.equals(jb.getString("mkey")) && userid.equals(jb.getString("userid"))){
                                mAudioPlayer.playProgresstone();
                                aranan_box.setVisibility(View.VISIBLE);
                                animationDrawable.start();
                                // The caller's picture comes from the event itself, not from the
                                // intent extras.
                                Picasso.get().load(jb.getString("resim")).fit().into(aranan_resim);
                                // durum 2 makes a later back press send Reddet.
                                durum = 2;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // AramaKapat ends a call in either direction: both call boxes are hidden, both animations
        // and the tone stop, and control returns to 0.
        socket.on("AramaKapat", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jb = (JSONObject) args[0];
                        try {
                            // Only the room key is checked here, unlike GelenArama, so any
                            // end-of-call event for kanal closes both boxes.
                            if(kanal.equals(jb.getString("mkey"))){
                                aranan_box.setVisibility(View.GONE);
                                arayan_box.setVisibility(View.GONE);
                                animationDrawable.stop();
                                animationDrawable2.stop();
                                mAudioPlayer.stopProgresstone();
                                control = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        // KabulEt reports an accepted call; durum is cleared first so the back key behaves
        // normally again.
        socket.on("KabulEt", new Emitter.Listener() {
            @Override
            public void call(final Object... args) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject jb = (JSONObject) args[0];
                        try {
                            if(kanal.equals(jb.getString("mkey"))){
                                durum = 0;
                                // control is raised and must be exactly 1 for the camera screen to
                                // start; the finally block sets it back to 0 after every event,
                                // including one with missing JSON fields.
                                control ++;
                                // Only the device whose stored userid equals the event's userid
                                // hides its outgoing box, stops the tone and opens TekilCamera
                                // with kanal.
                                if(sharedPreferences.getString("userid", null).equals(jb.getString("userid"))){
                                    if(control==1){
                                        arayan_box.setVisibility(View.GONE);
                                        mAudioPlayer.stopProgresstone();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("kanal",kanal);
                                        Intent intent = new Intent(MesajDetay.this,TekilCamera.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }finally {
                            control = 0;
                        }
                    }
                });
            }
        });
    }

    public final void Intentler() {
        myAudioManager    = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The current audio mode is saved so the micoff handler can restore it later.
        workingAudioMode  = myAudioManager.getMode();
        gidenid           = getIntent().getExtras().getString("gid");
        // gidenid is also stored under the playid key in the shared preferences.
        sharedPreferences.edit().putString("playid",gidenid).apply();
        kanal             = getIntent().getExtras().getString("mkey");
        giden_isim        = getIntent().getExtras().getString("isim");
        isim.setText(getIntent().getExtras().getString("isim"));
        aranan_isim.setText(giden_isim);
        myresim           = sharedPreferences.getString("resim", null);
        // An empty gidresim falls back to a fixed default profile picture for both the header and
        // the outgoing call box.
        if(getIntent().getExtras().getString("gidresim").length()>0){
            Picasso.get().load(getIntent().getExtras().getString("gidresim")).fit().into(resim);
            Picasso.get().load(getIntent().getExtras().getString("gidresim")).fit().into(arayan_resim);
        }else{
            Picasso.get().load("https://messenger.example/assets/img/default_profil.jpg").fit().into(resim);
            Picasso.get().load("https://messenger.example/assets/img/default_profil.jpg").fit().into(arayan_resim);
        }
        arayan_isim.setText(getIntent().getExtras().getString("isim"));
        // The dialog strings are loaded once here and reused by the complaint and close flows.
        uyari       = getResources().getString(R.string.uyari);
        tamam       = getResources().getString(R.string.tamam);
        mesaj1      = getResources().getString(R.string.karakter_asimi);
        mesaj2      = getResources().getString(R.string.sorun);
        mesaj3      = getResources().getString(R.string.bildirim_iletildi);
        islem_basarili = getResources().getString(R.string.islem_basarili);
        mesaj4      = getResources().getString(R.string.mesaj_engelle);
        // The counter shows the raw length, but the alert and red colour use the trimmed length:
        // 401 letters turn it red and raise the alert on every further keystroke, while 400
        // letters followed by 5 spaces shows 405 yet stays black.
        sorun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                rakam.setText(String.valueOf(s.length()));
                if(s.toString().trim().length() > 400){
                    fonksiyonlar.AlertWarning(uyari,mesaj1,tamam,MesajDetay.this);
                    rakam.setTextColor(getResources().getColor(R.color.kirmizi));
                }else{
                    rakam.setTextColor(getResources().getColor(R.color.siyah));
                }
            }
            @Override
            public void afterTextChanged(Editable c) {
            }
        });
    }

    public final void Clickler() {
        // Only text with some non-blank content is sent, although the untrimmed text goes out;
        // blank input shows a toast instead.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mesaj.getText().toString().trim().length()>0){
                    default_box.setVisibility(View.GONE);
                    rc.setVisibility(View.VISIBLE);
                    // The message is not appended to MList here; the list only grows when a
                    // GelenTekilMesaj event arrives.
                    socket.emit("MesajViewUpdate", kanal,userid);
                    // Arguments go in a fixed order: sender, receiver, text, sender picture, room,
                    // date as yyyy-MM-dd and time as HH:mm, both taken from a fresh Date.
                    socket.emit("TekilMesajGonder", userid, gidenid, mesaj.getText().toString(),sharedPreferences.getString("resim",""),kanal,df.format(new Date()),df2.format(new Date()));
                    // The input is cleared as soon as the events are emitted, with no wait for any
                    // acknowledgement.
                    mesaj.setText("");
                }else{
                    Toast.makeText(activity, getResources().getString(R.string.birseyler_soyle), Toast.LENGTH_SHORT).show();
                }
            }
        });
        resim_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picture sending is open to vip 1 or level 3 and up (level > 2); level 2 without
                // vip gets the warning dialog. Opening the chooser also collapses the plus menu.
                if(vip==1){
                    showFileChooser();
                    spin_durum = false;
                    plus.startAnimation(spin_geri);
                    // opg3 has no listener, so unlike opg2 it changes no visibility when it ends.
                    camera.startAnimation(opg3);
                }else{
                    if(level > 2){
                        showFileChooser();
                        spin_durum = false;
                        plus.startAnimation(spin_geri);
                        camera.startAnimation(opg3);
                    }else{
                        fonksiyonlar.AlertError(getResources().getString(R.string.uyari),getResources().getString(R.string.resim_gonderme_uyari),getResources().getString(R.string.tamam),MesajDetay.this);
                    }
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling needs vip 1 or level 5 and up (level > 4), a higher bar than pictures: a
                // level 3 user can send pictures but cannot call.
                if(vip==1){
                    // AramaYap sends caller, callee, room and caller picture; the outgoing box,
                    // its animation and the tone start at once, and durum 1 lets the back key
                    // cancel the call.
                    socket.emit("AramaYap", userid,gidenid,kanal,myresim);
                    arayan_box.setVisibility(View.VISIBLE);
                    animationDrawable2.start();
                    mAudioPlayer.playProgresstone();
                    durum = 1;
                    spin_durum = false;
                    plus.startAnimation(spin_geri);
                    camera.startAnimation(opg3);
                }else{
                    if(level > 4){
                        socket.emit("AramaYap", userid,gidenid,kanal,myresim);
                        arayan_box.setVisibility(View.VISIBLE);
                        animationDrawable2.start();
                        mAudioPlayer.playProgresstone();
                        durum = 1;
                        spin_durum = false;
                        plus.startAnimation(spin_geri);
                        camera.startAnimation(opg3);
                    }else{
                        fonksiyonlar.AlertError(getResources().getString(R.string.uyari),getResources().getString(R.string.arama_yapma_uyari),getResources().getString(R.string.tamam),MesajDetay.this);
                    }
                }
            }
        });
        // kapat rejects the incoming call: it stops the tone and emits Reddet but leaves
        // aranan_box and its animation running; in this class those are hidden by the AramaKapat
        // listener.
        kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioPlayer.stopProgresstone();
                socket.emit("Reddet",kanal);
                durum = 0;
                control = 0;
            }
        });
        // Accepting hides both call boxes, stops the tone, reports the acceptance with KabulEtti
        // and opens TekilCamera with kanal, without waiting for the KabulEt event.
        ac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aranan_box.setVisibility(View.GONE);
                mAudioPlayer.stopProgresstone();
                socket.emit("KabulEtti",userid,gidenid,kanal);
                durum = 0;
                arayan_box.setVisibility(View.GONE);
                Bundle bundle = new Bundle();
                bundle.putString("kanal",kanal);
                Intent intent = new Intent(MesajDetay.this,TekilCamera.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The sound buttons only stop or restart the tone and swap which button of the pair is
        // visible; the call itself carries on.
        aranan_ses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioPlayer.stopProgresstone();
                aranan_ses.setVisibility(View.GONE);
                aranan_noses.setVisibility(View.VISIBLE);
            }
        });
        aranan_noses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioPlayer.playProgresstone();
                aranan_ses.setVisibility(View.VISIBLE);
                aranan_noses.setVisibility(View.GONE);
            }
        });
        // Cancelling an outgoing call does locally what the durum 1 back-key branch does: hide the
        // box, stop animation and tone, emit Reddet and reset durum.
        arayan_kapat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arayan_box.setVisibility(View.GONE);
                animationDrawable2.stop();
                mAudioPlayer.stopProgresstone();
                socket.emit("Reddet",kanal);
                durum = 0;
                control = 0;
            }
        });
        arayan_ses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioPlayer.stopProgresstone();
                arayan_ses.setVisibility(View.GONE);
                arayan_noses.setVisibility(View.VISIBLE);
            }
        });
        arayan_noses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioPlayer.playProgresstone();
                arayan_ses.setVisibility(View.VISIBLE);
                arayan_noses.setVisibility(View.GONE);
            }
        });
        // plus toggles the attachment menu. Opening spins plus and starts op1 on resim_gonder,
        // whose end starts op2 on camera; closing spins back and starts opg2 on camera, whose end
        // starts opg1 on resim_gonder, as wired in Animasyonlar.
        plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(spin_durum==false){
                    spin_durum = true;
                    plus.startAnimation(spin);
                    resim_gonder.startAnimation(op1);
                }else{
                    spin_durum = false;
                    plus.startAnimation(spin_geri);
                    camera.startAnimation(opg2);
                }
            }
        });
        // Opens Eslesme with pid and gid taken straight from this activity's own extras, plus the
        // room key and tip 1.
        resim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MesajDetay.this,Eslesme.class);
                Bundle bundle = new Bundle();
                bundle.putInt("pid",getIntent().getExtras().getInt("pid"));
                bundle.putString("gid",getIntent().getExtras().getString("gid"));
                bundle.putString("mkey",kanal);
                bundle.putInt("tip",1);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // mesaj_close_box appears whenever the input gains or loses focus or is tapped; tapping it
        // hides itself and the soft keyboard.
        mesaj_close_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesaj_close_box.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        mesaj.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mesaj_close_box.setVisibility(View.VISIBLE);
            }
        });
        mesaj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mesaj_close_box.setVisibility(View.VISIBLE);
            }
        });
        // geri leaves through onBackPressed and then disconnects; the socket listeners are removed
        // later in onDestroy.
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
                socket.disconnect();
            }
        });
        // Tapping the full-size picture hides it and then sets durum to 4, so the next back press
        // runs the durum 4 branch, which hides it again and resets durum to 0.
        buyukresim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyukresim.setVisibility(View.GONE);
                durum = 4;
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_box.setVisibility(View.VISIBLE);
                // menu_box is made visible before the open animation so the animation has a
                // visible view to run on.
                menu_content.startAnimation(open_anim);
            }
        });
        // close_anim is shared with SikayetGonder, and each sets its own listener just before use,
        // replacing the other's; attaching it after startAnimation still works because the
        // animation only runs on later frames.
        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        menu_box.setVisibility(View.GONE);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });
        // The menu closes at once, the complaint form opens, and durum 5 lets the back key close
        // the form.
        sikayet_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu_box.setVisibility(View.GONE);
                sikayet_box.setVisibility(View.VISIBLE);
                sikayet_box.startAnimation(open_anim);
                durum = 5;
            }
        });
        // Closing the form by this button leaves durum at 5, so the next back press only resets
        // it.
        sikayet_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sikayet_box.setVisibility(View.GONE);
            }
        });
        // btn1 to btn4 act as one single-choice group: the tapped button gets white text on
        // oval_face_btn, the other three go back to black on grey, and baslik takes that button's
        // label.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.setTextColor(getResources().getColor(R.color.beyaz));
                btn1.setBackgroundResource(R.drawable.oval_face_btn);
                btn2.setTextColor(getResources().getColor(R.color.siyah));
                btn2.setBackgroundResource(R.drawable.oval_gri);
                btn3.setTextColor(getResources().getColor(R.color.siyah));
                btn3.setBackgroundResource(R.drawable.oval_gri);
                btn4.setTextColor(getResources().getColor(R.color.siyah));
                btn4.setBackgroundResource(R.drawable.oval_gri);
                baslik = "Kötü İçerik";
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.setTextColor(getResources().getColor(R.color.siyah));
                btn1.setBackgroundResource(R.drawable.oval_gri);
                btn2.setTextColor(getResources().getColor(R.color.beyaz));
                btn2.setBackgroundResource(R.drawable.oval_face_btn);
                btn3.setTextColor(getResources().getColor(R.color.siyah));
                btn3.setBackgroundResource(R.drawable.oval_gri);
                btn4.setTextColor(getResources().getColor(R.color.siyah));
                btn4.setBackgroundResource(R.drawable.oval_gri);
                baslik = "Uygunsuz İçerik";
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.setTextColor(getResources().getColor(R.color.siyah));
                btn1.setBackgroundResource(R.drawable.oval_gri);
                btn2.setTextColor(getResources().getColor(R.color.siyah));
                btn2.setBackgroundResource(R.drawable.oval_gri);
                btn3.setTextColor(getResources().getColor(R.color.beyaz));
                btn3.setBackgroundResource(R.drawable.oval_face_btn);
                btn4.setTextColor(getResources().getColor(R.color.siyah));
                btn4.setBackgroundResource(R.drawable.oval_gri);
                baslik = "Yasa Dışı Eylem";
            }
        });
        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn1.setTextColor(getResources().getColor(R.color.siyah));
                btn1.setBackgroundResource(R.drawable.oval_gri);
                btn2.setTextColor(getResources().getColor(R.color.siyah));
                btn2.setBackgroundResource(R.drawable.oval_gri);
                btn3.setTextColor(getResources().getColor(R.color.siyah));
                btn3.setBackgroundResource(R.drawable.oval_gri);
                btn4.setTextColor(getResources().getColor(R.color.beyaz));
                btn4.setBackgroundResource(R.drawable.oval_face_btn);
                baslik = "Diğer";
            }
        });
        // Blank text gets the mesaj2 warning; more than 400 characters, counted untrimmed here
        // unlike the text watcher, gets mesaj1; only otherwise is the complaint posted.
        sikayet_gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sorun.getText().toString().trim().length()<=0){
                    fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,MesajDetay.this);
                }else if(sorun.getText().length()>400){
                    fonksiyonlar.AlertWarning(uyari,mesaj1,tamam,MesajDetay.this);
                    rakam.setTextColor(getResources().getColor(R.color.kirmizi));
                }else{
                    rakam.setTextColor(getResources().getColor(R.color.siyah));
                    SikayetGonder();
                }
            }
        });
        // sil posts the close request for this conversation with the partner id and the room key.
        sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MesajKapat(gidenid,kanal);
            }
        });
        // micoff unmutes the microphone and restores the audio mode saved in Intentler, then swaps
        // the visible microphone icon.
        micoff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myAudioManager.setMicrophoneMute(false);
                myAudioManager.setMode(workingAudioMode);
                micoff.setVisibility(View.GONE);
                micon.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Loads the conversation together with the user's level and vip in one GET, with userid and
     * gidenid in the query string.
     */
    public void JsonMesajDetay() {
        // MList is cleared before the request so a reload does not duplicate items, and the
        // spinner shows until a response or error arrives.
        MList.clear();
        progress_box.setVisibility(View.VISIBLE);
        String url = "https://messenger.example/Admin/Jsonlar/AppJson.php?data=MesajDetay&uid="+sharedPreferences.getString("userid", null)+"&gid="+gidenid+"";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // level and vip gate picture sending and calling in Clickler; a
                            // missing key throws and skips the whole list.
                            level       = response.getInt("level");
                            vip         = response.getInt("vip");
                            JSONArray detayArray = response.getJSONArray("detay");
                            for (int i = 0; i < detayArray.length(); i++) {
                                JSONObject detayItem = detayArray.getJSONObject(i);
                                String gelenid = detayItem.getString("gidenid");
                                String mesaj  = detayItem.getString("mesaj");
                                String saat   = detayItem.getString("saat");
                                int    tip    = detayItem.getInt("tip");
                                int    tur    = detayItem.getInt("tur");
                                int    trhD   = detayItem.getInt("trh_durum");
                                String trh    = detayItem.getString("trh");
                                // Each item's resim name is prefixed with the fixed message image
                                // folder address before it goes into the list entry.
                                String img    = "https://messenger.example/assets/img/mesaj/"+detayItem.getString("resim");
                                // gid_resim and god_resim are fields, so after the loop they hold
                                // the last item's values.
                                gid_resim     = detayItem.getString("gid_resim");
                                god_resim     = detayItem.getString("god_resim");
                                MList.add(new MesajDetayList(gelenid,userid,mesaj,saat,tip,tur,img,gid_resim,god_resim,trh,trhD,kanal));
                            }
                            // The adapter is rebuilt rather than updated, as in the socket
                            // handler, with stackFromEnd so the newest message shows.
                            rc = findViewById(R.id.rc);
                            itemAdapter   = new MesajDetayAdaptor(MList);
                            mLayoutManager= new LinearLayoutManager(MesajDetay.this);
                            mLayoutManager.setStackFromEnd(true);
                            rc.setLayoutManager(mLayoutManager);
                            rc.setItemAnimator(new DefaultItemAnimator());
                            rc.setAdapter(itemAdapter);
                            itemAdapter.notifyDataSetChanged();
                            progress_box.setVisibility(View.GONE);
                        } catch (Exception ex) {
                            ex.fillInStackTrace();
                            progress_box.setVisibility(View.GONE);
                        }finally {
                            // finally decides the final view from the list size: one or more items
                            // shows rc, zero items shows default_box; the spinner is hidden either
                            // way.
                            if(MList.size()>0){
                                default_box.setVisibility(View.GONE);
                                rc.setVisibility(View.VISIBLE);
                                progress_box.setVisibility(View.GONE);
                            }else{
                                default_box.setVisibility(View.VISIBLE);
                                rc.setVisibility(View.GONE);
                                progress_box.setVisibility(View.GONE);
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_box.setVisibility(View.GONE);
                    }
                }
        );

        // Volley runs the request off the main thread and delivers the response back on it.
        rg.add(request);
        if(MList.size()>0){
            default_box.setVisibility(View.GONE);
        }
    }

    /**
     * Asks a gallery app to pick one image; aspectX, aspectY, scale and outputFormat are extras
     * the picking app may or may not read, and the result returns in onActivityResult under
     * PICK_IMAGE_REQUEST.
     */
    public final void showFileChooser(){
        Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("scale", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, PICK_IMAGE_REQUEST);
    }

    /**
     * Encodes the bitmap as a quality-100 JPEG and returns it as Base64 with the DEFAULT flag,
     * which wraps the output into lines; the image is held in memory as bytes and again as text.
     */
    public String getStringImage(Bitmap bmp) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        return Base64.encodeToString(imageBytes, Base64.DEFAULT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries a data Uri is handled; cancelling or an empty result
        // does nothing.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                // The full-size bitmap is decoded, encoded and uploaded; a read failure is only
                // logged, and no upload happens.
                Bitmap bp           = MediaStore.Images.Media.getBitmap(getContentResolver(), filePath);
                String encodedImage = getStringImage(bp);
                SendImage(encodedImage);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uploads the Base64 picture with tur 2 and, for each entry in the response's data array,
     * announces the stored picture on the socket.
     */
    public final void SendImage(final String resim) {
        progress_box.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://messenger.example/Admin/Jsonlar/AppJson.php?data=MesajResimGonder", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    JSONArray jsonArray = object.getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        // The returned file name becomes a full address; the ResimMesajGonder
                        // arguments follow the same order as TekilMesajGonder, with the address in
                        // place of the text.
                        String resim  = "https://messenger.example/assets/img/mesaj/"+obj.getString("resim");
                        socket.emit("MesajViewUpdate", kanal,userid);
                        socket.emit("ResimMesajGonder", userid, gidenid, resim,sharedPreferences.getString("resim",""),kanal,df.format(new Date()),df2.format(new Date()));
                    }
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
        }) {
            // Volley calls getParams when it builds the form body, so resim, userid and gidenid
            // are read at send time.
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("resim",resim);
                params.put("uid", userid);
                params.put("gid", gidenid);
                params.put("tur", "2");
                return params;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Emits MesajViewUpdate 1.5 seconds after setup; the Handler binds to the main looper because
     * onCreate runs on it.
     */
    public final void Handlerlar() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                socket.emit("MesajViewUpdate", kanal,userid);
            }
        }, 1500);
    }

    public final void Animasyonlar() {
        open_anim       = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha);
        close_anim      = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha_off);
        spin            = AnimationUtils.loadAnimation(this, R.anim.hizli_spin);
        spin_geri       = AnimationUtils.loadAnimation(this, R.anim.hizli_spin_geri);
        // op1 and op2, and likewise opg1 and opg2, load the same resources as separate objects
        // because each needs its own listener to drive the next step of its chain.
        op1             = AnimationUtils.loadAnimation(this, R.anim.alpha);
        opg1            = AnimationUtils.loadAnimation(this, R.anim.alpha_off);
        op2             = AnimationUtils.loadAnimation(this, R.anim.alpha);
        opg2            = AnimationUtils.loadAnimation(this, R.anim.alpha_off);
        opg3            = AnimationUtils.loadAnimation(this, R.anim.alpha_off);
        // Open chain: when op1 ends, resim_gonder becomes visible and camera starts fading in with
        // op2; when op2 ends, camera becomes visible.
        op1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationEnd(Animation animation) {
                resim_gonder.setVisibility(View.VISIBLE);
                camera.startAnimation(op2);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        op2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                camera.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Close chain: when opg2 ends camera goes GONE and resim_gonder fades with opg1, and when
        // that ends resim_gonder goes GONE.
        opg2.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {camera.setVisibility(View.GONE);
                resim_gonder.startAnimation(opg1);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        opg1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                resim_gonder.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        phone_alpha = AnimationUtils.loadAnimation(this, R.anim.phone_alpha);
        phone_alpha_off = AnimationUtils.loadAnimation(this, R.anim.phone_alpha_off);
        // pgolge pulses by ping-ponging two animations, each one's end starting the other on
        // pgolge; arayan_pgolge only gets the next animation through setAnimation, which assigns
        // it without starting it.
        pgolge.setAnimation(phone_alpha);
        arayan_pgolge.setAnimation(phone_alpha);
        phone_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                pgolge.startAnimation(phone_alpha_off);
                arayan_pgolge.setAnimation(phone_alpha_off);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        phone_alpha_off.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                pgolge.startAnimation(phone_alpha);
                arayan_pgolge.setAnimation(phone_alpha);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * disconnect followed by off drops the connection and every event listener, so no handler
     * touches this activity after it is destroyed; rg.stop halts the queue's dispatch threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        socket.disconnect().off();
        rg.stop();
    }

    /**
     * The back key acts by durum: 0 disconnects and runs the default handling; 1 cancels the
     * outgoing call with Reddet; 2 sends Reddet; 3 only resets; 4 hides the full-size picture; 5
     * hides the complaint form. Each non-zero branch resets durum to 0 and returns false without
     * calling super, so the default back handling does not start from that press; a later press
     * with durum 0 leaves. Other keys and other values fall through to the default.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if(durum == 0){
                socket.disconnect();
                return super.onKeyDown(keyCode, event);
            }else if(durum==1){
                arayan_box.setVisibility(View.GONE);
                animationDrawable2.stop();
                mAudioPlayer.stopProgresstone();
                socket.emit("Reddet",kanal);
                durum = 0;
                return false;
            }else if(durum==2){
                socket.emit("Reddet",kanal);
                durum = 0;
                return false;
            }else if(durum==3){
                durum = 0;
                return false;
            }else if(durum==4){
                buyukresim.setVisibility(View.GONE);
                durum = 0;
                return false;
            }else if(durum==5){
                sikayet_box.setVisibility(View.GONE);
                durum = 0;
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads the given picture into bresim without fit, so it keeps its own size within the view,
     * and sets durum 4 so back hides it.
     */
    @Override
    public void DetayFace(String resim) {
        buyukresim.setVisibility(View.VISIBLE);
        Picasso.get().load(resim).into(bresim);
        durum = 4;
    }

    /**
     * Posts a complaint with the category baslik and the typed text against gidenid, with odaid
     * fixed to a dash.
     */
    public final void SikayetGonder() {
        progress_box.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://messenger.example/Admin/Jsonlar/AppJson.php?data=SikayetEkle", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // This local durum shadows the field, so the back-key state is left unchanged
                    // by the response.
                    int durum = obj.getInt("durum");
                    // On durum 1 the form text is cleared, the category returns to btn1, the form
                    // animates out and a success dialog shows; any other value only hides the
                    // spinner and keeps the form open.
                    if(durum==1){
                        progress_box.setVisibility(View.GONE);
                        sorun.setText("");
                        btn1.setTextColor(getResources().getColor(R.color.beyaz));
                        btn1.setBackgroundResource(R.drawable.oval_face_btn);
                        btn2.setTextColor(getResources().getColor(R.color.siyah));
                        btn2.setBackgroundResource(R.drawable.oval_gri);
                        btn3.setTextColor(getResources().getColor(R.color.siyah));
                        btn3.setBackgroundResource(R.drawable.oval_gri);
                        btn4.setTextColor(getResources().getColor(R.color.siyah));
                        btn4.setBackgroundResource(R.drawable.oval_gri);
                        baslik = "Kötü İçerik";
                        sikayet_box.startAnimation(close_anim);
                        // The listener is replaced on the shared close_anim so that, this time,
                        // its end hides sikayet_box rather than menu_box.
                        close_anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                sikayet_box.setVisibility(View.GONE);
                            }
                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        fonksiyonlar.AlertSuccses(islem_basarili,mesaj3,tamam,MesajDetay.this);
                    }else{
                        progress_box.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progress_box.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_box.setVisibility(View.GONE);
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("tur", "2");
                params.put("turname", "Mesaj Şikayet");
                params.put("baslik", baslik);
                params.put("sorun", sorun.getText().toString());
                params.put("uid", sharedPreferences.getString("userid", null));
                params.put("odaid", "-");
                params.put("sikayet_edilen_id", gidenid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(stringRequest);
    }

    /**
     * Posts userid, mkey and gid to close this conversation; a durum 1 reply shows mesaj4 in a
     * success dialog, and finally hides the spinner for every parsed or unparsed response.
     */
    public final void MesajKapat(final String gid, final String mkey) {
        progress_box.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://messenger.example/Admin/Jsonlar/AppJson.php?data=MesajKapat", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // Local durum, as in SikayetGonder, leaves the field untouched, and any value
                    // other than 1 shows no dialog.
                    int durum = obj.getInt("durum");
                    if(durum==1){
                        fonksiyonlar.AlertSuccses(islem_basarili,mesaj4,tamam,MesajDetay.this);
                        progress_box.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("userid", sharedPreferences.getString("userid", null));
                params.put("mkey", mkey);
                params.put("gid", gid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(stringRequest);
    }

}
