/*
 * Drives the SMS-code and password login screens through their views against the test server,
 * covering successful logins, rejected codes and passwords, phone-number checks and QQ and Weibo
 * sign-in. Each test builds a fresh activity with Robolectric, types into fields by id and clicks.
 * It then waits for a toast, a stored token or the activity finishing. A successful login shows as
 * a non-empty "token" preference followed by MainActivity being started, after which the stored
 * profile fields are checked through SearchDB and the preferences.
 */
package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.SmsCodeLoginActivity;
import com.example.qsd.edictionary.utils.SearchDB;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

public class LoginTest extends AppTestCase {

    /**
     * Waits for the login screen to finish first, so the started intent inspected is the one
     * issued on success.
     */
    private static void assertOpensMain(Activity activity) {
        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void smsCodeLogin() {
        SmsCodeLoginActivity activity = Robolectric.setupActivity(SmsCodeLoginActivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.username, "13911112222");
        root.findViewById(R.id.send_sms).performClick();
        // The server records each sent code in its log; waiting here keeps the code-reading step
        // below from running before the send request has landed.
        waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("SMS to 13911112222")));
        // reduce((a, b) -> b) keeps the last matching line, so if several codes went to this
        // number the newest is used; the code is the text after the final space.
        String line = server.log.stream().filter(l -> l.startsWith("SMS to 13911112222")).reduce((a, b) -> b).get();
        type(root, R.id.sms_password, line.substring(line.lastIndexOf(' ') + 1));
        root.findViewById(R.id.login).performClick();
        // A non-empty token preference signals that login succeeded; the profile checks below
        // depend on it.
        waitFor(() -> !prefs().getString("token", "").isEmpty());
        assertOpensMain(activity);
        assertEquals("13911112222", SearchDB.createPh(activity, "phone"));
        // Gender is stored under the key "genter" as the label 女, not as a code.
        assertEquals("女", SearchDB.getSex(activity, "genter"));
    }

    @Test
    public void wrongSmsCodeOrAnErrorPageShowsAMessage() {
        SmsCodeLoginActivity activity = Robolectric.setupActivity(SmsCodeLoginActivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.username, PHONE);
        type(root, R.id.sms_password, "000000");
        root.findViewById(R.id.login).performClick();
        waitForToast("登陆失败:验证码错误");
        // A rejected code leaves no token and keeps the screen open for another try.
        assertEquals("", prefs().getString("token", ""));
        assertFalse(activity.isFinishing());

        // The same click now gets an HTML error page instead of a normal reply, which must end as
        // a network-failure toast with the progress dialog dismissed.
        server.page = "<html><body>502 Bad Gateway</body></html>";
        root.findViewById(R.id.login).performClick();
        waitForToastWithTheDialogGone("登陆失败，请检查网络是否连接");
        assertFalse(activity.isFinishing());
    }

    @Test
    public void phoneFieldChecksAndClearButton() {
        SmsCodeLoginActivity activity = Robolectric.setupActivity(SmsCodeLoginActivity.class);
        View root = activity.getWindow().getDecorView();
        View delete = root.findViewById(R.id.login_delete);
        // Sending with an empty phone field is refused before any request is made.
        root.findViewById(R.id.send_sms).performClick();
        waitForToast("手机不能为空");

        // Five digits are enough to show the clear button and make login clickable, but send_sms
        // still rejects the number as malformed.
        type(root, R.id.username, "12345");
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertTrue(root.findViewById(R.id.login).isClickable());
        root.findViewById(R.id.send_sms).performClick();
        waitForToast("手机号填写有误");

        // Clearing the field reverses both states: the clear button becomes invisible and login is
        // no longer clickable.
        delete.performClick();
        assertEquals("", ((EditText) root.findViewById(R.id.username)).getText().toString());
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(root.findViewById(R.id.login).isClickable());
        // None of the attempts in this test may reach the server, so no SMS line appears in its
        // log.
        assertTrue(server.log.stream().noneMatch(l -> l.startsWith("SMS to")));
    }

    @Test
    public void thirdPartyLogins() {
        SmsCodeLoginActivity activity = Robolectric.setupActivity(SmsCodeLoginActivity.class);
        View root = activity.getWindow().getDecorView();
        // Weibo login reports a missing client app through a toast.
        root.findViewById(R.id.wbLogin).performClick();
        waitForToast("您未安装微博客户端请前去安装");

        // Arranges for the next QQ authorization to be cancelled, which the screen reports with a
        // cancel toast.
        UMShareAPI.cancelNext();
        root.findViewById(R.id.qqLogin).performClick();
        waitForToast("qq授权 取消");

        // Profile returned by the next QQ authorization; its uid, screen_name and
        // profile_image_url are checked below where the app stores them.
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", "QQ-4711");
        profile.put("screen_name", "小红");
        profile.put("profile_image_url", "http://img/q.png");
        profile.put("gender", "女");
        UMShareAPI.answerNextWith(profile);
        root.findViewById(R.id.qqLogin).performClick();
        waitFor(() -> !prefs().getString("token", "").isEmpty());
        assertOpensMain(activity);
        // The QQ uid lands in associatedQq, the screen name in the nickName preference and the
        // image URL in headImg.
        assertEquals("QQ-4711", SearchDB.getassociatedQq(activity, "associatedQq"));
        assertEquals("小红", prefs().getString("nickName", ""));
        assertEquals("http://img/q.png", SearchDB.headImageurl(activity, "headImg"));
    }

    @Test
    public void passwordLogin() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.username, PHONE);
        type(root, R.id.password, "654321");
        root.findViewById(R.id.login).performClick();
        // The wrong password 654321 leaves no token; the retry with 123456 on the same screen
        // succeeds.
        waitForToast("密码错误");
        assertEquals("", prefs().getString("token", ""));

        type(root, R.id.password, "123456");
        root.findViewById(R.id.login).performClick();
        waitFor(() -> !prefs().getString("token", "").isEmpty());
        assertOpensMain(activity);
        assertEquals(PHONE, SearchDB.createPh(activity, "phone"));
        assertEquals("男", SearchDB.getSex(activity, "genter"));
        // Points are read back as a float; 89 is compared with a tolerance of 0.001.
        assertEquals(89f, SearchDB.createpoints(activity, "points"), 0.001);
    }
}
