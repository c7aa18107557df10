/*
 * Caches a row's circular image and name text view and sets itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class OnlineHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleImageView resim;
    public TextView isim;


    public OnlineHolder(@NonNull View itemView) {
        super(itemView);

        // Uses the same online_resim and online_isim ids as AdminHolder, but keeps no Activity
        // reference.
        resim = itemView.findViewById(R.id.online_resim);
        isim = itemView.findViewById(R.id.online_isim);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
