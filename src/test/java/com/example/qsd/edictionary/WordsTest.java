/*
 * Robolectric tests of the word pages: unit() logs in, opens grade 301 in UntilActivity with the
 * given paytype, clicks the first of its two units and builds the WordsDetailsActivity that click
 * asked for, then waits for its first ten words. Robolectric only records started intents, so each
 * test builds the next activity by hand from nextStarted(). The tests steer the network and the
 * library stubs before acting: server.offline for a lost connection, RecognizerDialog.hear for
 * speech and PayTask.answerNextWith for payment. row(), pullUp() and reds() are shared by every
 * test.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.example.qsd.edictionary.activitys.LikeActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.activitys.WordsDetailsActivity;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

public class WordsTest extends AppTestCase {

    /** Logs in and opens grade 301's first unit from UntilActivity. */
    private static WordsDetailsActivity unit(int paytype) {
        // Runs first so that prefs() already holds the token put into the intent below.
        login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UntilActivity.class).putExtra("id", "301")
                .putExtra("phone", PHONE).putExtra("token", prefs().getString("token", "")).putExtra("paytype", paytype);
        UntilActivity until = Robolectric.buildActivity(UntilActivity.class, intent).setup().get();
        // Waiting for exactly 2 rows means the unit list has loaded before its first row is
        // clicked.
        row(until.findViewById(R.id.until_recy), 0, 2).performClick();
        WordsDetailsActivity words = Robolectric.buildActivity(WordsDetailsActivity.class, nextStarted(until)).setup().get();
        // Waits for the first page of 10 words, so callers start from a loaded list.
        row(words.findViewById(R.id.sub_recy), 0, 10);
        return words;
    }

    private static View row(RecyclerView list, int i, int count) {
        // Waits for an exact count, so it also confirms how many rows a load produced.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        list.scrollToPosition(i);
        // Scrolling alone only asks for a layout; idling the main looper runs it, and
        // findViewHolderForAdapterPosition returns null for a row that was never laid out.
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static WordsActivity card(android.app.Activity from, View row) {
        row.performClick();
        return Robolectric.buildActivity(WordsActivity.class, nextStarted(from)).setup().get();
    }

    /** Scrolls to the bottom and drags a finger up, to load the next page. */
    private static void pullUp(WordsDetailsActivity words) {
        RecyclerView list = words.findViewById(R.id.sub_recy);
        // The list must be unable to scroll further down, or the pull-to-refresh layout ignores an
        // upward drag instead of loading more.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        View layout = words.findViewById(R.id.words_pulltorefresh_view);
        long t = SystemClock.uptimeMillis();
        // The finger rises from y 300 to 150, so dy at release is -150, well past the 50 px
        // minimum for a pull-up; the events are 10 ms apart.
        float[] ys = {300, 280, 250, 200, 150};
        for (int i = 0; i < ys.length; i++) {
            // First event DOWN, last UP, the middle three MOVE.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, 100, ys[i], 0));
        }
    }

    /** The red parts of the associate text, as start-end pairs. */
    private static String reds(WordsActivity card) {
        Spanned s = (Spanned) ((TextView) card.findViewById(R.id.ex_lianxiang)).getText();
        StringBuilder sb = new StringBuilder();
        // Spans of any other colour are skipped; e.g. "r(小草)" and "g(哥哥)" in the orange text give
        // "6-11 17-22", with exclusive ends.
        for (ForegroundColorSpan span : s.getSpans(0, s.length(), ForegroundColorSpan.class)) {
            if (span.getForegroundColor() == Color.RED) {
                sb.append(s.getSpanStart(span)).append('-').append(s.getSpanEnd(span)).append(' ');
            }
        }
        return sb.toString().trim();
    }

    private static void click(android.app.Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void unitListsTenWordsThenPagesInTheRestAndOfflineEndsTheWait() {
        WordsDetailsActivity words = unit(0);
        RecyclerView list = words.findViewById(R.id.sub_recy);
        // While offline, the pull-up ends in the network toast and adds no rows; once cleared, the
        // next pull-up brings the last 2 words (10 + 2 = 12).
        server.offline = "/";
        pullUp(words);
        waitForToast("请检查网络是否连接");
        server.offline = null;
        pullUp(words);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        // A third pull-up finds nothing more, so the list stays at 12.
        pullUp(words);
        waitForToast("已加载全部");
        assertEquals(12, list.getAdapter().getItemCount());

        row(list, 11, 12).performClick();
        Intent intent = nextStarted(words);
        assertEquals(WordsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("watermelon", intent.getStringExtra("word"));
        assertEquals("西瓜", intent.getStringExtra("word_explain"));
        assertEquals("5012", intent.getStringExtra("wordId"));
        assertEquals("301", intent.getStringExtra("class_id"));
        // Adapter position 11 is sent as Index 12, so the index counts from 1.
        assertEquals(12, intent.getIntExtra("Index", 0));

        // Cleared so that the earlier network toast cannot satisfy the wait below.
        ShadowToast.reset();
        server.offline = "/";
        // Reopening the list while offline must show the network toast and leave no loading dialog
        // behind.
        Robolectric.buildActivity(WordsDetailsActivity.class, words.getIntent()).setup();
        waitForToastWithTheDialogGone("请检查网络是否连接");
    }

    @Test
    public void cardShowsTheWordChecksSpellingAndReadingAndNeedsASubscriptionToCollect() {
        WordsDetailsActivity words = unit(0);
        // Position 2 is the third word, orange.
        row(words.findViewById(R.id.sub_recy), 2, 10).performClick();
        ActivityController<WordsActivity> controller = Robolectric.buildActivity(WordsActivity.class, nextStarted(words)).setup();
        WordsActivity card = controller.get();
        assertEquals("orange", text(card, R.id.danci));
        assertEquals("[ˈɒrɪndʒ]", text(card, R.id.yinbiao));
        assertEquals("橙子", text(card, R.id.yisi));
        assertEquals("or-ange", text(card, R.id.ex_chaifen));
        assertEquals("o(圆圆的)r(小草)an(一个)g(哥哥)e(鹅)", text(card, R.id.ex_lianxiang));
        assertEquals("6-11 17-22", reds(card));

        click(card, R.id.write);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.sure).performClick();
        waitForToast("请拼写单词");
        // "orang" fails, and "ORANGE" passes, so the spelling check ignores case.
        type(popup, R.id.et_genxie, "orang");
        popup.findViewById(R.id.sure).performClick();
        waitForToast("拼写错误");
        type(popup, R.id.et_genxie, "ORANGE");
        popup.findViewById(R.id.sure).performClick();
        waitForToast("拼写正确");

        // Queues one utterance for the recogniser stub; the second read has none queued, so the
        // stub reports an error and no toast appears.
        RecognizerDialog.hear("orange");
        click(card, R.id.read);
        waitForToast("朗读正确");
        ShadowToast.reset();
        click(card, R.id.read);
        // Runs the stub's posted callbacks before checking that no toast came.
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getTextOfLatestToast());

        click(card, R.id.like);
        // With paytype 0 and no subscription, collecting is refused.
        waitForToast("课本尚未订阅");

        // Taken before the clicks so the same engine can be checked after the activity is
        // destroyed.
        TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
        click(card, R.id.voice);
        assertEquals("orange", shadowOf(speech).getLastSpokenText());
        click(card, R.id.left_re);
        controller.pause().stop().destroy();
        assertTrue(shadowOf(speech).isShutdown());
    }

    @Test
    public void nextAndUpPageThroughTheUnit() {
        // paytype 1 here, and the next button is expected to be visible.
        WordsDetailsActivity words = unit(1);
        RecyclerView list = words.findViewById(R.id.sub_recy);
        WordsActivity card = card(words, row(list, 0, 10));
        assertEquals(View.VISIBLE, card.findViewById(R.id.next).getVisibility());
        // Going back from the first word only shows a toast.
        click(card, R.id.up);
        waitForToast("已经是第一个了");
        click(card, R.id.next);
        waitFor(() -> text(card, R.id.danci).equals("banana"));
        assertEquals("ba(爸爸)na(拿)na(拿)", text(card, R.id.ex_lianxiang));
        assertEquals("6-11", reds(card));

        // Loads the second page so that row 11, the last word, exists.
        pullUp(words);
        WordsActivity last = card(words, row(list, 11, 12));
        click(last, R.id.next);
        waitForToast("已经是最后一个了");
        // Next on the last word leaves the card showing the same word.
        assertEquals("watermelon", text(last, R.id.danci));
    }

    @Test
    public void collectedWordsShowInLikesUntilUncollected() {
        WordsDetailsActivity words = unit(0);
        WordsActivity card = card(words, row(words.findViewById(R.id.sub_recy), 0, 10));
        // Subscribes to grade 301 through Alipay, whose stub answers "9000" once, so the card's
        // like click is then allowed.
        Intent pay = new Intent(RuntimeEnvironment.getApplication(), RechargeMoneyActivity.class)
                .putExtra("payType", 0).putExtra("classId", "301");
        RechargeMoneyActivity recharge = Robolectric.buildActivity(RechargeMoneyActivity.class, pay).setup().get();
        PayTask.answerNextWith("9000");
        click(recharge, R.id.zhifubao);
        waitForToast("订阅成功。");

        click(card, R.id.like);
        waitForToast("收藏成功");
        // The new like is the only row, shown as word, two spaces and meaning.
        LikeActivity likes = Robolectric.setupActivity(LikeActivity.class);
        RecyclerView list = likes.findViewById(R.id.list);
        View row = row(list, 0, 1);
        assertEquals("apple  苹果", ((TextView) row).getText().toString());

        // Opening the word from the likes list and unliking it must empty that list.
        WordsActivity liked = card(likes, row);
        click(liked, R.id.like);
        waitForToast("取消收藏成功");
        waitFor(() -> list.getAdapter().getItemCount() == 0);
    }
}
