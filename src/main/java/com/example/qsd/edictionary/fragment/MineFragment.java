/*
 * Builds the "mine" profile page, showing the stored nickname, phone, points and avatar, and
 * opening other activities when its rows are tapped. onViewCreated loads the saved user values
 * through SearchDB and Utils, then calls initView to fill the views and initOnClick to register
 * this fragment as the click listener for nine of them. A pull-to-refresh calls getUser, which
 * posts the phone and token to the user endpoint, saves the returned points, nickname and avatar
 * URL in the "useInfo" preferences, and updates the views on the UI thread. The hosting activity,
 * the views and the login values sit in static fields, so the static handle can change the avatar
 * and nickname from outside the fragment instance.
 */
package com.example.qsd.edictionary.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.AboutActivity;
import com.example.qsd.edictionary.activitys.BindingActivity;
import com.example.qsd.edictionary.activitys.FankuiActivity;
import com.example.qsd.edictionary.activitys.InviteActivity;
import com.example.qsd.edictionary.activitys.LikeActivity;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.MySubActivity;
import com.example.qsd.edictionary.activitys.MyjifenActivity;
import com.example.qsd.edictionary.activitys.SettingActivity;
import com.example.qsd.edictionary.activitys.UserinfoActivity;
import com.example.qsd.edictionary.bean.UserinfoBean;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.TouXiangCache;
import com.example.qsd.edictionary.utils.Utils;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.squareup.picasso.Picasso;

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

/**
 * Several tapped rows check the login state held in the static token, wx, qq and wb fields before
 * they open their screens.
 */
public class MineFragment extends Fragment implements View.OnClickListener {

    RelativeLayout studybean, like, sub, invite, about, advice, seeting, game;
    RelativeLayout call;
    /**
     * Static so the static handle and the network callbacks can reach them. They are reassigned on
     * every initView, so they point at the most recently created view.
     */
    static TextView jifen, userPhone, myPhone,costcode;
    /**
     * Set in onCreate. It is used as the Context for SearchDB, Picasso and Toast, and
     * runOnUiThread is called on it from the OkHttp callbacks.
     */
    static Activity context;
    static TextView nicheng;
    static TextView text_phone;
    private String phone;
    /**
     * Holds the default shown before onViewCreated replaces it with the stored nickname. Handler
     * case 3 overwrites it again.
     */
    static String nikename = "游客";//获取昵称
    static String token;
    static String wx;
    static String qq;
    static String wb;
    /**
     * Whole-number copy of savedPoints shown in the jifen view. The cast drops the fraction, so a
     * stored 12.7 appears as 12.
     */
    int wholePoints;
    float savedPoints;
    static String device_id;
    static String pic_path;
    static ImageView imageView;

    private String phoneNumber;

    private String headImg;

    /**
     * Written on the OkHttp thread in onResponse and read later inside the runnable posted to the
     * UI thread, as are headImg and nkname.
     */
    private float points;
    private String nkname;
    private SharedPreferences sharedPreferences;

    static PullToRefreshLayout pullToRefreshLayout;


    @Override
    public void onCreate(@Nullable Bundle saveInstanceState) {

        super.onCreate(saveInstanceState);
        // Runs before onViewCreated, so context is already set when Utils.getDeviceID and the
        // SearchDB reads use it there.
        context = getActivity();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All stored values are loaded before initView, which reads phone, nikename and wholePoints.
        device_id = Utils.getDeviceID(context);     //获取设备ID
        nikename = SearchDB.createDb(context, "nickName");           //昵称
        pic_path = SearchDB.TouXiangDb(getActivity(), "pic_path");  //本地头像路径
        phone = SearchDB.createPh(getActivity(), "phone");           //手机号
        token = SearchDB.getToken(getActivity(), "token");               //token
        wx = SearchDB.getassociatedWx(getActivity(), "associatedWx");         //微信
        qq = SearchDB.getassociatedQq(getActivity(), "associatedQq");          //qq
        wb = SearchDB.getassociatedWb(getActivity(), "associatedWb");          //微博
        savedPoints = SearchDB.createpoints(getActivity(), "points");
        // Casting to int truncates toward zero, for example 99.9f becomes 99.
        wholePoints = (int) savedPoints;
        initView(view);
        initOnClick();
        Log.i("aaa","===手机号"+phone+"--------pic_path"+pic_path);

        // A local avatar file wins over the server URL. The branch below keeps the URL in
        // headImgUrl, so the static field pic_path stays null there.
        if (pic_path!=null){
            Log.i("aaa","--------pic_path"+pic_path);
        Bitmap bitmap= TouXiangCache.getphoto(pic_path);
            imageView.setImageBitmap(bitmap);
        }else {
            String headImgUrl= SearchDB.headImageurl(context, "headImg");
            if (headImgUrl.isEmpty()) {
                headImgUrl="http://avatar.example/assets/image/avatar.jpg";
            }
            // Picasso loads the image in the background and shows R.mipmap.image until it arrives.
            // RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
            Picasso.with(context).load(headImgUrl)
                    .placeholder(R.mipmap.image)//占位图
                    .config(Bitmap.Config.RGB_565)
                    .into(imageView);

        }

    }



