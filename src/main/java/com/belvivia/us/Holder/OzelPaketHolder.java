/*
 * Supplies the views OzelPaketlerAdaptor fills. altin, kullanimda, satinal and small_altin are
 * shown or hidden per row, resim receives the Picasso image, and activity is the object cast to
 * FamilyInterface.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class OzelPaketHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView altin,kullanimda,satinal;
    public ImageView resim,small_altin;
    public Activity activity;

    public OzelPaketHolder(@NonNull View itemView) {
        super(itemView);

        altin = itemView.findViewById(R.id.altin);
        resim = itemView.findViewById(R.id.fresim);
        kullanimda = itemView.findViewById(R.id.kullanimda);
        satinal = itemView.findViewById(R.id.satinal);
        small_altin = itemView.findViewById(R.id.small_altin);
        activity = (Activity) itemView.getContext();

        // OzelPaketlerAdaptor sets its own listener on itemView in every bind, which replaces this
        // one since a View holds one click listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
