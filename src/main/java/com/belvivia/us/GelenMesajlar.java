/*
 * Shows the signed-in user's conversation list and lets a conversation be opened or closed.
 * onStart calls JsonMesajlar on every start. It fetches the list over Volley, keeps entries whose
 * durum is 1 in LList and binds them through MesajListAdaptor. A row tap opens MesajDetay with the
 * other party's id. The delete button calls MesajKapat, which posts to the server and reloads the
 * list through JsonMesajlar on success. Shared preferences supply the user ids, and one
 * RequestQueue created in onCreateView serves all requests until onDestroyView stops it.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Holder.MesajListHolder;
import com.belvivia.us.Listler.MesajListesi;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GelenMesajlar extends Fragment {
    public View view;
    public GridLayoutManager GManager;
    public ArrayList<MesajListesi> LList;
    public MesajListAdaptor mesajAdapter;
    public RecyclerView rc;
    /**
     * These three are loaded in onCreateView and make up the success alert in MesajKapat.
     */
    public String tamam, mesaj1;
    /**
     * Overwritten by every row bind with that row's other party, so it holds the value from the
     * last row bound.
     */
    public String gidenid;
    public String islem_basarili;
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();
    public SharedPreferences sharedPreferences;
    public RequestQueue rg;
    public RelativeLayout progress_box, nodata;
    public SwipeRefreshLayout refresh;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_gelen_mesajlar, container, false);
        rg = Volley.newRequestQueue(getContext());
        refresh = view.findViewById(R.id.refresh);
        progress_box = view.findViewById(R.id.progress_box);
        nodata = view.findViewById(R.id.nodata);
        sharedPreferences=getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        LList = new ArrayList<>();
        tamam = getResources().getString(R.string.tamam);
        mesaj1 = getResources().getString(R.string.mesaj_engelle);
        islem_basarili= getResources().getString(R.string.islem_basarili);



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list is fetched here rather than in onCreateView, so it is refreshed each time the
        // fragment becomes visible again.
        JsonMesajlar();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue keeps pending responses from reaching views that are being torn down.
        rg.stop();
    }


    public void JsonMesajlar(){
        // LList is the same list the adapter holds, so clearing it and notifying first keeps the
        // RecyclerView from reading stale positions while the request is in flight.
        LList.clear();
        if (mesajAdapter != null) mesajAdapter.notifyDataSetChanged();
        // A missing id yields null, which string concatenation writes into the URL as the text
        // "null".
        String uid = sharedPreferences.getString("userid",null);

        String url = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=MesajListesi&uid="+uid;
        Log.d("deneme",url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray = response.getJSONArray("mesajlar");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        int durum = object.getInt("durum");
                        // Entries with any other durum are skipped.
                        if(durum ==1){
                            String userid = object.getString("userid");
                            String gidenid = object.getString("gidenid");
                            String mesaj = object.getString("mesaj");
                            String saat = object.getString("saat");
                            String isim = object.getString("isim");
                            String resim = object.getString("resim");
                            durum = object.getInt("durum");
                            int tip = object.getInt("tip");
                            int vw = object.getInt("view");
                            int mtip = object.getInt("mtip");
                            String mkey = object.getString("mkey");
                            Log.i("login",resim);
                            LList.add(new MesajListesi(gidenid,userid,isim,resim,mesaj,saat,durum,tip,vw,mtip,mkey));
                        }
                    }
                    rc = view.findViewById(R.id.rc);
                    // Visibility follows the raw array length, counted before the durum filter.
                    if(jsonArray.length()>0){
                        rc.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    }else{
                        rc.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // A fresh adapter and single-column grid manager are built on every response
                    // and replace the previous ones.
                    mesajAdapter = new MesajListAdaptor(LList);
                    GManager = new GridLayoutManager(getContext(), 1);
                    rc.setHasFixedSize(true);
                    rc.setLayoutManager(GManager);
                    rc.setItemAnimator(new DefaultItemAnimator());
                    rc.setAdapter(mesajAdapter);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });


        rg.add(request);




    }

    public class MesajListAdaptor extends RecyclerView.Adapter<MesajListHolder>  {


        public List<MesajListesi> mesajListesi;

        //RV data bound to layout by this constructor
        public MesajListAdaptor(List<MesajListesi> mesajListesi){
            super();
            this.mesajListesi = mesajListesi;
        }
        @Override
        public MesajListHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.mesaj_list,viewGroup,false);
            return new MesajListHolder(view);
        }

        @Override
        public void onBindViewHolder(final MesajListHolder holder, int i) {
            final MesajListesi data = mesajListesi.get(i);
            holder.isim.setText(data.getIsim());
            holder.tarih.setText(data.getTarih());
            // fit() scales the image to the ImageView's measured size.
            RequestCreator requestCreator = Picasso.get().load(data.getResim());
            requestCreator.fit();
            requestCreator.into(holder.resim);
            // Type 2 marks an image message and shows a fixed label; otherwise text longer than 15
            // characters is cut to 12 plus "...", so a 20-character message shows as 15
            // characters, while one of exactly 15 is shown whole.
            if(data.getTip()==2)
                holder.mesaj.setText(getResources().getString(R.string.resim_gonderildi));
            else if(data.getMesaj().length()>15)
                holder.mesaj.setText(data.getMesaj().substring(0,12)+"...");
            else
                holder.mesaj.setText(data.getMesaj());
            // Names over 11 characters scroll as a single-line marquee; -1 repeats it without end,
            // and setSelected is needed for the marquee to start.
            if(data.getIsim().length()>11){
                holder.isim.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                holder.isim.setMarqueeRepeatLimit(-1);
                holder.isim.setSelected(true);
                holder.isim.setSingleLine(true);
            }
            // When the current user matches getGod, the other party is getGid and the unread badge
            // follows vw, where 0 hides it.
            if(sharedPreferences.getString("userid","").equals(data.getGod())){
                if(data.getVw()==0){
                    holder.newmesaj.setVisibility(View.GONE);
                }else{
                    holder.newmesaj.setVisibility(View.VISIBLE);
                }
                gidenid=data.getGid();
            }else{
                gidenid=data.getGod();
            }

            holder.lyt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(holder.activity,MesajDetay.class);
                    Bundle bundle = new Bundle();
                    // The same rule as in the bind picks the other party. It is recomputed from
                    // this row's data so the shared gidenid field is not relied on.
                    if(sharedPreferences.getString("userid","").equals(data.getGod())){
                        bundle.putString("gid",data.getGid());
                    }else{
                        bundle.putString("gid",data.getGod());
                    }
                    bundle.putString("mkey",data.getMkey());
                    bundle.putString("isim",data.getIsim());
                    // pid comes from the int preference "uid", with 0 when it is absent, which is
                    // separate from the "userid" string used elsewhere.
                    bundle.putInt("pid",sharedPreferences.getInt("uid",0));
                    bundle.putString("gidresim",data.getResim());

                    intent.putExtras(bundle);
                    holder.activity.startActivity(intent);
                }
            });
            holder.sil.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the other party of this row, not of the last bound row
                    String gid = sharedPreferences.getString("userid","").equals(data.getGod())
                            ? data.getGid() : data.getGod();
                    MesajKapat(gid,data.getMkey());

                }
            });
        }

        @Override
        public int getItemCount() {
            return mesajListesi.size();
        }


    }

    public final void MesajKapat(final String gid,final String mkey) {
        // The progress overlay stays up until the response or error handler hides it.
        progress_box.setVisibility(View.VISIBLE);
        String url = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=MesajKapat";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int durum = jsonObject.getInt("durum");

                            if (durum == 1) {
                                // Only a durum of 1 reloads the list and shows the success alert;
                                // any other value just hides the overlay in finally.
                                JsonMesajlar();
                                fonksiyonlar.AlertSuccses(islem_basarili,mesaj1,tamam,getContext());
                                progress_box.setVisibility(View.GONE);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progress_box.setVisibility(View.GONE);
                        }finally {
                            // This runs after every parse outcome, so the overlay is hidden
                            // whether or not parsing succeeded.
                            progress_box.setVisibility(View.GONE);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progress_box.setVisibility(View.GONE);
                    }
                }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                // Volley sends these entries as form-encoded POST body fields.
                params.put("userid", sharedPreferences.getString("userid",null));
                params.put("mkey",mkey);
                params.put("gid",gid);

                params.put("Content-Type","application/json; charset=utf-8");
                return params;
            }
        };
        rg.add(stringRequest);
    }
}
