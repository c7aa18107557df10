/*
 * Lists UlkeList entries with name and flag image, colours the clicked row's text, and reports the
 * clicked entry to the Activity. The UlkeFace callback runs directly in the click handler, once
 * per click, not during binding.
 */
package com.belvivia.us.Adaptorler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.UlkeHolder;
import com.belvivia.us.Interface.UlkeInterface;
import com.belvivia.us.Listler.UlkeList;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

public class UlkeAdaptor extends RecyclerView.Adapter<UlkeHolder> {
    public List<UlkeList> ulkeList;


    /**
     * -1 means no row is coloured as selected at first.
     */
    public int index = -1;

    public UlkeAdaptor(List<UlkeList> ulkeList) {
        this.ulkeList = ulkeList;
    }

    @NonNull
    @Override
    public UlkeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ulke_list, parent, false);
        return new UlkeHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull UlkeHolder holder, final int position) {
        final UlkeList s = ulkeList.get(position);
        holder.ulke_adi.setText(String.valueOf(s.getUlke_adi()));
        RequestCreator creator = Picasso.get().load(s.getBayrak());
        creator.fit();
        creator.into(holder.bayrak);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is stored and all rows are rebound before UlkeFace hands name, id,
                // code and flag to the Activity, which must implement UlkeInterface or the cast
                // throws ClassCastException.
                index = position;
                notifyDataSetChanged();
                ((UlkeInterface) holder.activity).UlkeFace(s.getUlke_adi(),s.getId(),s.getUlke_kodu(),s.getBayrak());
            }
        });
        // Every bound row gets an explicit colour, koyu_pembe for the selected one and siyah
        // otherwise, so a recycled view never keeps an earlier highlight.
        if (index == position) {
            holder.ulke_adi.setTextColor(holder.activity.getResources().getColor(R.color.koyu_pembe));
        } else {
            holder.ulke_adi.setTextColor(holder.activity.getResources().getColor(R.color.siyah));
        }
    }

    @Override
    public int getItemCount() {
        return ulkeList.size();
    }
}
