/*
 * Reuses the list row layout to show one moment's content and love count, read from a Serializable
 * extra. The extra is required. Without it the cast yields null, and getContent throws.
 */
package com.torvetix.majiabao.moment.activity;

import android.widget.TextView;

import com.torvetix.majiabao.common.base.BaseActivity;
import com.torvetix.majiabao.common.bean.MomentsListBean;
import com.torvetix.majiabao.nearby.R;

/**
 * Shows the moment given as the "momentData" extra.
 */
public class VestMomentsInfoActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.item_moment;
    }

    @Override
    public void initData() {
        // Receives a deserialized copy of the bean, so love changes made here would not reach the
        // list that sent it.
        MomentsListBean.ListBean moment = (MomentsListBean.ListBean) getIntent().getSerializableExtra("momentData");
        ((TextView) findViewById(R.id.tv_content)).setText(moment.getContent());
        ((TextView) findViewById(R.id.tv_love)).setText("♥ " + moment.getLove_count());
    }
}
