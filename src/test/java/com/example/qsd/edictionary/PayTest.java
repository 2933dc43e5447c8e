/*
 * Covers paid subscription flows: the RechargeMoneyActivity pay screen with its price display and
 * leave confirmation, Alipay and WeChat payment outcomes, and the routes into payment from grade
 * units and memory courses. Payment results are arranged per test through PayTask.answerNextWith
 * and WXAPIFactory.answerNextWith. Outcomes are checked three ways: the toast shown, views in
 * screens still open, and server state read back over HTTP with post. gradePaytype and the
 * collectionWord call show whether grade 301 counts as paid on the server, so failed payments must
 * leave them unchanged.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseDetailActivity;
import com.example.qsd.edictionary.activitys.MySubActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;
import com.example.qsd.edictionary.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class PayTest extends AppTestCase {

    /**
     * Every test here starts logged in, because payment and the server checks need the stored
     * token.
     */
    @Before
    public void logIn() {
        login();
    }

    private static RechargeMoneyActivity payScreen(Intent intent) {
        return Robolectric.buildActivity(RechargeMoneyActivity.class, intent).setup().get();
    }

    private static RechargeMoneyActivity gradePayScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeMoneyActivity.class);
        // payType 0 with classId 301 pays for a grade; the memory-course flow below uses payType 1
        // for a course and 2 for a video.
        return payScreen(intent.putExtra("payType", 0).putExtra("classId", "301"));
    }

    private static JSONObject post(String path, JSONObject params) throws Exception {
        // Adds PHONE and the stored token to params, modifying the caller's object, and sends the
        // result as paramStr.
        params.put("userPhone", PHONE).put("token", prefs().getString("token", ""));
        Request request = new Request.Builder().url(server.url() + path)
                .post(new FormBody.Builder().add("paramStr", params.toString()).build()).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    private static int gradePaytype() throws Exception {
        JSONObject grade = post("/study/getGradeList", new JSONObject().put("version", "2"))
                .getJSONObject("data").getJSONArray("gradeList").getJSONObject(0);
        // The first grade of version 2 must be 301, so its paytype tells whether the grade paid
        // for here is subscribed.
        assertEquals("301", grade.getString("classId"));
        return grade.getInt("paytype");
    }

    @Test
    public void payScreenShowsPriceAndAsksBeforeLeaving() {
        RechargeMoneyActivity activity = gradePayScreen();
        waitFor(() -> !text(activity, R.id.pay).isEmpty());
        // Price, discount price and study come from the server; waiting on the price field ensures
        // the reply has arrived.
        assertEquals("￥100.0", text(activity, R.id.pay));
        assertEquals("￥250.0", text(activity, R.id.discountPrice));
        assertEquals("2", text(activity, R.id.study));

        // A full back key press only opens the confirmation dialog; its negative button keeps the
        // screen open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());

        // The left_re button asks the same question; confirming finishes the screen.
        activity.findViewById(R.id.left_re).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认取消支付订单吗？", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void unpaidOrUncheckedAlipayFailsAndSubscribesNothing() throws Exception {
        RechargeMoneyActivity activity = gradePayScreen();
        // With no payment answer arranged, Alipay ends in the subscription-failed toast.
        activity.findViewById(R.id.zhifubao).performClick();
        waitForToast("订阅失败，请重新订阅。");

        // The answer 9000 is arranged, but /pay/alipaySignCheck is offline, so the payment cannot
        // be confirmed with the server.
        PayTask.answerNextWith("9000");
        server.offline = "/pay/alipaySignCheck";
        gradePayScreen().findViewById(R.id.zhifubao).performClick();
        waitForToastWithTheDialogGone("请检查网络是否连接");
        // Neither attempt may subscribe: the grade's paytype stays 0 and collectionWord for word
        // 5001 answers code 105.
        assertEquals(0, gradePaytype());
        assertEquals("105", post("/study/collectionWord", new JSONObject().put("wordId", "5001")).getString("code"));
    }

    /** The grade's units screen, from which a user subscribes; returns its subscribe button. */
    private static View untilSubscribeButton() {
        Intent until = new Intent(RuntimeEnvironment.getApplication(), UntilActivity.class).putExtra("id", "301")
                .putExtra("phone", PHONE).putExtra("token", prefs().getString("token", "")).putExtra("greadname", "人教版三年级上册");
        // The subscribe button must be visible before paying; callers keep this view to check that
        // it disappears after a successful payment.
        View subscribe = Robolectric.buildActivity(UntilActivity.class, until).setup().get().findViewById(R.id.words_sub);
        assertEquals(View.VISIBLE, subscribe.getVisibility());
        return subscribe;
    }

    @Test
    public void paidAlipayFromTheCoursesTabSubscribesTheGradeThenMyPageOpens() throws Exception {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.niujin).performClick();
        CourseDetailActivity grades = Robolectric.buildActivity(CourseDetailActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = grades.findViewById(R.id.list);
        waitFor(() -> laidOutRow(list, 1) != null);
        assertEquals("牛津版三年级上册", ((TextView) laidOutRow(list, 0)).getText().toString());
        laidOutRow(list, 0).performClick();
        UntilActivity units = Robolectric.buildActivity(UntilActivity.class, nextStarted(grades)).setup().get();
        View subscribe = units.findViewById(R.id.words_sub);
        subscribe.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        PayTask.answerNextWith("9000");
        // The pay screen is built from the units screen's intent; success must reach that
        // still-open units screen and hide its subscribe button.
        payScreen(nextStarted(units)).findViewById(R.id.zhifubao).performClick();
        waitForToast("订阅成功。");
        waitFor(() -> subscribe.getVisibility() == View.GONE);
        // A word of the paid grade can now be collected, with code 200.
        assertEquals("200", post("/study/collectionWord", new JSONObject().put("wordId", "5201")).getString("code"));

        main.findViewById(R.id.tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(PHONE, text(main, R.id.uerphone));
    }

    /** Pays the grade by WeChat with the stand-in's answer; the result screen opens as WeChat would open it. */
    private static void wechatPay(Integer errCode, boolean notify) throws Exception {
        // Emptied so the only started activity read below is the one from this payment.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        if (errCode != null) {
            WXAPIFactory.answerNextWith(errCode);
        }
        // The order number stored before paying; each WeChat payment must store a new one starting
        // with W.
        String before = SearchDB.out_trade_no(RuntimeEnvironment.getApplication(), "out_trade_no");
        RechargeMoneyActivity activity = gradePayScreen();
        activity.findViewById(R.id.wexin).performClick();
        waitFor(activity::isFinishing);
        String order = SearchDB.out_trade_no(activity, "out_trade_no");
        assertTrue(order.startsWith("W") && !order.equals(before));
        // When notify is set, the server is told the order succeeded, as a WeChat notification
        // would tell it; the reply is only closed.
        if (notify) {
            JSONObject note = new JSONObject().put("out_trade_no", order).put("result_code", "SUCCESS");
            Request request = new Request.Builder().url(server.url() + "/pay/weixinNotify")
                    .post(new FormBody.Builder().add("paramStr", note.toString()).build()).build();
            new OkHttpClient().newCall(request).execute().close();
        }
        // The pay screen starts WXPayEntryActivity; setting it up with that intent delivers the
        // result it handles.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(WXPayEntryActivity.class, started).setup();
    }

    @Test
    public void wechatPayment() throws Exception {
        View subscribe = untilSubscribeButton();
        // errCode -2 without a server notice ends in the payment-cancelled toast.
        wechatPay(-2, false);
        waitForToast("取消付款");

        // With no arranged answer and no notice, subscribing fails and the grade stays unpaid.
        wechatPay(null, false);
        waitForToast("订阅失败，请重新订阅。");
        assertEquals(0, gradePaytype());

        // errCode 0 plus a SUCCESS notice subscribes the grade, and the units screen opened at the
        // start hides its subscribe button.
        wechatPay(0, true);
        waitForToast("订阅成功。");
        assertEquals(View.GONE, subscribe.getVisibility());
        assertEquals(1, gradePaytype());
    }

    @Test
    public void memoryCoursesFromMySubAndTheStartScreenToPayment() {
        MySubActivity mySub = Robolectric.setupActivity(MySubActivity.class);
        mySub.findViewById(R.id.mine_sub).performClick();
        Intent mine = nextStarted(mySub);
        // From my subscriptions the memory course list opens with type 1 and is empty, since
        // nothing has been subscribed.
        assertEquals(1, mine.getIntExtra("type", 0));
        RecyclerView list = Robolectric.buildActivity(MemoryCourseActivity.class, mine).setup().get().findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getItemCount());

        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // From the main screen, the memory tab opens the full course list.
        main.findViewById(R.id.tab_memory).performClick();
        MemoryCourseActivity all = Robolectric.buildActivity(MemoryCourseActivity.class, nextStarted(main)).setup().get();
        assertEquals("记忆法课程", text(all, R.id.title));
        RecyclerView courses = all.findViewById(R.id.list);
        waitFor(() -> laidOutRow(courses, 1) != null);
        // The row text joins the course name and price with two spaces.
        assertEquals("字母联想记忆法  ￥99.0", ((TextView) laidOutRow(courses, 0)).getText().toString());
        laidOutRow(courses, 0).performClick();

        MemoryCourseDetailActivity detail = Robolectric.buildActivity(MemoryCourseDetailActivity.class, nextStarted(all)).setup().get();
        RecyclerView videos = detail.findViewById(R.id.list);
        waitFor(() -> laidOutRow(videos, 1) != null);
        assertEquals("字母联想记忆法  ￥99.0  未订阅", text(detail, R.id.info));
        // A video row opens with payType 2 and the video's memoryId, while the subscribe button
        // pays for the whole course with payType 1 and memoryId 1.
        laidOutRow(videos, 1).performClick();
        Intent video = nextStarted(detail);
        assertEquals(2, video.getIntExtra("payType", 0));
        assertEquals("12", video.getStringExtra("memoryId"));
        detail.findViewById(R.id.subscribe).performClick();
        Intent course = nextStarted(detail);
        assertEquals(RechargeMoneyActivity.class.getName(), course.getComponent().getClassName());
        assertEquals(1, course.getIntExtra("payType", 0));
        assertEquals("1", course.getStringExtra("memoryId"));

        PayTask.answerNextWith("9000");
        payScreen(course).findViewById(R.id.zhifubao).performClick();
        waitForToast("订阅成功。");
        // After payment, the still-open detail screen switches its status to 已订阅 and hides the
        // subscribe button.
        waitFor(() -> text(detail, R.id.info).endsWith("已订阅"));
        assertEquals(View.GONE, detail.findViewById(R.id.subscribe).getVisibility());
    }
}
