/*
 * Shows the profile of a matched user, identified by the int pid and string gid extras of the
 * launching intent, and offers chat, removal of the match and a complaint flow. onCreate binds
 * views and wires clicks that switch which of the panels icerik, toolbar, profil and ucbox are
 * visible, then starts UyeGetir, whose response fills the texts and the shared images list behind
 * the photo pager. Opening the complaint panel calls SikayetTuruGetir to refill SList from the
 * server, then a delayed task appends a local id-0 entry and binds SikayetAdaptor, whose row
 * clicks set the shared skid. The send button checks skid and diger_txt before calling
 * SikayetGonder, and all requests go through three Volley queues that are stopped in onDestroy.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers every response and error callback on the main thread, which is why the listeners
 * below can change views directly.
 */
public class EslesmeProfil extends AppCompatActivity {

    public ImageView geri, menu, sagok, altok;
    public Button sohbet_btn, iptal, eslesme_kaldir, engelle, sikayet_btn, sikayet_et;
    public TextView sohbet_isim,adsoyad, odarakam, hakkinda, diger_txt;
    public RelativeLayout ucbox, sikayet_box;
    public RelativeLayout profil,icerik,toolbar;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    /**
     * Selected complaint type, shared between SikayetAdaptor row clicks and the send button: -1
     * means none chosen, 0 is the local "Diğer" entry that needs typed text, and any other value
     * is an id from the server list.
     */
    public int skid = -1;
    public SharedPreferences sharedPreferences;
    /**
     * rg carries the profile fetch, rg_kaldir the match removal, and rg_uye both the
     * complaint-type list and the complaint submission.
     */
    public RequestQueue rg, rg_kaldir, rg_uye;
    public String uyari, tamam;
    public RecyclerView sikayet_rc;
    /**
     * Handed by reference to each new SikayetAdaptor, so it is cleared and refilled in place
     * rather than replaced.
     */
    public List<SikayetList> SList;
    public GridLayoutManager SManager;
    public SikayetAdaptor sikayetAdaptor;

