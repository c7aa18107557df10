/*
 * Shows the stored user's transaction history along with two summary values, and reloads it on a
 * swipe. onCreate binds views and preferences, reads the saved language, writes today's date and
 * wires the panel handlers. onStart and each swipe call IslemGetir, which queries the backend with
 * the saved userid. It fills IList with IslemList rows whose text is chosen by language, then
 * attaches a fresh IslemAdaptor. A panel, bank_box wrapping bank_content, opens with an animation
 * from the popup view and closes with a reverse animation from three places.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Adaptorler.IslemAdaptor;
import com.belvivia.us.Listler.IslemList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class IslemGecmisi extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    public RequestQueue rg;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    /**
     * dil holds the saved language code; islem is scratch space reused for each row's text during
     * parsing.
     */
    public String dil = "", islem = "";

    public SharedPreferences sharedPreferences;
    public LinearLayoutManager LManager;
    public IslemAdaptor islemAdaptor;
    public RecyclerView rc_islem;
    public ArrayList<IslemList> IList;

    public TextView title, param, hediyem, islem_title, hediye_title, tarih;
    public RelativeLayout progress_box, bank_content, bank_box;
    public Button tamam_btn;
    public LottieAnimationView popup;
    public SwipeRefreshLayout refresh;

    /**
     * Loaded once in Animasyonlar and shared by every open and close handler.
     */
    public Animation open_anim, close_anim;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_islem_gecmisi);

        // Order matters: Nesneler must run first because Intentler reads sharedPreferences, tarih
        // and refresh, and Fontlar styles the views it binds.
        Nesneler();
        Intentler();
        Fontlar();
        Animasyonlar();
        Clickler();
    }

    public final void Nesneler() {

        // This preferences store supplies dil and userid, both read later in this class.
        sharedPreferences = getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        rg = Volley.newRequestQueue(this);

        title = findViewById(R.id.title);
        param = findViewById(R.id.param);
        hediyem = findViewById(R.id.hediyem);
        islem_title = findViewById(R.id.islem_title);
        hediye_title = findViewById(R.id.hediye_title);
        tarih = findViewById(R.id.tarih);

        rc_islem = findViewById(R.id.rc_islem);
        progress_box = findViewById(R.id.progress_box);
        bank_box = findViewById(R.id.bank_box);
        bank_content = findViewById(R.id.bank_content);

        tamam_btn = findViewById(R.id.tamam_btn);
        popup = findViewById(R.id.popup);

        refresh = findViewById(R.id.refresh);
    }

    public final void Intentler() {

        // This is null when no language was saved, and parsing then falls back to the English
        // field.
        dil = sharedPreferences.getString("dil", null);

        IList = new ArrayList<>();

        // The pattern gives the full month name, a two-digit day and a four-digit year in the
        // device's default locale; it shows the day the screen opens.
        SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
        String currentDateandTime = sdf.format(new Date());

        tarih.setText(currentDateandTime);
        refresh.setOnRefreshListener(this);
    }

    public final void Clickler() {

        // Each close path plays close_anim and hides bank_box only when it ends, so the fade stays
        // visible. The listener is set right after starting, which is still before the end
        // callback fires on a later frame.
        bank_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bank_content.startAnimation(close_anim);

                close_anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bank_box.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Tapping the inner content closes the panel the same way as tapping the outer box.
        bank_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bank_content.startAnimation(close_anim);

                close_anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bank_box.setVisibility(View.GONE);
                    }
                });
            }
        });

        // The confirm button is the third close path and behaves the same as the other two.
        tamam_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                bank_content.startAnimation(close_anim);

                close_anim.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bank_box.setVisibility(View.GONE);
                    }
                });

            }
        });

        // bank_box is made visible before open_anim starts, because a child animating inside a
        // GONE parent would not be drawn.
        popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bank_box.setVisibility(View.VISIBLE);
                bank_content.startAnimation(open_anim);
            }
        });
    }

    public final void Animasyonlar() {
        // Application context is enough here, since only animation resources are loaded.
        open_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha);
        close_anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rocket_alpha_off);
    }

    public final void Fontlar() {
        fonksiyonlar.RobotoBold(IslemGecmisi.this, param);
        fonksiyonlar.RobotoBold(IslemGecmisi.this, hediyem);
        fonksiyonlar.RobotoBold(IslemGecmisi.this, islem_title);

        fonksiyonlar.RobotoRegular(IslemGecmisi.this, hediye_title);
        fonksiyonlar.RobotoRegular(IslemGecmisi.this, title);
        fonksiyonlar.RobotoRegular(IslemGecmisi.this, tarih);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs each time the activity becomes visible, so returning from another screen
        // reloads the history.
        IslemGetir();
    }

    public void IslemGetir() {

        // The spinner is turned on here; the response and error handlers are what turn it off.
        refresh.setRefreshing(true);

        IList.clear();
        // Notifying the old adapter after clearing removes stale rows at once; before the first
        // reply no adapter exists, hence the null check.
        if (islemAdaptor != null) islemAdaptor.notifyDataSetChanged();

        // If no userid is stored, string concatenation appends the text null to the query.
        String urlkayit = "https://app-backend.example/Admin/Jsonlar/AppJson.php?data=IslemGetir&uid=" + sharedPreferences.getString("userid", null);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, urlkayit, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray ismArray = response.getJSONArray("islemler");

                    // hediye and para are read before the loop, so if either is missing no rows
                    // are parsed and no new adapter is attached.
                    hediyem.setText(response.getString("hediye"));
                    param.setText(response.getString("para"));

                    for (int i = 0; i < ismArray.length(); i++) {

                        JSONObject islem_json = ismArray.getJSONObject(i);

                        // Chooses the row text by dil: tr, en and ru use their own fields, and any
                        // other value, including null, uses islem_en.
                        if ("tr".equals(dil)) {
                            islem = islem_json.getString("islem_tr");
                        } else if ("en".equals(dil)) {
                            islem = islem_json.getString("islem_en");
                        } else if ("ru".equals(dil)) {
                            islem = islem_json.getString("islem_ru");
                        } else {
                            islem = islem_json.getString("islem_en");
                        }

                        // Each row keeps the chosen text, tarih, the integer miktar and tur, and
                        // durum, in that constructor order.
                        IList.add(new IslemList(
                                islem,
                                islem_json.getString("tarih"),
                                islem_json.getInt("miktar"),
                                islem_json.getInt("tur"),
                                islem_json.getString("durum")));

                    }

                    // Every load creates a new adapter and layout manager instead of reusing the
                    // earlier ones.
                    rc_islem = findViewById(R.id.rc_islem);
                    islemAdaptor = new IslemAdaptor(IList);
                    LManager = new LinearLayoutManager(getApplicationContext());
                    rc_islem.setLayoutManager(LManager);
                    rc_islem.setItemAnimator(new DefaultItemAnimator());
                    rc_islem.setAdapter(islemAdaptor);

                } catch (Exception e) {
                    e.fillInStackTrace();
                    refresh.setRefreshing(false);
                } finally {
                    // finally stops the spinner whether parsing succeeds or throws.
                    refresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only stops the spinner; the list stays empty because
                // it was cleared before sending.
                refresh.setRefreshing(false);
            }
        });

        rg.add(request);
        // Each call adds one more listener to the queue, and when a request finishes the listeners
        // clear the queue's response cache, so the next load does not reuse a cached reply.
        rg.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rg.getCache().clear();
            }
        });
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh takes the same path as onStart: clear the rows, fetch, and rebuild.
        IslemGetir();
    }
}
