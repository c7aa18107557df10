/*
 * Caches the islem_icon image and the three islem_ text views of a row, plus its Activity, and
 * sets itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class IslemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView islem_icon;
    public TextView islem_adi,islem_tarihi,islem_miktari;
    public Activity activity;


    public IslemHolder(@NonNull View itemView) {
        super(itemView);

        islem_adi = itemView.findViewById(R.id.islem_adi);
        islem_tarihi = itemView.findViewById(R.id.islem_tarihi);
        islem_miktari = itemView.findViewById(R.id.islem_miktari);
        islem_icon = itemView.findViewById(R.id.islem_icon);
        // itemView.getContext() must be an Activity, or this cast throws ClassCastException when
        // the holder is created.
        activity = (Activity) itemView.getContext();

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
