/*
 * Caches a row's etiket_adi text view and its etiket_lyt container, and sets itself as the row's
 * click listener.
 */
package com.belvivia.us.Holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class EtiketHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView etiket_adi;
    public LinearLayout etiket_lyt;

    public EtiketHolder(@NonNull View itemView) {
        super(itemView);

        etiket_adi = itemView.findViewById(R.id.etiket_adi);
        etiket_lyt = itemView.findViewById(R.id.etiket_lyt);
        // Any listener an adapter later sets on itemView replaces this one, since a View keeps a
        // single click listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
