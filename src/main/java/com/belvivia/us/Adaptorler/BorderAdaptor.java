/*
 * Lists FamiliyList items as border images with a price or a day count, and reports the tapped
 * item to the hosting FamilyInterface. Each bind picks one of three layouts from getData(). For 1
 * and 2 it shows a day count with kullanimda visible. For any other value it shows the getAltin()
 * value with satinal and small_altin visible. A tap stores its position in index and calls
 * notifyDataSetChanged(), and the rebind of that position is what makes the callback.
 */
package com.belvivia.us.Adaptorler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.FamilyHolder;
import com.belvivia.us.Interface.FamilyInterface;
import com.belvivia.us.Listler.FamiliyList;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;

import java.util.List;

import xyz.tanwb.airship.okhttp.OkHttpManager;

public class BorderAdaptor extends RecyclerView.Adapter<FamilyHolder> {

    public List<FamiliyList> familiyLists;
    /**
     * Selected position, -1 until the first tap; every row's click listener writes to this one
     * field.
     */
    public int index=-1;

    public BorderAdaptor(List<FamiliyList> familiyLists) {
        this.familiyLists = familiyLists;
    }

    @NonNull
    @Override
    public FamilyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.border_list,viewGroup,false);
        return new FamilyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FamilyHolder holder, final int i) {

        final FamiliyList familiyList = familiyLists.get(i);

        if (familiyList.getData() == 1){
            // Values 1 and 2 differ only in the kullanimda text. For getGun() 7 the altin text is
            // "(7 " plus the gun string plus ")", drawn in red.
            holder.altin.setText("("+String.valueOf(familiyList.getGun())+" "+holder.activity.getResources().getString(R.string.gun)+")");
            holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.Red));
            holder.satinal.setVisibility(View.GONE);
            holder.kullanimda.setVisibility(View.VISIBLE);
            holder.kullanimda.setText(OkHttpManager.getContext().getString(R.string.kullanimda));
            holder.small_altin.setVisibility(View.GONE);
        }else if (familiyList.getData() == 2){
            holder.altin.setText("("+String.valueOf(familiyList.getGun())+" "+holder.activity.getResources().getString(R.string.gun)+")");
            holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.Red));
            holder.satinal.setVisibility(View.GONE);
            holder.kullanimda.setVisibility(View.VISIBLE);
            holder.kullanimda.setText(OkHttpManager.getContext().getString(R.string.sec));
            holder.small_altin.setVisibility(View.GONE);
        }else {
            // Only this branch shows the getAltin() number, and it sets no text colour.
            holder.altin.setText(String.valueOf(familiyList.getAltin()));
            holder.satinal.setVisibility(View.VISIBLE);
            holder.kullanimda.setVisibility(View.GONE);
            holder.small_altin.setVisibility(View.VISIBLE);
        }

        // The image path is a fixed border folder plus getResim() plus .png, so getResim() has to
        // be a bare file name.
        Picasso.get().load("https://chatapp.example/assets/img/border/"+familiyList.getResim()+".png").fit().into(holder.resim);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=i;
                notifyDataSetChanged();
            }
        });

        // The fourth argument, 2, is the only one that differs from the calls in FamilyAdaptor (1)
        // and KonusmaAdaptor (3).
        if (index==i){
            ((FamilyInterface) holder.activity).FamilyFace(familiyList.getId(),familiyList.getAltin(),familiyList.getResim(),2,familiyList.getData());
        }

    }

    @Override
    public int getItemCount() {
        return familiyLists.size();
    }

}
