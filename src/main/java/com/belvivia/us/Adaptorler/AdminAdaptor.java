/*
 * Shows a list of AdminList entries, each a getIsim() text with a Picasso-loaded getResim() image,
 * and lets the user pick one. A tap stores the row position in index and rebinds every row, and
 * that rebind passes the matching row's isim, resim and uid to the hosting AdminInterface.
 */
package com.belvivia.us.Adaptorler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.Holder.AdminHolder;
import com.belvivia.us.Interface.AdminInterface;
import com.belvivia.us.Listler.AdminList;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class AdminAdaptor extends RecyclerView.Adapter<AdminHolder> {

    public List<AdminList> adminList;
    /**
     * Position of the tapped row; -1 means none, so no bind reports a selection before the first
     * tap.
     */
    public int index=-1;

    public AdminAdaptor(List<AdminList> adminList) {
        this.adminList = adminList;
    }

    @NonNull
    @Override
    public AdminHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.online_list,viewGroup,false);
        return new AdminHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AdminHolder adminHolder, final int i) {

        final AdminList adminlists = adminList.get(i);
        Picasso.get().load(adminlists.getResim()).fit().into(adminHolder.resim);
        adminHolder.isim.setText(adminlists.getIsim());

        adminHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index=i;
                notifyDataSetChanged();
            }
        });

        // Runs on every bind of the selected position, not only the rebind after the tap, so a
        // later bind of that row makes the call again.
        if (index==i){
            AdminInterface adminInterface = (AdminInterface) adminHolder.activity;
            adminInterface.AdminFace(adminlists.getIsim(),adminlists.getResim(),adminlists.getUid());
        }
    }

    @Override
    public int getItemCount() {
        return adminList.size();
    }

}
