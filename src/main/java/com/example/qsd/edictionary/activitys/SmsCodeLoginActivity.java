/*
 * Runs a login screen that either texts a verification code to a phone number and logs in with it,
 * or logs in through the QQ, WEIXIN or SINA platforms using the UMShareAPI SDK. Each path ends in
 * an OkHttp POST with one form field, "paramStr", whose value is a JSON object built with Gson.
 * Responses arrive on a background thread, and UI work is moved to the main thread with
 * runOnUiThread or the handler. When the server answers with code "200", a login path parses
 * "data" into a LoginBean, writes the profile into the "useInfo" SharedPreferences, opens
 * MainActivity and finishes this screen. The server's "message" text passes through a shared
 * field, so main-thread code can still show it after the callback has returned.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.MainActivity;
import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.LoginBean;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.Utils;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsCodeLoginActivity extends AppCompatActivity {
    private ImageView delete;
    private TextView sendSms;
    /**
     * name holds the typed phone number and sms_password the received code; both are read only
     * when the send or login button is tapped.
     */
    private EditText name,im_code,sms_password;
    private Button login;
    private ImageView wb,weixin,qq;
    private  TextView mimaLogin;
    /**
     * Assigned only when a social login icon is tapped, so it stays null until one of them has
     * been used.
     */
    private UMShareAPI umShareAPI;
    /**
     * Written from OkHttp worker threads as well as click handlers: message carries the server
     * text to toasts and the handler, genter is the gender label saved to preferences, phone is
     * the number the handler saves again, and device is set once in onCreate.
     */
    private  String code,phone,message,device,genter;
    /**
     * Profile values copied from whichever platform's authorization map arrived last; QQ and SINA
     * send uid to the server, while WEIXIN uses unionid instead.
     */
    String iconurl,qqname,uid,gender,wxname,wbname;
    /**
     * Progress dialog shown by SmsLogin and dismissed by the handler or by a failed request.
     */
    private AlertDialog dialog;
    private SharedPreferences sharedPreferences;
    private TextView agreement ;
    private int type = 2;//验证码的类型，2 是登陆
    String unionid = null;
    /**
     * Only the most recently created timer is kept here, and that is the one onDestroy and a
     * failed code request act on.
     */
    private MyCountDownTimer myCountDownTimer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device ID is read once here and sent with every code request as deviceNum.
        device = Utils.getDeviceID(this);
        // Built once so SmsLogin can show the same dialog each time without inflating the layout
        // again.
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);
        setContentView(R.layout.activity_sms_code_login);
        // initView has to run before initClick, because every listener is attached to the views it
        // looks up.
        initView();
        initClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further onTick calls, which would otherwise keep rewriting the sendSms
        // label after the screen is gone.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform app's reply to the SDK, which then calls onComplete, onError or
        // onCancel on the listener that was given to getPlatformInfo.
        umShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Attaches listeners to the agreement link, the phone field, the send-code and login buttons,
     * the three social icons and the link to password login.
     */
    private void initClick() {
        agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmsCodeLoginActivity.this,AgreementActivity.class);
                startActivity(intent);
            }
        });
        // Keeps the login button and the clear icon in step with the phone field: an empty field
        // greys out and disables login and hides the icon, while any text enables login and shows
        // the icon.
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(name.getText().toString())) {
                    login.setClickable(false);
                    delete.setVisibility(View.INVISIBLE);
                    // setBackground exists only from JELLY_BEAN onward, so older devices fall back
                    // to setBackgroundDrawable with the same drawable.
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                        login.setBackgroundDrawable(getResources().getDrawable(R.mipmap.button_login2));
                    }else {
                        login.setBackground(getResources().getDrawable(R.mipmap.button_login2));
                    }
                    login.setTextColor(Color.GRAY);
                }else {
                    if (Build.VERSION.SDK_INT<Build.VERSION_CODES.JELLY_BEAN){
                        login.setBackgroundDrawable(getResources().getDrawable(R.mipmap.button_login));
                    }else {
                        login.setBackground(getResources().getDrawable(R.mipmap.button_login));
                    }
                    login.setTextColor(0xfffe514a);
                    login.setClickable(true);
                    delete.setVisibility(View.VISIBLE);
                    // Clearing the text fires this watcher again with an empty field, which then
                    // disables login and hides the icon.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            name.getText().clear();
                        }
                    });
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Checks the phone number before asking the server for a code; an empty entry, or one
        // rejected by Utils.isnumber, only shows a toast and sends nothing.
        sendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new timer of 60000 ms with 1000 ms ticks is built on every tap, but it is
                // started only when the number passes both checks.
                myCountDownTimer = new MyCountDownTimer(60000,1000);
                phone = name.getText().toString();
                if(TextUtils.isEmpty(phone)){
                    Toast.makeText(SmsCodeLoginActivity.this,"手机不能为空",Toast.LENGTH_SHORT).show();
                }else if(!Utils.isnumber(phone)){
                    Toast.makeText(SmsCodeLoginActivity.this,"手机号填写有误",Toast.LENGTH_SHORT).show();
                } else{
                    Log.i("验证码信息===",phone+type+device);
                    sendsms(phone,type,device);
                    // The countdown starts as soon as the request is queued rather than when the
                    // reply arrives, so the label locks at once; sendsms stops it again if the
                    // request fails.
                    myCountDownTimer.start();
                }
            }
        });
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phone = name.getText().toString();
                code = sms_password.getText().toString();
                // Both field values are sent as typed; no local check is made on the code, so an
                // empty code still reaches the server.
                SmsLogin(phone,code);

            }
        });
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets the SDK instance on demand and asks for the user's profile; the answer
                // comes back later through qqumAuthListener, after onActivityResult has forwarded
                // the platform's reply.
                umShareAPI = UMShareAPI.get(SmsCodeLoginActivity.this);
                SHARE_MEDIA platform = SHARE_MEDIA.QQ;
                umShareAPI.getPlatformInfo(SmsCodeLoginActivity.this, platform, qqumAuthListener);

            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same request as the QQ icon, but for WEIXIN, with its answer delivered to
                // weixinumAuthListener.
                umShareAPI = UMShareAPI.get(SmsCodeLoginActivity.this);
                SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
                umShareAPI.getPlatformInfo(SmsCodeLoginActivity.this, platform, weixinumAuthListener);
            }
        });
        mimaLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SmsCodeLoginActivity.this,LoginActivity.class);
                startActivity(intent);
                // Finishing removes this screen from the back stack, so backing out of the
                // password login screen does not return here.
                finish();
            }
        });
        wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the SINA path checks that its client app is installed and shows a toast
                // when it is missing; QQ and WEIXIN are requested without this check.
                boolean weiboInstalled=Utils.isWeiboInstalled(SmsCodeLoginActivity.this);
                if (weiboInstalled){
                    umShareAPI = UMShareAPI.get(SmsCodeLoginActivity.this);
                    SHARE_MEDIA platform = SHARE_MEDIA.SINA;
                    umShareAPI.getPlatformInfo(SmsCodeLoginActivity.this, platform, wbumAuthListener);

                }else {
                    Toast.makeText(SmsCodeLoginActivity.this,"您未安装微博客户端请前去安装",Toast.LENGTH_SHORT).show();
                }

                }

        });
    }
    //微博登陆回调
    private UMAuthListener wbumAuthListener =new UMAuthListener() {
        // Scans the profile map for four keys and copies the matching values into the shared
        // fields, then posts them to the SINA login endpoint; a key absent from the map leaves
        // that field with whatever value it already had.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            Toast.makeText(getApplicationContext(), "微博授权成功", Toast.LENGTH_SHORT).show();
            Set<String> key = map.keySet();
            Log.i("-------所有信息", key.toString());
            // A key occurs at most once in a Map, so each field is assigned at most once per
            // callback.
            for ( String k : key){
                if (k.equals("profile_image_url")) {
                    iconurl = map.get(k);
                    Log.i("-------iconurl", iconurl);
                }
                if (k.equals("screen_name")) {
                     wbname = map.get(k);
                    Log.i("------ -name", wbname);
                }
                if (k.equals("uid")) {
                    uid = map.get(k);
                    Log.i("-------uid", uid);
                }
                if (k.equals("gender")){
                    gender=map.get(k);
                    Log.i("-------gender", gender);
                }
            }
            // uid is sent as associatedWb, so the server links this account through its SINA
            // identifier.
            Loginwb(uid,iconurl,wbname);
        }

        // Failure and cancellation only show a toast; nothing is sent and the shared fields keep
        // their values.
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "微博授权失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "微博授权取消", Toast.LENGTH_SHORT).show();
        }
    };



    //QQ登录回调
    private UMAuthListener qqumAuthListener = new UMAuthListener() {
        // Same key scan as the SINA listener, except that the name goes into qqname and uid is
        // later sent as associatedQq.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            //获取所有信息
            Toast.makeText(getApplicationContext(), "qq授权成功", Toast.LENGTH_SHORT).show();

            Set<String> key = map.keySet();
            Log.i("-------所有信息", key.toString());
            for ( String k : key){
                if (k.equals("profile_image_url")) {
                     iconurl = map.get(k);
                    Log.i("-------iconurl", iconurl);
                }
                if (k.equals("screen_name")) {
                    qqname = map.get(k);
                    Log.i("-------name", qqname);
                }
                if (k.equals("uid")) {
                    uid = map.get(k);
                    Log.i("-------uid", uid);
                }
                if (k.equals("gender")){
                    gender=map.get(k);
                    Log.i("-------gender", gender);
                }
            }
            LoginQQ(uid,iconurl,qqname);
        }
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            Toast.makeText(getApplicationContext(), "qq授权 失败", Toast.LENGTH_SHORT).show();

        }
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

            Toast.makeText(getApplicationContext(), "qq授权 取消", Toast.LENGTH_SHORT).show();
        }
    };

    //微信登录的回调
    private UMAuthListener weixinumAuthListener = new UMAuthListener() {
        // Unlike the other two listeners, this one reads unionid rather than uid, and that value
        // becomes associatedWx in the request; if the map has no unionid, unionid keeps its
        // earlier value, which starts as null.
        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            Toast.makeText(getApplicationContext(), "微信授权成功", Toast.LENGTH_SHORT).show();
            Set<String> key = map.keySet();
            Log.i("-------所有信息", key.toString());
            for ( String k : key){
                if (k.equals("profile_image_url")) {
                    iconurl = map.get(k);
                    Log.i("-------iconurl", iconurl);
                }
                if (k.equals("screen_name")) {
                    wxname = map.get(k);
                    Log.i("-------name", wxname);
                }

                if (k.equals("gender")){
                    gender=map.get(k);
                    Log.i("-------gender", gender);
                }
                if (k.equals("unionid")){
                    unionid=map.get(k);
                    Log.i("-------unionid", unionid);
                }
            }
            weixinLogin(unionid,iconurl,wxname);
        }
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Toast.makeText(getApplicationContext(), "微信授权 失败", Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Toast.makeText(getApplicationContext(), "微信授权 取消", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Looks up every view by ID; it has to run after setContentView, or findViewById returns null.
     */
    private void initView() {
        delete = (ImageView) findViewById(R.id.login_delete);
        agreement = (TextView) findViewById(R.id.sms_agreement);
        login = (Button) findViewById(R.id.login);
        wb = (ImageView) findViewById(R.id.wbLogin);
        weixin = (ImageView) findViewById(R.id.wxLogin);
        qq = (ImageView) findViewById(R.id.qqLogin);
        mimaLogin = (TextView) findViewById(R.id.mm_login);
        name =(EditText) findViewById(R.id.username);
        sendSms = (TextView) findViewById(R.id.send_sms);
        im_code = (EditText) findViewById(R.id.im_code);
        sms_password = (EditText) findViewById(R.id.sms_password);
    }

    //QQ登录
    private void LoginQQ(String uid, String iconurl, String qqname) {
        // Posts the QQ profile to the QQ login endpoint; for example, uid "u1", an image URL and
        // name "n1" become paramStr={"associatedQq":"u1","headImg":...,"nickName":"n1"}, with key
        // order set by the HashMap.
        Gson gson = new Gson();
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("associatedQq",uid);
        data.put("headImg",iconurl);
        data.put("nickName",qqname);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The whole payload travels as a single form field named paramStr, whose value is the JSON
        // text.
        RequestBody body = new FormBody.Builder().add("paramStr", gson.toJson(data)).build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.login.qqlogin).post(body).build();
        // enqueue returns at once and the callbacks run on an OkHttp worker thread, which is why
        // every UI change below is wrapped in runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsCodeLoginActivity.this,"登陆失败，请检查网络是否连接",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the entire body and can be called only once for a given response.
                String result = response.body().string();
                Log.i("qsd","qq登陆请求数据"+response.code());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException if code, message or data is missing, which
                    // sends control to the catch block; a numeric code such as 200 is turned into
                    // the text "200", so the comparison below still matches.
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    if(code.equals("200")){
                        Gson gson = new Gson();
                        // The data string is parsed a second time, this time by Gson into a
                        // LoginBean, to reach the token and the user fields.
                        LoginBean bean = gson.fromJson(data, LoginBean.class);
                        String token = bean.getToken();
                        String associatedQq = bean.getUser().getAssociatedQq();
                        String associatedWb = bean.getUser().getassociatedWb();
                        String associatedWx = bean.getUser().getAssociatedWx();
                        int freeCount = bean.getUser().getFreeCount();
                        float points = (float) bean.getUser().getpoints();
                        // A gender value of "1" is saved as the male label; any other value, "2"
                        // for example, is saved as the female label.
                        if(bean.getUser().getGenter().equals("1")){
                            genter = "男";
                        }else{
                            genter = "女";
                        }
                        String headImg = bean.getUser().getHeadImg();
                        String nickName = bean.getUser().getNickName();
                        String phoneNum = bean.getUser().getPhoneNum();
                        sharedPreferences = getSharedPreferences("useInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // commit writes synchronously on this worker thread, so all values are
                        // stored before the runnable below starts MainActivity; bindingType 1 is
                        // also what the SMS path stores.
                        edit.putString("token",token).putString("associatedQq",associatedQq).putString("associatedWb",associatedWb)
                                .putString("associatedWx",associatedWx).putString("genter",genter).putString("headImg",headImg)
                                .putString("nickName",nickName).putString("phone",phoneNum).putInt("freeCount",freeCount)
                                .putFloat("points",points).putInt("bindingType",1).commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SmsCodeLoginActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply other than 200 leaves the user on this screen and shows
                                // the server message after a fixed prefix.
                                Toast.makeText(SmsCodeLoginActivity.this,"绑定失败"+message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON goes through onFailure, so it shows the same
                    // network toast as a dropped connection.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
    //微信登录
    private void weixinLogin(String uid, String iconurl, String wxname) {
        // Same flow as LoginQQ, but the value is sent as associatedWx to the wxlogin endpoint.
        Gson gson = new Gson();
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("associatedWx",uid);
        data.put("headImg",iconurl);
        data.put("nickName",wxname);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("paramStr", gson.toJson(data)).build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.login.wxlogin).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsCodeLoginActivity.this,"登陆失败，请检查网络是否连接",Toast.LENGTH_SHORT).show();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("qsd","wx登陆请求数据"+response.code());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    if(code.equals("200")){
                        Gson gson = new Gson();
                        LoginBean bean = gson.fromJson(data, LoginBean.class);
                        String token = bean.getToken();
                        String associatedQq = bean.getUser().getAssociatedQq();
                        String associatedWb = bean.getUser().getassociatedWb();
                        String associatedWx = bean.getUser().getAssociatedWx();
                        int freeCount = bean.getUser().getFreeCount();
                        float points = (float) bean.getUser().getpoints();
                        if(bean.getUser().getGenter().equals("1")){
                            genter = "男";
                        }else{
                            genter = "女";
                        }
                        String headImg = bean.getUser().getHeadImg();
                        String nickName = bean.getUser().getNickName();
                        String phoneNum = bean.getUser().getPhoneNum();
                        sharedPreferences = getSharedPreferences("useInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // bindingType 2 marks this WEIXIN login, while QQ and SMS store 1 and SINA
                        // stores 3.
                        edit.putString("token",token).putString("associatedQq",associatedQq).putString("associatedWb",associatedWb)
                                .putString("associatedWx",associatedWx).putString("genter",genter).putString("headImg",headImg)
                                .putString("nickName",nickName).putString("phone",phoneNum).putInt("freeCount",freeCount)
                                .putFloat("points",points).putInt("bindingType",2).commit();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SmsCodeLoginActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SmsCodeLoginActivity.this,"绑定失败"+message,Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
    //微博登陆
    private void Loginwb(String uid, String iconurl, String wbname) {
        // Same flow as LoginQQ for SINA, using associatedWb and the wblogin endpoint; on a reply
        // other than 200, the toast shows only the server message with no prefix.
        Gson gson = new Gson();
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("associatedWb",uid);
        data.put("headImg",iconurl);
        data.put("nickName",wbname);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("paramStr", gson.toJson(data)).build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.login.wblogin).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsCodeLoginActivity.this,"登陆失败，请检查网络是否连接",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("qsd","Loginwb"+response.code());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    if(code.equals("200")){
                        Gson gson = new Gson();
                        LoginBean bean = gson.fromJson(data, LoginBean.class);
                        String token = bean.getToken();
                        String associatedQq = bean.getUser().getAssociatedQq();
                        String associatedWx = bean.getUser().getAssociatedWx();
                        String associatedWb = bean.getUser().getassociatedWb();
                        int freeCount = bean.getUser().getFreeCount();
                        float points = (float) bean.getUser().getpoints();
                        if(bean.getUser().getGenter().equals("1")){
                            genter = "男";
                        }else{
                            genter = "女";
                        }
                        String headImg = bean.getUser().getHeadImg();
                        String nickName = bean.getUser().getNickName();
                        String phoneNum = bean.getUser().getPhoneNum();
                        sharedPreferences = getSharedPreferences("useInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        // bindingType 3 marks the SINA login in the saved profile.
                        edit.putString("token",token).putString("associatedQq",associatedQq).putString("associatedWb",associatedWb)
                                .putString("associatedWx",associatedWx).putString("genter",genter).putString("headImg",headImg)
                                .putString("nickName",nickName).putString("phone",phoneNum).putInt("freeCount",freeCount)
                                .putFloat("points",points).putInt("bindingType",3).commit();


                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(SmsCodeLoginActivity.this,MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SmsCodeLoginActivity.this,""+message,Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    //发送验证码
    private void sendsms(String phone, int type, String device) {
        // Asks the server to text a code to phone; stype carries the code type taken from the type
        // field, and deviceNum the ID read in onCreate.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("phoneNum",phone);
        map.put("stype",type);
        map.put("deviceNum",device);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("paramStr", gson.toJson(map)).build();
        Request request = new Request.Builder().url(UrlString.URL + UrlString.login.sendCode).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsCodeLoginActivity.this,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
                        // cancel stops the ticks, and calling onFinish directly restores the label
                        // text and clickability at once instead of leaving the user to wait out
                        // the 60 s.
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                    }
                });
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("qsd","收到的验证码"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    message = jsonObject.getString("message");
                    // Success and a rejected request differ only in the toast; in both cases the
                    // countdown keeps running, and only a failed request or an unreadable body
                    // stops it.
                    if(code.equals("200")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SmsCodeLoginActivity.this,"发送成功请查收短信",Toast.LENGTH_SHORT).show();
                            }
                        });
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(SmsCodeLoginActivity.this,message,Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON goes through onFailure, which also stops the
                    // countdown and makes sendSms clickable again.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }


    //短信验证码登陆
    private  void SmsLogin(String phone, String code){
        // Shown on the main thread before the request is queued, and it stays up until the handler
        // or onFailure dismisses it.
        dialog.show();
        Gson gson = new Gson();
        Map<String,Object> data = new HashMap<String, Object>();
        data.put("phoneNum",phone);
        data.put("verifyCode",code);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder().add("paramStr", gson.toJson(data)).build();
        // For example, phone "p1" and code "c1" are sent as
        // paramStr={"phoneNum":"p1","verifyCode":"c1"} to the Smslogin endpoint.
        Request request = new Request.Builder().url(UrlString.URL + UrlString.login.Smslogin).post(body).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(SmsCodeLoginActivity.this,"登陆失败，请检查网络是否连接",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("qsd","LoginActivity请求数据"+response.code());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // message is stored before code is checked, so the handler's 0x111 branch can
                    // show the server's reason.
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    if(code.equals("200")){
                        Gson gson = new Gson();
                        LoginBean bean = gson.fromJson(data, LoginBean.class);
                        String token = bean.getToken();
                        String associatedQq = bean.getUser().getAssociatedQq();
                        String associatedWb = bean.getUser().getassociatedWb();
                        String associatedWx = bean.getUser().getAssociatedWx();
                        int freeCount = bean.getUser().getFreeCount();
                        float points = (float) bean.getUser().getpoints();
                        if(bean.getUser().getGenter().equals("1")){
                            genter = "男";
                        }else{
                            genter = "女";
                        }
                        String headImg = bean.getUser().getHeadImg();
                        String nickName = bean.getUser().getNickName();
                        String phoneNum = bean.getUser().getPhoneNum();
                         sharedPreferences = getSharedPreferences("useInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = sharedPreferences.edit();
                        edit.putString("token",token).putString("associatedQq",associatedQq).putString("associatedWb",associatedWb)
                        .putString("associatedWx",associatedWx).putString("genter",genter).putString("headImg",headImg)
                        .putString("nickName",nickName).putString("phone",phoneNum).putInt("freeCount",freeCount)
                        .putFloat("points",points).putInt("bindingType",1).commit();

                        // This path posts a message to the handler instead of using runOnUiThread:
                        // 0x333 once the profile is saved, and 0x111 for any reply other than 200.
                        handler.sendEmptyMessage(0x333);
                    }else{
                        handler.sendEmptyMessage(0x111);


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, new IOException(e));
                }
            }
        });
    }
    /**
     * Created while the activity is being constructed on the main thread, so it is bound to the
     * main looper and handleMessage can touch views; it acts only on the two codes sent by
     * SmsLogin.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == 0x111){
                dialog.dismiss();
                Toast.makeText(SmsCodeLoginActivity.this,"登陆失败:"+message,Toast.LENGTH_SHORT).show();
            } else if (msg.what ==0x333){
                dialog.dismiss();
                // Overwrites the "phone" entry just saved from the server reply with the number
                // taken from the field at the last tap of send or login.
                sharedPreferences = getSharedPreferences("useInfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("phone",phone).commit();
                Intent intent = new Intent(SmsCodeLoginActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    //设置倒计时的类
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * Drives the sendSms label through the wait before another code can be requested.
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long l) {
            // Each tick locks the label and shows the whole seconds left using integer division;
            // for example, 42500 ms left shows "42s" and 999 ms shows "0s".
            sendSms.setClickable(false);
            sendSms.setText((l / 1000) + "s");
        }
        @Override
        public void onFinish() {
            // Restores the retry text and unlocks the label; sendsms also calls this directly
            // after a failed request.
            sendSms.setText("重新获取验证码");
            sendSms.setClickable(true);
        }
    }
}
