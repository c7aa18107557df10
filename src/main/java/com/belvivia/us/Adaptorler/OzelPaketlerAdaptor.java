/*
 * Shows a list of OzelPaketlerList entries and loads each row's image with Picasso. Each row shows
 * either a day count with a literal label, or a price with its buy views. One row can be selected.
 * A click only stores the row's position in index and rebinds every row. Binding the row whose
 * position equals index then passes that entry's fields to the hosting Activity through
 * FamilyInterface, so the callback runs each time the selected row is bound.
 */
package com.belvivia.us.Adaptorler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.OzelPaketHolder;
import com.belvivia.us.Interface.FamilyInterface;
import com.belvivia.us.Listler.OzelPaketlerList;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import xyz.tanwb.airship.okhttp.OkHttpManager;

public class OzelPaketlerAdaptor extends RecyclerView.Adapter<OzelPaketHolder> {
    public List<OzelPaketlerList> ozelPaketlerList;


    /**
     * Position of the selected row; -1 means nothing is selected, so no callback runs until a row
     * is clicked.
     */
    public int index = -1;

    public OzelPaketlerAdaptor(List<OzelPaketlerList> ozelPaketlerList) {
        this.ozelPaketlerList = ozelPaketlerList;
    }

    @NonNull
    @Override
    public OzelPaketHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.ozel_paket_list, parent, false);
        return new OzelPaketHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull OzelPaketHolder holder, final int position) {
        final OzelPaketlerList s = ozelPaketlerList.get(position);
        int data = s.getData();
        // Values 1 and 2 take the same path and differ only in the literal label written to
        // kullanimda; any other value shows getAltin() with satinal and small_altin visible. For
        // example getGun() 30 renders "(30 " followed by the gun string and ")".
        if (data == 1){
            holder.altin.setText("(" + String.valueOf(s.getGun()) + " " + holder.activity.getResources().getString(R.string.gun) + ")");
            holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.Red));
            holder.satinal.setVisibility(View.GONE);
            holder.kullanimda.setVisibility(View.VISIBLE);
            holder.kullanimda.setText("Kullanımda");
            holder.small_altin.setVisibility(View.GONE);
        }else if (data == 2){
            holder.altin.setText("(" + String.valueOf(s.getGun()) + " " + holder.activity.getResources().getString(R.string.gun) + ")");
            holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.Red));
            holder.satinal.setVisibility(View.GONE);
            holder.kullanimda.setVisibility(View.VISIBLE);
            holder.kullanimda.setText("Seç");
            holder.small_altin.setVisibility(View.GONE);
        } else {
            holder.altin.setText(String.valueOf(s.getAltin()));
            holder.satinal.setVisibility(View.VISIBLE);
            holder.kullanimda.setVisibility(View.GONE);
            holder.small_altin.setVisibility(View.VISIBLE);
        }

        // The image address is a fixed base path with getResim() and ".png" appended; fit() scales
        // the image to the bounds of holder.resim.
        RequestCreator creator = Picasso.get().load("https://media.example/assets/img/effectler/"+s.getResim()+".png");
        creator.fit();
        creator.into(holder.resim);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound; notifyDataSetChanged() rebinds every
                // row so the index check below sees the new selection.
                index = position;
                notifyDataSetChanged();
            }
        });
        // The Activity the row was inflated in must implement FamilyInterface, or this cast throws
        // ClassCastException.
        if (index == position) {
            ((FamilyInterface) holder.activity).FamilyFace(s.getId(), s.getAltin(), s.getResim(), 4, s.getData());
        }
    }

    @Override
    public int getItemCount() {
        return ozelPaketlerList.size();
    }
}
