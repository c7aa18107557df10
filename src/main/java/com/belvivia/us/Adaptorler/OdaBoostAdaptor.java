/*
 * Shows BubbleList members as avatars, each optionally overlaid with a family badge and a border
 * badge. Tapping another member's row opens that member through the hosting OdaBoostInterface.
 * Each bind loads the avatar from getResim(), and each badge from a fixed image folder plus the
 * badge name plus .png. Taps on the user's own row, matched by the stored "userid", do nothing.
 */
package com.belvivia.us.Adaptorler;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.BubbleHolder;
import com.belvivia.us.Interface.OdaBoostInterface;
import com.belvivia.us.Listler.BubbleList;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OdaBoostAdaptor extends RecyclerView.Adapter<BubbleHolder> {

    public List<BubbleList> bubbleList;
    public SharedPreferences sharedPreferences;

    public OdaBoostAdaptor(List<BubbleList> bubbleList) {
        this.bubbleList = bubbleList;
    }

    @NonNull
    @Override
    public BubbleHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bubble_list,viewGroup,false);
        return new BubbleHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BubbleHolder holder, int i) {
        final BubbleList bubbleLists = bubbleList.get(i);
        // Re-read on every bind; the click listener later uses it to look up "userid".
        sharedPreferences = holder.itemView.getContext().getSharedPreferences("com.belvivia.us", Context.MODE_PRIVATE);

        Picasso.get().load(bubbleLists.getResim()).fit().into(holder.resim);

        // A badge loads only when its name is non-empty. An empty name cancels any load for that
        // badge view and clears it, so a recycled row shows no earlier member's badge.
        if (bubbleLists.getFamily().length()>0){
            // getFamily() and getBorder() are checked with length(), so a null name throws rather
            // than clearing the badge.
            Picasso.get().load("https://chatapp.example/assets/img/family/"+bubbleLists.getFamily()+".png").fit().into(holder.fresim);
        }else {
            Picasso.get().cancelRequest(holder.fresim);
            holder.fresim.setImageDrawable(null);
        }
        if (bubbleLists.getBorder().length()>0){
            Picasso.get().load("https://chatapp.example/assets/img/border/"+bubbleLists.getBorder()+".png").fit().into(holder.bresim);
        }else {
            Picasso.get().cancelRequest(holder.bresim);
            holder.bresim.setImageDrawable(null);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing "userid" gives null, and equals(null) is false, so every row then
                // responds. Otherwise the callback receives getIsim(), getResim(), getUid() and
                // getYas(). The cast of the row's context throws if that context does not
                // implement OdaBoostInterface.
                if (!bubbleLists.getUid().equals(sharedPreferences.getString("userid",null))){
                    OdaBoostInterface boostInterface = (OdaBoostInterface) holder.itemView.getContext();
                    boostInterface.OdaBoostFace(bubbleLists.getIsim(),bubbleLists.getResim(),bubbleLists.getUid(),bubbleLists.getYas());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return bubbleList.size();
    }

}
