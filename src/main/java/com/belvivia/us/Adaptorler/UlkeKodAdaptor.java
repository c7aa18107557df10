/*
 * Shows the same UlkeList rows as UlkeAdaptor, but each name is followed by getUlke_kodu() in
 * parentheses. Clicking reports the entry to the Activity through UlkeInterface without changing
 * any row's appearance.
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

public class UlkeKodAdaptor extends RecyclerView.Adapter<UlkeHolder> {
    public List<UlkeList> ulkeList;


    /**
     * Holds the last clicked position; with no initializer it starts at 0.
     */
    public int index;

    public UlkeKodAdaptor(List<UlkeList> ulkeList) {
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
        // For example a name "X" with code 90 renders as "X (+ 90)".
        holder.ulke_adi.setText(s.getUlke_adi() + " (+ " + s.getUlke_kodu() + ")");
        RequestCreator creator = Picasso.get().load(s.getBayrak());
        creator.fit();
        creator.into(holder.bayrak);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click stores the position, rebinds all rows, then passes name, id, code and
                // flag to UlkeFace; the hosting Activity must implement UlkeInterface.
                index = position;
                notifyDataSetChanged();
                ((UlkeInterface) holder.activity).UlkeFace(s.getUlke_adi(),s.getId(),s.getUlke_kodu(),s.getBayrak());
            }
        });
    }

    @Override
    public int getItemCount() {
        return ulkeList.size();
    }
}
