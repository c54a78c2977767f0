/*
 * Shows one user's profile header (avatar and follow icon) above that user's moments list, for the
 * uid passed in the "user_uid" intent extra. Every onResume starts two requests: getUserInfo sets
 * isFollow and the follow icon, and getListMoments fills the adapter with up to 100 moments. The
 * follow icon calls the add or del attention endpoint depending on isFollow, and a success updates
 * isFollow, the icon and the list together. A like tap on a row calls love or cancellove and
 * writes the returned count back into that row. The string event "event_list_comments" also
 * reloads the list, because the activity registers with EventBus in onCreate and unregisters in
 * onDestroy.
 */
package com.torvetix.majiabao.nearby.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.torvetix.iqohx.ImageLoader;
import cn.torvetix.iqohx.HttpManager;
import cn.torvetix.iqohx.JsonHelper;
import cn.torvetix.iqohx.HttpCallback;
import cn.torvetix.iqohx.TypeReference;

import com.common.sns.bean.BaseBean;
import com.torvetix.majiabao.common.activity.VestComplainActivity;
import com.torvetix.majiabao.common.base.BaseActivity;
import com.torvetix.majiabao.common.bean.CountBean;
import com.torvetix.majiabao.common.bean.MomentsListBean;
import com.torvetix.majiabao.common.bean.UserInfoBean;
import com.torvetix.majiabao.common.view.VestBaseDialog;
import com.torvetix.majiabao.nearby.R;
import com.torvetix.majiabao.nearby.adapter.MomentsNearbyAdapter;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Holds the viewed user's uid, follow state and moments adapter, which the request callbacks below
 * read and update.
 */
