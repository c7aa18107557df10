/*
 * Lists KonusmaList items, each previewed as a coloured background behind the user's own saved
 * isim, and reports the tapped one to the hosting FamilyInterface. The price or day-count display
 * follows the same three getData() cases as BorderAdaptor and FamilyAdaptor. A tap stores the
 * position in index and rebinds all rows. Binding the selected position makes the FamilyFace call,
 * with 3 as its fourth argument.
 */
package com.belvivia.us.Adaptorler;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.KonusmaHolder;
import com.belvivia.us.Interface.FamilyInterface;
import com.belvivia.us.Listler.KonusmaList;
import com.belvivia.us.R;

import java.util.List;

import xyz.tanwb.airship.okhttp.OkHttpManager;

public class KonusmaAdaptor extends RecyclerView.Adapter<KonusmaHolder> {

    public List<KonusmaList> konusmaList;
    public int index=-1;
    /**
     * Assigned on each bind rather than in the constructor, since the constructor receives no
     * Context to open preferences with.
     */
    public SharedPreferences sharedPreferences;

    public KonusmaAdaptor(List<KonusmaList> konusmaList) {
        this.konusmaList = konusmaList;
    }

    @NonNull
    @Override
    public KonusmaHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.konusma_list,viewGroup,false);
        return new KonusmaHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull KonusmaHolder holder, final int i) {

        final KonusmaList konusmaList1 = konusmaList.get(i);
        // Opens the private "com.belvivia.us" preferences file, the same one OdaBoostAdaptor reads
        // "userid" from.
        sharedPreferences = holder.itemView.getContext().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);

        // getData() 1 shows the kullanimda string and 2 shows sec. Both show the day count in red
        // and hide satinal and small_altin. For getGun() 3, altin reads "(3 " plus the gun string
        // plus ")".
        if (konusmaList1.getData() == 1){
            holder.altin.setText("("+String.valueOf(konusmaList1.getGun())+" "+holder.activity.getResources().getString(R.string.gun)+")");
            holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.Red));
            holder.satinal.setVisibility(View.GONE);
            holder.kullanimda.setVisibility(View.VISIBLE);
            holder.kullanimda.setText(OkHttpManager.getContext().getString(R.string.kullanimda));
            holder.small_altin.setVisibility(View.GONE);
        }else if (konusmaList1.getData() == 2){
            holder.altin.setText("("+String.valueOf(konusmaList1.getGun())+" "+holder.activity.getResources().getString(R.string.gun)+")");
            holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.Red));
            holder.satinal.setVisibility(View.GONE);
            holder.kullanimda.setVisibility(View.VISIBLE);
            holder.kullanimda.setText(OkHttpManager.getContext().getString(R.string.sec));
            holder.small_altin.setVisibility(View.GONE);
        }else {
            holder.altin.setText(String.valueOf(konusmaList1.getAltin()));
            holder.satinal.setVisibility(View.VISIBLE);
            holder.kullanimda.setVisibility(View.GONE);
            holder.small_altin.setVisibility(View.VISIBLE);
        }

        // Every row shows the same stored "isim" value. If the key is absent, the null default
        // leaves the text empty.
        holder.isim.setText(sharedPreferences.getString("isim",null));

        // getResim() is matched against five names, each mapped to the drawable of the same name.
        // Other values set no background, and a null getResim() throws.
        if (konusmaList1.getResim().equals("tamovalsari")){
            holder.lyt.setBackgroundResource(R.drawable.tamovalsari);
        }else if (konusmaList1.getResim().equals("tamovalmor")){
            holder.lyt.setBackgroundResource(R.drawable.tamovalmor);
        }else if (konusmaList1.getResim().equals("tamovalyesil")){
            holder.lyt.setBackgroundResource(R.drawable.tamovalyesil);
        }else if (konusmaList1.getResim().equals("tamovalmavi")){
            holder.lyt.setBackgroundResource(R.drawable.tamovalmavi);
        }else if (konusmaList1.getResim().equals("tamovalkirmizi")){
            holder.lyt.setBackgroundResource(R.drawable.tamovalkirmizi);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=i;
                notifyDataSetChanged();
            }
        });

        // As in the other item adaptors, this fires during the rebind after a tap and on any later
        // bind of the same position.
        if (index==i){
            FamilyInterface familyInterface = (FamilyInterface) holder.activity;
            familyInterface.FamilyFace(konusmaList1.getId(),konusmaList1.getAltin(),konusmaList1.getResim(),3,konusmaList1.getData());
        }

    }

    @Override
    public int getItemCount() {
        return konusmaList.size();
    }

}
