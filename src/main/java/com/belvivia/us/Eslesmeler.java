/*
 * Shows a three-column grid of likes fetched from the server for the stored user id, plus a badge
 * with the like count. onCreateView binds the views and preferences, and onStart calls JsonLikeler
 * each time the fragment starts. JsonLikeler clears the shared LList, sends the request, refills
 * the list and attaches a new adapter. The same response sets vip and altin, which the image click
 * reads later: vip 1 opens Begeniler, and any other value shows a warning dialog that leads to
 * Magaza. Tapping a grid row shows the progress box, sends EslesmeBakimiKapat's request and opens
 * MesajDetay, and every request goes through rg.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.refactor.lib.colordialog.PromptDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Eslesmeler extends Fragment {
    public View view;
    public GridLayoutManager GManager;
    public RecyclerView rc;
    public LikeAdaptor likeAdapter;
    public RequestQueue rg;
    public ArrayList<LikeListesi> LList;
    public RoundedImageView resim;
    public SwipeRefreshLayout refresh;
    public TextView begeni;
    public SharedPreferences sharedPreferences;
    /**
     * Both stay 0 until the first like-list response arrives, so a tap on the image before then
     * always shows the warning dialog.
     */
    public int vip = 0;
    public int altin = 0;
    public RelativeLayout progress_box;
    public RelativeLayout nodata;
    public Eslesmeler() {
// Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
// Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_eslesmeler, container, false);
        // One queue per created view, used by both JsonLikeler and EslesmeBakimiKapat, and stopped
        // in onDestroyView.
        rg = Volley.newRequestQueue(getContext());
        refresh = view.findViewById(R.id.refresh);
        begeni = view.findViewById(R.id.begeni);
        progress_box = view.findViewById(R.id.progress_box);
        nodata = view.findViewById(R.id.nodata);
        // The "userid" string read from this file identifies the user in every request URL and in
        // the row filter and badge checks below.
        sharedPreferences =
                getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        LList = new ArrayList<LikeListesi>();
        resim = view.findViewById(R.id.resim);
        resim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // vip holds whatever the most recent like-list response sent, so this branch can
                // change after each reload.
                if (vip == 1) {
                    startActivity(new Intent(getContext(), Begeniler.class));
                }else {
                    final PromptDialog dialog = new PromptDialog(getContext());
                    dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING);
                    dialog.setAnimationEnable(true);
                    dialog.setTitleText(getResources().getString(R.string.uyari));
                    dialog.setContentText(getResources().getString(R.string.begeni_girme_uyari));
                    dialog.setPositiveListener(getResources().getString(R.string.tamam), new PromptDialog.OnPositiveListener() {
                        @Override
                        public void onClick(PromptDialog dialog) {
                            dialog.dismiss();
                            Intent intent = new Intent(getContext(), Magaza.class);
                            Bundle extras = new Bundle();
                            // altin comes from the last array entry with durum 1 in the latest
                            // response, whether or not that entry became a row.
                            extras.putInt("altin", altin);
                            intent.putExtras(extras);
                            startActivity(intent);
                        }
                    }).show();
                }
            }
        });
        Log.d("asd", sharedPreferences.getString("userid", null));
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Placed in onStart, so the list reloads whenever the fragment becomes started again, for
        // example when returning from MesajDetay.
        JsonLikeler();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rg.stop();
    }
    public void JsonLikeler() {
        // The list is emptied and the old adapter notified before the request, so the grid shows
        // nothing until the response refills the same LList.
        LList.clear();
        if (likeAdapter != null) likeAdapter.notifyDataSetChanged();
        String url =
                "https://appserver.example/Admin/Jsonlar/AppJson.php?data=LikeListesi&uid=" +
                        sharedPreferences.getString("userid", null);
        Log.d("url", url);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    vip = response.getInt("vip");
                    // Badge rule: for example, a count of 150 shows "99+", 42 shows "42", and 0 or
                    // a negative value shows "0".
                    if (response.getInt("count") > 0) {
                        if (response.getInt("count") > 99) {
                            begeni.setText("99+");
                        } else {
                            begeni.setText(response.getString("count"));
                        }
                    } else {
                        begeni.setText("0");
                    }
                    JSONArray jsonArray = response.getJSONArray("like");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Only entries with durum 1 are read further, and of those only the ones
                        // whose gidenid equals the stored user id become rows.
                        if (jsonObject.getInt("durum") == 1) {
                            altin = jsonObject.getInt("altin");
                            if
                            (jsonObject.getString("gidenid").equals(sharedPreferences.getString("userid",
                                    null))){
                                LList.add(new LikeListesi(
                                        jsonObject.getInt("id"),
                                        jsonObject.getString("isim"),
                                        jsonObject.getString("resim"),
                                        jsonObject.getInt("tur"),
                                        jsonObject.getInt("durum"),
                                        jsonObject.getInt("view"),
                                        jsonObject.getString("gidenid"),
                                        jsonObject.getString("gonderenid"),
                                        jsonObject.getInt("pid"),
                                        jsonObject.getString("mkey")));
                            }
                        }
                    }
                    // rc is first assigned here, so it stays null until a response has been
                    // parsed.
                    rc = view.findViewById(R.id.rc);
                    // The choice uses the length of the raw array, not the size of LList after
                    // filtering.
                    if (jsonArray.length() > 0){
                        rc.setVisibility(View.VISIBLE);
                        nodata.setVisibility(View.GONE);
                    } else {
                        rc.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    // A new adapter and layout manager are built on every response; the adapter
                    // wraps LList itself, so the clear and notify at the top of JsonLikeler act on
                    // this same list next time.
                    likeAdapter = new LikeAdaptor(LList);
                    GManager = new GridLayoutManager(getContext(), 3);
                    rc.setHasFixedSize(true);
                    rc.setLayoutManager(GManager);
                    rc.setItemAnimator(new DefaultItemAnimator());
                    rc.setAdapter(likeAdapter);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        rg.add(jsonObjectRequest);
    }
    public class LikeListesi {
        public String isim;
        public String resim;
        public String gidenid;
        public String gonderenid;
        public String mkey;
        public int pid;
        public int view;
        /**
         * id, tur and durum are accepted but not stored; only the fields below are kept.
         */
        public LikeListesi(int id, String isim, String resim, int tur, int durum, int view, String
                gidenid, String gonderenid, int pid, String mkey){
            this.isim = isim;
            this.resim = resim;
            this.view = view;
            this.gidenid = gidenid;
            this.gonderenid = gonderenid;
            this.pid = pid;
            this.mkey = mkey;
        }
        public String getIsim() {
            return isim;
        }
        public String getResim() {
            return resim;
        }
        public int getView(){
            return view;
        }
        public String getGidenid() {
            return gidenid;
        }
        public String getGonderenid() {
            return gonderenid;
        }
        public int getPid() {
            return pid;
        }
        public String getMkey() {
            return mkey;
        }
    }
    public class LikeAdaptor extends RecyclerView.Adapter<LikeHolder> {
        public List<LikeListesi> likeListesi;
        public LikeAdaptor(List<LikeListesi> likeListesi) {
            this.likeListesi = likeListesi;
        }
        @Override
        public Eslesmeler.LikeHolder onCreateViewHolder(ViewGroup parent, int
                viewType) {
            View view =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.like_list, parent,
                            false);
            return new Eslesmeler.LikeHolder(view);
        }
        @Override
        public void onBindViewHolder(LikeHolder holder, final int position) {
            final LikeListesi data = likeListesi.get(position);
            holder.isim.setText(data.getIsim());
            // fit() makes Picasso resize the image to the measured size of holder.resim.
            Picasso.get().load(data.getResim()).fit().into(holder.resim);
            // The slike marker appears only when view is 0 and the row's gidenid matches the
            // stored user id; every other case hides it, which also resets recycled holders.
            if (data.getView() == 0){
                if (data.getGidenid().equals(sharedPreferences.getString("userid", null))) {
                    holder.slike.setVisibility(View.VISIBLE);
                } else {
                    holder.slike.setVisibility(View.GONE);
                }
            } else {
                holder.slike.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The box is hidden again by EslesmeBakimiKapat's success or error callback,
                    // while MesajDetay starts at once without waiting for that request.
                    progress_box.setVisibility(View.VISIBLE);
                    EslesmeBakimiKapat(data.getGonderenid());
                    Intent intent = new Intent(getContext(), MesajDetay.class);
                    Bundle extras = new Bundle();
                    if (sharedPreferences.getString("userid", "").equals(data.getPid())) {
                        extras.putString("gid", data.getGidenid());
                    } else {
                        extras.putString("gid", data.getGonderenid());
                    }
                    extras.putString("mkey", data.getMkey());
                    extras.putString("gidresim", data.getResim());
                    // pid is read from the int "uid" preference and falls back to 0 when that key
                    // is absent.
                    extras.putInt("pid", sharedPreferences.getInt("uid", 0));
                    extras.putString("isim", data.getIsim());
                    intent.putExtras(extras);
                    startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            return likeListesi.size();
        }
    }
    /**
     * The holder registers itself as the click listener, but onBindViewHolder sets a new listener
     * on the same itemView, which replaces this empty one.
     */
    public class LikeHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public RoundedImageView resim;
        public TextView isim;
        public ImageView slike;
        public LikeHolder(View itemView) {
            super(itemView);
            isim = itemView.findViewById(R.id.isim);
            resim = itemView.findViewById(R.id.lresim);
            slike = itemView.findViewById(R.id.slike);
            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {
        }
    }
    /**
     * Sends a GET carrying the stored user id and the given gid; the response body is not read,
     * and both callbacks only hide the progress box.
     */
    public void EslesmeBakimiKapat(String gid){
        String url = "https://appserver.example/Admin/Jsonlar/AppJson.php?data=Ebk&uid=" +
                sharedPreferences.getString("userid", null) + "&gid=" + gid;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    progress_box.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.fillInStackTrace();
                } finally {
                    progress_box.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress_box.setVisibility(View.GONE);
            }
        });
        rg.add(jsonObjectRequest);
    }
}
