/*
 * Runs a chat room screen as a fragment. onCreateView binds every view, builds the message
 * RecyclerView, wires click handlers and animations and sets up the two-page hediyepager; one
 * second later it calls OdaInfo and then Socketler. OdaInfo fills room and user fields over
 * Volley, and its response handler ends by loading the boost strip through JsonBoostLsist.
 * Socketler opens a Socket.IO connection whose handlers hop to the main thread, filter most events
 * by kanal, append Message objects to the shared MessageList and rebuild the adapter. The host
 * must call ResponsData before the view is created, and profile popups store getuid, which the
 * report, mute, kick, device-ban and like actions then target.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bartoszlipinski.viewpropertyobjectanimator.ViewPropertyObjectAnimator;
import com.belvivia.us.Adaptorler.OdaBoostAdaptor;
import com.belvivia.us.Holder.OnlineHolder;
import com.belvivia.us.Interface.BackInerface;
import com.belvivia.us.Interface.CihazBanIntercafe;
import com.belvivia.us.Interface.FinishInterface;
import com.belvivia.us.Listler.BubbleList;
import com.bumptech.glide.Glide;
import com.facebook.login.LoginManager;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import me.relex.circleindicator.CircleIndicator;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tyrantgit.widget.HeartLayout;

/**
 * Keeps all screen state in public fields so the inner adapters and anonymous listeners can read
 * and change it directly. The fields are filled by Intentler, OdaInfo, the socket handlers and the
 * Respons* setters.
 */
public class CameraChat extends Fragment{
    /**
     * Set from OdaInfo's response and passed as one argument of the connect event that Socketler
     * emits.
     */
    public String effect;
    /**
     * Both are filled by OdaInfo. supermod 1 swaps the raporet control for the yonetim and
     * cihazban controls. odaban 1 makes the screen leave through BackInerface after a one-second
     * toast.
     */
    public int supermod=0,odaban=0;
    /**
     * family, border and konusma come from OdaInfo and style the local echo of a zar roll. The
     * adapter falls back to a default bubble style when a message's konusma is empty, which is why
     * konusma starts as an empty string.
     */
    public String family;
    public String border;
    public String konusma = "";
    /**
     * Set by OdaInfo and sent with outgoing text messages, zar rolls, hediye sends and the connect
     * event.
     */
    public String yas;
    public ImageView hediyegif;
    /**
     * Loaded in Animations. close_anim is one object shared by the boost and plus panels, so each
     * start replaces its listener and only the listener set last runs when it ends.
     */
    public Animation open_anim,close_anim;
    public EditText messagetxt;
    public ImageView send;
    /**
     * Two Volley queues. rg carries room, report, favori, boost and like requests, while rg_uye is
     * used only by ProfilGetir.
     */
    public RequestQueue rg,rg_uye;
    public SharedPreferences sharedPreferences;
    public Button gonder;
    /**
     * kanal is the room id from ResponsData; it builds request URLs and filters socket events.
     * getuid and getuname name the user whose profile popup was opened last, and the report, mute,
     * kick, device-ban and like actions target getuid.
     */
    public String kanal, getuid, getuname;
    public LinearLayout keyboard,botbar,online_kisiler,raporet,adetbox,yonetim,lythediye;
    public RelativeLayout mesaj_box,hediye_box,gamebox,list,online_box,sikayet_et,gifbox,boost_box,boost_content,plus_box,plus_content;
    public View view;
    public TextView sustur,rapor,cihazban,kovma,kural_disi_sohbet,yasa_disi_eylem,kullanici_adi_ihlali,adminata;
    public RecyclerView myRecylerViewYarim,oda_list,online_list;
    public ChatBoxAdapterYarim chatBoxAdapterYarim;
    public LinearLayoutManager mLayoutManagerYarim,oLayoutManager,bLayoutManager;
    /**
     * Backing list for the message RecyclerView. ChatBoxAdapterYarim holds this same list object,
     * and new entries appear after the next Recyclerviewlar call.
     */
    public List<Message> MessageList;
    /**
     * Resource strings read once in Intentler and used as titles, texts and button labels by the
     * boost and hediye alerts.
     */
    public String islem_basarili,tamam,mesaj3,mesaj4,mesaj5,mesaj6,uyari;
    public ViewPager hediyepager;
    public RelativeLayout anabox,close;
    public LottieAnimationView hediye,altin,paylas,oyun,gelenbegeni,like;
    public TextView altin_sayisi,hediye_sayisi,takip_sayisi,oda_sayisi,profil_name,useryas,level_sayisi,konum_txt,
            oda_adi,kupa,bubbleid,min_level,last_level,level_desc,cevrim_count;
    public CircleIndicator circleIndicator;
    /**
     * Selection state for the hediye panel. h_id 0 means nothing is chosen, h_altin is the
     * per-unit cost set by ResponsGift, h_adet is the quantity (default 1), and altinim is the
     * balance reported by OdaInfo.
     */
    public int h_id=0,h_altin,h_adet=1,altinim=0;
    /**
     * True while the quantity chooser adetbox is open; the adetrakam click toggles it and every
     * quantity pick clears it.
     */
    public boolean adet_statu=false;
    public ImageView zar,userlistac,favori_icon,male,female,icon,top1;
    public CircleImageView profil_resim,oda_sahibi_resim;
    public RelativeLayout profil_box,bubblebox;
    public Animation slideup,slidedown,pulse;
    public Button boost_btn,plus_btn;
    public LottieAnimationView likegif;
    public RelativeLayout likebox;
    public Fonksiyonlar fonksiyonlar=new Fonksiyonlar();
    public HeartLayout heart;
    /**
     * Five color resources for the floating hearts; rand.nextInt(5) yields 0 to 4, so each random
     * index is in range.
     */
    public Integer[] hcolor={R.color.kirmizi,R.color.yesil,R.color.koyu_sari,R.color.pembe,R.color.mavi};
    /**
     * mute becomes 1 on a UserMute event and blocks opening the keyboard. fav mirrors this room's
     * favori state, and tur is the stored login_turu that the room_deviceban handler reads.
     * popup_durum records the open panel: 0 none, 2 hediye box, 3 game box, 4 online list, 5
     * profile.
     */
    public int gizlimod=0,admin=0,fav=0,tur=0,mute=0,popup_durum,uyedurum;
    public TextView yukleme_yap,myaltin;
    public TextView adetrakam,a1,a2,a3,a4,a5,a6;
    public String fullname,sahip_adi,h_adi,h_userid,h_resim;
    public String uresim,userid;
    /**
     * Null until the delayed Socketler call runs, which is why the heart, favori and zar handlers
     * check it before emitting.
     */
    public Socket socket;
    /**
     * Runs the delayed start from onCreateView. onDestroy clears its callbacks, so a start still
     * pending when the fragment is destroyed does not run.
     */
    public Handler handler;
    public String sahipid;
    /**
     * Host activity captured in onAttach. Socket handlers and listeners use it for toasts,
     * strings, the keyboard listener and the FinishInterface cast.
     */
    public Activity mActivity;
    public TextView oda_sahibi_adi,favori_sayisi,raportitle,oda_kisi_sayisi;
    public LinearLayout oda_takip,yarimmesaj;
    /**
     * BList feeds the online list and is refilled by each userlist event. OList feeds the
     * horizontal boost strip and is cleared by each JsonBoostLsist call.
     */
    public ArrayList<BubbleList> BList,OList;
    public OnlineAdaptor onlineAdaptor;
    public OdaBoostAdaptor odaBoostAdaptor;
    public RoundCornerProgressBar levelbar;
    /**
     * Public no-argument constructor, which the fragment framework needs to recreate the fragment;
     * room data arrives separately through ResponsData.
     */
    public CameraChat() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated first because Intentler, Recyclerviewlar and HediyeCek all look views up
        // through this field.
        view = inflater.inflate(R.layout.fragment_camera_chat, container, false);
        // The order matters. Intentler creates MessageList and binds the views that
        // Recyclerviewlar, Clickler and Animations then use.
        Intentler();
        Recyclerviewlar();
        Clickler();
        Animations();
        HediyeCek();
        heart = view.findViewById(R.id.heart);