public class VestMomentDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView img_back;
    private ImageView img_head;
    private RecyclerView rcy_moment;
    private RelativeLayout rl_moment;
    private MomentsNearbyAdapter momentsAdapter;
    private int mCommentPosition;
    private VestBaseDialog dialog;
    /**
     * Last successful getInfo payload; it stays null until getUserInfo returns code "0".
     */
    private UserInfoBean userInfo;
    private ImageView img_moment_no_data;
    /**
     * The list parsed from the last successful listMoments reply, handed straight to the adapter.
     */
    private List<MomentsListBean.ListBean> list;
    private RelativeLayout ll_sex_age;
    private ImageView img_person_detail_follow;
    /**
     * True only when the server's relation_attention equals "1". getUserInfo sets it, addAttention
     * and cancelAttention flip it on success, and onClick reads it to pick the endpoint.
     */
    private boolean isFollow;


    @Override
    public int initContentView() {
        return R.layout.person_moment_detail;
    }

    @Override
    public void initView() {
        super.initView();
        img_back = findViewById(R.id.img_back);
        img_head = findViewById(R.id.img_head);
        rcy_moment = findViewById(R.id.rcy_moment);
        rl_moment = findViewById(R.id.rl_moment);
        img_moment_no_data = findViewById(R.id.img_moment_no_data);
        ll_sex_age = findViewById(R.id.ll_sex_age);
        img_person_detail_follow = findViewById(R.id.img_person_detail_follow);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Any String event posted on the default EventBus lands here on the main thread, but only the
     * exact text "event_list_comments" triggers a reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setRequestList(String event) {
        // The isEmpty check runs first, so a null event is ignored before equals is called on it.
        if (!TextUtils.isEmpty(event) && event.equals("event_list_comments")) {
            getListMoments();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so the check keeps a
        // repeated onCreate from registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    String uid;

    @Override
    public void initData() {
        super.initData();
        // Every request in this class sends this uid as to_uid; it is null if the extra was not
        // set.
        uid = getIntent().getStringExtra("user_uid");
        dialog = new VestBaseDialog(this);
        // This uses the views found in initView, so initView must run before initData.
        img_back.setOnClickListener(this);
        findViewById(R.id.img_person_chat).setOnClickListener(this);
        img_person_detail_follow.setOnClickListener(this);
        momentsAdapter = new MomentsNearbyAdapter();
        // The list starts empty; rows appear only after getListMoments succeeds.
        momentsAdapter.setNewData(null);
        momentsAdapter.bindToRecyclerView(rcy_moment);

        rcy_moment.setLayoutManager(new LinearLayoutManager(this));
        rcy_moment.setAdapter(momentsAdapter);

        // A row tap opens the moment info screen by its class-name string and passes the tapped
        // bean in the Intent as "momentData".
        momentsAdapter.setOnItemClickListener((adapter, view, position) -> {
            MomentsListBean.ListBean data =
                    adapter.getData().get(position);
            ComponentName componentName =
                    new ComponentName(this, "com.torvetix.majiabao.moment.activity" +
                            ".VestMomentsInfoActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("momentData", data);
            startActivity(intent);
        });

        momentsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MomentsListBean.ListBean listBean =
                    adapter.getData().get(position);
            int id = view.getId();
            if (id == R.id.img_report) {
                // The bottom dialog offers 举报. Pressing it opens the complaint screen with the
                // moment author's uid as "toUid", then closes the dialog.
                dialog.showBottomDialog("举报", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(VestMomentDetailActivity.this,
                                VestComplainActivity.class);
                                intent.putExtra("toUid", listBean.getUid());
                                startActivity(intent);
                                dialog.dismissDialog();
                    }
                });
            } else if (id == R.id.tv_love) {
                // is_love "0" means not yet liked, so the request is love. Any other value, "1"
                // included, sends cancellove. Example: a row with is_love "0" calls setLoveChange,
                // and on success the row becomes "1" with the server's count.
                if (listBean.getIs_love().equals("0")) {
                    setLoveChange(listBean.getId(), position);
                } else {
                    setUnLoveChange(listBean.getId(), position);
                }
            }
        });
    }

    /**
     * Both requests run on every return to the foreground, for example after coming back from the
     * moment info or complaint screens, so the follow state and like counts are fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getUserInfo();
        getListMoments();
    }

    /**
     * Fetches one page of at most 100 moments with _request_id fixed at "0". There is no paging,
     * so a longer history is cut off at 100 rows.
     */
    private void getListMoments() {
        HashMap<String, String> params = new HashMap<>();
        params.put("_request_id", "0");
        params.put("_rows", "100");
        params.put("to_uid", uid);

        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonHelper jsonHelper = new JsonHelper();
                Type type = new TypeReference<BaseBean<MomentsListBean>>() {
                }.getType();
                BaseBean<MomentsListBean> data = jsonHelper.fromJson((String) result,
                        type);
                // Only code "0" changes anything. Other codes and onFail keep the current rows and
                // the no-data image as they were.
                if (data.getCode().equals("0")) {
                    list = data.getData().getList();
                    // Example: an empty list shows img_moment_no_data over the empty RecyclerView,
                    // and three moments hide it.
                    if (list.size() > 0) {
                        img_moment_no_data.setVisibility(View.GONE);
                    } else {
                        img_moment_no_data.setVisibility(View.VISIBLE);
                    }
                    momentsAdapter.setNewData(list);
                }
            }

            @Override
            public void onFail(Object exception) {
            }
        }, "post", params, "api/Third.Moments/listMoments");
    }

    /**
     * Asks the server to remove this user's like from moment id. The position captured at tap time
     * tells the adapter which row to update.
     */
    private void setUnLoveChange(String id, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", id);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonHelper jsonHelper = new JsonHelper();
                Type type = new TypeReference<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> data = jsonHelper.fromJson((String) result, type);
                if (data.getCode().equals("0")) {
                    // The row's like state becomes "0" and its count becomes the love_count the
                    // server returns, not a locally decremented value.
                    momentsAdapter.setIsLoveChange(momentsAdapter, position, "0"
                            , data.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object exception) {
            }
        }, "post", params, "api/Third.Moments/cancellove");
    }

    /**
     * Mirrors setUnLoveChange, but posts to the love endpoint.
     */
    private void setLoveChange(String id, int position) {
        HashMap<String, String> params = new HashMap<>();
        params.put("moments_id", id);
        HttpManager.getInstance().request(new HttpCallback() {
            @Override
            public void onSuccess(Object result) {
                JsonHelper jsonHelper = new JsonHelper();
                Type type = new TypeReference<BaseBean<CountBean>>() {
                }.getType();
                BaseBean<CountBean> data = jsonHelper.fromJson((String) result, type);
                if (data.getCode().equals("0")) {
                    // The row's like state becomes "1" with the server-reported count.
                    momentsAdapter.setIsLoveChange(momentsAdapter, position, "1"
                            , data.getData().getLove_count());
                }
            }

            @Override
            public void onFail(Object exception) {
            }
        }, "post", params, "api/Third.Moments/love");
    }

    /**
     * Loads the viewed user's profile for the uid built by initParams.
     */
    private void getUserInfo() {
        HttpManager.getInstance().request(new HttpCallback() {
                                              @Override
                                              public void onSuccess(Object result) {
                                                  JsonHelper jsonHelper = new JsonHelper();
                                                  Type type = new TypeReference<BaseBean<UserInfoBean>>() {
                                                  }.getType();
                                                  BaseBean<UserInfoBean> data = jsonHelper.fromJson((String) result, type);
                                                  if ("0".equals(data.getCode())) {
                                                      userInfo = data.getData();
                                                      // TextUtils.equals accepts null, so a missing
                                                      // relation_attention counts as not followed.
                                                      isFollow = TextUtils.equals(userInfo.getRelation_attention(), "1");
                                                      if (isFollow) {
                                                          img_person_detail_follow.setImageResource(R.mipmap.add_followed);
                                                      } else {
                                                          img_person_detail_follow.setImageResource(R.mipmap.add_follow);
                                                      }
                                                      // The avatar is loaded only when code is "0";
                                                      // otherwise img_head keeps whatever it showed
                                                      // before.
                                                      ImageLoader.with(VestMomentDetailActivity.this).load(userInfo.getAvatar()).into(img_head);
                                                  } else {
                                                      // A non-zero code shows the server's msg as a toast.
                                                      // Network failures in onFail show nothing.
                                                      Toast.makeText(VestMomentDetailActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                                                  }
                                              }

                                              @Override
                                              public void onFail(Object exception) {
                                              }
                                          }, "post", initParams(),
                "api/User.Info/getInfo");
    }

    private HashMap<String, String> initParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        return params;
    }


    @Override
    public void onClick(View view) {
        // Three clickable views share this handler, and each branch compares the clicked view's
        // id.
        if (view.getId() == R.id.img_back) {
            finish();
        } else if (view.getId() == R.id.img_person_chat) {
            // Opens the chat screen named by this class string, passing the uid as "toUid" and an
            // empty "to_nickname".
            ComponentName componentName =
                    new ComponentName(this, "swb.iqp.ab.GY");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            intent.putExtra("toUid", uid);
            intent.putExtra("to_nickname", "");
            startActivity(intent);
        } else if (view.getId() == R.id.img_person_detail_follow) {
            // isFollow is false until getUserInfo succeeds, so a tap before that always sends an
            // add request.
            if (isFollow) {
                cancelAttention(uid);
            } else {
                addAttention(uid);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, which stops further event deliveries to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        // momentsAdapter is only created in initData, hence the null check before setClearMap.
        if (momentsAdapter!= null) {
            momentsAdapter.setClearMap();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 添加关注
     */
    private void addAttention(String uid) {
        // Posts to_uid to the attention add endpoint.
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFail(Object exception) {
                // A transport failure shows a fixed toast and leaves isFollow and the icon
                // unchanged.
                Toast.makeText(VestMomentDetailActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                JsonHelper jsonHelper = new JsonHelper();
                // Parsed as a raw BaseBean because only the code and msg are read.
                BaseBean baseBean = jsonHelper.fromJson((String) result, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestMomentDetailActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
                    // On success isFollow and the icon are updated locally instead of calling
                    // getUserInfo again. The moments list is then reloaded.
                    isFollow = true;
                    img_person_detail_follow.setImageResource(R.mipmap.add_followed);
                    getListMoments();
                } else {
                    Toast.makeText(VestMomentDetailActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        HttpManager.getInstance().request(httpCallback, "post", params,
                "api/User.Attention/add");
    }

    /**
     * 取消关注
     */
    private void cancelAttention(String uid) {
        // Mirrors addAttention, but posts to the del endpoint and shows its own toast texts.
        HashMap<String, String> params = new HashMap<>();
        params.put("to_uid", uid);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onFail(Object exception) {
                Toast.makeText(VestMomentDetailActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object result) {
                JsonHelper jsonHelper = new JsonHelper();
                BaseBean baseBean = jsonHelper.fromJson((String) result, BaseBean.class);
                if ("0".equals(baseBean.getCode())) {
                    Toast.makeText(VestMomentDetailActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
                    // Resetting isFollow makes the next icon tap call addAttention again.
                    isFollow = false;
                    img_person_detail_follow.setImageResource(R.mipmap.add_follow);
                    getListMoments();
                } else {
                    Toast.makeText(VestMomentDetailActivity.this, baseBean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        };
        HttpManager.getInstance().request(httpCallback, "post", params,
                "api/User.Attention/del");
    }
}
