/*
 * Fragment that loads a list of items for the stored user and shows them in a three-column grid,
 * reloading on swipe-to-refresh. onCreateView builds the queue, reads preferences, creates the
 * list and starts the first load; JsonBorder fetches a JSON items array, turns each entry into a
 * FamiliyList and installs a fresh adapter over the list. The refresh spinner is turned on when a
 * load starts and off once a reply or error arrives.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import com.belvivia.us.Adaptorler.BorderAdaptor;
import com.belvivia.us.Listler.FamiliyList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Borderlar extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public View view;

    public RecyclerView brc;

    /**
     * Backing list for the adapter; emptied at the start of every load and refilled from the
     * response.
     */
    public ArrayList<FamiliyList> familiyList;

    public BorderAdaptor FAdapter;

    public GridLayoutManager GManager;

    public SwipeRefreshLayout refresh;

    public RequestQueue rg;

    public SharedPreferences sharedPreferences;

    public Borderlar() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view=inflater.inflate(R.layout.fragment_borderlar, container, false);
        // Built before the first load because JsonBorder adds to it immediately.
        rg= Volley.newRequestQueue(getContext());
        refresh=view.findViewById(R.id.refresh);
        sharedPreferences=getActivity().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);
        // Must exist before JsonBorder, which clears it first thing.
        familiyList=new ArrayList<>();
        JsonBorder();
        refresh.setOnRefreshListener(this);
        return view;
    }

    public void JsonBorder()
    {
        refresh.setRefreshing(true);
        // Emptied up front so repeated refreshes don't append the same entries again.
        familiyList.clear();

        // If no userid is stored, string concatenation puts the text null into the query.
        String url="https://chatapp.example/Admin/Jsonlar/AppJson.php?data=Border&uid="+sharedPreferences.getString("userid",null);

        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray=response.getJSONArray("items");
                    // Each entry needs int id, data and gun and string altin and resim; a missing
                    // or mistyped field throws and skips the adapter setup below, leaving only the
                    // entries read so far in the list.
                    for (int i=0; i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        int id=jsonObject.getInt("id");
                        String altin=jsonObject.getString("altin");
                        String resim=jsonObject.getString("resim");
                        int data=jsonObject.getInt("data");
                        int gun=jsonObject.getInt("gun");

                        familiyList.add(new FamiliyList(id,resim,altin,data,gun));
                    }

                    // Grid and a new adapter are set up on every successful load, so the refilled
                    // list is shown through a fresh adapter.
                    brc=view.findViewById(R.id.brc);
                    FAdapter=new BorderAdaptor(familiyList);
                    // Three columns per row.
                    GManager=new GridLayoutManager(getActivity(),3);
                    brc.setLayoutManager(GManager);
                    brc.setItemAnimator(new DefaultItemAnimator());
                    brc.setAdapter(FAdapter);

                }catch (Exception e)
                {
                    e.fillInStackTrace();
                    refresh.setRefreshing(false);
                }finally
                {
                    // Runs on success and on failure, so the spinner stops once any reply is
                    // handled.
                    refresh.setRefreshing(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                refresh.setRefreshing(false);
            }
        });
        rg.add(request);

        // After a request in this queue finishes, the Volley cache is cleared so the next refresh
        // goes to the network.
        rg.addRequestFinishedListener(new RequestQueue.RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                rg.getCache().clear();
            }
        });
    }

    @Override
    public void onRefresh() {
        // The swipe gesture reruns the same full load.
        JsonBorder();
    }
}
