/*
 * Receives WeChat Pay results from the WeChat SDK and has the app's server confirm them before the
 * course screens are notified. onCreate reads the user's id, phone, token and the pending order
 * number through SearchDB, creates the SDK handle and passes it the launching intent, which leads
 * the SDK to call onResp; onNewIntent does the same for later intents. For a pay response that is
 * not a cancel, postData posts the order number to the signature-check endpoint on an OkHttp
 * background thread. A reply with code "200" then makes the UI thread send refresh messages
 * through static handlers of CourseDetailActivity, UntilActivity or MemoryCourseDetailActivity,
 * chosen by the type field in the reply.
 */
package com.example.qsd.edictionary.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseDetailActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.bean.WXyanqianBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {


    private static final String TAG = "qsd";

    /**
     * Created in onCreate, which the lifecycle runs before onNewIntent, so the handle exists
     * whenever a later intent is dispatched.
     */
    private IWXAPI api;

    private String transaction_id = null;


    private int userID;
    private String phone;
    private String token;
    private String out_trade_no;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These values are read only once per activity instance; an intent delivered later through
        // onNewIntent reuses them instead of reading them again.
        userID =   SearchDB.createUserID(this, "userId");
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");

        // postData sends this stored order number for verification; because it is read only here,
        // a result arriving through onNewIntent is checked against the same number.
        out_trade_no = SearchDB.out_trade_no(this, "out_trade_no");




        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the SDK data carried by the intent and calls back onReq or onResp on
        // this handler.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest one before it is
        // dispatched the same way as in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp baseResp) {


        // Only pay responses are handled; a response of any other type goes straight to finish.
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // In the SDK, 0 means success and -2 means the user cancelled. Every other code, for
            // example -1, still goes to the server check, so the server's answer decides whether
            // the subscription is confirmed.
            if (baseResp.errCode == 0) {
                //  根据 out_trade_no 向服务器验签
                postData(userID, out_trade_no);
            } else if (baseResp.errCode == -2) {
                Toast.makeText(this, "取消付款", Toast.LENGTH_SHORT).show();
            } else {
                //  根据 out_trade_no 向服务器验签
                postData(userID, out_trade_no);
            }
        }
        // This runs as soon as postData has queued the request, so the activity is already
        // finishing when the reply arrives; the callback still holds the activity for its toasts
        // and finish calls.
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {

        int code = baseReq.getType();
        String transaction = baseReq.transaction;

        // Requests from WeChat are only logged and otherwise ignored.
        Log.i(TAG, transaction + "微信返回信息" + code);

    }

    /**
     * Puts the phone, token, order number and transaction_id into a map, serialises it with Gson
     * and sends the JSON text as the single form field paramStr, so the server receives one JSON
     * value instead of separate form fields.
     */
    private void postData(int userId, String id) {


        Gson gson = new Gson();

        Map<String, Object> map = new HashMap<>();

        map.put("userPhone",phone);

        map.put("token",token);

        map.put("out_trade_no", id);

        map.put("transaction_id", transaction_id);

        OkHttpClient okHttpClient = new OkHttpClient();

        RequestBody requestBody = new FormBody.Builder()

                .add("paramStr", gson.toJson(map))
                .build();

        Request request = new Request.Builder()

                .url(UrlString.URL + UrlString.Pay.wxyanqian)
                .post(requestBody)
                .build();

        // enqueue returns at once and runs the request on OkHttp's own worker threads, which is
        // why onResp can finish straight after calling this method.
        final Call call = okHttpClient.newCall(request);

        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // string() reads and closes the whole body. This callback runs on an OkHttp worker
                // thread, so all UI work below is posted through runOnUiThread.
                String str = response.body().string();

                Log.i(TAG, "经过服务器验证后是否成功" + str);

                // 判断是否处理成功
                try {
                    // If the reply is not JSON or lacks code or data, getString throws a
                    // JSONException, which is caught below, and the user sees no message.
                    JSONObject jsonObject = new JSONObject(str);

                    final String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");

                    Log.i(TAG, code + "---" + data);

                    // Comparing as text still matches a numeric 200 in the JSON, because getString
                    // converts numbers to strings.
                    if (code.equals("200")) {

                        Gson gson = new Gson();
                        // getString turns a nested object into its JSON text, so data is parsed a
                        // second time here to read the type field.
                        WXyanqianBean bean = gson.fromJson(data, WXyanqianBean.class);

                        final String type = bean.getType();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Type "0" sends what 1 to CourseDetailActivity and what 2 to
                                // UntilActivity; any other type sends what 3 to
                                // MemoryCourseDetailActivity. Those activities' handlers decide
                                // what each value does.
                                if (type.equals("0")) {
                                    Message message1 = new Message();
                                    message1.what = 1;
                                    CourseDetailActivity.refresh.sendMessage(message1);

                                    Message message2 = new Message();
                                    message2.what = 2;
                                    UntilActivity.refresh.sendMessage(message2);
                                } else {
                                    Message message3 = new Message();
                                    message3.what = 3;
                                    MemoryCourseDetailActivity.refresh.sendMessage(message3);
                                }
                                Toast.makeText(WXPayEntryActivity.this, "订阅成功。", Toast.LENGTH_SHORT).show();

                                finish();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                Toast.makeText(WXPayEntryActivity.this, "订阅失败，请重新订阅。", Toast.LENGTH_SHORT).show();
                            }
                        });
                        finish();
                    }
                } catch (JSONException e) {
                    // A parse error ends here with only a stack trace, and the activity has
                    // already been finished in onResp.
                    e.printStackTrace();
                }
            }
        });
    }
}
