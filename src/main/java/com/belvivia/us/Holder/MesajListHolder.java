/*
 * Caches a list row's isim, mesaj and tarih text views, rounded image, newmesaj image, lyt layout
 * and sil button. It then passes the text views to Fonksiyonlar helpers together with the
 * Activity. It registers itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Fonksiyonlar;
import com.belvivia.us.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MesajListHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView isim,mesaj,tarih;
    public RoundedImageView resim;
    public ImageView newmesaj;
    public LinearLayout lyt;
    public Activity activity;
    public Button sil;
    /**
     * Each holder creates its own Fonksiyonlar instance when it is constructed.
     */
    public Fonksiyonlar fonksiyonlar = new Fonksiyonlar();

    public MesajListHolder(@NonNull View itemView) {
        super(itemView);
        // activity is assigned first because the Fonksiyonlar calls below take it as their first
        // argument.
        activity     = (Activity) itemView.getContext();

        isim         = itemView.findViewById(R.id.isim);
        resim        = itemView.findViewById(R.id.resim);
        mesaj        = itemView.findViewById(R.id.mesaj);
        tarih        = itemView.findViewById(R.id.tarih);
        newmesaj     = itemView.findViewById(R.id.newmesaj);
        lyt          = itemView.findViewById(R.id.lyt);
        sil          = itemView.findViewById(R.id.sil);

        // These calls must come after the findViewById lookups, since they receive the found
        // views; an id missing from the layout would pass null.
        fonksiyonlar.RobotoBold(activity,isim);
        fonksiyonlar.RobotoRegular(activity,mesaj);
        fonksiyonlar.RobotoBold(activity,tarih);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
