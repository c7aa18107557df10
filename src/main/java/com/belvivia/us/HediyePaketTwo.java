/*
 * Loads a gift list from the backend endpoint with the query value Hediyeler16 and shows it as a
 * selectable four-column grid. It inflates the fragment_hediye_paket_one layout. onCreateView
 * creates the Volley queue and calls JsonHediyeler. The response handler turns each item into a
 * HediyeListesi in MList and then builds the adapter and grid. A tap stores the position in the
 * adapter's index and redraws all rows; the matching row is highlighted, animated and reported
 * through HediyeData to the hosting Hediye activity.
 */
package com.belvivia.us;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HediyePaketTwo extends Fragment {

    public RequestQueue rg;
    public ItemAdapter itemAdapter;
    public RecyclerView rc;
    public View view;
    /**
     * Shared by the request callback, which fills it, and the adapter, which reads the same
     * object, so rows reflect its current contents.
     */
    public ArrayList<HediyeListesi> MList;
    public GridLayoutManager mLayoutManager;

    public HediyePaketTwo() { }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_hediye_paket_one, container, false);
        rg = Volley.newRequestQueue(getContext());
        rc = view.findViewById(R.id.rc);
        MList = new ArrayList<>();
        // The request is sent right away; until it answers, the grid has no adapter and shows
        // nothing.
        JsonHediyeler();

        return view;
    }

    public void JsonHediyeler() {

        // Emptying the list first keeps a second call from doubling the items.
        MList.clear();

        String url = "https://app-backend.example/Admin/Jsonlar/AppJson.php?data=Hediyeler16";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    // If items, id, hediye or altin is missing or mistyped, parsing stops in the
                    // catch and the grid gets no adapter for this reply.
                    JSONArray jsonArray = response.getJSONArray("items");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The image path is built from the hediye field: a value of star yields a
                        // URL ending in /hediyeler/star.png.
                        MList.add(new HediyeListesi(
                                jsonObject.getInt("id"),
                                "https://app-backend.example/assets/img/hediyeler/"+jsonObject.getString("hediye")+".png",
                                jsonObject.getInt("altin")));
                    }

                    // The grid view is fetched by R.id.hediyeler and configured only once every
                    // item has been parsed.
                    rc = view.findViewById(R.id.hediyeler);
                    itemAdapter = new ItemAdapter(MList);
                    // Grid of 4 columns; 6 gifts give one full row and a second row of 2.
                    mLayoutManager = new GridLayoutManager(getContext(), 4);
                    rc.setLayoutManager(mLayoutManager);
                    rc.setItemAnimator(new DefaultItemAnimator());
                    rc.setAdapter(itemAdapter);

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

    /**
     * Record for one gift with its id, image URL and integer altin value.
     */
    public class HediyeListesi {

        public String resim;
        public int altin;
        public int id;

        public HediyeListesi(int id, String resim, int altin) {
            this.id = id;
            this.resim = resim;
            this.altin = altin;
        }
        public int getId() {
            return id;
        }
        public int getAltin() {
            return altin;
        }
        public String getResim() {
            return resim;
        }
    }

    public class ItemAdapter extends RecyclerView.Adapter<HediyePaketTwo.ItemHolder> {

        public List<HediyePaketTwo.HediyeListesi> hediyeListesi;
        /**
         * Selected position, starting at -1 to mean no selection; one int allows only a single
         * selected gift.
         */
        public int index = -1;

        public ItemAdapter(List<HediyePaketTwo.HediyeListesi> hediyeListesi) {
            this.hediyeListesi = hediyeListesi;
        }

        @NonNull
        @Override
        public HediyePaketTwo.ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hediye_list, parent, false);
            return new HediyePaketTwo.ItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull HediyePaketTwo.ItemHolder holder, final int position) {

            HediyePaketTwo.HediyeListesi list = hediyeListesi.get(position);

            // altin is shown as plain digits, so 150 displays as 150.
            holder.altin.setText(String.valueOf(list.getAltin()));

            // The image is fetched asynchronously and scaled by fit() to the ImageView's size.
            RequestCreator requestCreator = Picasso.get().load(list.getResim());
            requestCreator.fit();
            requestCreator.into(holder.resim);

            // Overrides the holder's own empty click listener; a tap on row 5 makes index 5 and
            // rebinds all rows, so the old highlight is cleared.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    index = position;
                    notifyDataSetChanged();
                }
            });

            // Every bind of the selected row, including after a scroll, restarts the animation and
            // repeats the HediyeData call.
            if(index == position) {

                holder.hdlyt.setBackground(getResources().getDrawable(R.drawable.item_select_border));
                Animation heartBeat = AnimationUtils.loadAnimation(getContext(), R.anim.heart);
                // The selection is then reported to the host activity, whose class must be Hediye
                // or the cast throws ClassCastException.
                holder.resim.startAnimation(heartBeat);

                ((Hediye)getActivity()).HediyeData(list.getId(),list.getAltin(),list.getResim());

            } else {
                // Resetting the border is needed because recycled holders can still carry the
                // selected background.
                holder.hdlyt.setBackground(getResources().getDrawable(R.drawable.itemborder));
            }
        }

        @Override
        public int getItemCount() {
            return hediyeListesi.size();
        }
    }

    /**
     * Keeps references to the cell's text, image and container views for reuse across binds.
     */
    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView altin;
        public ImageView resim;
        public LinearLayout hdlyt;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            altin = itemView.findViewById(R.id.altin);
            resim = itemView.findViewById(R.id.resim);
            hdlyt = itemView.findViewById(R.id.hdlyt);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {

        }
    }
}