        // A tap draws one heart locally and tells the room. The kalpcek handler skips events
        // carrying this user's own id, so the heart is not drawn twice.
        heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rand = new Random();
                int r = rand.nextInt(5);
                heart.addHeart(getActivity().getColor(hcolor[r]));
                fonksiyonlar.CloseKeyboard(mActivity);
                // The socket exists only after the one-second delayed start, so taps before then
                // stay local.
                if (socket != null) socket.emit("kalpat", kanal,userid);

            }
        });

        // Shows the owner name passed in through ResponsData; sahip_adi is still null here if
        // ResponsData has not been called.
        oda_sahibi_adi.setText(sahip_adi);
        handler = new Handler();
        // Room info and the socket start one second after the view is built. OdaInfo only queues a
        // request, and its response is delivered later on the main thread, so Socketler always
        // runs before that response is handled.
        handler.postDelayed(new Runnable() {
            public void run() {
                OdaInfo(kanal);
                Socketler();


            }
        }, 1000);




        return view;
    }

    /**
     * Reads the stored user identity, creates both Volley queues, binds the views, creates the
     * lists and loads alert strings. It must run after inflation and before anything that touches
     * MessageList or the views.
     */
    public final void Intentler() {
        MessageList=new ArrayList<>();
        // All stored user data comes from this one private preferences file; isim, userid, resim
        // and login_turu are read here once, while other keys are read where they are used.
        sharedPreferences= getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        fullname = sharedPreferences.getString("isim",null);
        userid = sharedPreferences.getString("userid",null);
        uresim = sharedPreferences.getString("resim",null);
        tur=sharedPreferences.getInt("login_turu",0);
        rg= Volley.newRequestQueue(getContext());
        rg_uye= Volley.newRequestQueue(getContext());
        oda_sahibi_adi=view.findViewById(R.id.oda_sahibi_adi);
        favori_sayisi=view.findViewById(R.id.favori_sayisi);
        favori_icon=view.findViewById(R.id.favori_icon);
        oda_adi=view.findViewById(R.id.oda_adi);
        kupa=view.findViewById(R.id.kupa);
        icon=view.findViewById(R.id.icon);
        hediyegif=view.findViewById(R.id.hediyegif);

        oda_sahibi_resim=view.findViewById(R.id.oda_sahibi_resim);
        yarimmesaj=view.findViewById(R.id.yarimmesaj);
        keyboard=view.findViewById(R.id.keyboard);
        botbar=view.findViewById(R.id.botbar);
        messagetxt=view.findViewById(R.id.message);
        list=view.findViewById(R.id.list);
        mesaj_box=view.findViewById(R.id.mesaj_box);
        anabox=view.findViewById(R.id.anabox);
        close=view.findViewById(R.id.close);
        hediye_box=view.findViewById(R.id.hediye_box);
        gamebox=view.findViewById(R.id.gamebox);
        lythediye=view.findViewById(R.id.lythediye);
        hediye=view.findViewById(R.id.hediye);
        altin=view.findViewById(R.id.altin);
        paylas=view.findViewById(R.id.paylas);
        oyun=view.findViewById(R.id.oyun);
        zar=view.findViewById(R.id.zar);
        profil_box=view.findViewById(R.id.profil_box);
        bubblebox=view.findViewById(R.id.bubble_box);
        profil_resim=view.findViewById(R.id.profil_resim);
        profil_name=view.findViewById(R.id.profil_name);
        oda_sayisi=view.findViewById(R.id.oda_sayisi);
        altin_sayisi=view.findViewById(R.id.altin_sayisi);
        takip_sayisi=view.findViewById(R.id.takip_sayisi);
        hediye_sayisi=view.findViewById(R.id.hediye_sayisi);
        online_box=view.findViewById(R.id.online_box);
        online_kisiler=view.findViewById(R.id.online_kisiler);
        useryas=view.findViewById(R.id.useryas);
        female=view.findViewById(R.id.female);
        male=view.findViewById(R.id.male);
        level_sayisi=view.findViewById(R.id.level);
        konum_txt=view.findViewById(R.id.konum_text);
        userlistac=view.findViewById(R.id.userlistac);
        send=view.findViewById(R.id.send);
        gifbox=view.findViewById(R.id.gifbox);
        likebox=view.findViewById(R.id.likebox);
        likegif=view.findViewById(R.id.likegif);
        sikayet_et=view.findViewById(R.id.sikayet_et);
        raporet=view.findViewById(R.id.raporet);
        kural_disi_sohbet=view.findViewById(R.id.kural_disi_sohbet);
        yasa_disi_eylem=view.findViewById(R.id.yasa_disi_eylem);
        kullanici_adi_ihlali=view.findViewById(R.id.kullanici_adi_ihlali);
        oda_takip=view.findViewById(R.id.oda_takip);
        favori_icon=view.findViewById(R.id.favori_icon);
        top1=view.findViewById(R.id.top1);
        oda_list=view.findViewById(R.id.oda_list);
        online_list=view.findViewById(R.id.onlinelist);
        yukleme_yap=view.findViewById(R.id.yukleme_yap);
        adetbox=view.findViewById(R.id.adetbox);
        adetrakam=view.findViewById(R.id.adetrakam);
        a1=view.findViewById(R.id.a1);
        a2=view.findViewById(R.id.a2);
        a3=view.findViewById(R.id.a3);
        a4=view.findViewById(R.id.a4);
        a5=view.findViewById(R.id.a5);
        a6=view.findViewById(R.id.a6);
        gonder=view.findViewById(R.id.gonder);
        myaltin=view.findViewById(R.id.myaltin);
        bubbleid=view.findViewById(R.id.bubbleid);
        min_level=view.findViewById(R.id.min_level);
        last_level=view.findViewById(R.id.last_level);
        levelbar=view.findViewById(R.id.levelbar);
        level_desc=view.findViewById(R.id.level_desc);
        sustur=view.findViewById(R.id.sustur);
        kovma=view.findViewById(R.id.kovma);
        adminata=view.findViewById(R.id.adminata);
        rapor=view.findViewById(R.id.rapor);
        raportitle=view.findViewById(R.id.raportitle);
        yonetim=view.findViewById(R.id.yonetim);
        cihazban=view.findViewById(R.id.cihazban);
        oda_kisi_sayisi=view.findViewById(R.id.oda_kisi_sayisi);
        cevrim_count=view.findViewById(R.id.cevrim_count);
        gelenbegeni=view.findViewById(R.id.gelenbegeni);
        like=view.findViewById(R.id.like);
        plus_box=view.findViewById(R.id.plus_box);
        plus_btn=view.findViewById(R.id.plus_btn);
        plus_content=view.findViewById(R.id.plus_content);
        boost_content=view.findViewById(R.id.boost_content);
        boost_box=view.findViewById(R.id.boost_box);
        boost_btn=view.findViewById(R.id.boost_btn);
        adetbox=view.findViewById(R.id.adetbox);
        // Both lists are created empty here and filled later by the userlist handler and
        // JsonBoostLsist.
        BList=new ArrayList<>();
        OList=new ArrayList<>();

        uyari=getResources().getString(R.string.uyari);
        tamam=getResources().getString(R.string.tamam);
        getResources().getString(R.string.gizli_modda_mesaj_atilmaz);
        getResources().getString(R.string.gizli_modda_zar_atilmaz);
        mesaj3=getResources().getString(R.string.gizli_modda_hediye_atilmaz);
        mesaj4=getResources().getString(R.string.altin_miktariniz_yetersiz_altin_alin);
        mesaj5=getResources().getString(R.string.sectiginiz_urun_zaten_aktif);
        mesaj6=getResources().getString(R.string.boost_alma_basarili);
        islem_basarili=getResources().getString(R.string.islem_basarili);
    }
    /**
     * Installs every click handler plus the keyboard visibility listener. The handlers share
     * popup_durum, the animations from Animations, the socket and getuid.
     */
    public final void Clickler() {
        keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A muted user only gets a toast. Otherwise gizlimod 1 blocks typing, and only
                // when both checks pass does the input panel open.
                if (mute == 0) {
                    if (gizlimod == 1) {
                        Toast.makeText(mActivity, mActivity.getString(R.string.gizli_modda_mesaj_atilmaz), Toast.LENGTH_SHORT).show();
                    } else {
                        fonksiyonlar.OpenKeyboard(getActivity());
                        botbar.setVisibility(View.INVISIBLE);
                        mesaj_box.setVisibility(View.VISIBLE);
                        messagetxt.requestFocus();
                        // Moves anabox up 190 dp so it clears the input panel; at density 2.0 this
                        // is -380 px. The close button and a hidden keyboard animate it back to 0.
                        float topDpMargin = pxFromDp(getContext(), -190);
                        ViewPropertyObjectAnimator.animate(anabox).topMargin((int) topDpMargin).setDuration(200).start();

                        close.setVisibility(v.VISIBLE);
                        // Anchors the message list above the input panel while typing; close and
                        // the keyboard listener re-anchor it above botbar.
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) list.getLayoutParams();
                        rl.addRule(RelativeLayout.ABOVE, mesaj_box.getId());
                        list.setLayoutParams(rl);
                    }
                }else{
                    // mute is set only by the UserMute socket handler in this class.
                    Toast.makeText(mActivity, mActivity.getString(R.string.susturuldunuz), Toast.LENGTH_SHORT).show();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reverses the keyboard click in the same steps: it hides close and the input
                // panel, re-anchors the list above botbar, moves anabox back to 0 and hides the
                // soft keyboard.
                close.setVisibility(View.GONE);

                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) list.getLayoutParams();
                rl.addRule(RelativeLayout.ABOVE, botbar.getId());
                list.setLayoutParams(rl);

                mesaj_box.setVisibility(View.INVISIBLE);
                float topDpMargin = pxFromDp(getContext(), 0);
                ViewPropertyObjectAnimator.animate(anabox).topMargin((int) topDpMargin).setDuration(200).start();

                botbar.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String message="";
                // The stored dil value selects the share text: tr and ru get their own wording and
                // any other value the English one. The room name comes from the host intent's
                // odaadi extra.
                if (sharedPreferences.getString("dil",null).equals("tr")) {
                    message = "Bubble Chat "+getActivity().getIntent().getExtras().getString("odaadi")+" odasına bekliyoruz ...\n" +
                            "https://play.google.com/store/apps/details?id=com.belvivia.us";
                }else if (sharedPreferences.getString("dil",null).equals("ru")) {
                    message = "Bubble Chat Мы ждём тебя"+getActivity().getIntent().getExtras().getString("odaadi")+"\n" +
                            "https://play.google.com/store/apps/details?id=com.belvivia.us";
                }
                else {
                    message = "Bubble Chat we are waiting to you "+getActivity().getIntent().getExtras().getString("odaadi")+" chat room\n" +
                            "https://play.google.com/store/apps/details?id=com.belvivia.us";
                }
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.bubble_chat_yeni_arkadaslik));
                sendIntent.putExtra(Intent.EXTRA_TEXT, message );
                sendIntent.setType("text/plain");
                // A chooser lets the user pick any app that accepts plain text.
                startActivity(Intent.createChooser(sendIntent, "Bubble Chat"));

            }
        });
        // Opens AltinYukle. The same screen also opens from yukleme_yap and when gonder finds the
        // balance too low.
        altin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AltinYukle.class);
                startActivity(intent);
            }
        });


        // The game panel opens only when gizlimod is not 1 and sets popup_durum to 3. Tapping the
        // panel itself closes it and resets popup_durum to 0.
        oyun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gizlimod==1){
                    Toast.makeText(getContext(), getResources().getString(R.string.gizli_modda_zar_atilmaz), Toast.LENGTH_SHORT).show();

                }else {

                    fonksiyonlar.SlideUpR(slideup,gamebox);
                    popup_durum=3;
                }


            }
        });
        gamebox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fonksiyonlar.SlideDownR(slidedown,gamebox);
                    popup_durum=0;

            }
        });

        // Rolls a number from 0 to 98, because nextInt(99) excludes 99. It emits the roll to the
        // room and adds a local durum 5 entry, because the zar handler ignores events carrying
        // this user's own uid.
        zar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Random rand = new Random();
                int r = rand.nextInt(99);
                // These locals shadow the fields. The emitted event carries the host intent's
                // extras, while the local Message uses the values OdaInfo stored in the fields.
                String family = mActivity.getIntent().getExtras().getString("family");
                String border = mActivity.getIntent().getExtras().getString("border");
                String konusma = mActivity.getIntent().getExtras().getString("konusma");
                if (socket != null) socket.emit("zar_gonder", fullname,String.valueOf(r),kanal,uresim,family,border,konusma,userid,yas,admin);
                Message m = new Message(fullname,String.valueOf(r), uresim,5,"","","",CameraChat.this.family,CameraChat.this.border,CameraChat.this.konusma,yas,admin);
                MessageList.add(m);
                // Rebuilds the adapter so the new entry shows, then closes the game panel.
                Recyclerviewlar();
                fonksiyonlar.SlideDownR(slidedown,gamebox);
                popup_durum=0;


            }
        });



        // Slides bubblebox out and hides profil_box when the animation ends. slidedown is shared,
        // so the listener set here replaces whichever one was set before.
        profil_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bubblebox.startAnimation(slidedown);
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        profil_box.setVisibility(View.GONE);
                        popup_durum=0;
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });
            }
        });

        // Shows the online list, hides the hediye box while the list is open and records
        // popup_durum 4.
        userlistac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    online_box.setVisibility(View.VISIBLE);

                    fonksiyonlar.SlideUpL(slideup,online_kisiler);
                    hediye_box.setVisibility(View.GONE);
                    popup_durum = 4;
            }
        });

        // Tapping outside online_kisiler slides it away and hides the whole online box when the
        // animation ends.
        online_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                online_kisiler.startAnimation(slidedown);
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        online_box.setVisibility(View.GONE);
                        popup_durum=0;

                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });



            }
        });
        // Puts the shared sikayet_et panel in raporet layout: the three reason entries show, and
        // sustur, kovma and rapor are hidden. The rapor entry sets up the same layout, so a user
        // in the yonetim layout can switch to reporting.
        raporet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raportitle.setText(mActivity.getString(R.string.raporet));
                kural_disi_sohbet.setVisibility(View.VISIBLE);
                yasa_disi_eylem.setVisibility(View.VISIBLE);
                kullanici_adi_ihlali.setVisibility(View.VISIBLE);
                sustur.setVisibility(View.GONE);
                kovma.setVisibility(View.GONE);
                rapor.setVisibility(View.GONE);

                sikayet_et.setVisibility(View.VISIBLE);
            }
        });

        rapor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raportitle.setText(mActivity.getString(R.string.raporet));
                kural_disi_sohbet.setVisibility(View.VISIBLE);
                yasa_disi_eylem.setVisibility(View.VISIBLE);
                kullanici_adi_ihlali.setVisibility(View.VISIBLE);
                sustur.setVisibility(View.GONE);
                kovma.setVisibility(View.GONE);
                rapor.setVisibility(View.GONE);
                sikayet_et.setVisibility(View.VISIBLE);
            }
        });

        // Puts the same panel in yonetim layout, showing sustur, kovma and rapor instead of the
        // reasons. yonetim is only visible when OdaInfo reported supermod 1.
        yonetim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                raportitle.setText(mActivity.getString(R.string.yonetim));
                kural_disi_sohbet.setVisibility(View.GONE);
                yasa_disi_eylem.setVisibility(View.GONE);
                kullanici_adi_ihlali.setVisibility(View.GONE);
                sustur.setVisibility(View.VISIBLE);
                kovma.setVisibility(View.VISIBLE);
                rapor.setVisibility(View.VISIBLE);
                sikayet_et.setVisibility(View.VISIBLE);
            }
        });
        // Tapping the panel background closes it without sending anything.
        sikayet_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sikayet_et.setVisibility(View.GONE);
            }
        });

        // Each reason entry calls SikayetGonder with a fixed title string, which becomes the
        // baslik parameter; the report targets the current getuid.
        kural_disi_sohbet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 SikayetGonder("Kural Dışı Sohbet");

            }
        });
        yasa_disi_eylem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SikayetGonder("Yasa Dışı Uygunsuz Resim");
            }
        });
        kullanici_adi_ihlali.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SikayetGonder("Kullanıcı Adı İhlali");
            }
        });
        // Toggles favori locally at once, sends the change to the server through Takip and emits
        // an event so other clients update their counter. The Takip response can still overwrite
        // fav and the icon.
        oda_takip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fav==0) {
                    Takip(1);
                    oda_takip.setBackgroundResource(R.drawable.followbg);
                    favori_icon.setImageResource(R.drawable.ic_plus_new);
                    fav=1;
                    if (socket != null) socket.emit("favori_arttir",kanal);
                }else {
                    Takip(0);
                    oda_takip.setBackgroundResource(R.color.transparent);
                    favori_icon.setImageResource(R.drawable.ic_kalp_chek);
                    fav=0;
                    if (socket != null) socket.emit("favori_cikar",kanal);
                }
            }
        });

        // Opens the boost panel with a fade-in. Tapping the dim background or the content closes
        // it with close_anim.
        top1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost_box.setVisibility(View.VISIBLE);
                boost_content.startAnimation(open_anim);
            }
        });
        // The panel is hidden only when the closing animation ends, so the fade-out stays visible.
        boost_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        boost_box.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });


            }
        });
        boost_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boost_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        boost_box.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });

            }
        });

        // Sends the purchase request; the panel closes once a parseable response arrives.
        boost_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BoostAl();
            }
        });
        // The plus panel closes the same way as the boost panel from either its background or its
        // content; only plus_btn goes on to open Magaza.
        plus_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        plus_box.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });

            }
        });
        plus_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        plus_box.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });

            }
        });
        // Plays the close animation first and, only when it ends, opens Magaza with the current
        // balance altinim under the altin extra.
        plus_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                plus_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        plus_box.setVisibility(View.GONE);
                        Intent i=new Intent(mActivity,Magaza.class);
                        Bundle b=new Bundle();
                        b.putInt("altin",altinim);
                        i.putExtras(b);
                        startActivity(i);
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });

            }
        });


        // Closing the hediye box clears the selection and quantity, so a reopened box starts with
        // no item and quantity 1.
        hediye_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fonksiyonlar.SlideDownR(slidedown,hediye_box);
                h_id = 0;
                adetbox.setVisibility(View.GONE);
                adet_statu = false;
                h_adet = 1;
                adetrakam.setText("1");
                popup_durum = 0;


            }
        });


        // gizlimod 1 shows an alert instead. Otherwise the pager is rebuilt and OdaInfo runs
        // again, which refreshes altinim before gonder compares it with the cost.
        hediye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gizlimod == 1) {
                    fonksiyonlar.AlertError(uyari, mesaj3, tamam, mActivity);
                } else {
                    fonksiyonlar.SlideUpR(slideup,hediye_box);
                HediyeCek();
                                    online_box.setVisibility(View.GONE);
                                    OdaInfo(kanal);

                popup_durum=2;
                }
            }

        });

            // Toggles the quantity chooser. Closing it this way also resets the quantity to 1 and
            // its label to 1.
            adetrakam.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adet_statu) {
                        adetbox.setVisibility(View.GONE);
                        adet_statu = false;
                        h_adet = 1;
                        adetrakam.setText("1");
                    } else {
                        adetbox.setVisibility(View.VISIBLE);
                        adet_statu = true;
                    }
                }
            });
            // Each of a1 to a6 takes its quantity from its own label text, so those labels must
            // hold whole numbers or parseInt throws NumberFormatException.
            a1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adetrakam.setText(a1.getText().toString());
                    adetbox.setVisibility(View.GONE);
                    adet_statu = false;
                    h_adet = Integer.parseInt(a1.getText().toString());
                }
            });
            a2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adetrakam.setText(a2.getText().toString());
                    adetbox.setVisibility(View.GONE);
                    adet_statu = false;
                    h_adet = Integer.parseInt(a2.getText().toString());
                }
            });
            a3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adetrakam.setText(a3.getText().toString());
                    adetbox.setVisibility(View.GONE);
                    adet_statu = false;
                    h_adet = Integer.parseInt(a3.getText().toString());
                }
            });
            a4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adetrakam.setText(a4.getText().toString());
                    adetbox.setVisibility(View.GONE);
                    adet_statu = false;
                    h_adet = Integer.parseInt(a4.getText().toString());
                }
            });
            a5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adetrakam.setText(a5.getText().toString());
                    adetbox.setVisibility(View.GONE);
                    adet_statu = false;
                    h_adet = Integer.parseInt(a5.getText().toString());
                }
            });
            a6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adetrakam.setText(a6.getText().toString());
                    adetbox.setVisibility(View.GONE);
                    adet_statu = false;
                    h_adet = Integer.parseInt(a6.getText().toString());
                }
            });


            // Hides the hediye box first, whatever the outcome. Sending needs a chosen item (h_id
            // above 0) and enough balance: with h_altin 50 and h_adet 10 the cost is 500, so a
            // balance of 300 opens AltinYukle instead.
            gonder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hediye_box.setVisibility(View.GONE);
                    if (h_id>0){
                        if (altinim<h_altin*h_adet){
                            Intent intent = new Intent(mActivity,AltinYukle.class);
                            startActivity(intent);
                        }else {
                            // The event goes to the room owner sahipid. No local Message is added,
                            // because the hediye handler has no sender filter and shows the
                            // sender's own event.
                            String family=mActivity.getIntent().getExtras().getString("family");
                            String border=mActivity.getIntent().getExtras().getString("border");
                            String konusma=mActivity.getIntent().getExtras().getString("konusma");
                            // socket is used without a null check here, so this path relies on
                            // Socketler having already run.
                            socket.emit("hediye_gonder", kanal,sharedPreferences.getString("userid",null) , sahipid,h_resim,h_altin,h_adet,h_id,fullname,uresim,sahip_adi,family,border,konusma,yas,admin);
                            // Resets the selection, so tapping gonder again without a new pick
                            // shows the no-item toast. altinim is not reduced here; it is reloaded
                            // the next time OdaInfo runs.
                            uyedurum = 0;
                            h_id = 0;
                            h_adet = 1;
                            h_adi = "";
                            h_altin = 0;
                            h_resim = "";
                            h_userid = "";
                            adetrakam.setText("1");
                        }
                    }else {
                        // h_id 0 means ResponsGift has not supplied a selection since the last
                        // reset.
                        Toast.makeText(mActivity, getResources().getString(R.string.hediye_secmediniz), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            yukleme_yap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mActivity,AltinYukle.class);
                    startActivity(intent);
                }
            });
            // sustur, kovma and cihazban each emit their moderation event for getuid, close the
            // panel and slide the profile away. They call socket without a null check, so they
            // rely on Socketler having run.
            sustur.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    socket.emit("sustur",kanal,getuid);
                    sikayet_et.setVisibility(View.GONE);
                    bubblebox.startAnimation(slidedown);
                    slidedown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(final Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            profil_box.setVisibility(View.GONE);
                            popup_durum=0;
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation) {
                        }

                    });
                }
            });
            kovma.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    socket.emit("kovma",kanal,getuid);
                    sikayet_et.setVisibility(View.GONE);
                    bubblebox.startAnimation(slidedown);
                    slidedown.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(final Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            profil_box.setVisibility(View.GONE);
                            popup_durum=0;
                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation) {
                        }

                    });
                }
            });
        cihazban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                socket.emit("cihazban",kanal,getuid);
                sikayet_et.setVisibility(View.GONE);
                bubblebox.startAnimation(slidedown);
                slidedown.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(final Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(final Animation animation) {
                        profil_box.setVisibility(View.GONE);
                        popup_durum=0;
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation) {
                    }

                });
            }
        });

        // Registered on the host activity. When the keyboard hides by any means, the layout
        // returns to the idle state, the same as the close button.
        KeyboardVisibilityEvent.setEventListener(mActivity, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen){
                    botbar.setVisibility(View.INVISIBLE);

                }else {
                    botbar.setVisibility(View.VISIBLE);
                    mesaj_box.setVisibility(View.INVISIBLE);
                    messagetxt.requestFocus();
                    float topDpMargin = pxFromDp(mActivity, 0);
                    ViewPropertyObjectAnimator.animate(anabox).topMargin((int) topDpMargin).setDuration(200).start();

                    close.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) list.getLayoutParams();
                    rl.addRule(RelativeLayout.ABOVE, botbar.getId());
                    list.setLayoutParams(rl);
                }

            }
        });

      // Emits likeat with the sender's string id, the target getuid, the room, a constant 1 and
      // the stored numeric uid. It then closes the profile and asks LikeKontrol which notification
      // to send.
      like.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              socket.emit("likeat", sharedPreferences.getString("userid",null),getuid,kanal,1,sharedPreferences.getInt("uid",0));
              bubblebox.startAnimation(slidedown);
              slidedown.setAnimationListener(new Animation.AnimationListener() {
                  @Override
                  public void onAnimationStart(final Animation animation) {
                  }

                  @Override
                  public void onAnimationEnd(final Animation animation) {
                      profil_box.setVisibility(View.GONE);
                      popup_durum=0;
                  }

                  @Override
                  public void onAnimationRepeat(final Animation animation) {
                  }

              });
              LikeKontrol(getuid);
          }
      });

    }

    /**
     * Loads the shared animations. The pulse starts right away on hediyegif, so Intentler must
     * have bound it first.
     */
    public final void Animations() {
        slideup = AnimationUtils.loadAnimation(getContext(), R.anim.slideup);
        slidedown = AnimationUtils.loadAnimation(getContext(), R.anim.slidedown);
        pulse = AnimationUtils.loadAnimation(getContext(), R.anim.heart);
        hediyegif.startAnimation(pulse);

        // These two fades open and close the boost and plus panels.
        open_anim = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(getContext(), R.anim.rocket_alpha_off);
    }

    /**
     * Builds a new adapter and layout manager on every call, so each new message rebinds the whole
     * list. setStackFromEnd keeps the newest entry at the bottom.
     */
    public final void Recyclerviewlar() {
        myRecylerViewYarim = view.findViewById(R.id.messagelistyarim);
        chatBoxAdapterYarim = new ChatBoxAdapterYarim(MessageList);
        mLayoutManagerYarim = new LinearLayoutManager(getContext());
        mLayoutManagerYarim.setStackFromEnd(true);
        myRecylerViewYarim.setLayoutManager(mLayoutManagerYarim);
        myRecylerViewYarim.setItemAnimator(new DefaultItemAnimator());
        myRecylerViewYarim.setAdapter(chatBoxAdapterYarim);

        chatBoxAdapterYarim.notifyDataSetChanged();

    }

    /**
     * Connects to the chat server, wires the send button and registers the event handlers. Each
     * handler hops to the main thread, checks the room where it reads kanal, and then changes
     * views or MessageList.
     */
    public final void Socketler() {
        // secure and port 443 select TLS. forceNew makes the client open its own connection
        // instead of reusing a shared manager.
        IO.Options options = new IO.Options();
        options.secure = true;
        options.port = 443;
        options.forceNew = true;
        try {
            // The server address comes from the socket.url system property, with a built-in
            // default when it is unset.
            socket=  IO.socket(System.getProperty("socket.url", "https://203.0.113.10:6001"), options);
            socket.connect();
            // Announces this user to the room right after connecting, with name, room id, a
            // constant 1, stored userid, gizlimod, effect, a constant 0 and yas.
            socket.emit("baglan",fullname, kanal,1,sharedPreferences.getString("userid",null),gizlimod,effect,0,yas);

        } catch (URISyntaxException e) {
            // On a malformed address only the trace is printed and socket stays null.
            e.printStackTrace();
        }
        // Send is wired here rather than in Clickler because it needs the socket.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only text counts as empty after trim and only shows a toast.
                if (messagetxt.getText().toString().trim().length() > 0) {
                    String family=mActivity.getIntent().getExtras().getString("family");
                    String border=mActivity.getIntent().getExtras().getString("border");
                    String konusma=mActivity.getIntent().getExtras().getString("konusma");

                    socket.emit("messagedetection",fullname,messagetxt.getText().toString(),kanal,uresim,userid,family,border,konusma,yas,admin);
                    // Local durum 3 echo, needed because the message handler drops events carrying
                    // this user's own uid.
                    Message m = new Message(fullname,messagetxt.getText().toString(), uresim,3,"","",userid,family,border,konusma,yas,admin);
                    MessageList.add(m);
                    Recyclerviewlar();
                    // Leaves a single space, not an empty string, in the input; sent unchanged, it
                    // trims to empty and shows the toast.
                    messagetxt.setText(" ");
                }else {
                    Toast.makeText(getContext(), getResources().getString(R.string.birseyler_soyle), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Socket callbacks do not run on the UI thread, so every handler posts its work to the
        // main looper before touching views or MessageList. Each one casts args[0] to JSONObject,
        // and a missing key raises JSONException, which is only printed.
        socket.on("userjoinedthechat", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];

                try {
                    // The kanal check drops events meant for other rooms.
                    if (kanal.equals(data.getString("kanal"))) {
                        // Join notices are durum 8 entries with empty sender fields; the adapter
                        // shows them as a single colored notice line.
                        Message m = new Message(
                                "", data.getString("userNickname") + " " + mActivity.getString(R.string.odaya_giris_yapti), "", 8,"","","","","","","",0);
                        MessageList.add(m);
                        Recyclerviewlar();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }));

        socket.on("message", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        // Compares the stored userid with the event's uid so that messages this
                        // user sent, already added by send, are skipped.
                        if (!sharedPreferences.getString("userid", null).equals(data.getString("uid"))) {
                            String username = data.getString("senderNickname");
                            String message = data.getString("message");
                            String uresim = data.getString("resim");
                            String getuid = data.getString("uid");
                            String yas = data.getString("yas");
                            int yonet=data.getInt("admin");

                            // The sender's family, border and konusma travel with the event, so
                            // each bubble keeps the sender's own style.
                            Message m = new Message(username, message, uresim, 3,"","",getuid,data.getString("family"),data.getString("border"),data.getString("konusma"),yas,yonet);
                            MessageList.add(m);
                            Recyclerviewlar();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        socket.on("kalpcek", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];

                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        // Draws a heart only for durum 1 events from other users; this user's own
                        // taps were drawn when tapped.
                        if (data.getInt("durum") == 1) {
                            if(!data.getString("userid").equals(userid)) {
                                Random rand = new Random();

                                int r = rand.nextInt(5);
                                heart.addHeart(mActivity.getColor(hcolor[r]));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }));

        socket.on("hediye", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        String giden = data.getString("giden");
                        String resim = data.getString("resim");
                        String isim = data.getString("isim");
                        String avatar = data.getString("avatar");
                        String gidenisim = data.getString("gidenisim");
                        String hediyeadet = data.getString("adet");
                        String family = data.getString("family");
                        String border = data.getString("border");
                        String konusma = data.getString("konusma");
                        String yas = data.getString("yas");
                        int yonet=data.getInt("admin");
                        // Adds the event's kupa to the number shown: a display of 120 with an
                        // event kupa of 30 becomes 150. The counter text must stay a whole number
                        // for parseInt.
                        int kupa_sayisi=Integer.parseInt(kupa.getText().toString());
                        kupa.setText(String.valueOf(kupa_sayisi+data.getInt("kupa")));

                        // durum 4 entry. The nickname slot holds isim, the message slot holds the
                        // recipient name gidenisim, and resim is the image loaded into the bubble.
                        Message m = new Message(isim, gidenisim, avatar, 4, resim, hediyeadet, "",family,border,konusma,yas,yonet);
                        MessageList.add(m);
                        Recyclerviewlar();
                        // The getContext check skips the overlay when the fragment is detached;
                        // the entry is still added to the list.
                        if (getContext() != null) {
                            gifbox.setVisibility(View.VISIBLE);
                            Glide.with(getContext()).load(resim).into(hediyegif);                        }

                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                gifbox.setVisibility(View.GONE);
                            }
                        };

                        // The overlay hides after 4000 ms. This Handler is separate from the
                        // field, so onDestroy does not cancel it.
                        new Handler().postDelayed(runnable, 4000);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }));

        socket.on("zar", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        // As in the message handler, this user's own rolls are skipped because the
                        // zar click already added them.
                        if (!sharedPreferences.getString("userid", null).equals(data.getString("uid"))) {
                            String username = data.getString("senderNickname");
                            String sonuc = data.getString("sayi");
                            String uresim = data.getString("resim");
                            String family = data.getString("family");
                            String border = data.getString("border");
                            String konusma = data.getString("konusma");
                            String yas = data.getString("yas");
                            int yonet=data.getInt("admin");

                            // durum 5 entry with the rolled number as its text; the adapter adds
                            // the dice image.
                            Message m = new Message(username, sonuc, uresim, 5,"","","",family,border,konusma,yas,yonet);
                            MessageList.add(m);
                            Recyclerviewlar();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        socket.on("like", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    // One event serves both ends of a like: the target and the sender each check
                    // their own condition.
                    if (kanal.equals(data.getString("kanal"))) {
                        String gonderen = data.getString("gonderen");
                        String giden = data.getString("giden");
                        int durum = data.getInt("durum");
                        // The target of a durum 1 like sees the gelenbegeni animation and likebox,
                        // which hides again after 6000 ms.
                        if (giden.equals(sharedPreferences.getString("userid",null))) {
                            if (durum == 1) {
                                gelenbegeni.setVisibility(View.VISIBLE);
                                gelenbegeni.setAnimation(R.raw.kirmizikalp);
                                gelenbegeni.playAnimation();
                                likebox.setVisibility(View.VISIBLE);
                                likegif.playAnimation();

                                Runnable runnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        likebox.setVisibility(View.GONE);
                                    }
                                };

                                new Handler().postDelayed(runnable, 6000);

                            }
                        }
                        // The sender gets a toast only when durum is 2.
                        if (gonderen.equals(sharedPreferences.getString("userid",null))) {
                            if (durum == 2) {
                                Toast.makeText(mActivity, mActivity.getString(R.string.bu_kisiye_zaten_like_attiniz), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        socket.on("favori_arti", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        int durum = data.getInt("durum");
                        if (durum == 1) {
                            // Adjusts the shown favori count by one from its current text, so 7
                            // becomes 8. favori_eksi below subtracts one the same way.
                            int r = Integer.parseInt(favori_sayisi.getText().toString()) + 1;
                            favori_sayisi.setText(String.valueOf(r));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        socket.on("favori_eksi", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        int durum = data.getInt("durum");
                        if (durum == 1) {
                            int r = Integer.parseInt(favori_sayisi.getText().toString()) - 1;
                            favori_sayisi.setText(String.valueOf(r));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        socket.on("GetBoost", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        int durum = data.getInt("durum");
                        if (durum == 1) {
                            // Reloads the boost strip from the server instead of using data from
                            // the event.
                            JsonBoostLsist();

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));



        socket.on("UserMute", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        if (sharedPreferences.getString("userid", null).equals(data.getString("uid"))) {
                            // With mute set to 1, the keyboard click shows this toast instead of
                            // opening the input.
                            mute = 1;
                            Toast.makeText(mActivity, mActivity.getString(R.string.susturuldunuz), Toast.LENGTH_SHORT).show();

                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));


        socket.on("KickOut", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        if (sharedPreferences.getString("userid", null).equals(data.getString("uid"))){
                            Toast.makeText(mActivity, mActivity.getString(R.string.kovuldunuz), Toast.LENGTH_SHORT).show();
                            // Leaves after one second so the toast can be seen. The cast to
                            // BackInerface sits inside a try, so a host without that interface
                            // only logs the error.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        BackInerface backInerface=(BackInerface) getActivity();
                                        backInerface.Back(true);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }
                            }, 1000);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));

        socket.on("DeviceIdBan", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {
                    if (kanal.equals(data.getString("kanal"))) {
                        if (sharedPreferences.getString("userid", null).equals(data.getString("uid"))){
                            Toast.makeText(mActivity, mActivity.getString(R.string.kovuldunuz), Toast.LENGTH_SHORT).show();
                            // Same delay, but the cast to CihazBanIntercafe has no try, so the
                            // host must implement that interface.
                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    CihazBanIntercafe cihazBanIntercafe=(CihazBanIntercafe) getActivity();
                                    cihazBanIntercafe.Ban(true);

                                }
                            }, 1000);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));


        socket.on("userlist", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parses through String.valueOf, so the payload reads the same whether it
                    // arrives as a JSONObject or as JSON text. Unlike most handlers, this one has
                    // no kanal check.
                    JSONObject dataa = new JSONObject(String.valueOf(args[0]));
                    JSONArray datam = dataa.getJSONArray("data");
                    BList.clear();
                    for (int i = 0; i<datam.length(); i++){

                        JSONObject oo = datam.getJSONObject(i);
                        // Keeps only indices 0 to 14, at most 15 people, while both counters show
                        // the full size: with 20 entries the list shows 15, and the counters show
                        // 20 and (20).
                        if (i<=14) {
                            BList.add(new BubbleList(oo.getString("uid"), oo.getString("resim"), oo.getString("isim"), oo.getString("family"), oo.getString("border"), oo.getString("yas")));
                        }
                    }
                    oda_kisi_sayisi.setText(String.valueOf(datam.length()));
                    cevrim_count.setText("("+String.valueOf(datam.length())+")");
                    // A new adapter and layout manager are attached on every userlist event.
                    online_list = view.findViewById(R.id.onlinelist);
                    oLayoutManager = new LinearLayoutManager(mActivity);
                    onlineAdaptor = new OnlineAdaptor(BList);
                    online_list.setLayoutManager(oLayoutManager);
                    online_list.setItemAnimator(new DefaultItemAnimator());
                    online_list.setAdapter(onlineAdaptor);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }));

        socket.on("yayin", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {

                    if (kanal.equals(data.getString("kanal"))) {
                        int durum = data.getInt("durum");
                        // Any durum other than 1 for this room ends the screen through the host's
                        // FinishInterface with the value 1.
                        if (durum != 1) {
                            ((FinishInterface) mActivity).Finish(1);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
        socket.on("room_shutdown", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {

                    // A shutdown for this room ends the screen the same way, without a durum
                    // check.
                    if (kanal.equals(data.getString("kanal"))) {
                                ((FinishInterface) mActivity).Finish(1);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
        socket.on("room_deviceban", args -> new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = (JSONObject) args[0];
                try {

                    // Banned device: clear the stored session and go back to the home screen
                    if (userid.equals(data.getString("userid"))) {
                        // tur 2 also logs out of the Facebook login SDK before clearing the same
                        // six preference keys as tur 1. Any other tur returns without clearing
                        // anything or leaving.
                        if (tur == 2) {
                            LoginManager.getInstance().logOut();
                            sharedPreferences.edit().putInt("anahtar", 0).apply();
                            sharedPreferences.edit().putInt("uid", 0).apply();
                            sharedPreferences.edit().putString("giris_turu", null).apply();
                            sharedPreferences.edit().putInt("login_turu", 0).apply();
                            sharedPreferences.edit().putString("sid", null).apply();
                            sharedPreferences.edit().putString("userid", null).apply();
                            fonksiyonlar.CloseKeyboard(mActivity);
                        } else if (tur == 1) {
                            sharedPreferences.edit().putInt("anahtar", 0).apply();
                            sharedPreferences.edit().putInt("uid", 0).apply();
                            sharedPreferences.edit().putInt("login_turu", 0).apply();
                            sharedPreferences.edit().putString("giris_turu", null).apply();
                            sharedPreferences.edit().putString("sid", null).apply();
                            sharedPreferences.edit().putString("userid", null).apply();
                            fonksiyonlar.CloseKeyboard(mActivity);
                        } else {
                            return;
                        }
                        try {
                            // Starts home and finishes every activity in this task, so back does
                            // not return to the room.
                            mActivity.startActivity(new Intent(getContext(), home.class));
                            ActivityCompat.finishAffinity(getActivity());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }));
    }
    /**
     * Loads room and user state for odaid with the stored userid. The handler walks the whole data
     * array, so when there are several entries the last one's values remain.
     */
    public final void OdaInfo(String odaid) {
        String url = "https://chat-server.example/Admin/Jsonlar/RoomJson.php?data=CamRoomLoad&oid="+odaid+"&uid="+sharedPreferences.getString("userid",null);
        Log.d("asd",url);
        JsonObjectRequest chatodad = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        try {

                            JSONArray datam = response.getJSONArray("data");
                            for (int i = 0; i < datam.length(); i++) {
                                JSONObject o = datam.getJSONObject(i);

                                // sahipid becomes the recipient of every hediye sent from gonder.
                                sahipid=o.getString("sahipid");
                                favori_sayisi.setText(o.getString("topfavori"));
                                fav=o.getInt("favori");
                                oda_adi.setText(o.getString("odaadi"));
                                kupa.setText(o.getString("kupa"));
                                // The owner picture and room icon come from the host intent's
                                // extras, not from the response.
                                String resim=getActivity().getIntent().getExtras().getString("resim");
                                RequestCreator creator = Picasso.get().load(resim);
                                creator.fit();
                                creator.into(oda_sahibi_resim);
                                String icon2=getActivity().getIntent().getExtras().getString("icon");
                                RequestCreator creator2 = Picasso.get().load(icon2);
                                creator2.fit();
                                creator2.into(icon);
                                family = o.getString("family");
                                border =o.getString( "border");
                                konusma = o.getString("konusma");
                                effect = o.getString("effect");
                                admin =o.getInt( "admin");
                                yas = o.getString("yas");
                                // altinim is the balance gonder checks and the value handed to
                                // Magaza.
                                altinim =o.getInt( "altin");
                                supermod =o.getInt( "supermod");
                                odaban =o.getInt( "odaban");

                                myaltin.setText(o.getString("altin"));
                                bubbleid.setText("Bubble ID: "+o.getString("bubbleId"));
                                min_level.setText("Lv."+o.getString("level"));
                                last_level.setText("Lv."+o.getString("last_level"));
                                // Level bar: max is last_minpuan and progress is puan, and the
                                // text shows the gap. With last_minpuan 1000 and puan 640 it reads
                                // the gerekli_xp prefix plus 360.
                                levelbar.setMax(o.getInt("last_minpuan"));
                                levelbar.setProgress(o.getInt("puan"));
                                int a=o.getInt("last_minpuan")-o.getInt("puan");
                                level_desc.setText(mActivity.getString(R.string.gerekli_xp)+String.valueOf(a));
                                // fav 1 shows the favori-set style; otherwise oda_takip is only
                                // made visible and keeps its layout style.
                                if (fav==1){
                                    oda_takip.setBackgroundResource(R.color.transparent);
                                    favori_icon.setImageResource(R.drawable.ic_kalp_chek);
                                }else {
                                    oda_takip.setVisibility(View.VISIBLE);
                                }
                                if (supermod==1){
                                    raporet.setVisibility(View.GONE);
                                    yonetim.setVisibility(View.VISIBLE);
                                    cihazban.setVisibility(View.VISIBLE);
                                }else {
                                    raporet.setVisibility(View.VISIBLE);
                                    yonetim.setVisibility(View.GONE);
                                    cihazban.setVisibility(View.GONE);
                                }
                                // odaban 1 shows the toast and leaves through BackInerface after
                                // one second; here the cast has no try around it.
                                if (odaban==1){
                                   Toast.makeText(mActivity, mActivity.getString(R.string.kovuldunuz), Toast.LENGTH_SHORT).show();
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            BackInerface backInerface=(BackInerface) getActivity();
                                            backInerface.Back(true);
                                        }
                                    }, 1000);
                                }
                            }

                        }
                        catch(Exception e){
                            e.printStackTrace();
                        }
                        finally {
                            // finally runs after a parse failure too, so the boost strip loads
                            // whenever a response arrives. The error listener is empty, so a
                            // network failure loads nothing.
                            JsonBoostLsist();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        rg.add(chatodad);

    }

    /**
     * Fills the profile popup's counters, gender icon, level and location for uid; the name,
     * picture and age were already set by the caller.
     */
    public void ProfilGetir(String uid){
        String url = "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=ProfilGetir&uid="+uid;

        JsonObjectRequest chat = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray datam = response.getJSONArray("data");
                            for (int i = 0; i < datam.length(); i++) {
                                JSONObject o = datam.getJSONObject(i);
                                oda_sayisi.setText(o.getString("odalar"));
                                takip_sayisi.setText(o.getString("favori"));
                                altin_sayisi.setText(o.getString("altin"));
                                hediye_sayisi.setText(o.getString("hediye"));
                                // cinsiyet 2 shows the female icon and 1 shows the male icon.
                                if (o.getInt("cinsiyet")==2){
                                    female.setVisibility(View.VISIBLE);
                                }else if (o.getInt("cinsiyet")==1){
                                    male.setVisibility(View.VISIBLE);
                                }
                                level_sayisi.setText("Lv. "+o.getString("level"));

                                konum_txt.setText(o.getString("konum"));




                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        rg_uye.add(chat);

    }



    /**
     * Converts dp to px with the display density, so 16 dp at density 3.0 is 48 px. Callers cast
     * the float to int, which drops any fraction.
     */
    public static float pxFromDp(final Context context, final int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }



    /**
     * Inner adapter for the chat list. Being non-static, it reaches the fragment's fonksiyonlar,
     * sharedPreferences and popup views, and it holds the fragment's MessageList by reference.
     */
    public class ChatBoxAdapterYarim extends RecyclerView.Adapter<ChatBoxAdapterYarim.MyViewHolderYarim> {
        public List<Message> MessageList;
        public Activity activity;

        /**
         * Holds one row's views. Each bind branch sets the visibility of the views it uses,
         * because rows are recycled between message types.
         */
        public class MyViewHolderYarim extends RecyclerView.ViewHolder {
            public TextView isim, kisa_mesaj, uzun_mesaj,uyari,leveltxt,yarimrakam;
            public LinearLayout yarimlytbg,adminlyt;
            public ImageView yarimhediye;

            public MyViewHolderYarim(View view) {
                super(view);
                // Stores the row's context in the adapter's activity field as an Activity, so the
                // list must be inflated with an Activity context.
                activity = (Activity) view.getContext();
                isim = view.findViewById(R.id.isim);
                kisa_mesaj = view.findViewById(R.id.kisa_mesaj);
                uzun_mesaj = view.findViewById(R.id.uzun_mesaj);
                yarimlytbg = view.findViewById(R.id.yarimlytbg);
                adminlyt = view.findViewById(R.id.adminlyt);
                uyari = view.findViewById(R.id.uyari);
                leveltxt = view.findViewById(R.id.leveltxt);
                yarimhediye = view.findViewById(R.id.yarimhediye);
                yarimrakam = view.findViewById(R.id.yarimrakam);
            }


        }

        public ChatBoxAdapterYarim(List<Message> MessageList) {
            this.MessageList = MessageList;
        }


        @Override
        public MyViewHolderYarim onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.itemyarim, parent, false);

            return new MyViewHolderYarim(itemView);
        }

        @Override
        public void onBindViewHolder(final MyViewHolderYarim holder, int position) {
            // Branches on durum: 3 text, 4 hediye, 5 dice, and 6 to 9 single notice lines. Any
            // other value sets only the name, style and admin marker and leaves the rest of the
            // recycled row unchanged.
            final Message message = MessageList.get(position);
            holder.isim.setText(message.getNickname());

            // Applies the sender's bubble style first; the branches below apply it again with the
            // short or long variant.
            if (message.getKonusma().length()>0){
                fonksiyonlar.KonusmaDegis(holder.yarimlytbg,message.getKonusma());
            }
            // adminlyt is set both ways so that a recycled row does not keep another sender's
            // marker.
            if (message.getAdmin()==1) {
                holder.adminlyt.setVisibility(View.VISIBLE);
            }else {
                holder.adminlyt.setVisibility(View.GONE);
            }




            if (message.getDurum() == 3) {
                holder.yarimlytbg.setVisibility(View.VISIBLE);
                holder.uyari.setVisibility(View.GONE);
                holder.yarimhediye.setVisibility(View.GONE);
                holder.yarimrakam.setVisibility(View.GONE);
                // Fewer than 15 characters uses the short bubble, so "hello" (5) is short and a
                // 20-character text goes to uzun_mesaj with the long style. An empty konusma falls
                // back to fixed default style names.
                if (message.getMessage().length() <15) {
                    holder.kisa_mesaj.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setVisibility(View.GONE);
                    holder.kisa_mesaj.setText(message.getMessage());
                    if (message.getKonusma().length()>0){
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,message.getKonusma());
                    }else {
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,"tamovalsiyah");
                    }
                } else {
                    holder.kisa_mesaj.setVisibility(View.GONE);
                    holder.uzun_mesaj.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setText(message.getMessage());
                    if (message.getKonusma().length()>0){
                        fonksiyonlar.KonusmaDegisUzun(holder.yarimlytbg,message.getKonusma());
                    }else {
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,"tamovalsiyahuzun");
                    }


                }
                // Only messages whose nickname differs from the stored isim open a profile, so
                // matching is by name, not uid. Own messages get a null listener so that a
                // recycled row drops an older one.
                if (!message.getNickname().equals(sharedPreferences.getString("isim", null))) {
                    holder.yarimlytbg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            profil_box.setVisibility(View.VISIBLE);
                            fonksiyonlar.SlideUpR(slideup,bubblebox);
                            popup_durum=5;
                            online_box.setVisibility(View.GONE);
                            // Names longer than 12 characters keep their first 12 plus "...", so a
                            // 15-character name becomes 12 characters and the dots.
                            if (message.getNickname().length()>12){
                                profil_name.setText(message.getNickname().substring(0, 12)+"...");
                            }else {
                                profil_name.setText(message.getNickname());
                            }
                            useryas.setText(","+message.getYas());
                            // An empty picture string loads the server's default profile image.
                            if (message.getResim().length()<=0) {
                                String pp="https://chat-server.example/assets/img/default_profil.jpg";
                                RequestCreator creator = Picasso.get().load(pp);
                                creator.fit();
                                creator.into(profil_resim);
                            }else {
                                RequestCreator creator = Picasso.get().load(message.getResim());
                                creator.fit();
                                creator.into(profil_resim);
                            }
                            // Sets the target used by the report, moderation and like actions,
                            // then loads the full profile.
                            getuid = message.getUid();
                            getuname = message.getNickname();
                            ProfilGetir(getuid);

                        }
                    });
                }else {
                    holder.yarimlytbg.setOnClickListener(null);
                }

            }
            if (message.getDurum() == 4) {
                holder.yarimlytbg.setVisibility(View.VISIBLE);
                holder.uyari.setVisibility(View.GONE);
                holder.kisa_mesaj.setVisibility(View.GONE);
                // Clears the dice background that a recycled durum 5 row may have set; the image
                // itself comes from Picasso.
                holder.yarimhediye.setBackground(null);
                // Both length branches show the same image and count and differ only in the bubble
                // style chosen.
                if (message.getMessage().length() <15) {
                    holder.yarimhediye.setVisibility(View.VISIBLE);
                    holder.yarimrakam.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setVisibility(View.GONE);
                    Picasso.get().load(message.getHediye()).into(holder.yarimhediye);
                    // The count is shown as x plus the adet value, for example x10.
                    holder.yarimrakam.setText("x" + message.getAdet());
                    if (message.getKonusma().length()>0){
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,message.getKonusma());
                    }else {
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,"tamovalsiyah");
                    }
                } else {
                    holder.yarimhediye.setVisibility(View.VISIBLE);
                    holder.yarimrakam.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setVisibility(View.GONE);
                    Picasso.get().load(message.getHediye()).into(holder.yarimhediye);
                    holder.yarimrakam.setText("x" + message.getAdet());
                    if (message.getKonusma().length()>0){
                        fonksiyonlar.KonusmaDegisUzun(holder.yarimlytbg,message.getKonusma());
                    }else {
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,"tamovalsiyahuzun");
                    }


                }
                // Same profile opening as for text rows, with the same name check and truncation.
                if (!message.getNickname().equals(sharedPreferences.getString("isim", null))) {
                    holder.yarimlytbg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            profil_box.setVisibility(View.VISIBLE);
                            fonksiyonlar.SlideUpR(slideup,bubblebox);
                            popup_durum=5;
                            online_box.setVisibility(View.GONE);
                            if (message.getNickname().length()>12){
                                profil_name.setText(message.getNickname().substring(0, 12)+"...");
                            }else {
                                profil_name.setText(message.getNickname());
                            }
                            useryas.setText(","+message.getYas());
                            if (message.getResim().length()<=0) {
                                String pp="https://chat-server.example/assets/img/default_profil.jpg";
                                RequestCreator creator = Picasso.get().load(pp);
                                creator.fit();
                                creator.into(profil_resim);
                            }else {
                                RequestCreator creator = Picasso.get().load(message.getResim());
                                creator.fit();
                                creator.into(profil_resim);
                            }
                            getuid = message.getUid();
                            getuname = message.getNickname();
                            ProfilGetir(getuid);

                        }
                    });
                }else {
                    holder.yarimlytbg.setOnClickListener(null);
                }

            }
            if (message.getDurum() == 5){
                holder.yarimlytbg.setVisibility(View.VISIBLE);
                holder.uyari.setVisibility(View.GONE);
                holder.yarimrakam.setVisibility(View.GONE);
                // Clears any image Picasso left from a hediye row before the dice background is
                // set.
                holder.yarimhediye.setImageDrawable(null);
                if (message.getMessage().length()<15) {
                    holder.kisa_mesaj.setVisibility(View.VISIBLE);
                    holder.yarimhediye.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setVisibility(View.GONE);
                    holder.kisa_mesaj.setText(message.getMessage());
                    holder.yarimhediye.setBackgroundResource(R.drawable.zar);
                    if (message.getKonusma().length()>0){
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,message.getKonusma());
                    }else {
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,"tamovalsiyah");
                    }
                }else {
                    holder.kisa_mesaj.setVisibility(View.GONE);
                    holder.yarimhediye.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setVisibility(View.VISIBLE);
                    holder.uzun_mesaj.setText(message.getMessage());
                    holder.yarimhediye.setBackgroundResource(R.drawable.zar);
                    if (message.getKonusma().length()>0){
                        fonksiyonlar.KonusmaDegisUzun(holder.yarimlytbg,message.getKonusma());
                    }else {
                        fonksiyonlar.KonusmaDegis(holder.yarimlytbg,"tamovalsiyahuzun");
                    }
                }
                // Same profile opening as the other bubble types.
                if (!message.getNickname().equals(sharedPreferences.getString("isim", null))) {
                    holder.yarimlytbg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            profil_box.setVisibility(View.VISIBLE);
                            fonksiyonlar.SlideUpR(slideup,bubblebox);
                            popup_durum=5;
                            online_box.setVisibility(View.GONE);
                            if (message.getNickname().length()>12){
                                profil_name.setText(message.getNickname().substring(0, 12)+"...");
                            }else {
                                profil_name.setText(message.getNickname());
                            }
                            useryas.setText(","+message.getYas());
                            if (message.getResim().length()<=0) {
                                String pp="https://chat-server.example/assets/img/default_profil.jpg";
                                RequestCreator creator = Picasso.get().load(pp);
                                creator.fit();
                                creator.into(profil_resim);
                            }else {
                                RequestCreator creator = Picasso.get().load(message.getResim());
                                creator.fit();
                                creator.into(profil_resim);
                            }
                            getuid = message.getUid();
                            getuname = message.getNickname();
                            ProfilGetir(getuid);
                        }
                    });
                }else {
                    holder.yarimlytbg.setOnClickListener(null);
                }

            }
            // Notice types hide the bubble and show the text in uyari.
            if (message.getDurum() == 6){

                holder.yarimlytbg.setVisibility(View.GONE);
                holder.uyari.setVisibility(View.VISIBLE);
                holder.uyari.setText(message.getMessage());
            }
            // durum 7, 8 and 9 each set their own text color resource on uyari.
            if (message.getDurum() == 7){

                holder.yarimlytbg.setVisibility(View.GONE);
                holder.uyari.setVisibility(View.VISIBLE);
                holder.uyari.setText(message.getMessage());
                holder.uyari.setTextColor(getContext().getColor(R.color.beyaz));
            }
            if (message.getDurum() == 8){

                holder.yarimlytbg.setVisibility(View.GONE);
                holder.uyari.setVisibility(View.VISIBLE);
                holder.uyari.setText(message.getMessage());
                holder.uyari.setTextColor(getContext().getColor(R.color.koyu_sari));
            }
            if (message.getDurum() == 9){

                holder.yarimlytbg.setVisibility(View.GONE);
                holder.uyari.setVisibility(View.VISIBLE);
                holder.uyari.setText(message.getMessage());
                holder.uyari.setTextColor(getContext().getColor(R.color.koyu_pembe));
            }


        }


        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so entries added by the fragment are counted
            // at the next bind.
            return MessageList.size();
        }
    }
    /**
     * Pager adapter for the two hediye pages. HediyeCek passes 2, and any position beyond 1
     * returns null.
     */
    public class AdaptorItemler extends FragmentStatePagerAdapter {

        public int mNumOfTabs;
        public AdaptorItemler(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {


            switch (position) {
                case 0:
                    return new HediyePaketOne();
                case 1:
                    return new HediyePaketTwo();

                default:
                    return null;
            }
        }

        /**
         * No page titles; the CircleIndicator shows dots instead.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }

    }
    /**
     * Keeps the host activity for handlers that run after the view is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the delayed start if it has not run yet.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        // disconnect() closes the connection and off() removes every registered handler, so late
        // events do not reach the destroyed views.
        if (socket != null) socket.disconnect().off();
    }
    /**
     * Must be called before the view is created and the delayed start fires. kanal identifies the
     * room for requests and socket filters, and sahip is the owner name shown in onCreateView.
     */
    public void ResponsData(String kanal,String sahip) {
        this.kanal = kanal;
        this.sahip_adi = sahip;

    }

    /**
     * Records the item chosen elsewhere; gonder reads h_id, h_altin and h_resim. The quantity
     * h_adet is left as it is.
     */
    public void ResponsGift(int hid,int fiyat,String resim)
   {
       this.h_id = hid;
       this.h_altin = fiyat;
       this.h_resim=resim;


   }
    /**
     * Opens the profile popup for the user given by isim, resim, uid and yas, and sets getuid so
     * the popup's actions target that user.
     */
    public void ResponsBoost(String isim,String resim,String uid,String yas) {
        getuname = isim;
        getuid = uid;
        useryas.setText(","+yas);
        profil_box.setVisibility(View.VISIBLE);
        fonksiyonlar.SlideUpR(slideup,bubblebox);
        popup_durum=5;
        // Same 12-character truncation as in the chat rows.
        if (isim.length()>12){
            profil_name.setText(isim.substring(0, 12)+"...");
        }else {
            profil_name.setText(isim);
        }
        RequestCreator creator = Picasso.get().load(resim);
        creator.fit();
        creator.into(profil_resim);
        ProfilGetir(uid);
    }
    /**
     * Posts a report against getuid in room kanal, with baslik as the reason title. On durum 1 it
     * closes the panel and shows a confirmation dialog; other values and failures show nothing.
     */
    public final void SikayetGonder(String baslik) {

        StringRequest tftRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=SikayetEkle",  new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = null;

                    jsonObject = new JSONObject(response) ;

                    int durum=jsonObject.getInt("durum");
                    if (durum==1){
                        sikayet_et.setVisibility(View.GONE);
                        new android.app.AlertDialog.Builder(mActivity)
                                .setTitle("")
                                .setMessage(mActivity.getResources().getString(R.string.bildirim_iletildi))
                                .setCancelable(false)
                                .setPositiveButton(mActivity.getResources().getString(R.string.tamam), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.dismiss();


                                    }
                                }).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                // Form fields: a fixed tur and turname, the reason title, an empty sorun, the
                // reporter's stored userid, the room and the reported user.
                params.put("tur", "2");
                params.put("turname","Mesaj Şikayet");
                params.put("baslik", baslik);
                params.put("sorun","");
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("odaid", kanal);
                params.put("sikayet_edilen_id",getuid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(tftRequest);
    }

    /**
     * Adds this room to the user's favori list when t is 1 and removes it for any other t.
     */
    public void Takip(int t) {

        String url = "";
        if (t==1) {
            url = "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=FavoriEkle&userid="+sharedPreferences.getString("userid",null)+"&odaid="+kanal;
        }else {
            url = "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=FavoriCikart&userid="+sharedPreferences.getString("userid",null)+"&odaid="+kanal;
        }
        JsonObjectRequest chatodad = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // durum 2 sets fav 1 with the favori-set style, durum 3 sets fav 0
                            // with the unset style, and other values change nothing.
                            int durum=response.getInt("durum");
                            if (durum==2){
                                fav=1;
                                oda_takip.setBackgroundResource(R.color.transparent);
                                favori_icon.setImageResource(R.drawable.ic_kalp_chek);

                            }else if (durum==3){
                                fav=0;
                                oda_takip.setBackgroundResource(R.drawable.followbg);
                                favori_icon.setImageResource(R.drawable.ic_plus_new);

                            }
                        }
                        catch(Exception e){
                            e.fillInStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        rg.add(chatodad);
    }

    /**
     * Buys a boost for room kanal with the stored userid. The panel closes once the reply parses,
     * whatever its durum.
     */
    public final void BoostAl() {
        StringRequest tftRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=OdaBoostAl",  new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(response) ;
                    boost_content.startAnimation(close_anim);
                    close_anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(final Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(final Animation animation) {
                            boost_box.setVisibility(View.GONE);


                        }

                        @Override
                        public void onAnimationRepeat(final Animation animation) {
                        }

                    });
                    // durum picks the alert: 0 a warning with mesaj5, 1 an error with mesaj4, 2 a
                    // success with mesaj6.
                    if (jsonObject.getInt("durum") == 0) {

                        fonksiyonlar.AlertWarning(uyari, mesaj5, tamam, mActivity);
                    }else if (jsonObject.getInt("durum") == 1) {
                        fonksiyonlar.AlertError(uyari, mesaj4, tamam, mActivity);
                    }
                    else if (jsonObject.getInt("durum") == 2) {
                        fonksiyonlar.AlertSuccses(islem_basarili, mesaj6, tamam, mActivity);
                        // On success other clients are told through a Boost event; the boost strip
                        // itself is reloaded by the GetBoost handler.
                        socket.emit("Boost", kanal);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("oid", kanal);
                params.put("userid",sharedPreferences.getString("userid",null));
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(tftRequest);
    }
    /**
     * Clears OList as soon as it is called. The reply appends one entry per data item and attaches
     * a new horizontal adapter; a failed request leaves the list empty.
     */
    public void JsonBoostLsist() {
        OList.clear();
        String url = "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=OdaIciBoostList&oid="+kanal;
        JsonObjectRequest oda = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray datam = response.getJSONArray("data");
                            for (int i = 0; i<datam.length(); i++){
                                JSONObject oo = datam.getJSONObject(i);
                                OList.add(new BubbleList(oo.getString("uid"),oo.getString("resim"),oo.getString("isim"),oo.getString("family"),oo.getString("border"),oo.getString("yas")));


                            }

                            odaBoostAdaptor = new OdaBoostAdaptor(OList);
                            bLayoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL,false);
                            oda_list.setLayoutManager(bLayoutManager);
                            oda_list.setItemAnimator(new DefaultItemAnimator());
                            oda_list.setAdapter(odaBoostAdaptor);
                            // The adapter is new, so this notify only confirms the freshly
                            // attached data.
                            odaBoostAdaptor.notifyDataSetChanged();
                        }
                        catch(Exception e){
                         e.fillInStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        rg.add(oda);
    }


    /**
     * Builds the two-page pager with the activity's support fragment manager and binds the
     * indicator to it. It runs on create and every time the hediye box opens.
     */
    public void HediyeCek() {
          hediyepager =view.findViewById(R.id.hediyepager);
         circleIndicator = view.findViewById(R.id.indicator);
        AdaptorItemler itemler = new AdaptorItemler(getActivity().getSupportFragmentManager(), 2);
        hediyepager.setAdapter(itemler);
        circleIndicator.setViewPager(hediyepager);
    }
    /**
     * POST carrying only uid; the response and any error are ignored.
     */
    public final void LikeBildirimGonder(final String uid) {

        StringRequest tftRequest = new StringRequest(Request.Method.POST,"https://chat-server.example/Admin/Jsonlar/like-bildirim.php?data=Bildirim",  new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(tftRequest);
    }
    /**
     * Same shape as LikeBildirimGonder, sent to the eslesme endpoint.
     */
    public final void EslesmeBildirimGonder(final String uid) {

        StringRequest tftRequest = new StringRequest(Request.Method.POST,"https://chat-server.example/Admin/Jsonlar/eslesme-bildirim.php?data=Bildirim",  new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        })
        {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("uid", uid);
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(tftRequest);
    }

    /**
     * Asks the server about a like from the stored userid to gid. durum 1 sends the like
     * notification, durum 2 the eslesme notification, and any other value sends nothing.
     */
    public final void LikeKontrol(final String gid) {
        String url = "https://chat-server.example/Admin/Jsonlar/AppJson.php?data=KontrolLike&uid="+sharedPreferences.getString("userid",null)+"&giden="+gid;
        JsonObjectRequest chatodad = new JsonObjectRequest(Request.Method.GET, url,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            int durum=response.getInt("durum");
                            if (durum==1){
                                LikeBildirimGonder(gid);
                            }
                            if (durum==2){
                                EslesmeBildirimGonder(gid);
                            }
                        }
                        catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
        rg.add(chatodad);
    }

    /**
     * Adapter for the online list built from BList. Tapping a row opens the profile popup unless
     * the row's uid is this user's own userid.
     */
    public class OnlineAdaptor extends RecyclerView.Adapter<OnlineHolder> {

        public List<BubbleList> bubbleList;
        public OnlineAdaptor(List<BubbleList> oList) {
            this.bubbleList=oList;
        }

        @Override
        public OnlineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_list, parent, false);
            return new OnlineHolder(view);
        }


        @Override
        public void onBindViewHolder(OnlineHolder holder, final int position) {
            final BubbleList bubbleList1=bubbleList.get(position);
            // An empty picture string loads the default profile image.
            if (bubbleList1.getResim().length()<=0) {
                String pp="https://chat-server.example/assets/img/default_profil.jpg";
                RequestCreator creator = Picasso.get().load(pp);
                creator.fit();
                creator.into(holder.resim);
            }else {
                RequestCreator creator = Picasso.get().load(bubbleList1.getResim());
                creator.fit();
                creator.into(holder.resim);
            }
            holder.isim.setText(bubbleList1.getIsim());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here the own row is matched by uid, while the chat adapter matches by
                    // nickname.
                    if (!bubbleList1.getUid().equals(sharedPreferences.getString("userid", null))) {
                        getuname = bubbleList1.getIsim();
                        getuid = bubbleList1.getUid();
                        useryas.setText(","+bubbleList1.getYas());
                        profil_box.setVisibility(View.VISIBLE);
                        fonksiyonlar.SlideUpR(slideup,bubblebox);
                        popup_durum=5;
                        online_box.setVisibility(View.GONE);
                        // Same 12-character truncation as the chat rows, applied before the
                        // picture and profile load.
                        if (bubbleList1.getIsim().length()>12){
                            profil_name.setText(bubbleList1.getIsim().substring(0, 12)+"...");
                        }else {
                            profil_name.setText(bubbleList1.getIsim());
                        }
                        if (bubbleList1.getResim().length()<=0) {
                            String pp="https://chat-server.example/assets/img/default_profil.jpg";
                            RequestCreator creator = Picasso.get().load(pp);
                            creator.fit();
                            creator.into(profil_resim);
                        }else {
                            RequestCreator creator = Picasso.get().load(bubbleList1.getResim());
                            creator.fit();
                            creator.into(profil_resim);
                        }
                        ProfilGetir(getuid);
                    }
                }
            });


        }


        @Override
        public int getItemCount() {
            return bubbleList.size();
        }


    }
}
