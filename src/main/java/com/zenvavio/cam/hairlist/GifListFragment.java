/*
 * Builds its list in code instead of from a layout: listings loaded from assets, filtered by face
 * shape, shown two per row on white.
 */
package com.zenvavio.cam.hairlist;

import android.graphics.Color;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obdalia.Base.MFragment;
import com.zenvavio.cam.login.util.JSONHelper;
import com.zenvavio.cam.login.util.ListingResponse;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The hairstyles of HairStyleActivity.city (assets/hairlist/<city>.json); with a face shape set in
 * HairStyleActivity.FaceShape, only those recommended for it.
 */
public class GifListFragment extends MFragment {
    @Override
    public View getMainView() {
        ArrayList<ListingResponse.City_listing> items = new ArrayList<>();
        // The filter reads HairStyleActivity's static fields when the view is built, so later
        // changes to them show only after the view is built again.
        for (ListingResponse.City_listing item : JSONHelper.getCityListings(requireActivity(), "hairlist/" + HairStyleActivity.city)) {
            // Exact match on comma-separated values: "oval,round" matches "round", while "oval,
            // round" yields " round", which does not.
            if (HairStyleActivity.FaceShape.isEmpty() || Arrays.asList(item.getFaceshape().split(",")).contains(HairStyleActivity.FaceShape)) {
                items.add(item);
            }
        }
        RecyclerView list = new RecyclerView(requireContext());
        list.setBackgroundColor(Color.WHITE);
        list.setLayoutManager(new GridLayoutManager(requireContext(), 2));
        list.setAdapter(new GifApadper(items));
        return list;
    }
}
