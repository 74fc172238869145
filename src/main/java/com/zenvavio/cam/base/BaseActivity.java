package com.zenvavio.cam.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the older screens: sets the layout, then runs initView and initData. */
public abstract class BaseActivity extends AppCompatActivity {

    protected abstract int getResourceId();

    public int getContentViewId() {
        return getResourceId();
    }

    public void initView() {
    }

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initView();
        initData();
    }
}
