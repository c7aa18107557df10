/*
 * Holds a row's circular image and name views, found by the online_resim and online_isim ids, plus
 * the Activity the row was inflated in, and registers itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class AdminHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleImageView resim;
    public TextView isim;
    public Activity activity;


    public AdminHolder(@NonNull View itemView) {
        super(itemView);

        resim = itemView.findViewById(R.id.online_resim);
        isim = itemView.findViewById(R.id.online_isim);
        // The cast requires the row to be inflated with an Activity context; otherwise it throws
        // ClassCastException.
        activity = (Activity) itemView.getContext();
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
