/*
 * Loads the price of a course or memory item from the server, shows it, and lets the user pay for
 * it through Alipay or WeChat. onCreate reads payType and the ids from the intent and the phone
 * and token from SearchDB, picks objectId, then update posts getOrderPrice and fills the price
 * views. Tapping a payment row disables it and calls one of four order methods, chosen by payType
 * and the row. On the Alipay paths the order string is built from server fields, PayTask.payV2
 * runs on a new thread, and the result goes through mHandler to postData for server verification.
 * On the WeChat paths the order number is saved to shared preferences, a PayReq is sent and the
 * screen closes.
 */
package com.example.qsd.edictionary.wxapi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.CourseDetailActivity;
import com.example.qsd.edictionary.activitys.MemoryCourseDetailActivity;
import com.example.qsd.edictionary.activitys.UntilActivity;
import com.example.qsd.edictionary.bean.GetOrderPriceBean;
import com.example.qsd.edictionary.bean.PayBean;
import com.example.qsd.edictionary.bean.WXbean;
import com.example.qsd.edictionary.costomProgressDialog.CustomDialogBack;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.PayResult;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.SharedpreferencesUtils;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request state lives in instance fields because the anonymous OkHttp callbacks, the pay thread
 * and mHandler all read and write the same order data. Callbacks run on OkHttp background threads
 * and use runOnUiThread before they touch views.
 */
public class RechargeMoneyActivity extends Activity implements View.OnClickListener {

    /**
     * The what code a pay thread sets on its Message when it hands the payV2 result map to
     * mHandler. handleMessage acts on no other value.
     */
    private static final int SDK_PAY_FLAG = 1;
    private TextView money;
    private RelativeLayout zhifubao;
    private RelativeLayout weixin;
    private RelativeLayout left;
    private TextView invitenum;
    private TextView youhui;

    private int userID;
    String phone;
    String classId;
    String memoryId;
    String objectId;
    /**
     * Read from the intent, defaulting to 0. A value of 0 selects classId as objectId and the
     * course screens for refresh after payment. Any other value selects memoryId, and 2 also sends
     * taps to the CreateOrderOne endpoints.
     */
    private int payType;
    WXbean wXbean;
    PayBean payBean;
    PullToRefreshLayout pullToRefreshLayout;
    String token;
    /**
     * Progress dialog shown by postData while the server checks the Alipay result. It is dismissed
     * in each postData callback.
     */
    private AlertDialog dialog;
    /**
     * inviteNum, discountPrice and price are written by the update callback on the OkHttp thread,
     * then read by the UI runnable it posts afterwards.
     */
    private int inviteNum;
    Double discountPrice;
    Double price;
    /**
     * app_id through sign first hold raw values from PayBean. They are then overwritten in place
     * with their URL-encoded forms, so after order building they hold only encoded text.
     */
    String app_id;
    String biz_content;
    String charset;
    String method;
    String notify_url;
    String sign_type;
    String timestamp;
    String version;
    String sign;
    String s;
    /**
     * Complete Alipay order string. It is a field so the pay runnable, created later inside
     * another runnable, can read it.
     */
    String encode;
    boolean is;
    /**
     * WeChat order number, also saved to shared preferences before the screen closes.
     */
    String out_trade_no;
    /**
     * Alipay order number from the order response. handleMessage logs it and postData sends it to
     * the server.
     */
    String aliout_trade_no;
    String m;


