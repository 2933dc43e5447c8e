package com.example.qsd.edictionary;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.example.qsd.edictionary.activitys.SmsCodeLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestCase {

    @Test
    public void smsCodeLogin() {
        SmsCodeLoginActivity activity = Robolectric.setupActivity(SmsCodeLoginActivity.class);
        View root = activity.getWindow().getDecorView();
        type(root, R.id.username, "13911112222");
        root.findViewById(R.id.send_sms).performClick();
        waitFor(() -> server.log.stream().anyMatch(l -> l.startsWith("SMS to 13911112222")));
        String line = server.log.stream().filter(l -> l.startsWith("SMS to 13911112222")).reduce((a, b) -> b).get();
        type(root, R.id.sms_password, line.substring(line.lastIndexOf(' ') + 1));
        root.findViewById(R.id.login).performClick();
        waitFor(() -> !prefs().getString("token", "").isEmpty());
        waitFor(() -> activity.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("13911112222", prefs().getString("phone", ""));
    }
}
