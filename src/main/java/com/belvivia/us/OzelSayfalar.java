/*
 * Shows a titled page whose body is fetched from a URL. The launching Intent must carry the extras
 * "title" and "url"; onCreate sets the title and then IcerikGetir requests the URL and renders the
 * response's "icerik" field as HTML. The back arrow simply goes back.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

public class OzelSayfalar extends AppCompatActivity {

    public ImageView geri;
    public TextView title,icerik;

    public RequestQueue rg;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ozel_sayfalar);

        rg = Volley.newRequestQueue(this);

        geri = findViewById(R.id.geri);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        title = findViewById(R.id.title);
        // An Intent without extras makes getExtras() return null, so this line throws.
        title.setText(getIntent().getExtras().getString("title"));
        icerik = findViewById(R.id.icerik);

        IcerikGetir();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void IcerikGetir() {

        // The full request URL comes from the caller; nothing is appended to it.
        String uurl = getIntent().getExtras().getString("url");

        JsonObjectRequest jsonObjectRequest  = new JsonObjectRequest(Request.Method.GET, uurl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                       try {
                           // Html.fromHtml turns the markup into styled text; a missing "icerik"
                           // key is only logged and the body stays empty.
                           icerik.setText(Html.fromHtml(response.getString("icerik")));
                       } catch (JSONException e) {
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
}
