/*
 * Pages through announcement images taken from three index-aligned lists of image URLs, links and
 * titles. Each page inflates the duyuru layout, loads its image with Picasso and, on tap, opens
 * Webview with the matching url and title. The page count follows the image list, so the link and
 * title lists must be at least as long.
 */
package com.belvivia.us;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public List<String> resimler;
    public List<String> link;
    public List<String> title;
    public LayoutInflater inflater;
    public Context c;

    /**
     * The three lists are kept by reference, not copied; c is used both to inflate pages and to
     * start the Webview activity.
     */
    public ViewPagerAdapter(Context c, List<String> resimler,List<String> link,List<String> title) {
        this.resimler = resimler;
        this.link=link;
        this.title=title;
        this.c = c;

    }

    @Override

    public int getCount() {
        return resimler.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object for each page is the inflated view itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container,int position) {
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view  = inflater.inflate(R.layout.duyuru,container,false);
        ImageView resim =  view.findViewById(R.id.duyuru_resim);
        Picasso.get().load(resimler.get(position)).into(resim);
        resim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(c.getApplicationContext(),Webview.class);
                Bundle bundle=new Bundle();
                // position is captured per page, so each image opens the url and title at its own
                // index.
                bundle.putString("url",link.get(position));
                bundle.putString("title",title.get(position));
                intent.putExtras(bundle);
                c.startActivity(intent);
            }
        });
        // The page has to be added to the container here, because the pager does not attach the
        // returned view itself.
        container.addView(view);

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires the duyuru layout root to be a LinearLayout; any other root type
        // throws ClassCastException when a page is destroyed.
        container.removeView((LinearLayout) object);
    }

}
