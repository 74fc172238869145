package com.zenvavio.cam.ui.fragment;

import android.view.View;

import com.obdalia.Base.MFragment;
import com.zenvavio.cam.R;

/** The hairstyle categories; each button calls its handler on the activity (android:onClick). */
public class ShoppingFragment extends MFragment {
    @Override
    public View getMainView() {
        return getInflater().inflate(R.layout.fragment_shopping, null);
    }
}
