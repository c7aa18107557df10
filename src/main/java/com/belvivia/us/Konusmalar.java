/*
 * Shows a two-column grid of items fetched from the server for the stored user, and reloads it on
 * pull-to-refresh. onCreateView builds the request queue, reads the shared preferences and makes
 * the first JsonKonusmalar call. Each later swipe reaches the same method through onRefresh.
 * JsonKonusmalar empties konusmaList, sends a GET carrying the saved userid, and on success fills
 * the list and binds a fresh KonusmaAdaptor to the RecyclerView. The queue is stopped when the
 * view is destroyed.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belvivia.us.Adaptorler.KonusmaAdaptor;
import com.belvivia.us.Listler.KonusmaList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Konusmalar extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View view;
    public RequestQueue rg;
    public SwipeRefreshLayout refresh;
    public SharedPreferences sharedPreferences;
    public GridLayoutManager GManager;
    public KonusmaAdaptor KAdapter;
    public RecyclerView frc;

    /**
     * Shared between the request callback and KAdapter, since the adapter is built over this same
     * list; clearing it and calling notifyDataSetChanged empties the visible grid before the new
     * reply arrives.
     */
    public ArrayList<KonusmaList> konusmaList;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_konusmalar, container, false);

        rg= Volley.newRequestQueue(getContext());
        refresh = view.findViewById(R.id.refresh);
        sharedPreferences = getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);

        konusmaList = new ArrayList<>();
        // The first load runs before the refresh listener is attached; JsonKonusmalar turns the
        // spinner on by itself.
        JsonKonusmalar();

        refresh.setOnRefreshListener(Konusmalar.this);

        return view;
    }
    public void JsonKonusmalar(){
        refresh.setRefreshing(true);
        konusmaList.clear();
        // KAdapter is null on the very first load, because it is only created in the success
        // callback.
        if (KAdapter != null) KAdapter.notifyDataSetChanged();

        // If no "userid" is stored, getString returns null and string concatenation appends the
        // text "null" to the query.
        String url = "https://roomhub.example/Admin/Jsonlar/AppJson.php?data=Background&uid="+sharedPreferences.getString("userid",null);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    JSONArray frmlist = response.getJSONArray("items");
                    for (int i=0 ; i<frmlist.length(); i++){
                        JSONObject frms = frmlist.getJSONObject(i);

                        int id = frms.getInt("id");
                        String altin = frms.getString("altin");
                        String resim = frms.getString("resim");
                        int data = frms.getInt("data");
                        int gun = frms.getInt("gun");

                        // The constructor takes resim before altin, the reverse of the order in
                        // which the fields are read above.
                        konusmaList.add(new KonusmaList(
                                id,
                                resim,
                                altin,
                                data,
                                gun
                        ));

                    }


                    // The adapter and a two-column GridLayoutManager are rebuilt on every
                    // successful reply. If any item fails to parse, the catch skips this binding,
                    // so entries added before the failure stay in konusmaList but are not shown
                    // until the next load.
                    frc = view.findViewById(R.id.frc);
                    KAdapter = new KonusmaAdaptor(konusmaList);
                    GManager = new GridLayoutManager(getActivity(),2);
                    frc.setLayoutManager(GManager);
                    frc.setItemAnimator(new DefaultItemAnimator());
                    frc.setAdapter(KAdapter);



                }catch (Exception e){
                    e.fillInStackTrace();
                    refresh.setRefreshing(false);
                }finally {
                    // The spinner is turned off on every path through the success callback,
                    // including parse errors.
                    refresh.setRefreshing(false);
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refresh.setRefreshing(false);
            }
        });

        rg.add(jsonObjectRequest);

        // After each request finishes, the queue's cache is cleared, so the next refresh goes to
        // the network instead of reusing a cached reply.
        rg.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rg.getCache().clear();
            }
        });

    }

    @Override
    public void onRefresh() {
        JsonKonusmalar();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping the queue halts its dispatch when the view goes away; if the view is recreated,
        // onCreateView builds a new queue.
        rg.stop();
    }
}
