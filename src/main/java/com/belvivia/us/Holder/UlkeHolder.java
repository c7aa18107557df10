/*
 * Looks up a row's ulke_adi and bayrak views once, keeps the row's Activity, and registers itself
 * as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

public class UlkeHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public TextView ulke_adi;
    public ImageView bayrak;
    public Activity activity;
    public UlkeHolder(View itemView) {
        super(itemView);
        ulke_adi=itemView.findViewById(R.id.ulke_adi);
        bayrak=itemView.findViewById(R.id.bayrak);
        // The row must be inflated with an Activity context, or this cast throws
        // ClassCastException.
        activity=(Activity) itemView.getContext();
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }
}
