/*
 * Lets the user create a live room: pick an image, enter a title and choose a tag, then post them
 * to the server and open the broadcast screen. onCreateView binds views in Init, reads the saved
 * user id in Objects, wires listeners in Clicks and loads the overlay animations in Animations.
 * Image cropping, tag picking and going back are handed to the host activity through casts to its
 * callback interfaces. The host passes results back by calling ResponsCrop and ResponsTag.
 * CreateRooms sends the form and branches on the status code in the reply.
 */
package com.belvivia.us;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Interface.BackInerface;
import com.belvivia.us.Interface.CropImgInterface;
import com.belvivia.us.Interface.TagInerface;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveRoom extends Fragment {

    public Fonksiyonlar functions = new Fonksiyonlar();

    public View view;

    public LinearLayout tag_menu;
    public TextView tag;

    /**
     * Flipped on each tap of the tag label and passed to the host, which decides whether the tag
     * menu opens or closes.
     */
    public boolean tag_status = false;

    public ImageView back;

    public Button create_room_btn,oda_ac_btn;

    public RelativeLayout progress_box,uyari_box,uyari_content;

    public EditText room_name;

    public RoundedImageView image;

    /**
     * Set only through ResponsCrop; an empty value means no image has been picked yet, and that
     * blocks room creation.
     */
    public String resim = "";

    public Activity mActivity;

    public SharedPreferences sharedPreferences;

    public Animation open_anim, close_anim;

    public Button satinal;

    /**
     * Filled by ResponsTag and may include a leading '#', which CreateRooms strips before sending.
     */
    public String tag_string = "";

    /**
     * Read once in Objects; it is null when no "userid" preference is stored.
     */
    public String userid = "";


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_live_room, container, false);

        // Init must run first because Clicks attaches listeners to the views it looks up.
        // Animations can come last because the animations are only used inside click handlers.
        Init();
        Objects();
        Clicks();

        Animations();

        return view;
    }
    public final void Init(){

        back = view.findViewById(R.id.back);

        tag = view.findViewById(R.id.tag);

        tag_menu = view.findViewById(R.id.tag_menu);

        room_name = view.findViewById(R.id.room_name);

        image = view.findViewById(R.id.image);

        create_room_btn = view.findViewById(R.id.create_room_btn);

        progress_box = view.findViewById(R.id.progress_box);

        oda_ac_btn = view.findViewById(R.id.oda_ac_btn);

        uyari_box = view.findViewById(R.id.uyari_box);

        uyari_content = view.findViewById(R.id.uyari_content);

        satinal = view.findViewById(R.id.satinal);
    }
    public final void Objects(){
        sharedPreferences = getActivity().getSharedPreferences("com.belvivia.us",Context.MODE_PRIVATE);

        userid = sharedPreferences.getString("userid",null);

    }
    public final void Clicks(){
        // This cast and the two below assume the host activity implements the matching interface;
        // a host without it throws ClassCastException on the click.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BackInerface)getActivity()).Back(true);
            }
        });

        tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap sets the flag to true, the second back to false, and so on.
                if (!tag_status){
                    tag_status = true;
                }else{
                    tag_status = false;
                }

                ((TagInerface)getActivity()).Tag(tag_status);
            }
        });


        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((CropImgInterface)getActivity()).CropImg(true);
            }
        });

        create_room_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order image, title, tag, and only the first missing one is
                // reported. For example, with an image chosen but a title of "   ", the trim
                // leaves length 0, so the title toast shows even if no tag is chosen.
                if (resim.length() > 0){
                    if (room_name.getText().toString().trim().length() > 0){
                        if (tag_string.trim().length()>0){
                            CreateRooms();

                        }else{
                            Toast.makeText(getContext(),getResources().getString(R.string.lutfen_etiket_seciniz),Toast.LENGTH_SHORT).show();
                        }
                    }else{
                        Toast.makeText(getContext(),getResources().getString(R.string.lutfen_oda_basligi_giriniz),Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(getContext(),getResources().getString(R.string.lutfen_oda_icin_resim_seciniz), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The backdrop and the panel both close the warning overlay the same way. The overlay is
        // hidden only in onAnimationEnd, so the panel fades out before it disappears.
        uyari_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uyari_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uyari_box.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        uyari_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uyari_content.startAnimation(close_anim);
                close_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        uyari_box.setVisibility(View.GONE);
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
                // Opens AltinYukle from the warning overlay that the server triggers with status
                // 2.
                Intent i = new Intent(getContext(),AltinYukle.class);

                startActivity(i);
            }
        });
    }
    public final void Animations(){
        open_anim = AnimationUtils.loadAnimation(getContext(),R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(getContext(),R.anim.rocket_alpha_off);
    }
    public final void CreateRooms(){
        // The progress overlay stays up until a reply or an error arrives; both paths hide it.
        progress_box.setVisibility(View.VISIBLE);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://roomhub.example/Admin/Jsonlar/AppJson.php?data=OdaAc", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    progress_box.setVisibility(View.GONE);

                    JSONObject jsonObject = new JSONObject(response);

                    // Each status is tested separately, but durum holds one value, so at most one
                    // branch runs. Any code other than 0, 1, 2 or 4 just leaves the progress
                    // overlay hidden.
                    int durum = jsonObject.getInt("durum");

                    // Status 4: the server refused the room title.
                    if (durum == 4){
                        functions.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.yasak_oda_adi),getResources().getString(R.string.tamam),getContext());
                    }

                    // Status 2: shows the warning overlay, whose panel holds the purchase button.
                    if (durum == 2){
                        uyari_box.setVisibility(View.VISIBLE);
                        uyari_content.startAnimation(open_anim);
                    }

                    // Status 1: the room was created. Each entry of "form" becomes the extras of a
                    // ChatYayin intent, and the current activity is finished after starting it.
                    if (durum == 1) {
                        JSONArray frmlist = jsonObject.getJSONArray("form");
                        for (int i = 0; i < frmlist.length(); i++) {
                            JSONObject frms = frmlist.getJSONObject(i);

                            String id = frms.getString("id");
                            String oda_adi = frms.getString("oda_adi");
                            String isim = frms.getString("isim");
                            String sahip_id = frms.getString("sahipid");
                            String oresim = frms.getString("oresim");
                            String icon = frms.getString("icon");
                            String bg_url = frms.getString("bg_url");
                            String bg = frms.getString("bg");
                            String lat = frms.getString("lat");
                            String lng = frms.getString("lng");
                            String family = frms.getString("family");
                            String border = frms.getString("border");
                            String konusma = frms.getString("konusma");
                            try {
                                Intent intent = new Intent(getContext(), ChatYayin.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("id", id);
                                bundle.putString("odaadi", oda_adi);
                                bundle.putString("sahip_adi", isim);
                                bundle.putString("oda_aciklama", frms.getString("aciklama"));
                                bundle.putString("resim", oresim);
                                bundle.putString("icon", icon);
                                bundle.putString("motto", frms.getString("motto"));
                                bundle.putString("odabg", bg_url);
                                bundle.putString("bg", bg);
                                bundle.putString("sahipid", sahip_id);
                                // This field and the other empty strings and zeros here are fixed
                                // defaults, not values from the reply, and yayin is set to 1.
                                bundle.putString("km", "");
                                bundle.putInt("favori", 0);
                                bundle.putString("b", frms.getString("b"));
                                bundle.putString("i", frms.getString("i"));
                                bundle.putString("lat", lat);
                                bundle.putString("lng", lng);
                                bundle.putString("adminler", "");
                                bundle.putInt("toplam_favori", 0);
                                bundle.putInt("yayin", 1);
                                bundle.putString("family", family);
                                bundle.putString("border", border);
                                bundle.putString("konusma", konusma);
                                bundle.putInt("izleme_tarihi", 0);
                                bundle.putInt("izleme_durumu", 0);
                                bundle.putInt("gizlimod", 0);
                                bundle.putString("effect", "");
                                bundle.putString("tag", frms.getString("tag"));
                                bundle.putString("mic1", frms.getString("mic1"));
                                bundle.putString("mic2", frms.getString("mic2"));
                                bundle.putString("mic3", frms.getString("mic3"));
                                bundle.putString("mic4", frms.getString("mic4"));
                                bundle.putString("mic5", frms.getString("mic5"));
                                intent.putExtras(bundle);
                                // The nickname comes from the saved "isim" preference, not from
                                // the reply. odaadi is set both in the bundle and as a direct
                                // extra.
                                intent.putExtra("usernickname",sharedPreferences.getString("isim",null));

                                intent.putExtra("odaadi",oda_adi);

                                startActivity(intent);
                                getActivity().finish();
                            }catch (Exception e){
                                // a broken room entry ends the whole response handling
                                return;
                            }
                        }
                        // Reached only when every entry was handled without an exception, and also
                        // when "form" is empty, in which case no activity was started. It finishes
                        // this activity together with the activities beneath it in the task that
                        // share its affinity.
                        ActivityCompat.finishAffinity(getActivity());
                    }

                    // Status 0: the server reports that the image or title was missing.
                    if (durum == 0){
                        functions.AlertError(getResources().getString(R.string.hata),getResources().getString(R.string.lutfen_resim_ve_oda_adini_boş_gecmeyiniz),getResources().getString(R.string.tamam),getContext());
                    }

                }catch (Exception e){

                }finally {
                    // Runs after the inner return too, so the progress overlay is hidden on every
                    // success path, including JSON failures swallowed by the empty catch.
                    progress_box.setVisibility(View.GONE);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_box.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getParams() {
                Map<String, String> MyData = new HashMap<String, String>();
                MyData.put("oresim",resim);
                MyData.put("uid", userid);
                MyData.put("lat", "0.0");
                MyData.put("lng", "0.0");
                MyData.put("oadi",room_name.getText().toString());
                MyData.put("icon","EN");
                MyData.put("tip","1");
                MyData.put("tag",tag_string.replace("#",""));
                MyData.put("Content-Type", "application/json; charset=utf-8");
                return MyData;
            }
        };

        // Each attempt waits up to 30000 ms before Volley retries, using its default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // A new queue is created for every room-creation request.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);
    }
    /**
     * Called by the host activity after a tag is picked. The label shows the value as given, and
     * tag_string keeps it for validation and sending.
     */
    public void ResponsTag(String ptag){
        tag.setText(ptag);
        tag_string = ptag;
    }
    /**
     * Called by the host after cropping. The preview uses the local uri, while presim is the value
     * posted as "oresim".
     */
    public void ResponsCrop(String presim,Uri uri){
        image.setImageURI(uri);
        resim = presim;

        Log.d("resim",presim);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
