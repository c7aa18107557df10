/*
 * Caches a row's name text view and bayrak image, and sets itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class KonumHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView ulkeadi;
    public ImageView bayrak;

    public KonumHolder(@NonNull View itemView) {
        super(itemView);

        // The field is named ulkeadi but reads the ulke_adi id.
        ulkeadi = itemView.findViewById(R.id.ulke_adi);
        bayrak = itemView.findViewById(R.id.bayrak);

        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
