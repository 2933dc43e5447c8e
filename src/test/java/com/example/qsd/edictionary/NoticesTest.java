/*
 * Tests the notice screens. MessageActivityThree lists notice types with a read or unread suffix,
 * MessageActivity lists the notices of the type passed in the noticeType extra, and
 * MessageDetailActivity loads one notice's URL in a WebView. Rows are read through laidOutRow
 * after waiting for the second row to be laid out, because the lists fill only after the server
 * replies.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.qsd.edictionary.activitys.MessageActivity;
import com.example.qsd.edictionary.activitys.MessageActivityThree;
import com.example.qsd.edictionary.activitys.MessageDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NoticesTest extends AppTestCase {

    private static String rowText(RecyclerView list, int i) {
        // Each row's view is itself the TextView that holds the row label.
        return ((TextView) laidOutRow(list, i)).getText().toString();
    }

    private static MessageActivityThree types() {
        MessageActivityThree activity = Robolectric.setupActivity(MessageActivityThree.class);
        // Two types are expected, so row 1 existing means the list has been filled.
        waitFor(() -> laidOutRow(activity.findViewById(R.id.message_recycle), 1) != null);
        return activity;
    }

    private static MessageActivity notices(String noticeType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class).putExtra("noticeType", noticeType);
        // Built with the intent so the activity sees noticeType during creation.
        return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
    }

    @Test
    public void noticeTypesShowReadStateAndOpenTheirNotices() {
        MessageActivityThree activity = types();
        RecyclerView list = activity.findViewById(R.id.message_recycle);
        assertEquals("系统通知（未读）", rowText(list, 0));
        assertEquals("活动通知（未读）", rowText(list, 1));

        // Opening the second type stores 1 under the preference key "1" and starts its notice list
        // with type "2".
        laidOutRow(list, 1).performClick();
        assertEquals(1, prefs().getInt("1", 0));
        Intent intent = nextStarted(activity);
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("noticeType"));

        // A fresh types screen shows the second type as read and the first still unread.
        list = types().findViewById(R.id.message_recycle);
        assertEquals("系统通知（未读）", rowText(list, 0));
        assertEquals("活动通知（已读）", rowText(list, 1));
    }

    @Test
    public void noticesOfATypeOpenTheNotice() {
        MessageActivity activity = notices("1");
        RecyclerView list = activity.findViewById(R.id.message_recy);
        waitFor(() -> laidOutRow(list, 1) != null);
        assertEquals("欢迎加入单词学习", rowText(list, 0));
        assertEquals("版本更新", rowText(list, 1));
        // The number of loaded notices is stored as MessageSize.
        assertEquals(2, prefs().getInt("MessageSize", 0));

        laidOutRow(list, 1).performClick();
        Intent intent = nextStarted(activity);
        assertEquals(MessageDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail address passed on is the server URL plus /notice/2 for the second row.
        assertEquals(server.url() + "/notice/2", intent.getStringExtra("message_url"));
    }

    @Test
    public void unknownNoticeTypeShowsTheServerMessage() {
        notices("9");
        // Type 9 has no notices; the server's message is shown as a toast.
        waitForToast("没有该类通知");
    }

    @Test
    public void offlineTypesAndNoticesEndTheirWaitWithAMessage() {
        server.offline = "/";
        Robolectric.setupActivity(MessageActivityThree.class);
        waitForToastWithTheDialogGone("请检查网络是否连接");
        // Clearing the recorded toasts keeps the first screen's toast from satisfying the second
        // wait.
        ShadowToast.reset();
        notices("1");
        waitForToastWithTheDialogGone("请检查网络是否连接");
    }

    @Test
    public void noticeDetailLoadsItsAddress() {
        String url = server.url() + "/notice/1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity.class).putExtra("message_url", url);
        MessageDetailActivity activity = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        // The WebView is the first child of the container rather than a view found by id.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }
}
