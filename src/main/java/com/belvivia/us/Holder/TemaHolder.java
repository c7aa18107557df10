/*
 * Supplies the views TemaAdaptor fills: altin takes the price or status word, resim gets the image
 * and animation, temalyt gets the border background, and activity is cast to TemaInterface.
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

public class TemaHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView altin;
    public ImageView resim;
    public LinearLayout temalyt;
    public Activity activity;


    public TemaHolder(@NonNull View itemView) {
        super(itemView);

        altin = itemView.findViewById(R.id.altin);
        resim = itemView.findViewById(R.id.resim);
        temalyt = itemView.findViewById(R.id.temalyt);
        activity = (Activity) itemView.getContext();



        // TemaAdaptor replaces this listener in each bind with its own, since a View keeps only
        // one click listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