    private void initView(View v) {
        pullToRefreshLayout = (PullToRefreshLayout) v.findViewById(R.id.mine_pullrefresh);
        studybean = (RelativeLayout) v.findViewById(R.id.mine_studybean);//学豆
        like = (RelativeLayout) v.findViewById(R.id.mine_like);//我的收藏
        sub = (RelativeLayout) v.findViewById(R.id.mine_sub);//我的订阅
        invite = (RelativeLayout) v.findViewById(R.id.mine_invite);//邀请好友
        jifen = (TextView) v.findViewById(R.id.jifen);
        about = (RelativeLayout) v.findViewById(R.id.mine_about);//关于我们
        advice = (RelativeLayout) v.findViewById(R.id.mine_fankui);//意见反馈
        seeting = (RelativeLayout) v.findViewById(R.id.mine_seeting);//设置
        userPhone = (TextView) v.findViewById(R.id.uerphone);//用户手机号
        call = (RelativeLayout) v.findViewById(R.id.call);//拨打电话
        nicheng=(TextView) v.findViewById(R.id.name);
        text_phone=(TextView) v.findViewById(R.id.text_phone);
        imageView=(ImageView) v.findViewById(R.id.head_image);

        // Read once, from whatever text the layout puts in text_phone. The call row dials this
        // number, so changing that text later has no effect on it.
        phoneNumber = text_phone.getText().toString();//拨打的电话
        // Only pull-down refresh is used, so loadMore below is left empty.
        pullToRefreshLayout.setCanLoadMore(false);
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {



            @Override
            public void refresh() {
                // Uses the phone and token loaded in onViewCreated, not freshly read values. Every
                // branch of getUser's callback ends with finishRefresh, which stops the spinner.
                getUser(phone, token);
            }

            @Override
            public void loadMore() {

            }
        });
        // An empty phone string shows the unbound message instead of a number.
        if (phone.equals("")) {
            userPhone.setText("未绑定手机");
        } else {
            userPhone.setText(phone);
        }
        nicheng.setText(nikename);
        // Appending "" turns the int into its text, so 12 is shown as "12".
        jifen.setText(wholePoints + "");

    }

    /**
     * 点击事件
     */
    private void initOnClick() {
        // userPhone, nicheng, jifen and text_phone get no listener, so tapping them does nothing.
        studybean.setOnClickListener(this);
        like.setOnClickListener(this);
        invite.setOnClickListener(this);
        about.setOnClickListener(this);
        advice.setOnClickListener(this);
        seeting.setOnClickListener(this);
        call.setOnClickListener(this);
        imageView.setOnClickListener(this);
        sub.setOnClickListener(this);

    }

    /**
     * 跳转
     */
    @Override
    public void onClick(View v) {
        // The sub, head_image, studybean, like and fankui cases share one gate. If token, qq, wx
        // and wb are all empty, the login screen opens and APPManager.finishAllActivity is called.
        // If token is empty but any of qq, wx or wb is set, BindingActivity opens. Otherwise the
        // row's own screen opens. For example, token "" with wx "abc" goes to BindingActivity. The
        // invite, about, settings and call rows skip the gate.
        switch (v.getId()) {
            case R.id.mine_sub:
                // TextUtils.isEmpty is true for both null and "", so a value that was never stored
                // counts the same as an empty one.
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    // Called after startActivity, so the login intent is already issued when this
                    // runs.
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);

                } else {
                    Intent subintent = new Intent(getActivity(), MySubActivity.class);
                    startActivity(subintent);
                }
                break;
            case R.id.head_image:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);

                } else {
                    Intent userinfointent = new Intent(getActivity(), UserinfoActivity.class);
                    startActivity(userinfointent);
                }
                break;
            case R.id.mine_studybean:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);

                } else {
                    Intent jifenintent = new Intent(context, MyjifenActivity.class);
                    startActivity(jifenintent);
                }
                break;
            case R.id.mine_like:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);

                } else {
                    Intent likeintent = new Intent(getActivity(), LikeActivity.class);
                    startActivity(likeintent);
                }
                break;
            case R.id.mine_invite:
                Intent inviteintent = new Intent(getActivity(), InviteActivity.class);
                startActivity(inviteintent);
                break;
            case R.id.mine_about:
                Intent aboutusintent = new Intent(getActivity(), AboutActivity.class);
                startActivity(aboutusintent);
                break;
            case R.id.mine_fankui:
                if (TextUtils.isEmpty(token) && TextUtils.isEmpty(qq) && TextUtils.isEmpty(wx) && TextUtils.isEmpty(wb)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    APPManager.finishAllActivity();
                } else if (TextUtils.isEmpty(token) && (!TextUtils.isEmpty(qq) || !TextUtils.isEmpty(wx) || !TextUtils.isEmpty(wb))) {
                    Intent intent = new Intent(context, BindingActivity.class);
                    context.startActivity(intent);

                } else {
                    Intent fankuiintent = new Intent(getActivity(), FankuiActivity.class);
                    startActivity(fankuiintent);
                }
                break;
            case R.id.mine_seeting:
                Intent settingintent = new Intent(getActivity(), SettingActivity.class);
                startActivity(settingintent);
                break;
            case R.id.call:
                Intent callintent = new Intent();
                // ACTION_CALL dials without user confirmation. Android requires the CALL_PHONE
                // permission for it and throws SecurityException without that permission, so it
                // is asked for first and the row is tapped again once it is granted.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 1 comes back with the permission result. The break leaves the
                    // case without dialing.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1);
                    break;
                }
                callintent.setAction(Intent.ACTION_CALL);
                // Builds a tel: URI from the number, so "4001234567" becomes "tel:4001234567".
                callintent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callintent);
                break;

            default:
                break;
        }
    }

    /**
     * 获取后台的用户信息
     */
    private void getUser(String phone, String token) {
        // The server expects one form field, paramStr, holding a JSON object with userPhone and
        // token, such as {"userPhone":"138...","token":"..."}. By default Gson leaves out map
        // entries whose value is null.
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userPhone", phone);
        map.put("token", token);
        // A new client is built for each refresh, and enqueue runs the request off the main
        // thread.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();

        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.upImage.getUser)
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        // OkHttp calls both callbacks on a background thread, so all view and Toast work below is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "登陆失败，请检查网络是否连接", Toast.LENGTH_SHORT).show();
                        pullToRefreshLayout.finishRefresh();
                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A response body can be read only once, so the whole text is taken into result
                // here and parsed from that string.
                String result = response.body().string();

                Log.i("qsd", "数据我的页面" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws JSONException when the key is missing and turns a number
                    // into its text, so a numeric 200 in the reply still equals "200".
                    final String code = jsonObject.getString("code");

                    // data is read before code is checked, so a reply without a "data" key fails
                    // at this point even for error codes and ends up in the catch below.
                    final String data = jsonObject.getString("data");

                    Log.i("qsd", "数据我的" + data);
                    if (code.equals("200")) {
                        UserinfoBean userinfoBean = new Gson().fromJson(data, UserinfoBean.class);
                        // The points value is cast to float to match SharedPreferences.putFloat.
                        // The display later casts it to int.
                        points = (float) userinfoBean.getUser().getPoints();
                        headImg = userinfoBean.getUser().getHeadImg();
                        nkname = userinfoBean.getUser().getNickName();
                        Log.i("qsd", nkname + "==" + headImg);
                        // The keys points, nickName and headImg match the names onViewCreated
                        // passes to SearchDB. commit writes synchronously, which is acceptable
                        // here because this runs on the OkHttp thread, and it finishes before the
                        // UI update is posted.
                        sharedPreferences = context.getSharedPreferences("useInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putFloat("points", points)
                                .putString("nickName", nkname)
                                .putString("headImg",headImg).commit();


                        // The runnable reads the points, headImg and nkname fields that were just
                        // set on the network thread.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The fraction is dropped for display, so 37.5 points shows as 37.
                                jifen.setText("" + (int) points);
                                String headImgUrl = headImg;
                                // An empty server avatar URL falls back to the default avatar, as
                                // in onViewCreated.
                                if (TextUtils.isEmpty(headImgUrl)) {
                                    headImgUrl="http://avatar.example/assets/image/avatar.jpg";
                                }
                                Picasso.with(context).load(headImgUrl)
                                        .placeholder(R.mipmap.image)//占位图
                                        .config(Bitmap.Config.RGB_565)
                                        .into(imageView);
                                nicheng.setText(nkname);
                                pullToRefreshLayout.finishRefresh();
                            }
                        });

                    } else if (code.equals("105")) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "用户不存在，请前去登陆", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                            }
                        });

                    } else {
                        // Any code other than "200" or "105" gets the generic server-error toast.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(context, "服务器错误请稍后再试", Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A JSON parse error is sent to onFailure, so the user sees the
                    // network-failure toast and the refresh spinner still stops.
                    onFailure(call, new IOException(e));
                }
            }
        });
    }

    /**
     * Static so other classes can post to it without a reference to this fragment. It reaches the
     * views through the static fields, which point at the views set by the latest initView. what 2
     * shows a Bitmap passed in obj, and a null obj is ignored. what 3 re-reads the nickname, under
     * the key "nickName", and shows it. It is bound to the main looper, so any thread may post to
     * it, whichever thread first loads this class.
     */
    public static Handler handle = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                case 2:
                    // The cast requires msg.obj to be a Bitmap or null. Any other object throws
                    // ClassCastException on the main thread.
                    Bitmap bp = (Bitmap) msg.obj;
                    if (bp != null) {
                        imageView.setImageBitmap(bp);
                    }
                    break;
                case 3:  //个人信息
                    // Reads through the static context, so the nickname is taken from the activity
                    // that last ran onCreate.
                    nikename = SearchDB.createDb(context, "nickName");
                    nicheng.setText(nikename);
                    break;
            }
        }
    };
}
