/*
 * Posts the phone and password from the two fields to the login endpoint. On a result it parses
 * "data" into LoginBean, writes the token and the user's profile fields into the "useInfo"
 * preferences, then opens MainActivity and finishes. The SMS button switches to
 * SmsCodeLoginActivity and finishes this screen too, so Back from there does not come back here.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.qsd.edictionary.MainActivity;
import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.LoginBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Phone and password login. The user is stored in "useInfo" as SmsCodeLoginActivity stores it.
 */
public class LoginActivity extends TitleActivity {

    private EditText name, password;

    @Override
    protected int layout() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        name = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read at tap time, so each tap sends the text as it currently
                // stands.
                login(name.getText().toString(), password.getText().toString());
            }
        });
        findViewById(R.id.sms_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, SmsCodeLoginActivity.class));
                finish();
            }
        });
    }

    private void login(String phone, String pw) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNum", phone);
        map.put("password", pw);
        HttpUtils.post(this, UrlString.login.login, map, new HttpUtils.Listener() {
            @Override
            public void onResult(JSONObject json) throws JSONException {
                LoginBean bean = new Gson().fromJson(json.getString("data"), LoginBean.class);
                LoginBean.UserBean user = bean.getUser();
                // commit writes synchronously, so the token and phone are stored before
                // MainActivity starts. genter "1" is stored as 男 and any other value as 女; points
                // is narrowed to float; bindingType is set to 1 on this path.
                getSharedPreferences("useInfo", MODE_PRIVATE).edit().putString("token", bean.getToken())
                        .putString("associatedQq", user.getAssociatedQq()).putString("associatedWb", user.getassociatedWb())
                        .putString("associatedWx", user.getAssociatedWx()).putString("genter", user.getGenter().equals("1") ? "男" : "女")
                        .putString("headImg", user.getHeadImg()).putString("nickName", user.getNickName())
                        .putString("phone", user.getPhoneNum()).putInt("freeCount", user.getFreeCount())
                        .putFloat("points", (float) user.getpoints()).putInt("bindingType", 1).commit();
                // Finishing here means Back from the main screen leaves the app rather than
                // returning to the login form.
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            }
        });
    }
}
