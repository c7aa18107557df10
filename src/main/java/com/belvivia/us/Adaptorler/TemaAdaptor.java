/*
 * Binds TemaListesi entries into bg_list rows that show a price or, for zero-price entries, a
 * status word, and highlights one clicked row. Clicking stores the position and rebinds every row.
 * During that rebind the selected row gets the selection border, plays the heart animation on its
 * image, and reports its image, price and name to the Activity through TemaInterface. All other
 * rows get the plain border.
 */
package com.belvivia.us.Adaptorler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.TemaHolder;
import com.belvivia.us.Interface.TemaInterface;
import com.belvivia.us.Listler.TemaListesi;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.List;

import xyz.tanwb.airship.okhttp.OkHttpManager;

public class TemaAdaptor extends RecyclerView.Adapter<TemaHolder> {
    public List<TemaListesi> temaListesi;


    /**
     * -1 leaves every row unselected until the first click.
     */
    public int index = -1;

    public TemaAdaptor(List<TemaListesi> temaListesi) {
        this.temaListesi = temaListesi;
    }

    @NonNull
    @Override
    public TemaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bg_list, parent, false);
        return new TemaHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull TemaHolder holder, final int position) {
        final TemaListesi s = temaListesi.get(position);
        // Only a zero getAltin() consults getDurum(): 1 shows the sec string in koyu_sari,
        // anything else shows the ucretsiz string in yesil. A non-zero value such as 250 is shown
        // as "250".
        if (s.getAltin() == 0){
            if (s.getDurum() == 1){
                holder.altin.setText(OkHttpManager.getContext().getString(R.string.sec));
                holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.koyu_sari));
            }else{
                holder.altin.setText(OkHttpManager.getContext().getString(R.string.ucretsiz));
                holder.altin.setTextColor(OkHttpManager.getContext().getResources().getColor(R.color.yesil));
            }
        }else {
            holder.altin.setText(String.valueOf(s.getAltin()));
        }
        // getResim() is loaded as the full image address, and the same value is passed to
        // TemaFace.
        RequestCreator creator = Picasso.get().load(s.getResim());
        creator.fit();
        creator.into(holder.resim);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index = position;
                notifyDataSetChanged();
            }
        });
        // Selection is applied during binding, so the animation and the TemaFace callback repeat
        // whenever the selected row is rebound; the Activity must implement TemaInterface or the
        // cast throws ClassCastException.
        if (index == position) {
            holder.temalyt.setBackground(OkHttpManager.getContext().getResources().getDrawable(R.drawable.item_select_border));
            Animation animation = AnimationUtils.loadAnimation(OkHttpManager.getContext(), R.anim.heart);
            holder.resim.startAnimation(animation);
            ((TemaInterface) holder.activity).TemaFace(s.getResim(), s.getAltin(), s.getTemaadi());
        } else {
            holder.temalyt.setBackground(OkHttpManager.getContext().getResources().getDrawable(R.drawable.itemborder));
        }
    }

    @Override
    public int getItemCount() {
        return temaListesi.size();
    }
}
