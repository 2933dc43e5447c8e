/*
 * Drives the course screens end to end under Robolectric: the home tabs, a version's grades, a
 * grade's units with their subscribe prompt and expired login, the offline case and word search.
 * Tests that need a token log in through the real login screen first. They then check the intents
 * each click starts and the rows each list shows. Answers arrive on other threads, so reads wait
 * for a row count or a toast first.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.activitys.WordsDetailsActivity;
import com.example.qsd.edictionary.activitys.searchWordsActivity;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

public class CoursesTest extends AppTestCase {

    /**
     * Reads the token that login() stored, so intents can be compared with it.
     */
    private static String token() {
        return prefs().getString("token", "");
    }

    private static String opened(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** Waits for n rows and returns the text of each. */
    private static String rows(RecyclerView list, int n) {
        // The adapter may not exist yet or may still hold an old count, so the wait checks both
        // before any row is read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Rows are joined with "|", so two rows "A" and "B" read "A|B". Each itemView must be
            // a TextView, or the cast fails.
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) row(list, i)).getText());
        }
        return sb.toString();
    }

    private static View row(RecyclerView list, int i) {
        // Idling the main looper lets pending posts run before the lookup.
        // findViewHolderForAdapterPosition returns null when no holder is bound at that position.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    /**
     * Builds the intent a grade click would send, with the same extras the second test asserts: id
     * 301, paytype 0, full price 350 and preferential price 100. Only the token varies.
     */
    private static Intent until(String token) {
        return new Intent(RuntimeEnvironment.getApplication(), UntilActivity.class).putExtra("id", "301")
                .putExtra("greadname", "人教版三年级上册").putExtra("phone", PHONE).putExtra("token", token)
                .putExtra("paytype", 0).putExtra("fullprice", 350).putExtra("preferentialPrice", 100);
    }

    @Test
    public void coursesTabSendsToLoginThenOpensTheVersionsGrades() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Before login, a course tab opens LoginActivity instead of course content.
        main.findViewById(R.id.xiaoxue1).performClick();
        assertEquals(LoginActivity.class.getName(), opened(nextStarted(main)));

        login();
        // The screen is set up again after login, and the intent below must then carry the stored
        // token.
        main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.renjiao).performClick();
        Intent intent = nextStarted(main);
        assertEquals(CourseDetailActivity.class.getName(), opened(intent));
        // The renjiao tab sends version "2", together with the phone and the token that login
        // stored.
        assertEquals("2", intent.getStringExtra("version"));
        assertEquals(PHONE, intent.getStringExtra("phone"));
        assertEquals(token(), intent.getStringExtra("token"));

        // The middle-school tab opens nothing and only shows a toast.
        main.findViewById(R.id.chuzhong1).performClick();
        waitForToast("课程研发中，请耐心等待。。");
    }

    @Test
    public void gradesOfAVersionOpenTheirUnitsAndReloadOnRefresh() {
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra("version", "2");
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        // Version 2 lists two grades in this order.
        assertEquals("人教版三年级上册|人教版三年级下册", rows(list, 2));

        row(list, 0).performClick();
        Intent next = nextStarted(activity);
        assertEquals(UntilActivity.class.getName(), opened(next));
        assertEquals("301", next.getStringExtra("id"));
        assertEquals("人教版三年级上册", next.getStringExtra("greadname"));
        // The grade's pay type and both prices pass through unchanged; the defaults -1 and 0 would
        // show if they were missing.
        assertEquals(0, next.getIntExtra("paytype", -1));
        assertEquals(350, next.getIntExtra("fullprice", 0));
        assertEquals(100, next.getIntExtra("preferentialPrice", 0));

        // Clearing the adapter first makes rows wait for the refresh's own reload, not read the
        // old list.
        list.setAdapter(null);
        // refresh is a static handler on the activity, so the test posts message 1 to it directly
        // to trigger a reload.
        CourseDetailActivity.refresh.sendEmptyMessage(1);
        assertEquals("人教版三年级上册|人教版三年级下册", rows(list, 2));
    }

    @Test
    public void unitsOfAGradeOpenWordsSubscriptionAndSearch() {
        login();
        UntilActivity activity = Robolectric.buildActivity(UntilActivity.class, until(token())).setup().get();
        RecyclerView list = activity.findViewById(R.id.until_recy);
        assertEquals("Unit 1 Fruit|Unit 2 Colours", rows(list, 2));
        row(list, 0).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(WordsDetailsActivity.class.getName(), opened(intent));
        // The first unit opens its word list with the id "3011".
        assertEquals("3011", intent.getStringExtra("words_id"));

        // Subscribing shows a dialog whose message carries exactly one red span covering
        // "100-350", which is the preferential and full prices from the intent.
        activity.findViewById(R.id.words_sub).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Spanned message = (Spanned) ((TextView) dialog.findViewById(android.R.id.message)).getText();
        String text = message.toString();
        ForegroundColorSpan[] red = message.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, red.length);
        assertEquals(Color.RED, red[0].getForegroundColor());
        assertEquals("100-350", text.substring(message.getSpanStart(red[0]), message.getSpanEnd(red[0])));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the button's handler start the payment screen, with payType
        // 0 and classId 301.
        ShadowLooper.idleMainLooper();
        intent = nextStarted(activity);
        assertEquals(RechargeMoneyActivity.class.getName(), opened(intent));
        assertEquals(0, intent.getIntExtra("payType", -1));
        assertEquals("301", intent.getStringExtra("classId"));

        // On this screen the search box acts as a button that opens the search screen.
        activity.findViewById(R.id.search_et_input).performClick();
        assertEquals(searchWordsActivity.class.getName(), opened(nextStarted(activity)));

        // A wrong token ends in the expired-login toast and a LoginActivity start, with no row
        // read at all.
        UntilActivity expired = Robolectric.buildActivity(UntilActivity.class, until("wrong")).setup().get();
        waitForToast("登陆已过期，请重新登陆");
        assertEquals(LoginActivity.class.getName(), opened(nextStarted(expired)));
    }

    @Test
    public void unitsOfflineEndTheWaitWithAMessage() {
        // The request fails here, and the screen's wait dialog must be closed by the time the
        // network toast shows.
        server.offline = "/";
        Robolectric.buildActivity(UntilActivity.class, until("any")).setup();
        waitForToastWithTheDialogGone("请检查网络是否连接");
    }

    @Test
    public void searchOpensAKnownWordAndToastsOtherwise() {
        login();
        searchWordsActivity activity = Robolectric.setupActivity(searchWordsActivity.class);
        View root = activity.getWindow().getDecorView();
        // An empty query shows a prompt toast, and an unknown word shows a not-found toast.
        root.findViewById(R.id.search).performClick();
        waitForToast("请输入要查的单词");
        type(root, R.id.search_et_input, "zebra");
        root.findViewById(R.id.search).performClick();
        waitForToast("没有找到该单词");

        // The search ignores case: "Apple" opens a word card that shows "apple".
        type(root, R.id.search_et_input, "Apple");
        root.findViewById(R.id.search).performClick();
        // peek leaves the intent queued, so nextStarted below can still take it once the match has
        // arrived.
        waitFor(() -> opened(shadowOf(activity).peekNextStartedActivity()).equals(WordsActivity.class.getName()));
        Intent intent = nextStarted(activity);
        WordsActivity card = Robolectric.buildActivity(WordsActivity.class, intent).setup().get();
        assertEquals("apple", ((TextView) card.findViewById(R.id.danci)).getText().toString());
    }
}
