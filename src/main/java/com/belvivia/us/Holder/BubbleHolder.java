/*
 * Caches three image views of a row and registers itself as the row's click listener.
 */
package com.belvivia.us.Holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class BubbleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public CircleImageView resim;
    public ImageView fresim,bresim;


    public BubbleHolder(@NonNull View itemView) {
        super(itemView);

        // resim is bound to the brersim id, while bresim is a separate view under the bresim id;
        // the two are easy to confuse when editing the layout.
        resim = itemView.findViewById(R.id.brersim);
        fresim = itemView.findViewById(R.id.fresim);
        bresim = itemView.findViewById(R.id.bresim);
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }
}
