/*
 * Shows one member's profile: up to four photos viewed one at a time with right and left arrows, a
 * biography that a button toggles, the name and two counts. Every onStart fetches the member's
 * data with a Volley GET keyed by the "gid" intent extra and fills the views from the response's
 * "data" array. A progress box stays visible until the request fails or its response handler
 * finishes. Nesneler() must run before Clickler() and onStart, since both use the view fields it
 * assigns.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONObject;

public class DaitingProfil extends AppCompatActivity {
    public RequestQueue rg;//volley objemiz
    public ImageView resim, resim1, resim2, resim3;
    /**
     * rdurum is the number of the visible photo, 1 to 4, matching resim through resim3; hdurum is
     * 1 while the biography is shown, else 0.
     */
    public int rdurum = 1;
    public int hdurum = 0;
    public ImageView sag, sol, hakac;
    public RelativeLayout progress_box;
    public ImageView noimage;
    public TextView biyografi, isim, odasayisi, favorisayisi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daiting_profil);
        Nesneler();
        Clickler();
    }

    public final void Nesneler() {
        rg = Volley.newRequestQueue(this);
        resim = findViewById(R.id.resim);
        resim1 = findViewById(R.id.resim1);
        resim2 = findViewById(R.id.resim2);
        resim3 = findViewById(R.id.resim3);
        noimage = findViewById(R.id.noimage);

        progress_box = findViewById(R.id.progress_box);
        hakac = findViewById(R.id.hak_ac);

        sag = findViewById(R.id.sag);
        sol = findViewById(R.id.sol);

        biyografi = findViewById(R.id.biyografi);
        isim = findViewById(R.id.isim);
        odasayisi = findViewById(R.id.odasayisi);
        favorisayisi = findViewById(R.id.favorisayisi);
    }

    public final void Clickler() {
        //SagaKaydirma
        sag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps right one photo, e.g. 1 to 2 makes resim1 the only visible image; at 4 it
                // stays at 4 and reapplies the same visibility.
                if (rdurum == 1) {
                    rdurum = 2;
                    resim.setVisibility(View.GONE);
                    resim1.setVisibility(View.VISIBLE);
                    resim2.setVisibility(View.GONE);
                    resim3.setVisibility(View.GONE);
                } else if (rdurum == 2) {
                    rdurum = 3;
                    resim.setVisibility(View.GONE);
                    resim1.setVisibility(View.GONE);
                    resim2.setVisibility(View.VISIBLE);
                    resim3.setVisibility(View.GONE);
                } else if (rdurum == 3) {
                    rdurum = 4;
                    resim.setVisibility(View.GONE);
                    resim1.setVisibility(View.GONE);
                    resim2.setVisibility(View.GONE);
                    resim3.setVisibility(View.VISIBLE);
                } else if (rdurum == 4) {
                    resim.setVisibility(View.GONE);
                    resim1.setVisibility(View.GONE);
                    resim2.setVisibility(View.GONE);
                    resim3.setVisibility(View.VISIBLE);
                }
            }
        });
        //SolaKaydirma
        sol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps left one photo, e.g. 3 to 2 shows resim1; at 1 no branch matches and
                // nothing changes.
                if (rdurum == 4) {
                    rdurum = 3;
                    resim.setVisibility(View.GONE);
                    resim1.setVisibility(View.GONE);
                    resim2.setVisibility(View.VISIBLE);
                    resim3.setVisibility(View.GONE);
                } else if (rdurum == 3) {
                    rdurum = 2;
                    resim.setVisibility(View.GONE);
                    resim1.setVisibility(View.VISIBLE);
                    resim2.setVisibility(View.GONE);
                    resim3.setVisibility(View.GONE);
                } else if (rdurum == 2) {
                    rdurum = 1;
                    resim.setVisibility(View.VISIBLE);
                    resim1.setVisibility(View.GONE);
                    resim2.setVisibility(View.GONE);
                    resim3.setVisibility(View.GONE);
                }
            }
        });

        hakac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the biography on and off, keeping hdurum in step with its visibility.
                if (hdurum == 0) {
                    hdurum = 1;
                    biyografi.setVisibility(View.VISIBLE);
                } else {
                    hdurum = 0;
                    biyografi.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        UyeGetir();
    }


    //UyeResimDetaylarını getir

    public void UyeGetir() {
        progress_box.setVisibility(View.VISIBLE);
        String url = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=BinderResimler&uid=" + getIntent().getExtras().getString("gid");
        // Each load shows the first photo and hides the no-image view.
        noimage.setVisibility(View.GONE);
        resim.setVisibility(View.VISIBLE);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("data");
                    // Every array entry writes into the same views, so the last entry wins; an
                    // empty array leaves the views unchanged.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only the first photo falls back to a default image when its field is
                        // empty; an empty resim1 to resim3 leaves that view's earlier content.
                        if (jsonObject.getString("resim").length() > 0) {
                        Picasso.get().load(jsonObject.getString("resim")).into(resim);
                    } else {
                        Picasso.get().load("https://appserver.example/assets/img/default_profil.jpg").into(resim);
                    }
                    if (jsonObject.getString("resim1").length() > 0) {
                        Picasso.get().load(jsonObject.getString("resim1")).into(resim1);
                    }
                    if (jsonObject.getString("resim2").length() > 0) {
                        Picasso.get().load(jsonObject.getString("resim2")).into(resim2);
                    }
                    if (jsonObject.getString("resim3").length() > 0) {
                        Picasso.get().load(jsonObject.getString("resim3")).into(resim3);
                    }
                    biyografi.setText(jsonObject.getString("biyografi"));
                    isim.setText(jsonObject.getString("isim"));
                    odasayisi.setText(jsonObject.getString("oda"));
                    favorisayisi.setText(jsonObject.getString("favori"));
                }
            } catch(Exception e) {
                e.printStackTrace();
                progress_box.setVisibility(View.GONE);
            } finally {
                progress_box.setVisibility(View.GONE);

            }

        }
    }, new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {

                // A network or server error only hides the progress box; the views keep whatever
                // they showed before.
                progress_box.setVisibility(View.GONE);
            }
        });
        // The request runs asynchronously on the queue created in Nesneler(); the listeners run
        // later on the main thread.
        rg.add(jsonObjectRequest);
    }
}
