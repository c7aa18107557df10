/*
 * Caches a row's altin, kullanimda, satinal and isim text views, its small_altin image, the lyt
 * layout and the Activity. It registers itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class KonusmaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView altin,kullanimda,satinal,isim;
    public ImageView small_altin;
    public LinearLayout lyt;
    public Activity activity;


    public KonusmaHolder(@NonNull View itemView) {
        super(itemView);

        // findViewById returns null for any id absent from the inflated layout, so every id looked
        // up here must exist in the row layout for its field to be usable.
        altin = itemView.findViewById(R.id.altin);
        lyt = itemView.findViewById(R.id.lyt);
        kullanimda = itemView.findViewById(R.id.kullanimda);
        satinal = itemView.findViewById(R.id.satinal);
        small_altin = itemView.findViewById(R.id.small_altin);
        isim = itemView.findViewById(R.id.isim);
        // Throws ClassCastException if the row was inflated with a context that is not an
        // Activity.
        activity = (Activity) itemView.getContext();

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
