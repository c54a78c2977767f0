/*
 * The submit button sends the uid from the intent and the typed reason to the complaint path. On
 * any answer the server's message is toasted, and the screen closes only when the code is "0". A
 * transport failure shows a fixed toast and leaves the screen open, so the user can submit again.
 */
package com.torvetix.majiabao.common.activity;

import android.widget.TextView;
import android.widget.Toast;

import cn.torvetix.iqohx.HttpCallback;
import cn.torvetix.iqohx.HttpManager;
import cn.torvetix.iqohx.JsonHelper;

import com.common.sns.bean.BaseBean;
import com.torvetix.majiabao.common.base.BaseActivity;
import com.torvetix.majiabao.nearby.R;

import java.util.HashMap;

/**
 * Files a complaint with a reason against the user that the "toUid" extra names.
 */
public class VestComplainActivity extends BaseActivity {

    @Override
    public int initContentView() {
        return R.layout.complain;
    }

    @Override
    public void initData() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            HashMap<String, String> params = new HashMap<>();
            // Without the extra the map gets null, which HttpManager sends as the text "null".
            params.put("to_uid", getIntent().getStringExtra("toUid"));
            params.put("content", ((TextView) findViewById(R.id.et_reason)).getText().toString());
            // The path has no leading slash because HttpManager appends it to a base that ends
            // with one.
            HttpManager.getInstance().request(new HttpCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Parsed with the raw BaseBean class, so data stays untyped and only code and
                    // msg are read. A body that is not valid JSON makes Gson throw here, on the
                    // main thread.
                    BaseBean baseBean = new JsonHelper().fromJson((String) result, BaseBean.class);
                    Toast.makeText(VestComplainActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                    if ("0".equals(baseBean.getCode())) {
                        finish();
                    }
                }

                @Override
                public void onFail(Object exception) {
                    Toast.makeText(VestComplainActivity.this, "举报失败", Toast.LENGTH_SHORT).show();
                }
            }, "post", params, "api/User.Complain/add");
        });
    }
}