    //album
    public List<String> images;
    public ViewPager viewPager;
    /**
     * Holds the same images list object, so UyeGetir only has to add URLs and notify for new pages
     * and dots to appear.
     */
    public ViewPagerAdapter adapter;
    public DotsIndicator circleIndicator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eslesme_profil);

        // The "userid" stored here identifies the signed-in user in the removal and complaint
        // requests.
        sharedPreferences = getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        rg = Volley.newRequestQueue(EslesmeProfil.this);
        rg_kaldir = Volley.newRequestQueue(EslesmeProfil.this);
        rg_uye = Volley.newRequestQueue(EslesmeProfil.this);

        geri = findViewById(R.id.geri);
        menu = findViewById(R.id.menu);
        sohbet_btn = findViewById(R.id.sohbet_btn);
        sohbet_isim = findViewById(R.id.sohbet_isim);
        icerik = findViewById(R.id.icerik);
        sagok = findViewById(R.id.sagok);
        altok = findViewById(R.id.altok);
        profil = findViewById(R.id.profil);
        toolbar = findViewById(R.id.toolbar);
        adsoyad = findViewById(R.id.adsoyad);
        odarakam = findViewById(R.id.odarakam);
        hakkinda = findViewById(R.id.hakkinda);
        ucbox = findViewById(R.id.ucbox);
        iptal = findViewById(R.id.iptal);
        diger_txt = findViewById(R.id.diger_txt);

        sikayet_box = findViewById(R.id.sikayetbox);
        sikayet_btn = findViewById(R.id.sikayet_btn);
        sikayet_et = findViewById(R.id.sikayet_et);
        sikayet_rc = findViewById(R.id.sikayet_rc);
        SList = new ArrayList<>();

        eslesme_kaldir = findViewById(R.id.eslesme_kaldir);
        engelle = findViewById(R.id.engelle);
        images = new ArrayList<>();

        viewPager = findViewById(R.id.album);
        circleIndicator = findViewById(R.id.indicator);

        // The application context is enough because the adapter uses it only to obtain a
        // LayoutInflater.
        adapter = new ViewPagerAdapter(getApplicationContext(), images);

        viewPager.setAdapter(adapter);

        circleIndicator.setViewPager(viewPager);

        tamam = getResources().getString(R.string.tamam);
        uyari = getResources().getString(R.string.uyari);

        //onclick
        sagok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sagok shows only the profil panel; every handler in this group sets all four
                // panels explicitly, so no earlier state carries over.
                icerik.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                profil.setVisibility(View.VISIBLE);
                ucbox.setVisibility(View.GONE);
            }
        });
        altok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // altok and iptal both return to the default view: icerik with the toolbar, profil
                // and ucbox hidden.
                icerik.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                profil.setVisibility(View.GONE);
                ucbox.setVisibility(View.GONE);
            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, which only defers to the default back behavior and
                // so closes this screen.
                onBackPressed();
            }
        });
        menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu shows only ucbox, which holds the removal, block and complaint buttons.
                icerik.setVisibility(View.GONE);
                toolbar.setVisibility(View.GONE);
                profil.setVisibility(View.GONE);
                ucbox.setVisibility(View.VISIBLE);
            }
        });
        iptal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icerik.setVisibility(View.VISIBLE);
                toolbar.setVisibility(View.VISIBLE);
                profil.setVisibility(View.GONE);
                ucbox.setVisibility(View.GONE);
            }
        });

        sohbet_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new bundle copies every extra this screen received, and pid and gid are then
                // written again with the same values; getExtras must be non-null here, as in every
                // other use in this class.
                Bundle b = new Bundle(getIntent().getExtras());

                Intent intent = new Intent(EslesmeProfil.this, MesajDetay.class);
                b.putInt("pid", getIntent().getExtras().getInt("pid"));
                b.putString("gid", getIntent().getExtras().getString("gid"));

                intent.putExtras(b);
                startActivity(intent);
                // finish removes the profile from the back stack, so leaving the chat does not
                // come back here.
                finish();
            }
        });


        sikayet_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SikayetTuruGetir clears the old entries first, so opening the panel again does
                // not pile up server items.
                ucbox.setVisibility(View.GONE);
                sikayet_box.setVisibility(View.VISIBLE);
                SikayetTuruGetir();

                // give the complaint type request time to finish before showing the list
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the server answered within the delay its entries come first and this
                        // id-0 entry is last; if it answers later its entries are appended after
                        // this one and SikayetTuruGetir's own notify refreshes the bound adapter.
                        SList.add(new SikayetList(0, "Diğer"));

                        // A fresh two-column grid and adapter are built on every opening, so the
                        // highlighted row starts again at -1.
                        SManager = new GridLayoutManager(EslesmeProfil.this, 2);
                        sikayetAdaptor = new SikayetAdaptor(SList);
                        sikayet_rc.setLayoutManager(SManager);
                        sikayet_rc.setItemAnimator(new DefaultItemAnimator());
                        sikayet_rc.setAdapter(sikayetAdaptor);
                        sikayetAdaptor.notifyDataSetChanged();
                    }
                }, 1000);
            }
        });

        // Tapping the panel's own background dismisses it and closes the keyboard; skid and the
        // typed text are kept.
        sikayet_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sikayet_box.setVisibility(View.GONE);
                fonksiyonlar.CloseKeyboard(EslesmeProfil.this);
            }
        });


        sikayet_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No type chosen gives an alert, type 0 needs text in diger_txt, and any server
                // type is sent with an empty text.
                if (skid < 0) {
                    fonksiyonlar.AlertError(uyari, getResources().getString(R.string.lutfen_bir_sikayet_turu_seciniz), tamam, EslesmeProfil.this);
                } else if (skid == 0) {
                    // The trim is for this check only; for example a field holding just spaces
                    // trims to length 0 and shows the lutfen_sikayetinizi_yaziniz alert, while
                    // non-blank text is sent untrimmed.
                    if (diger_txt.getText().toString().trim().length() <= 0) {
                        fonksiyonlar.AlertError(uyari, getResources().getString(R.string.lutfen_sikayetinizi_yaziniz), tamam, EslesmeProfil.this);
                    } else {
                        SikayetGonder(skid, diger_txt.getText().toString(), sharedPreferences.getString("userid", null), getIntent().getExtras().getString("gid"));
                    }
                } else {
                    SikayetGonder(skid, "", sharedPreferences.getString("userid", null), getIntent().getExtras().getString("gid"));
                }
            }
        });

        eslesme_kaldir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EskelsmeKaldir();
            }
        });

        // Started last, after the pager and its adapter exist, because the response adds straight
        // into images.
        UyeGetir();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queues means requests still waiting in them are not dispatched after the
        // screen is gone.
        rg.stop();
        rg_kaldir.stop();
        rg_uye.stop();
    }

    public void UyeGetir() {
     // The profile is looked up by the int pid extra, sent as the uname query value.
     String GetirJson = "https://sohbet.example/Admin/Jsonlar/AppJson.php?data=UyeGetirID&uname=" + getIntent().getExtras().getInt("pid");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, GetirJson, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Each element of the uye array overwrites the three texts, so with several
                    // elements the last one is shown while images gathers photos from all of them;
                    // getString throws on a missing key, which jumps to the catch and skips the
                    // rest.
                    JSONArray uye = response.getJSONArray("uye");
                    for (int i = 0; i < uye.length(); i++) {
                        JSONObject jsonObject = uye.getJSONObject(i);
                        adsoyad.setText(jsonObject.getString("isim"));
                        odarakam.setText(jsonObject.getString("oda"));
                        hakkinda.setText(jsonObject.getString("hakkimda"));

                        // resim is added as received, while resim1 to resim3 are file names joined
                        // to the server's profile image folder; an empty string means no photo in
                        // that slot, so resim empty and resim1 "a.jpg" gives a single page for
                        // that folder plus a.jpg.
                        if(jsonObject.getString("resim").length() > 0) {
                            images.add(jsonObject.getString("resim"));
                            // ViewPager expects a notify whenever its adapter's count changes, so
                            // each add is followed by one.
                            adapter.notifyDataSetChanged();
                        }
                        if(jsonObject.getString("resim1").length() > 0){
                            images.add("https://sohbet.example/assets/img/profil/" + jsonObject.getString("resim1"));
                            adapter.notifyDataSetChanged();
                        }
                        if(jsonObject.getString("resim2").length() > 0){
                            images.add("https://sohbet.example/assets/img/profil/" + jsonObject.getString("resim2"));
                            adapter.notifyDataSetChanged();
                        }
                        if(jsonObject.getString("resim3").length() > 0){
                            images.add("https://sohbet.example/assets/img/profil/" + jsonObject.getString("resim3"));
                            adapter.notifyDataSetChanged();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        rg.add(jsonObjectRequest);
    }

    public void EskelsmeKaldir() {
        // kid is the signed-in userid from preferences and gid the other user's id from the intent
        // extras.
        String EslesmeKaldirJson = "https://sohbet.example/Admin/Jsonlar/AppJson.php?data=EslesmeKaldir&kid=" + sharedPreferences.getString("userid", null) + "&gid=" + getIntent().getExtras().getString("gid");
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, EslesmeKaldirJson, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply body is not read: any response that parses as a JSON object counts as
                // success and shows the confirmation.
                try {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(EslesmeProfil.this);
                    String eslesme_kaldirildi = getResources().getString(R.string.eslesme_kaldirildi);
                    alertDialogBuilder.setMessage(eslesme_kaldirildi);
                    // Not cancelable, so the only way out is the OK button, which opens Mesajlar.
                    alertDialogBuilder.setCancelable(false);

                    // Alert dialoga ekleyeceğimiz butonları ekliyoruz.
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.tamam),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                    ucbox.setVisibility(View.GONE);

                                    Intent intent = new Intent(EslesmeProfil.this, Mesajlar.class);
                                    startActivity(intent);
                                    // finish keeps the profile of the removed match off the back
                                    // stack.
                                    finish();
                                }
                            });


                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // Alert dialog'u gösteriyoruz.
                    alertDialog.show();

                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg_kaldir.add(jsonObjectRequest);
    }

    public void SikayetTuruGetir() {
        // Clearing and notifying before the request keeps an already bound adapter from showing
        // the previous rows while the new list loads.
        SList.clear();
        if (sikayetAdaptor != null) sikayetAdaptor.notifyDataSetChanged();

        // The data parameter comes from the sikayet_turleri string resource rather than being
        // fixed in code.
        String SikayetTuruJson = "https://sohbet.example/Admin/Jsonlar/AppJson.php?data=" + getResources().getString(R.string.sikayet_turleri);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, SikayetTuruJson, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray sikayet = response.getJSONArray("sikayet");
                    for (int i = 0; i < sikayet.length(); i++) {
                        JSONObject jsonObject = sikayet.getJSONObject(i);
                        // Each server row becomes a SikayetList of its int id and title; the
                        // adapter is notified only if one is already bound, since the first
                        // binding happens in the delayed task.
                        SList.add(new SikayetList(jsonObject.getInt("id"), jsonObject.getString("sikayet")));
                    }
                    if (sikayetAdaptor != null) sikayetAdaptor.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        rg_uye.add(jsonObjectRequest);
    }

    public void SikayetGonder(int sikayet_id, String yazilanSikayet, String userid, String gid) {
        String txt = "";
        String SikayetGonderJson = "";

        // Type 0 carries the user's own text, passed through Uri.encode so spaces and separators
        // cannot break the query, for example "a b&c" becomes a%20b%26c; both branches send tur=2.
        if (sikayet_id == 0) {
            txt = Uri.encode(yazilanSikayet);
             SikayetGonderJson = "https://sohbet.example/Admin/Jsonlar/AppJson.php?data=SikayetGonder&userid=" + userid + "&sikayet_edilen_id=" + gid + "&id=" + sikayet_id +"&tur=2"+ "&txt=" + txt;
        } else {
             SikayetGonderJson = "https://sohbet.example/Admin/Jsonlar/AppJson.php?data=SikayetGonder&userid=" + userid + "&sikayet_edilen_id=" + gid + "&id=" + sikayet_id +"&tur=2";
        }


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, SikayetGonderJson, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only durum 1 resets the form: panel hidden, keyboard closed, skid back to -1
                    // and text cleared; any other value, or a missing durum, leaves the panel as
                    // it was.
                    int durum = response.getInt("durum");
                    if (durum == 1) {
                        fonksiyonlar.AlertError(uyari, getResources().getString(R.string.sikayetiniz_bildirildi), tamam, EslesmeProfil.this);
                        sikayet_box.setVisibility(View.GONE);
                        fonksiyonlar.CloseKeyboard(EslesmeProfil.this);
                        skid = -1;
                        diger_txt.setText("");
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

        rg_uye.add(jsonObjectRequest);
    }

    /**
     * Builds one inflated album page per URL in _imagePaths on demand and removes it again when
     * the pager drops it.
     */
    public class ViewPagerAdapter extends PagerAdapter {

        public List<String> _imagePaths;
        public LayoutInflater inflater;
        public Context c;

        public ViewPagerAdapter(Context context, List<String> imagePaths) {
            _imagePaths = imagePaths;
            c = context;
        }

        @Override
        public int getCount() {
            return _imagePaths.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // The inflater is fetched from the stored context each time a page is built.
            inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View viewLayout = inflater.inflate(R.layout.album,
                    container, false);

            ImageView resim = viewLayout.findViewById(R.id.resim);
            // Picasso loads the URL asynchronously, and fit sizes it to the ImageView's measured
            // bounds, so the photo appears after layout.
            RequestCreator requestCreator = Picasso.get().load(_imagePaths.get(position));
            requestCreator.fit();
            requestCreator.into(resim);

            container.addView(viewLayout);

            // Tapping a photo brings back icerik and the toolbar without hiding profil.
            resim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    icerik.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                }
            });

            return viewLayout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The cast requires the album layout's root view to be a RelativeLayout.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * One selectable entry: id becomes skid when its row is tapped, title is the button text.
     */
    public class SikayetList {
        public String title;
        public int id;

        public SikayetList(int id, String title) {
            this.id = id;
            this.title = title;
        }

        public int getId() {
            return id;
        }
    }

    public class SikayetHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView sbtn;

        public SikayetHolder(View itemView) {
            super(itemView);
            sbtn = itemView.findViewById(R.id.sbtn);

            // SikayetAdaptor.onBindViewHolder replaces this listener, so the empty onClick below
            // does not run once a row is bound.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

        }
    }

    public class SikayetAdaptor extends RecyclerView.Adapter<SikayetHolder> {

        public List<SikayetList> sikayetList;
        /**
         * Position of the highlighted row, -1 until a row is tapped, kept per adapter instance.
         */
        public int selectedPosition = -1;

        public SikayetAdaptor(List<SikayetList> sikayetList) {
            this.sikayetList = sikayetList;
        }

        @Override
        public SikayetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sikayet_btn, parent, false);
            return new SikayetHolder(v);
        }

        @Override
        public void onBindViewHolder(SikayetHolder holder, final int i) {
            final SikayetList data = sikayetList.get(i);

            // Both branches set background and text color, because a recycled holder keeps the
            // look of the row it showed before.
            if (selectedPosition == i) {
                holder.sbtn.setBackgroundResource(R.drawable.sikayet_btn_active);
                holder.sbtn.setTextColor(getResources().getColor(R.color.beyaz));
            } else {
                holder.sbtn.setBackgroundResource(R.drawable.sikayet_btn);
                holder.sbtn.setTextColor(getResources().getColor(R.color.siyah));
            }

            holder.sbtn.setText(data.title);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap updates both the highlight and the activity's skid; the text field is
                    // enabled only for the id-0 entry, and for other entries it is disabled and
                    // the keyboard closed, then a full notifyDataSetChanged repaints every row so
                    // the old highlight goes away.
                    selectedPosition = i;
                    skid = data.getId();

                    if (data.getId() == 0) {
                        diger_txt.setEnabled(true);
                    } else {
                        diger_txt.setEnabled(false);
                        fonksiyonlar.CloseKeyboard(EslesmeProfil.this);
                    }

                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            return sikayetList.size();
        }
    }


}
