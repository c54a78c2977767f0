/*
 * Template for screens. Subclasses give a layout id and may override the two hooks, which run in
 * that order once the layout is set.
 */
package com.torvetix.majiabao.common.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets the content view from {@link #initContentView()}, then finds the views and loads the data.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initView and initData, since both look up views that exist only after the
        // layout is inflated.
        setContentView(initContentView());
        initView();
        initData();
    }

    public abstract int initContentView();

    public void initView() {
    }

    public void initData() {
    }
}
