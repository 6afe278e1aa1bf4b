/*
 * Lists sections as coloured cards and opens CategoryListActivity for the one tapped. Each bind
 * picks a fresh random opaque colour. It paints the name's background and tints the sound icon
 * with it, then sends that colour as the "color" extra with the section name as "title". A rebind
 * after scrolling picks a new colour, so the extra always matches what the row showed when tapped.
 */
package com.sydanex.ambrish.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sydanex.ambrish.R;
import com.sydanex.ambrish.activity.CategoryListActivity;
import com.sydanex.ambrish.models.partslist.Datum;

import java.util.ArrayList;
import java.util.Random;

public class SectionAdapter extends RecyclerView.Adapter<SectionAdapter.MyViewHolder> {

    private Context mContext;
    private ArrayList<Datum> partList;

    public SectionAdapter(Context mContext, ArrayList<Datum> partList) {
        this.mContext = mContext;
        this.partList = partList;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textViewCat;
        CardView cardViewRoot;
        ImageView imageViewSound;

        MyViewHolder(View view) {
            super(view);
            textViewCat = view.findViewById(R.id.cat_name);
            cardViewRoot = view.findViewById(R.id.cardview_root);
            imageViewSound = view.findViewById(R.id.iv_sound);
        }
    }

    @NonNull
    @Override
    public SectionAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionAdapter.MyViewHolder holder, int position) {
        final Datum part = partList.get(position);
        // A new Random on each bind. Each of red, green and blue is 0 to 255 from nextInt(256),
        // and alpha 255 keeps the colour fully opaque.
        Random random = new Random();
        final int color = Color.argb(255,
                random.nextInt(256),
                random.nextInt(256),
                random.nextInt(256));
        holder.textViewCat.setBackgroundColor(color);
        holder.textViewCat.setText(part.getPartsName());
        holder.imageViewSound.setColorFilter(color);
        // The card and the name text both get a listener that builds the same intent, so a tap on
        // either opens the category list for this section.
        holder.cardViewRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CategoryListActivity.class);
                intent.putExtra("title", part.getPartsName());
                intent.putExtra("color", color);
                mContext.startActivity(intent);
            }
        });
        holder.textViewCat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CategoryListActivity.class);
                intent.putExtra("title", part.getPartsName());
                intent.putExtra("color", color);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return partList.size();
    }

}
