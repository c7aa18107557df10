/*
 * Loads a block of text from the JSON endpoint once in onCreate and shows it as HTML in a single
 * TextView. The back arrow closes the screen. Network errors are ignored, which leaves the
 * layout's own text in place.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONObject;

public class Hakkinda extends AppCompatActivity {

    public ImageView geri;

    public TextView hakkimizda;

    public RequestQueue rg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hakkinda);

        geri = findViewById(R.id.geri);
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        hakkimizda = findViewById(R.id.hakkimizda);

        rg = Volley.newRequestQueue(this);

        JsonHakkimizda();
    }

    public void JsonHakkimizda(){
        // The data query value comes from a string resource, so which endpoint is queried follows
        // that resource's value for the current configuration.
        String url = "https://service.example/Admin/Jsonlar/AppJson.php?data=" + getResources().getString(R.string.hakkimizda);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.GET, url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Renders HTML tags in the "hak" field. A missing field throws and is caught
                    // below, leaving the text unchanged.
                    hakkimizda.setText(Html.fromHtml(response.getString("hak")));

                }catch (Exception e){

                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        rg.add(jsonObjectRequest);
    }
}
