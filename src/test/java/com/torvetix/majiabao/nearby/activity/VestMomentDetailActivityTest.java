/*
 * Drives the moment detail screen in Robolectric against an ApiServer that each test instance
 * starts on loopback and points HttpManager at through the api.base property. The helpers open the
 * screen for a uid and then poll. await alternates short real sleeps, which let request threads
 * finish, with idling the paused main looper, which runs the posted callbacks. The tests cover
 * follow state, an unknown user, the empty list and its reload event, likes, row and report taps,
 * chat and back.
 */
package com.torvetix.majiabao.nearby.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.*;
import android.widget.*;

import backend.ApiServer;
import com.torvetix.majiabao.common.activity.VestComplainActivity;
import com.torvetix.majiabao.moment.activity.VestMomentsInfoActivity;
import com.torvetix.majiabao.nearby.R;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.greenrobot.eventbus.EventBus;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VestMomentDetailActivityTest {

    private final ApiServer server;
    private ActivityController<VestMomentDetailActivity> screen;
    private Activity a;

    public VestMomentDetailActivityTest() throws Exception {
        // Port 0 lets the system pick a free port. The property must be set before any screen
        // opens, because HttpManager reads it on every request.
        server = new ApiServer(0);
        System.setProperty("api.base", "http://127.0.0.1:" + server.port() + "/");
    }

    @After
    public void stop() {
        // Closing the controller tears the activity down before the server stops.
        screen.close();
        server.stop();
    }

    void open(String uid) {
        // setup runs the activity through create, start, resume and visible, so the screen is live
        // when open returns.
        screen = Robolectric.buildActivity(VestMomentDetailActivity.class, new Intent().putExtra("user_uid", uid));
        a = screen.setup().get();
    }

    static void await(BooleanSupplier condition) throws Exception {
        // Up to 200 rounds of a 10 ms sleep plus 20 ms of looper time, about 2 s of real time,
        // before the final check.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // One last check, so a timeout fails as a plain assertion.
        assertTrue(condition.getAsBoolean());
    }

    View row(int position) throws Exception {
        RecyclerView list = a.findViewById(R.id.rcy_moment);
        // Rows appear only after the list answer arrives and layout runs, so the holder is
        // awaited, not read at once.
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    void awaitAvatar() throws Exception {
        // The avatar loads on its own thread, so the test waits until the view has a drawable.
        await(() -> ((ImageView) a.findViewById(R.id.img_head)).getDrawable() != null);
    }

    boolean noData() {
        return a.findViewById(R.id.img_moment_no_data).getVisibility() == View.VISIBLE;
    }

    /**
     * Waits for both the toast text and the icon resource, so a toast left from an earlier tap is
     * not enough on its own.
     */
    void tapFollowUntil(String toast, int icon) throws Exception {
        ImageView follow = a.findViewById(R.id.img_person_detail_follow);
        follow.performClick();
        await(() -> toast.equals(ShadowToast.getTextOfLatestToast())
                && shadowOf(follow.getDrawable()).getCreatedFromResId() == icon);
    }

    @Test
    public void openingAFollowedProfileShowsItAndOneTapUnfollows() throws Exception {
        // The server is created with uid 2 already followed, so the first tap is expected to
        // unfollow.
        open("2");
        assertEquals("New song today", ((TextView) row(0).findViewById(R.id.tv_content)).getText());
        assertFalse(noData());
        awaitAvatar();
        tapFollowUntil("取消关注成功", R.mipmap.add_follow);
        // Checks the server's state as well as the screen.
        assertFalse(server.followed.contains("2"));
    }

    @Test
    public void followThenUnfollow() throws Exception {
        open("1");
        awaitAvatar();
        // Each tap is checked through its own toast and icon before the next, so the two requests
        // never overlap.
        tapFollowUntil("关注成功", R.mipmap.add_followed);
        assertTrue(server.followed.contains("1"));
        tapFollowUntil("取消关注成功", R.mipmap.add_follow);
        assertFalse(server.followed.contains("1"));
    }

    @Test
    public void unknownUserShowsTheServersMessage() throws Exception {
        // Uid 99 is not among the server's users; the server's error message is expected as the
        // toast.
        open("99");
        await(() -> "user 99 does not exist".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noMomentsShowsNoDataAndOnlyTheCommentsEventReloads() throws Exception {
        open("3");
        await(this::noData);
        // A moment is added on the server after the empty view shows, so only a reload can bring
        // it in.
        server.addMoment("3", "Just joined", "0", "0");
        // A String event with any other name must not reload. After 300 ms of real time and 100 ms
        // of looper time, the empty view is still expected.
        EventBus.getDefault().post("other_event");
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(noData());
        // This event name is expected to reload, and row(0) waits for the new row.
        EventBus.getDefault().post("event_list_comments");
        row(0);
        assertFalse(noData());
        screen.destroy();
        // After destroy no String subscriber may remain, so the screen is expected to unregister
        // from EventBus.
        assertFalse(EventBus.getDefault().hasSubscriberForEvent(String.class));
    }

    @Test
    public void likeThenUnlikeShowsTheServersCountAndState() throws Exception {
        // Uid 1's first moment starts not loved with count 2. A like expects "♥ 3" in the loved
        // color, and an unlike expects "♥ 2" in the other.
        open("1");
        TextView love = row(0).findViewById(R.id.tv_love);
        love.performClick();
        await(() -> love.getText().toString().equals("♥ 3") && love.getCurrentTextColor() == 0xFFE53935);
        love.performClick();
        await(() -> love.getText().toString().equals("♥ 2") && love.getCurrentTextColor() == 0xFF757575);
    }

    @Test
    public void rowTapOpensTheMoment() throws Exception {
        open("1");
        // Row 1 is uid 1's second moment, so its content is expected on the info screen.
        row(1).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VestMomentsInfoActivity.class.getName(), started.getComponent().getClassName());
        // The started intent is fed to a real VestMomentsInfoActivity to check that the extra
        // carried the moment.
        TextView content = Robolectric.buildActivity(VestMomentsInfoActivity.class, started).setup().get()
                .findViewById(R.id.tv_content);
        assertEquals("Coffee with friends", content.getText().toString());
    }

    @Test
    public void reportFilesAComplaintAgainstTheAuthor() throws Exception {
        open("1");
        // The report icon is expected to open a bottom dialog. Its one line, the first child of
        // the content view, is tapped to reach the complaint screen.
        row(0).findViewById(R.id.img_report).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(VestComplainActivity.class.getName(), started.getComponent().getClassName());
        Activity complain = Robolectric.buildActivity(VestComplainActivity.class, started).setup().get();
        ((TextView) complain.findViewById(R.id.et_reason)).setText("spam");
        complain.findViewById(R.id.btn_submit).performClick();
        await(() -> complain.isFinishing() && "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records a complaint as the target uid, a colon and the reason.
        assertEquals("1: spam", server.complaints.get(0));
    }

    @Test
    public void chatOpensTheChatScreenWithTheProfileUid() {
        open("1");
        a.findViewById(R.id.img_person_chat).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        // Only the class name and extra are checked; the chat screen itself is not launched here.
        assertEquals("swb.iqp.ab.GY", started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("toUid"));
    }

    @Test
    public void backClosesTheScreen() {
        open("1");
        // The back view is expected to finish the screen at once, with no server round trip.
        a.findViewById(R.id.img_back).performClick();
        assertTrue(a.isFinishing());
    }
}
