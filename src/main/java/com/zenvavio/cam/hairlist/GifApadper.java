/*
 * Adapter over a fixed list of listings; binding fills in the name and image and wires up the
 * try-on button. The two static fields hand data on to later screens: a tap writes them just
 * before the camera starts, and they keep the last tapped card until another tap replaces them.
 */
package com.zenvavio.cam.hairlist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvavio.cam.R;
import com.zenvavio.cam.camera.CameraActivity;
import com.zenvavio.cam.login.util.ListingResponse;

import java.util.List;

/**
 * Hairstyle cards. "Virtual hairstyle" keeps the chosen hairstyle and its mask in mDstUri/mSegUri
 * and opens the camera; the photo's broadcast then starts the swap in HairStyleActivity.
 */
public class GifApadper extends RecyclerView.Adapter<GifApadper.Holder> {
    /**
     * Static and shared across the process: whichever card was tapped last wins, and the values
     * outlive this adapter.
     */
    public static String mDstUri;
    public static String mSegUri;

    private final List<ListingResponse.City_listing> items;

    public GifApadper(List<ListingResponse.City_listing> items) {
        this.items = items;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final View tryOn;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.gif_image);
            name = view.findViewById(R.id.gif_name);
            tryOn = view.findViewById(R.id.gif_try);
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gif, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ListingResponse.City_listing item = items.get(position);
        holder.name.setText(item.getName());
        // Glide ties the load to the view's lifecycle and, on a recycled holder, replaces the
        // previous row's request for this ImageView.
        Glide.with(holder.image).load(item.getImage()).into(holder.image);
        holder.tryOn.setOnClickListener(v -> {
            // The fields are set before startActivity, so they are already in place when the photo
            // comes back.
            mDstUri = item.getImage();
            mSegUri = item.getSeg();
            Context context = v.getContext();
            context.startActivity(new Intent(context, CameraActivity.class));
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
