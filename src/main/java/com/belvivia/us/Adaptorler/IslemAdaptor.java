/*
 * Renders a read-only list of IslemList records. Each row shows the getIslem() text, the
 * getTarih() value, an icon chosen by getTur() and a signed, coloured getMiktar() amount. Rows
 * have no click handling.
 */
package com.belvivia.us.Adaptorler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.IslemHolder;
import com.belvivia.us.Listler.IslemList;
import com.belvivia.us.R;

import java.util.List;

public class IslemAdaptor extends RecyclerView.Adapter<IslemHolder> {


    public List<IslemList> islemList;

    public IslemAdaptor(List<IslemList> islemList) {
        this.islemList = islemList;
    }

    @NonNull
    @Override
    public IslemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.islem_list,viewGroup,false);
        return new IslemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull IslemHolder holder, int i) {
        IslemList islemLists = islemList.get(i);
        holder.islem_adi.setText(islemLists.getIslem());
        // getTarih() goes through String.valueOf, so it is shown as stored, with no date
        // formatting.
        holder.islem_tarihi.setText(String.valueOf(islemLists.getTarih()));

        // Types 1 and 6 share ic_store. Any value outside 1 to 6 sets no icon, so the view keeps
        // whatever image it already held.
        if (islemLists.getTur()==1){
            holder.islem_icon.setImageResource(R.drawable.ic_store);
        }else if (islemLists.getTur()==2){
            holder.islem_icon.setImageResource(R.drawable.ic_money_bag);
        }else if (islemLists.getTur()==3){
            holder.islem_icon.setImageResource(R.drawable.ic_hediye);
        }else if (islemLists.getTur()==4){
            holder.islem_icon.setImageResource(R.drawable.ic_yildizlar);
        }else if (islemLists.getTur()==5){
            holder.islem_icon.setImageResource(R.drawable.ic_money);
        }else if (islemLists.getTur()==6){
            holder.islem_icon.setImageResource(R.drawable.ic_store);
        }

        // Only the exact string "+" counts as a plus entry: with getMiktar() 50 it shows "+ 50" in
        // the success colour. "-" or any other value shows "- 50" in kirmizi. A null getDurum()
        // throws here.
        if (islemLists.getDurum().equals("+")){
            holder.islem_miktari.setText("+ "+String.valueOf(islemLists.getMiktar()));
            holder.islem_miktari.setTextColor(holder.activity.getResources().getColor(R.color.success));
        }else {
            holder.islem_miktari.setText("- "+String.valueOf(islemLists.getMiktar()));
            holder.islem_miktari.setTextColor(holder.activity.getResources().getColor(R.color.kirmizi));
        }

    }

    @Override
    public int getItemCount() {
        return islemList.size();
    }
}
