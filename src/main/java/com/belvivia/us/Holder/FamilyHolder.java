/*
 * Caches a row's altin, kullanimda and satinal text views, its resim and small_altin images, and
 * the Activity it was inflated in. It looks them up by the same ids as OzelPaketHolder.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class FamilyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView altin,kullanimda,satinal;
    public ImageView resim,small_altin;
    public Activity activity;

    public FamilyHolder(@NonNull View itemView) {
        super(itemView);

        altin = itemView.findViewById(R.id.altin);
        // resim is bound to the fresim id, not to an id named resim.
        resim = itemView.findViewById(R.id.fresim);
        kullanimda = itemView.findViewById(R.id.kullanimda);
        satinal = itemView.findViewById(R.id.satinal);
        small_altin = itemView.findViewById(R.id.small_altin);
        // Throws ClassCastException when the holder is created if the row's context is not an
        // Activity.
        activity = (Activity) itemView.getContext();

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
