/*
 * Screen where a user picks one of four feedback categories, types a message of up to 400
 * characters and posts it to the server. onCreate wires it in a fixed order: Nesneler looks up
 * views and builds the queue and preferences, Clickler attaches the tap handlers, Fontlar sets
 * typefaces, and Intentler loads the alert texts and adds the live character counter. The durum
 * field holds the chosen category and is shared by the category buttons, the request parameters
 * and the reset after a successful send. SikayetGonder shows a progress overlay, posts the form,
 * and on a success flag clears the form and restores the first category.
 */
package com.belvivia.us;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BizeUlasin extends AppCompatActivity {

    /**
     * Single helper instance used for every alert dialog and font change on this screen.
     */
    public Fonksiyonlar fonksiyonlar=new Fonksiyonlar();

    /**
     * The four btn views work as a single-choice category selector, the chosen one shown white on
     * oval_face_btn; rakam shows the live character count.
     */
    public TextView title,little,btn1,btn2,btn3,btn4,sorun_title,rakam,slash,limit;
    public EditText sorun;
    public Button gonder;
    public ImageView geri;

    public RequestQueue rg;
    public SharedPreferences sharedPreferences;
    public RelativeLayout progress_box;

    /**
     * Category title sent as baslik; starts as the value btn1 sets and is put back to it after a
     * successful send.
     */
    public String durum="Uygulama Sorunu";
    /**
     * Localized texts filled in by Intentler; they stay null until it runs at the end of onCreate.
     */
    public String uyari,tamam,mesaj,mesaj2,mesaj3,islem_basarili;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bize_ulasin);
        // Views must be looked up first: Clickler, Fontlar and Intentler all dereference the
        // fields set here and would throw NullPointerException if run before it.
        Nesneler();
        Clickler();
        Fontlar();
        // Click handlers read the alert strings only when tapped, which is after onCreate has
        // finished and Intentler has filled them.
        Intentler();
    }

    public final void Nesneler()
    {
        // Same preferences file that Borderlar reads; the stored userid is read at send time for
        // the uid parameter.
        sharedPreferences=getSharedPreferences("com.belvivia.us", MODE_PRIVATE);
        // One queue per activity instance; SikayetGonder adds its request here.
        rg= Volley.newRequestQueue(this);

        title=findViewById(R.id.title);
        little=findViewById(R.id.little);
        btn1=findViewById(R.id.btn1);
        btn2=findViewById(R.id.btn2);
        btn3=findViewById(R.id.btn3);
        btn4=findViewById(R.id.btn4);
        sorun_title=findViewById(R.id.sorun_title);
        gonder=findViewById(R.id.gonder);
        limit=findViewById(R.id.limit);
        rakam=findViewById(R.id.rakam);
        slash=findViewById(R.id.slash);
        sorun=findViewById(R.id.sorun);
        geri=findViewById(R.id.geri);
        progress_box=findViewById(R.id.progress_box);
    }

    public final void Intentler()
    {
        uyari=getResources().getString(R.string.uyari);
        tamam=getResources().getString(R.string.tamam);
        mesaj=getResources().getString(R.string.karakter_asimi);
        mesaj2=getResources().getString(R.string.sorun);
        mesaj3=getResources().getString(R.string.bildirim_iletildi);
        islem_basarili=getResources().getString(R.string.islem_basarili);

        // The counter updates on every edit, including programmatic ones such as the text reset
        // after a successful send.
        sorun.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the raw length including spaces, e.g. "  ab  " shows 6.
                rakam.setText(String.valueOf(s.length()));

                // The limit test uses the trimmed length, so 400 characters plus two trailing
                // spaces shows 402 in black with no warning; each further edit while above 400
                // raises the alert again.
                if (s.toString().trim().length()>400)
                {
                    fonksiyonlar.AlertWarning(uyari,mesaj,tamam,BizeUlasin.this);
                    rakam.setTextColor(getResources().getColor(R.color.kirmizi));
                }else
                    rakam.setTextColor(getResources().getColor(R.color.siyah));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public final void Clickler(){

        // Each category handler paints the tapped button white on oval_face_btn and the other
        // three black on oval_gri, so exactly one looks selected, then stores that category in
        // durum.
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

                // These strings are sent verbatim as baslik, so changing them changes what the
                // server stores as the category.
                durum="Uygulama Sorunu";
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

                durum="Öneri";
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

                durum="Yükleme Sorunu";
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

                durum="Diğer";
            }
        });
        gonder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text is rejected with the mesaj2 alert before any
                // length check.
                if (sorun.getText().toString().trim().length()<=0)
                {
                    fonksiyonlar.AlertWarning(uyari,mesaj2,tamam,BizeUlasin.this);
                }else
                {
                    // Unlike the live counter, this check uses the untrimmed length, so trailing
                    // spaces count toward the limit; exactly 400 characters is accepted.
                    if (sorun.getText().length()>400)
                    {
                        fonksiyonlar.AlertWarning(uyari,mesaj,tamam,BizeUlasin.this);
                       rakam.setTextColor(getResources().getColor(R.color.kirmizi));
                    }else
                    {
                        rakam.setTextColor(getResources().getColor(R.color.siyah));
                        // Only path to the network, reached only with non-blank text of at most
                        // 400 characters.
                        SikayetGonder();
                    }
                }
            }
        });
        geri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public final void Fontlar()
    {
        fonksiyonlar.RobotoRegular(BizeUlasin.this,btn1);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,btn2);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,btn3);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,btn4);
        fonksiyonlar.RobotoBold(BizeUlasin.this,title);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,little);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,sorun_title);
        // gonder is the only Button here and goes through the Btn variant; the rest are TextViews.
        fonksiyonlar.RobotoRegularBtn(BizeUlasin.this,gonder);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,rakam);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,slash);
        fonksiyonlar.RobotoRegular(BizeUlasin.this,limit);
    }

    @Override
    public void onBackPressed() {
        // Only delegates to the default behaviour; the geri image calls this to close the screen.
        super.onBackPressed();
    }

    public final void SikayetGonder()
    {
        // The overlay stays up until a response path below hides it; success, failure flag, parse
        // error and network error each set it GONE.
        progress_box.setVisibility(View.VISIBLE);
        // POST whose form fields come from getParams; the reply is expected to be JSON with an
        // integer durum flag.
        StringRequest request=new StringRequest(Request.Method.POST, "https://chatapp.example/Admin/Jsonlar/AppJson.php?data=SikayetEkle", new Response.Listener<String>()  {
            @Override
            public void onResponse(String response) {
            try {
                JSONObject jsonObject=new JSONObject(response);
                // This local int shadows the String field durum, which is why the reset below
                // writes BizeUlasin.this.durum.
                int durum=jsonObject.getInt("durum");

                // Only 1 counts as success; any other value just hides the overlay and keeps the
                // text and category for another try.
                if (durum==1)
                {
                    progress_box.setVisibility(View.GONE);
                    // Clearing the text fires the watcher, so the counter drops back to 0.
                    sorun.setText("");
                    // Restores the first-category look so the buttons match the durum reset a few
                    // lines down.
                    btn1.setTextColor(getResources().getColor(R.color.beyaz));
                    btn1.setBackgroundResource(R.drawable.oval_face_btn);
                    btn2.setTextColor(getResources().getColor(R.color.siyah));
                    btn2.setBackgroundResource(R.drawable.oval_gri);
                    btn3.setTextColor(getResources().getColor(R.color.siyah));
                    btn3.setBackgroundResource(R.drawable.oval_gri);
                    btn4.setTextColor(getResources().getColor(R.color.siyah));
                    btn4.setBackgroundResource(R.drawable.oval_gri);
                    BizeUlasin.this.durum="Uygulama Sorunu";
                     fonksiyonlar.AlertSuccses(islem_basarili,mesaj3,tamam,BizeUlasin.this);
                }
                else
                {
                    progress_box.setVisibility(View.GONE);
                }
            }catch (JSONException e)
             {
                 // A body that is not JSON or lacks an integer durum ends here; the form is kept
                 // as typed.
                 e.printStackTrace();
                 progress_box.setVisibility(View.GONE);
             }
            }
        },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures hide the overlay without showing the user any message.
                progress_box.setVisibility(View.GONE);
            }
        }){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params= new HashMap<String, String>();
                // Fixed values mark a general feedback entry with no room or reported user; only
                // baslik, sorun and uid vary between sends.
                params.put("tur","1");
                params.put("turname","Geri Bildirim");
                params.put("baslik",durum);
                params.put("sorun",sorun.getText().toString());
                // If no userid has been stored, this puts null into the parameter map.
                params.put("uid",sharedPreferences.getString("userid",null));
                params.put("odaid","-");
                params.put("sikayet_edilen_id","-");
                params.put("Content-Type", "application/json; charset=utf-8");
                return params;
            }
        };
        // Sent asynchronously; Volley runs the listeners above on the main thread once the reply
        // arrives.
        rg.add(request);
    }
}
