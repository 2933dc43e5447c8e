/*
 * Exercises the my page of MainActivity and the screens reached from it: profile display and
 * pull-to-refresh, rows that need login or a bound phone, personal info editing, avatar cropping
 * and upload, the paged points list, the call row and several simple pages. Helpers open the
 * my-page tab and drain Robolectric's queue of started intents so a click's intent can be read
 * alone. Others synthesize drag gestures, read the user back from the server over HTTP and find
 * items in a bottom-sheet dialog. Tests that edit personal info go through openUserinfo, which
 * keeps the MainActivity in the main field so later assertions can check that changes made in
 * UserinfoActivity reach the my page.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.AboutActivity;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.FankuiActivity;
import com.example.qsd.edictionary.activitys.InviteActivity;
import com.example.qsd.edictionary.activitys.LikeActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseActivity;
import com.example.qsd.edictionary.activitys.MySubActivity;
import com.example.qsd.edictionary.activitys.MyjifenActivity;
import com.example.qsd.edictionary.activitys.SettingActivity;
import com.example.qsd.edictionary.activitys.UserinfoActivity;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.TouXiangCache;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MineTest extends AppTestCase {

    /**
     * Set by openUserinfo to the my-page activity the info screen was started from, so saved
     * changes can be checked there.
     */
    private MainActivity main;

    /** MainActivity switched to its my-page tab. */
    private static MainActivity mine() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.tab_mine).performClick();
        // Idling the main looper after the tab click lets the fragment switch complete before
        // callers look up views on the page.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void forgetStarted() {
        // Each call pops one intent from the application's started queue; looping until null
        // empties it, so the next nextStarted sees only intents started afterwards.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
    }

    private static Intent clickStarts(Activity a, int id) {
        // Clearing the queue first makes the returned intent the one this click started, not one
        // left over from setup.
        forgetStarted();
        a.findViewById(id).performClick();
        return nextStarted(a);
    }

    private static String clickAndGetStarted(Activity a, int id) {
        return clickStarts(a, id).getComponent().getClassName();
    }

    /** A finger drag of dy px over the view (positive pulls down). */
    private static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // Pulls down start near the top (y 20) and pushes up start lower (y 300), so both
        // directions stay on positive coordinates.
        float y = dy > 0 ? 20 : 300;
        // Each pair is an action and a divisor of dy: 0 marks the start point, 4 a quarter of the
        // way and 1 the full distance. For dy 200 the finger goes 20, 70, 220 and lifts at 220;
        // for dy -200 it goes 300, 250, 100 and lifts at 100.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 4}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            // All events share one down time, one event time and x 50; only y changes.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1] == 0 ? y : y + dy / e[1], 0));
        }
    }

    /** The seeded user's field as the server now has it. */
    private static String serverUser(String field) {
        try {
            // The phone and the current stored token go as a JSON string in the paramStr form
            // field.
            String param = new JSONObject().put("userPhone", PHONE).put("token", prefs().getString("token", "")).toString();
            Request request = new Request.Builder().url(UrlString.URL + "/user/getUser")
                    .post(new FormBody.Builder().add("paramStr", param).build()).build();
            String body = new OkHttpClient().newCall(request).execute().body().string();
            // Reads data.user.<field> from the reply; a missing key or a non-JSON body raises an
            // exception.
            return new JSONObject(body).getJSONObject("data").getJSONObject("user").getString(field);
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so callers, including the waitFor lambdas, need
            // no exception handling.
            throw new RuntimeException(e);
        }
    }

    private static TextView sheetItem(String label) {
        // The sheet's list is taken as the first child of the latest dialog's content view; every
        // child in it is cast to TextView.
        ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (label.equals(((TextView) list.getChildAt(i)).getText().toString())) {
                return (TextView) list.getChildAt(i);
            }
        }
        // A missing label fails the test with the label named instead of returning null.
        throw new AssertionError("no sheet item " + label);
    }

    @Test
    public void myPageShowsStoredUserAndPullDownRefreshes() {
        login();
        // The stored values differ from the server's, so the refresh below can be seen replacing
        // them.
        prefs().edit().putFloat("points", 7.8f).putString("nickName", "旧名").commit();
        MainActivity activity = mine();
        assertEquals(PHONE, text(activity, R.id.uerphone));
        assertEquals("旧名", text(activity, R.id.name));
        // Points of 7.8 show as 7, so the page drops the fraction rather than rounding.
        assertEquals("7", text(activity, R.id.jifen));

        // A downward drag starts the refresh; the points changing to 89 marks its reply as
        // applied.
        drag(activity.findViewById(R.id.mine_pullrefresh), 200);
        waitFor(() -> text(activity, R.id.jifen).equals("89"));
        assertEquals("小明", text(activity, R.id.name));
        assertEquals("小明", prefs().getString("nickName", ""));

        // A phone number unknown to the server makes the same refresh end in the user-not-found
        // toast.
        prefs().edit().putString("phone", "13999999999").commit();
        MainActivity stranger = mine();
        drag(stranger.findViewById(R.id.mine_pullrefresh), 200);
        waitForToast("用户不存在，请前去登陆");
    }

    @Test
    public void gatedRowSendsToLoginBindingOrTarget() {
        // Without login the phone label reads 未绑定手机, and a gated row sends to LoginActivity while
        // finishing the main screen.
        MainActivity guest = mine();
        assertEquals("未绑定手机", text(guest, R.id.uerphone));
        assertEquals(LoginActivity.class.getName(), clickAndGetStarted(guest, R.id.mine_like));
        assertTrue(guest.isFinishing());

        // An associated QQ id without a logged-in phone sends the same row to BindingActivity
        // instead.
        prefs().edit().putString("associatedQq", "qq-open-id").commit();
        assertEquals(BindingActivity.class.getName(), clickAndGetStarted(mine(), R.id.mine_like));

        // Once logged in, the row opens its own page; the about row is checked on the same
        // activity.
        login();
        MainActivity user = mine();
        assertEquals(LikeActivity.class.getName(), clickAndGetStarted(user, R.id.mine_like));
        assertEquals(AboutActivity.class.getName(), clickAndGetStarted(user, R.id.mine_about));
    }

    /** Logs in and opens personal info from the avatar on my page. */
    private UserinfoActivity openUserinfo() {
        login();
        main = mine();
        // The avatar click's intent is replayed into a fully set-up UserinfoActivity, because
        // Robolectric does not launch started activities by itself.
        return Robolectric.buildActivity(UserinfoActivity.class, clickStarts(main, R.id.head_image)).setup().get();
    }

    private static void enterNickname(Activity activity, String name) {
        activity.findViewById(R.id.info_name).performClick();
        // The nickname dialog is the most recent AlertDialog; its nikename field takes the text
        // and the positive button submits it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.nikename)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void userinfoChangesNicknameAndSexOnServerAndSaves() {
        UserinfoActivity activity = openUserinfo();
        assertEquals("小明", text(activity, R.id.name));
        assertEquals("男", text(activity, R.id.sex));

        enterNickname(activity, "新名字");
        // The rename is sent to the server at once, before saving; the log line shows that the
        // update request completed.
        waitFor(() -> server.log.contains("POST /user/updateUser -> 200"));
        assertEquals("新名字", serverUser("nickName"));
        // The sex code on the server stays 1 for 男 while only the nickname changes.
        assertEquals("1", serverUser("genter"));
        assertEquals("新名字", text(activity, R.id.name));

        // Each pair is a sheet label and the code the server should then hold: 女 is 0 and 保密 is 2.
        for (String[] choice : new String[][]{{"女", "0"}, {"保密", "2"}}) {
            activity.findViewById(R.id.info_sex).performClick();
            sheetItem(choice[0]).performClick();
            assertEquals(choice[0], text(activity, R.id.sex));
            // The label shows immediately, but the server update is asynchronous, so the code is
            // polled.
            waitFor(() -> choice[1].equals(serverUser("genter")));
        }

        // Saving writes the preferences and updates the my page; the gender preference holds the
        // label 保密, not the server code 2.
        activity.findViewById(R.id.save_info).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("新名字", prefs().getString("nickName", ""));
        assertEquals("保密", prefs().getString("genter", ""));
        assertEquals("新名字", text(main, R.id.name));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rejectedNicknameIsNeitherShownNorSaved() {
        UserinfoActivity activity = openUserinfo();
        enterNickname(activity, "坏 名!");
        // A name with a space and an exclamation mark is refused with a toast and never applied.
        waitForToast("不能输入非法字符");
        assertEquals("小明", text(activity, R.id.name));
        // Saving afterwards still keeps the old name in the preferences and on the my page.
        activity.findViewById(R.id.save_info).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("小明", prefs().getString("nickName", ""));
        assertEquals("小明", text(main, R.id.name));
    }

    @Test
    public void croppedAvatarIsSavedShownAndUploaded() {
        UserinfoActivity activity = openUserinfo();
        activity.findViewById(R.id.fr_head).performClick();
        sheetItem("从相册选择").performClick();
        // Picking from the album starts a gallery request for a result; answering it with a
        // content URI must start the crop request next.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // A 40 by 30 bitmap is returned as the crop result in the data extra.
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        ShadowLooper.idleMainLooper();

        String path = prefs().getString("pic_path", null);
        assertNotNull(path);
        // The picture stored at pic_path is 30 wide, not the 40 of the returned bitmap, and the my
        // page shows the same 30-wide image below.
        assertEquals(30, TouXiangCache.getphoto(path).getWidth());
        waitFor(() -> server.log.contains("POST /user/updateUserImg -> 200"));
        // The server now holds an avatar path under /files/avatar/ for this user.
        assertTrue(serverUser("headImg").contains("/files/avatar/"));
        ImageView onMyPage = (ImageView) main.findViewById(R.id.head_image);
        assertEquals(30, ((BitmapDrawable) onMyPage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void pointsListPagesAsTheListIsToldAndWrongTokenSendsToLogin() {
        login();
        MyjifenActivity activity = Robolectric.setupActivity(MyjifenActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyview_jifen);
        // told[0] holds the item count at the last onChanged notice, so it shows what the list was
        // told rather than what the adapter holds right now.
        int[] told = {0};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0] = list.getAdapter().getItemCount();
            }
        });
        // The first page holds 10 items.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("89", text(activity, R.id.jifen));
        // Scrolling to the last item puts the list at its end, so an upward drag asks for the next
        // page.
        list.scrollToPosition(9);
        ShadowLooper.idleMainLooper();
        View pull = activity.findViewById(R.id.myjifen_pullRefresh);
        // With every path offline the load-more request fails with the network toast and adds
        // nothing.
        server.offline = "/";
        drag(pull, -200);
        waitForToast("检查网络是否连接");
        server.offline = null;
        drag(pull, -200);
        long end = System.currentTimeMillis() + 5000;
        // Spins for up to 5 seconds until the main looper has queued work, meaning the reply has
        // been posted to the main thread but not yet run.
        while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
            Thread.yield();
        }
        // The next page has been handed to the main thread; the list has not changed before that.
        assertEquals(10, list.getAdapter().getItemCount());
        // Running that posted work adds the second page: 2 more items, notified as 12.
        waitFor(() -> told[0] == 12);
        // Back at the top, a downward drag reloads from the first page.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        drag(pull, 200);
        // Right after the drag the adapter still matches the last notified count; the reload later
        // tells the list it holds 10 again.
        assertEquals(told[0], list.getAdapter().getItemCount());
        waitFor(() -> told[0] == 10);

        // A token the server rejects makes the points screen clear the stored phone, finish and
        // start LoginActivity.
        prefs().edit().putString("token", "stale").commit();
        // Drains earlier intents so nextStarted below sees the login start.
        forgetStarted();
        MyjifenActivity stale = Robolectric.setupActivity(MyjifenActivity.class);
        waitFor(() -> stale.isFinishing());
        assertEquals("", prefs().getString("phone", ""));
        assertEquals(LoginActivity.class.getName(), nextStarted(stale).getComponent().getClassName());
    }

    @Test
    public void callRowAsksForThePhonePermissionBeforeCalling() {
        MainActivity activity = mine();
        forgetStarted();
        activity.findViewById(R.id.call).performClick();
        // Without the permission, the first click only requests CALL_PHONE.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // After the grant, the same row places the call directly with ACTION_CALL.
        Intent call = clickStarts(activity, R.id.call);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008001234", call.getDataString());
    }

    @Test
    public void mySubscriptionsOpenCoursesAndMemoryCourses() {
        MySubActivity activity = Robolectric.setupActivity(MySubActivity.class);
        Intent courses = clickStarts(activity, R.id.mine_lean);
        assertEquals(CourseDetailActivity.class.getName(), courses.getComponent().getClassName());
        // The course row passes selectType 1 and a title to CourseDetailActivity.
        assertEquals(1, courses.getIntExtra("selectType", 0));
        assertEquals("已订阅课程记忆", courses.getStringExtra("title"));
        assertEquals(MemoryCourseActivity.class.getName(), clickAndGetStarted(activity, R.id.mine_sub));
    }

    @Test
    public void plainPagesShowTitleAndGoBack() {
        // pages and titles are parallel arrays matched by index.
        Class<?>[] pages = {AboutActivity.class, InviteActivity.class, FankuiActivity.class, SettingActivity.class};
        String[] titles = {"关于我们", "邀请好友", "意见反馈", "设置"};
        for (int i = 0; i < pages.length; i++) {
            Activity page = Robolectric.setupActivity(pages[i].asSubclass(Activity.class));
            assertEquals(titles[i], text(page, R.id.title));
            // Clicking left_re finishes each page.
            page.findViewById(R.id.left_re).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