    /**
     * The Activity is created on the main thread, so this Handler is bound to the main looper. Pay
     * threads post here, and handleMessage and postData therefore start on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    Log.i("qsd", msg.toString());

                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();

                    // Both branches below call postData with the same arguments, so the server
                    // receives every outcome, including non-success codes. Only the log lines sit
                    // in the branches.
                    Log.i("qsd", resultInfo + "---" + resultStatus + "---" + payResult.getResult() + "---" + payResult.getMemo());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Log.i("qsd", "阿里支付" + aliout_trade_no + "==" + out_trade_no + "resultStatus" + resultStatus);
                        postData(phone, resultInfo, resultStatus,aliout_trade_no);
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Log.i("qsd", "阿里支付" + aliout_trade_no + "==" + out_trade_no + "resultStatus" + resultStatus);
                        postData(phone, resultInfo, resultStatus,aliout_trade_no);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };


    /**
     * Sends the synchronous Alipay result to the server, which decides whether the order is paid.
     * The order number sent is the field aliout_trade_no, set by aliPay or alipayCreateOrderOne when the
     * Alipay order was created. On code "200" the other screens are refreshed and this screen
     * closes.
     */
    private void postData(String phone, final String resultInfo, final String code, final String out_trade_no) {

        // Called from handleMessage on the main thread, so the dialog can be shown directly here.
        dialog.show();
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("token", token);
        map.put("code", code);
        map.put("result", resultInfo);
        map.put("out_trade_no", aliout_trade_no);


        // Every request in this class follows this pattern: the map is serialised to JSON and sent
        // as one form field named paramStr in a POST to UrlString.URL plus an endpoint path.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.aliyanqian)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                Log.i("qsd", "是否请求2LoginActivity请求数据");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once, in full, on the OkHttp thread. Any view work after this
                // point must go through runOnUiThread.
                final String s = response.body().string();
                Log.i("qsd", "经过服务器验证后是否成功" + s);

                // This response is parsed straight into PayBean at the top level, not from a
                // "data" field as in the other calls. resultPayType is only logged.
                PayBean payBean = new Gson().fromJson(s, PayBean.class);
                String resultCode = payBean.getcode();
                String resultPayType = payBean.getpayType();

                Log.i("qsd", resultCode + "---" + resultPayType);


                if (resultCode.equals("200")) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // payType 0 notifies the course detail and UntilActivity handlers with
                            // what codes 1 and 2. Every other payType notifies the memory course
                            // handler with what code 3.
                            if (payType == 0) {
                                //刷新课程详情

                                Message message = new Message();
                                message.what = 1;
                                CourseDetailActivity.refresh.sendMessage(message);


                                //刷新加载页面
                                Message message2 = new Message();
                                message2.what = 2;
                                UntilActivity.refresh.sendMessage(message2);


                            } else {
                                //刷新记忆页面
                                Message message3 = new Message();
                                message3.what = 3;
                                MemoryCourseDetailActivity.refresh.sendMessage(message3);

                            }
                            dialog.dismiss();
                            Toast.makeText(RechargeMoneyActivity.this, "订阅成功。", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                    // This message to MineFragment.handle is sent from the OkHttp thread for each
                    // "200" reply, whatever payType is, and outside the UI runnable.
                    Message message = new Message();
                    message.what = 1;
                    MineFragment.handle.sendMessage(message);

                    finish();

                } else {
                    // For any code other than "200" the dialog closes, a failure Toast shows and
                    // the screen finishes.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                            Toast.makeText(RechargeMoneyActivity.this, "订阅失败，请重新订阅。", Toast.LENGTH_SHORT).show();
                            finish();

                        }

                    });

                }

            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The progress dialog is built before any request starts, because postData calls
        // dialog.show() and dialog.dismiss() without checking for null.
        dialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);


        //接收页面传来的参数
        classId = getIntent().getStringExtra("classId");
        // A missing extra gives 0, which makes this a course payment that uses classId.
        payType = getIntent().getIntExtra("payType", 0);
        memoryId = getIntent().getStringExtra("memoryId");


        // Phone and token come from local storage and go into every request this screen sends.
        userID = SearchDB.createUserID(this, "userId");
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");

        // Only payType 0 uses classId. For example, payType 1 or 2 gives objectId = memoryId, and
        // so does any other value.
        if (payType == 0) {
            objectId = classId;
        } else if (payType == 1) {
            objectId = memoryId;
        } else {
            objectId = memoryId;
        }
        Log.i("qsd", payType + "===" + objectId);

        // The layout must be set before initView's findViewById calls. initView must run before
        // update, whose callback writes to the views and to pullToRefreshLayout.
        setContentView(R.layout.activity_recharge_money);
        initView();
        update();


    }

    //获取数据
    private void update() {

        // The price request sends objectId and payType so the server can price either a course or
        // a memory item.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        Log.i("qsd", "数据" + objectId + "==" + payType);
        map.put("userPhone", phone);
        map.put("token", token);
        map.put("objectId", objectId);
        map.put("payType", payType);


        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.getOrderPrice)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // The pull-to-refresh indicator is also ended on network failure so it
                        // does not keep spinning.
                        pullToRefreshLayout.finishRefresh();
                    }
                });
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String s = response.body().string();
                Log.i("qsd", "数据" + s);

                try {
                    // The reply is expected as {"code", "data"}, where data is itself JSON for
                    // GetOrderPriceBean. A missing key throws JSONException, which is only
                    // printed, and no view is updated then.
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "数据价格" + data);

                    if (code.equals("200")) {
                        GetOrderPriceBean getOrderPriceBean = new Gson().fromJson(data, GetOrderPriceBean.class);
                        // These fields are written here on the OkHttp thread and read in the
                        // runnable posted just below, which runs after this assignment.
                        discountPrice = getOrderPriceBean.getDiscountPrice();
                        inviteNum = getOrderPriceBean.getInviteNum();
                        price = getOrderPriceBean.getPrice();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Concatenating with "" turns the int into text, so 3 displays as
                                // "3".
                                invitenum.setText(inviteNum + "");
                                // A Double concatenates through its toString, so 79.0 displays as
                                // "￥79.0".
                                money.setText("￥" + discountPrice);
                                // The displayed saving is price minus discountPrice, taken in
                                // decimal. For example, price 99.0 and discountPrice 79.0 show
                                // "￥20.0", and 19.9 and 9.8 show "￥10.1".
                                BigDecimal dis = BigDecimal.valueOf(price).subtract(BigDecimal.valueOf(discountPrice));
                                youhui.setText("￥" + dis);

                                pullToRefreshLayout.finishRefresh();

                            }
                        });


                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RechargeMoneyActivity.this, "服务器失败！请重新加载！", Toast.LENGTH_SHORT).show();

                                pullToRefreshLayout.finishRefresh();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }

    private void aliPay(String phone, int payType, String classId, String memoryId, String token) {

        // Both classId and memoryId go into the map. The server gets payType to tell which one
        // applies.
        Log.i("qsd", "memoryId" + memoryId);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("payType", payType);
        map.put("classId", classId);
        map.put("memoryId", memoryId);
        map.put("token", token);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.aliPay)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // Re-enables the Alipay row that onClick disabled, so the user can tap
                        // again after a network failure.
                        zhifubao.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();
                Log.i("qsd", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");

                    if (code.equals("200")) {
                        // payBean is assigned only on "200". On any other code it keeps whatever
                        // value it already held.
                        payBean = new Gson().fromJson(data, PayBean.class);

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // 未拿到订单信息时无法发起支付
                if (payBean == null) {
                    return;
                }

                // aliout_trade_no is stored here so that handleMessage and postData can report
                // this order after payV2 returns.
                app_id = payBean.getApp_id();
                biz_content = payBean.getBiz_content();
                charset = payBean.getCharset();
                method = payBean.getMethod();
                notify_url = payBean.getNotify_url();
                sign_type = payBean.getSign_type();
                timestamp = payBean.getTimestamp();
                version = payBean.getVersion();
                sign = payBean.getSign();
                aliout_trade_no = payBean.getOut_trade_no();

                Log.i("qsd", "订单信息" + sign + "=" + aliout_trade_no);

                // Each value is URL-encoded as UTF-8 before joining, so '&' or '=' inside a value
                // such as biz_content cannot split the string. For example, '&' becomes "%26" and
                // a space becomes "+".
                app_id = URLEncoder.encode(app_id, "UTF-8");
                biz_content = URLEncoder.encode(biz_content, "UTF-8");
                charset = URLEncoder.encode(charset, "UTF-8");
                method = URLEncoder.encode(method, "UTF-8");
                notify_url = URLEncoder.encode(notify_url, "UTF-8");
                sign_type = URLEncoder.encode(sign_type, "UTF-8");
                timestamp = URLEncoder.encode(timestamp, "UTF-8");
                version = URLEncoder.encode(version, "UTF-8");
                sign = URLEncoder.encode(sign, "UTF-8");


                // The pairs are joined as key=value with '&' in a fixed order, with sign last.
                encode = "app_id=" + app_id +
                        "&biz_content=" + biz_content +
                        "&charset=" + charset +
                        "&method=" + method +
                        "&notify_url=" + notify_url +
                        "&sign_type=" + sign_type +
                        "&timestamp=" + timestamp +
                        "&version=" + version +
                        "&sign=" + sign;


                Log.i("qsd", s);


                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // payV2 blocks until the Alipay flow returns, so it runs on its own
                        // thread. The result map then goes back to the main thread through
                        // mHandler with SDK_PAY_FLAG.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                                Map<String, String> result = alipay.payV2(encode, true);
                                Log.i("msp", result.toString());

                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();


                    }
                });


            }

        });
    }

    private void wxPay(String phone, int payType, String classId, String memoryId, String token) {

        Log.i("qsd", "memoryId" + memoryId);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        map.put("userPhone", phone);
        map.put("payType", payType);
        map.put("classId", classId);
        map.put("memoryId", memoryId);
        map.put("token", token);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.wxPay)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("qsd", "是否请求2LoginActivity请求数据");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        // Re-enables the WeChat row after a network failure so the order can be
                        // retried.
                        weixin.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();


                try {
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", data);

                    if (code.equals("200")) {

                        // The PayReq fields come from this server reply: partner id, prepay id,
                        // nonce, timestamp and sign.
                        wXbean = new Gson().fromJson(data, WXbean.class);

                        // The app id is registered with the WeChat API before sendReq uses it.
                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(RechargeMoneyActivity.this, "YOUR_WECHAT_APP_ID");
                        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

                        Log.i("qsd", "商户号-" + wXbean.getPartnerId() + "预付订单" + wXbean.getPrepayId() + "字符穿" + wXbean.getNonceStr() + "支付签名" + wXbean.getSign());
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = wXbean.getPartnerId();
                        request.prepayId = wXbean.getPrepayId();
                        // packageValue is the fixed text "Sign=WXPay", not a server value.
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = wXbean.getNonceStr();
                        request.timeStamp = wXbean.getTimestamp();
                        request.sign = wXbean.getSign();

                        // The order number is saved to shared preferences because this Activity
                        // finishes right after sendReq, so it cannot hold the number in memory.
                        out_trade_no = wXbean.getout_trade_no();
                        SharedpreferencesUtils.Saveout_trade_no(RechargeMoneyActivity.this,out_trade_no);


                        iwxapi.sendReq(request);
                        // The screen closes as soon as the request goes to WeChat. Nothing in this
                        // class waits for the WeChat result.
                        finish();

                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RechargeMoneyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initView() {

        // The views are bound to ids in activity_recharge_money. update's callback writes to
        // invitenum, money, youhui and pullToRefreshLayout.
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.activity_scrollview);
        left = (RelativeLayout) findViewById(R.id.left_re);
        invitenum = (TextView) findViewById(R.id.study);
        money = (TextView) findViewById(R.id.pay);
        youhui = (TextView) findViewById(R.id.discountPrice);


        zhifubao = (RelativeLayout) findViewById(R.id.zhifubao);
        weixin = (RelativeLayout) findViewById(R.id.wexin);


        //返回
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CustomDialogBack.Builder builder = new CustomDialogBack.Builder(RechargeMoneyActivity.this)
                        .setTitle("提示")
                        .setMessage("确认取消支付订单吗？");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming finishes the Activity and closes the dialog. Cancelling only
                        // closes the dialog.
                        finish();
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();


            }
        });


        // Load-more is switched off. A pull-to-refresh gesture reruns update to fetch the price
        // again.
        pullToRefreshLayout.setCanLoadMore(false);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {

                update();
            }

            @Override
            public void loadMore() {

            }
        });

        // Both payment rows share this Activity's onClick, which tells them apart by view id.
        weixin.setOnClickListener(this);
        zhifubao.setOnClickListener(this);

    }

    /**
     * Returns true only if WeChat is installed and reports that it supports the API. Both checks
     * are made on a fresh IWXAPI instance.
     */
    private boolean isWXAppInstalledAndSupported() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        return msgApi.isWXAppInstalled()
                && msgApi.isWXAppSupportAPI();
    }


    @Override
    public void onClick(View v) {
        // The tapped row is disabled before its request starts so a second tap cannot start
        // another order. The onFailure callbacks re-enable it. For example, payType 2 on the
        // Alipay row calls alipayCreateOrderOne, while payType 0 or 1 calls aliPay.
        switch (v.getId()) {
            case R.id.zhifubao:
                zhifubao.setClickable(false);
                //支付宝支付
                if (payType == 2) {
                    alipayCreateOrderOne(phone, memoryId, token);
                } else {
                    aliPay(phone, payType, classId, memoryId, token);
                }

                break;
            case R.id.wexin:
                weixin.setClickable(false);
                //调用微信支付

                if (payType == 2) {
                    weixinCreateOrderOne(phone, memoryId, token);
                } else {
                    wxPay(phone, payType, classId, memoryId, token);
                }

                break;

        }
    }

    /**
     * WeChat order for payType 2. Same flow as wxPay, but the request carries only phone,
     * memoryId and token.
     */
    private void weixinCreateOrderOne(String phone, String memoryId, String token) {
        //微信支付
        Log.i("qsd", "memoryId" + memoryId);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        // Unlike wxPay, this request has no payType or classId, only phone, memoryId and token.
        map.put("userPhone", phone);
        map.put("memoryId", memoryId);
        map.put("token", token);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.weixinCreateOrderOne)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("qsd", "是否请求2LoginActivity请求数据");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        weixin.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();


                try {
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", data);

                    if (code.equals("200")) {

                        wXbean = new Gson().fromJson(data, WXbean.class);

                        IWXAPI iwxapi = WXAPIFactory.createWXAPI(RechargeMoneyActivity.this, "YOUR_WECHAT_APP_ID");
                        iwxapi.registerApp("YOUR_WECHAT_APP_ID");

                        Log.i("qsd", "商户号-" + wXbean.getPartnerId() + "预付订单" + wXbean.getPrepayId() + "字符穿" + wXbean.getNonceStr() + "支付签名" + wXbean.getSign());
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WECHAT_APP_ID";
                        request.partnerId = wXbean.getPartnerId();
                        request.prepayId = wXbean.getPrepayId();
                        request.packageValue = "Sign=WXPay";
                        request.nonceStr = wXbean.getNonceStr();
                        request.timeStamp = wXbean.getTimestamp();
                        request.sign = wXbean.getSign();

                        // As in wxPay, the order number is saved before the screen finishes.
                        out_trade_no = wXbean.getout_trade_no();
                        SharedpreferencesUtils.Saveout_trade_no(RechargeMoneyActivity.this,out_trade_no);


                        iwxapi.sendReq(request);
                        finish();

                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RechargeMoneyActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    /**
     * Alipay order for payType 2. Unlike aliPay, the order string and pay thread are built only
     * inside the "200" branch, and other codes show a Toast.
     */
    private void alipayCreateOrderOne(String phone, String memoryId, String token) {
        //支付宝支付
        Log.i("qsd", "memoryId" + memoryId);
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        // The request carries phone, memoryId and token only, like weixinCreateOrderOne.
        map.put("userPhone", phone);
        map.put("memoryId", memoryId);
        map.put("token", token);

        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody body = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.Pay.alipayCreateOrderOne)
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(RechargeMoneyActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        zhifubao.setClickable(true);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String s = response.body().string();
                Log.i("qsd", s);
                try {
                    JSONObject jsonObject = new JSONObject(s);

                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");

                    if (code.equals("200")) {
                        payBean = new Gson().fromJson(data, PayBean.class);

                        app_id = payBean.getApp_id();
                        biz_content = payBean.getBiz_content();
                        charset = payBean.getCharset();
                        method = payBean.getMethod();
                        notify_url = payBean.getNotify_url();
                        sign_type = payBean.getSign_type();
                        timestamp = payBean.getTimestamp();
                        version = payBean.getVersion();
                        sign = payBean.getSign();
                        aliout_trade_no = payBean.getOut_trade_no();

                        Log.i("qsd", "订单信息" + sign + "=" + aliout_trade_no);

                        // The same UTF-8 URL encoding as in aliPay keeps the separators within
                        // each value from splitting the order string.
                        app_id = URLEncoder.encode(app_id, "UTF-8");
                        biz_content = URLEncoder.encode(biz_content, "UTF-8");
                        charset = URLEncoder.encode(charset, "UTF-8");
                        method = URLEncoder.encode(method, "UTF-8");
                        notify_url = URLEncoder.encode(notify_url, "UTF-8");
                        sign_type = URLEncoder.encode(sign_type, "UTF-8");
                        timestamp = URLEncoder.encode(timestamp, "UTF-8");
                        version = URLEncoder.encode(version, "UTF-8");
                        sign = URLEncoder.encode(sign, "UTF-8");


                        encode = "app_id=" + app_id +
                                "&biz_content=" + biz_content +
                                "&charset=" + charset +
                                "&method=" + method +
                                "&notify_url=" + notify_url +
                                "&sign_type=" + sign_type +
                                "&timestamp=" + timestamp +
                                "&version=" + version +
                                "&sign=" + sign;


                        Log.i("qsd", s);


                        // payV2 blocks, so it runs on a new thread and reports back through
                        // mHandler. handleMessage then calls postData with aliout_trade_no set
                        // above.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                Runnable payRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(RechargeMoneyActivity.this);
                                        Map<String, String> result = alipay.payV2(encode, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();


                            }
                        });

                    } else {

                        // A non-"200" reply shows a Toast. The Alipay row is not re-enabled here.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(RechargeMoneyActivity.this, "服务器出错，请稍后再试", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        });
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event opens the dialog. Repeat events from a held key fail the
        // getRepeatCount check and go to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            CustomDialogBack.Builder builder = new CustomDialogBack.Builder(this)
                    .setTitle("提示")
                    .setMessage("确认取消支付订单吗？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            builder.create().show();
            // Returning true consumes the back key, so the Activity closes only when the user
            // confirms.
            return true;
        }
        // Other keys, and repeated back events, get the default Activity handling.
        return super.onKeyDown(keyCode, event);
    }

}
