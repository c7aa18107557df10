/*
 * Caches a row's three text views, rounded image, icon and wifi images, and the livebox and
 * audiobox layouts, and sets itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class OdaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView odaadi,kisisayisi,motto;
    public RoundedImageView resim;
    public ImageView icon,wifi;
    public LinearLayout livebox,audiobox;


    public OdaHolder(@NonNull View itemView) {
        super(itemView);

        // Several field names differ from their ids: odaadi reads oda_adi and kisisayisi reads
        // oda_count, so match fields to the layout by id.
        odaadi = itemView.findViewById(R.id.oda_adi);
        resim = itemView.findViewById(R.id.resim);
        kisisayisi = itemView.findViewById(R.id.oda_count);
        motto = itemView.findViewById(R.id.motto);
        icon = itemView.findViewById(R.id.icon);
        wifi = itemView.findViewById(R.id.wifi);
        livebox = itemView.findViewById(R.id.livebox);
        audiobox = itemView.findViewById(R.id.audiobox);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
