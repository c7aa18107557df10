/*
 * Renders a chat thread of MesajDetayList messages as left or right bubbles. getTip() 1 puts a
 * message on the left with the getGod_resim() avatar, and any other value puts it on the right
 * with the getGid_resim() avatar. On each side, getTur() 1 shows text and any other value shows
 * the image at getResim(). getTrh_durum() 1 adds a date header above the bubble. Tapping lresim
 * opens DaitingProfil, and tapping either message image passes its getResim() URL to the hosting
 * MesajDetayInterface.
 */
package com.belvivia.us.Adaptorler;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belvivia.us.DaitingProfil;
import com.belvivia.us.Holder.MesajDetayHolder;
import com.belvivia.us.Interface.MesajDetayInterface;
import com.belvivia.us.Listler.MesajDetayList;
import com.belvivia.us.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MesajDetayAdaptor extends RecyclerView.Adapter<MesajDetayHolder> {

    public List<MesajDetayList> mesajListesi;

    public MesajDetayAdaptor(List<MesajDetayList> mesajListesi) {
        this.mesajListesi = mesajListesi;
    }

    @NonNull
    @Override
    public MesajDetayHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.detay_list,viewGroup,false);
        return new MesajDetayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MesajDetayHolder holder, int i) {
        // Final so that the click listeners set at the end of this bind read this row's message.
        final MesajDetayList mesajDetayList = mesajListesi.get(i);

        // Today's date in yyyy-MM-dd form, using the device's default locale and time zone.
        // getTrh() is compared with it as a string, so it only matches if it uses the same
        // pattern.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
        String simdikizaman = dateFormat.format(new Date());

        //ÖNCE GELEN HESABA BAKIYORUZ
        if (mesajDetayList.getTip() == 1){
            //GELEN MESAJ 1
            if (mesajDetayList.getTur()==1){

                // The header shows only when getTrh_durum() is 1. It reads the fixed "Bugün" text
                // when getTrh() equals today and the raw getTrh() string otherwise. Any other
                // value hides it, and each of the four branches repeats this block.
                if (mesajDetayList.getTrh_durum() == 1){
                    if (mesajDetayList.getTrh().equals(simdikizaman)){
                        holder.trh.setText("Bugün");
                    }else {
                        holder.trh.setText(mesajDetayList.getTrh());
                    }
                    holder.trh_box.setVisibility(View.VISIBLE);
                }else {
                    holder.trh_box.setVisibility(View.GONE);
                }

                // Each branch sets both sides' visibility and both views of its own side, since a
                // recycled holder may last have shown the other side or the other message type.
                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.GONE);

                holder.limage.setVisibility(View.GONE);
                holder.lmesaj.setVisibility(View.VISIBLE);

                holder.lmesaj.setText(mesajDetayList.getMesaj());
                holder.lsaat.setText(mesajDetayList.getSaat());

                // An empty avatar string falls back to the default profile image; a null one
                // throws on length().
                if (mesajDetayList.getGod_resim().length()>0){
                    Picasso.get().load(mesajDetayList.getGod_resim()).fit().into(holder.lresim);
                }else {
                    Picasso.get().load("https://chatapp.example/assets/img/default_profil.jpg").fit().into(holder.lresim);
                }
            }else {

                if (mesajDetayList.getTrh_durum() == 1){
                    if (mesajDetayList.getTrh().equals(simdikizaman)){
                        holder.trh.setText("Bugün");
                    }else {
                        holder.trh.setText(mesajDetayList.getTrh());
                    }
                    holder.trh_box.setVisibility(View.VISIBLE);
                }else {
                    holder.trh_box.setVisibility(View.GONE);
                }

                holder.left.setVisibility(View.VISIBLE);
                holder.right.setVisibility(View.GONE);

                // Image message: the text view is hidden, though its text is still set.
                holder.limage.setVisibility(View.VISIBLE);
                holder.lmesaj.setVisibility(View.GONE);

                holder.lmesaj.setText(mesajDetayList.getMesaj());
                holder.lsaat.setText(mesajDetayList.getSaat());

                if (mesajDetayList.getGod_resim().length()>0){
                    Picasso.get().load(mesajDetayList.getGod_resim()).fit().into(holder.lresim);
                }else {
                    Picasso.get().load("https://chatapp.example/assets/img/default_profil.jpg").fit().into(holder.lresim);
                }

                // The message image goes into limage, whose click listener below opens it through
                // DetayFace.
                Picasso.get().load(mesajDetayList.getResim()).fit().into(holder.limage);
            }
            //GIDEN MESAJ
        }else {

            if (mesajDetayList.getTur()==1){

                if (mesajDetayList.getTrh_durum() == 1){
                    if (mesajDetayList.getTrh().equals(simdikizaman)){
                        holder.trh.setText("Bugün");
                    }else {
                        holder.trh.setText(mesajDetayList.getTrh());
                    }
                    holder.trh_box.setVisibility(View.VISIBLE);
                }else {
                    holder.trh_box.setVisibility(View.GONE);
                }

                // Right-hand text bubble, with the avatar taken from getGid_resim() and the same
                // empty-string fallback.
                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);

                holder.rimage.setVisibility(View.GONE);
                holder.rmesaj.setVisibility(View.VISIBLE);

                holder.rmesaj.setText(mesajDetayList.getMesaj());
                holder.rsaat.setText(mesajDetayList.getSaat());
                if (mesajDetayList.getGid_resim().length()>0){
                    Picasso.get().load(mesajDetayList.getGid_resim()).fit().into(holder.rresim);
                }else {
                    Picasso.get().load("https://chatapp.example/assets/img/default_profil.jpg").fit().into(holder.rresim);
                }

            }else {

                if (mesajDetayList.getTrh_durum() == 1){
                    if (mesajDetayList.getTrh().equals(simdikizaman)){
                        holder.trh.setText("Bugün");
                    }else {
                        holder.trh.setText(mesajDetayList.getTrh());
                    }
                    holder.trh_box.setVisibility(View.VISIBLE);
                }else {
                    holder.trh_box.setVisibility(View.GONE);
                }

                holder.left.setVisibility(View.GONE);
                holder.right.setVisibility(View.VISIBLE);

                // Right-hand image bubble: rimage shows getResim() and rmesaj is hidden.
                holder.rimage.setVisibility(View.VISIBLE);
                holder.rmesaj.setVisibility(View.GONE);

                holder.rmesaj.setText(mesajDetayList.getMesaj());
                if (mesajDetayList.getGid_resim().length()>0){
                    Picasso.get().load(mesajDetayList.getGid_resim()).fit().into(holder.rresim);
                }else {
                    Picasso.get().load("https://chatapp.example/assets/img/default_profil.jpg").fit().into(holder.rresim);
                }

                Picasso.get().load(mesajDetayList.getResim()).fit().into(holder.rimage);
                holder.rsaat.setText(mesajDetayList.getSaat());
            }

        }

        // Set again on every bind, replacing the listener from the holder's previous row. It opens
        // DaitingProfil with getMkey() under "mkey", getGiden() under "gid" and a fixed "tip" of
        // 1.
        holder.lresim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(holder.activity, DaitingProfil.class);
                Bundle bundle = new Bundle();
                bundle.putString("mkey",mesajDetayList.getMkey());
                bundle.putString("gid",mesajDetayList.getGiden());
                bundle.putInt("tip",1);
                intent.putExtras(bundle);
                holder.activity.startActivity(intent);
            }
        });

        // Both image listeners pass the same getResim() to DetayFace, and a view left GONE
        // receives no taps, so only the visible side's image responds. The cast throws if the
        // holder's activity does not implement MesajDetayInterface.
        holder.limage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MesajDetayInterface) holder.activity).DetayFace(mesajDetayList.getResim());
            }
        });

        holder.rimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MesajDetayInterface) holder.activity).DetayFace(mesajDetayList.getResim());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mesajListesi.size();
    }

}
