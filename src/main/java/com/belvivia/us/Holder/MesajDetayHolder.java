/*
 * Caches a row's views in mirrored sets for the left and right containers. Each side has its own
 * mesaj and saat text and resim and image rounded images. It also caches trh_box holding trh, and
 * the Activity the row belongs to.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MesajDetayHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView lmesaj,rmesaj,lsaat,rsaat,trh;
    public RoundedImageView lresim,rresim,limage,rimage;
    public LinearLayout left,right,trh_box;
    public Activity activity;

    public MesajDetayHolder(@NonNull View itemView) {
        super(itemView);

        // findViewById searches the whole row, so each field resolves by its id alone, whichever
        // container holds the view.
        lmesaj = itemView.findViewById(R.id.lmesaj);
        rmesaj = itemView.findViewById(R.id.rmesaj);
        lresim = itemView.findViewById(R.id.lresim);
        rresim = itemView.findViewById(R.id.rresim);
        lsaat = itemView.findViewById(R.id.lsaat);
        rsaat = itemView.findViewById(R.id.rsaat);
        left = itemView.findViewById(R.id.left);
        right = itemView.findViewById(R.id.right);
        limage = itemView.findViewById(R.id.limage);
        rimage = itemView.findViewById(R.id.rimage);
        trh_box = itemView.findViewById(R.id.trh_box);
        trh = itemView.findViewById(R.id.trh);
        // The row must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        activity = (Activity) itemView.getContext();
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
