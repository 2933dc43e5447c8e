/*
 * Shows the user's points history page by page, with a running total. index is the page number: it
 * starts at 1, a pull to refresh clears the list and resets it to 1, and a load-more raises it by
 * one before fetching. initData posts pageIndex, userPhone and token as JSON in "paramStr". A
 * "200" reply appends the page to pointsList and shows the total, "106" only stops the spinners,
 * "103" clears the stored login and opens LoginActivity, and other codes show a server-error
 * toast. The progress dialog is shown once in onCreate and dismissed by every branch.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.JifenAdapter;
import com.example.qsd.edictionary.bean.JifenBean;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

//我的积分
public class MyjifenActivity extends AppCompatActivity {

    private RelativeLayout left;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private JifenAdapter jifenAdapter;
    /**
     * Shared with jifenAdapter from initView on. Refresh clears it and each successful page is
     * appended, so it holds every page loaded since the last refresh.
     */
    List<JifenBean.PointsListBean> pointsList;
    /**
     * Set on the worker thread from the reply and read by the UI runnable; the server's total is
     * cast to int.
     */
    int countPoints=0;
    private PullToRefreshLayout pullToRefreshLayout;
    /**
     * Page number sent as pageIndex. It is 1 after a refresh, raised by loadMore, and lowered
     * again only by a failed request past page 1.
     */
    private int index=1;
    private SharedPreferences sharedPreferences;
    private String phone;
    private String token;
    private AlertDialog dialog;
    private TextView jifen;
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Held for the "103" branch, which clears the stored user info through SearchDB.clearDb.
        sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
        dialog = MyDialogUtil.getDialog(MyjifenActivity.this, View.inflate(MyjifenActivity.this, R.layout.progress_dialog, null), Gravity.CENTER);
        // Shown here and not in initData, so later refreshes and page loads show only the
        // pull-to-refresh spinners.
        dialog.show();
        // Read once at creation and sent with every page request.
        phone = SearchDB.createPh(MyjifenActivity.this,"phone");
        token = SearchDB.getToken(MyjifenActivity.this,"token");
        setContentView(R.layout.activity_myjifen);
        // initView must run before initData, because the reply handlers use pointsList,
        // jifenAdapter, the spinners and both text views.
        initView();
        initData();

    }

    private void initView() {
        pointsList = new ArrayList<JifenBean.PointsListBean>();
        jifenAdapter = new JifenAdapter(MyjifenActivity.this,pointsList);
        left= (RelativeLayout) findViewById(R.id.left_re);
        // The no-points message, hidden by the first successful reply.
        textView =(TextView)findViewById(R.id.nojifen);
        pullToRefreshLayout=(PullToRefreshLayout)findViewById(R.id.myjifen_pullRefresh);
        jifen=(TextView)findViewById(R.id.jifen);

        recyclerView=(RecyclerView)findViewById(R.id.recyview_jifen);
        setadapter();
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                // The list is cleared and the adapter notified before the reload, so old rows
                // disappear while page 1 is fetched.
                pointsList.clear();
                jifenAdapter.notifyDataSetChanged();
                index=1;
                initData();
            }

            @Override
            public void loadMore() {
                // Example: after pages 1 and 2 have loaded, index becomes 3 and page 3 is
                // requested.
                index++;
                initData();
            }
        });
    }
    /*
    积分列表适配器
    */
    private void setadapter() {
        linearLayoutManager=new LinearLayoutManager(MyjifenActivity.this,LinearLayoutManager.VERTICAL,false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(jifenAdapter);
    }

    private void initData() {
        String path=UrlString.URL + UrlString.upImage.pointsList;
        Gson gson=new Gson();
        Map<String,Object>map=new HashMap<>();
        // The page number, phone and token travel as one JSON object in the form field "paramStr".
        map.put("pageIndex", index);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request=new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // The callback runs on an OkHttp worker thread, so each branch posts its UI work with
        // runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
               // On a network failure the toast asks the user to check the connection, the
               // pull-to-refresh spinners are stopped, and a failed next page is asked for again.
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MyjifenActivity.this, "检查网络是否连接",Toast.LENGTH_SHORT).show();
                        // Only pages past the first are stepped back: a failed page 3 sets index
                        // to 2, while a failed page 1 stays 1.
                        if (index>1) index--;
                        // Both spinners are stopped, since the request may have come from the
                        // first load, a refresh or a load-more.
                        pullToRefreshLayout.finishRefresh();
                        pullToRefreshLayout.finishLoadMore();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reads the body once; it cannot be read again.
                String string = response.body().string();
                Log.i("qsd","数据"+string);
                try {
                    JSONObject jsonObject=new JSONObject(string);
                    // A missing "code" or "data" key throws JSONException, which the catch turns
                    // into the failure path.
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd","数据"+data);
                    if(code.equals("200")){
                        final JifenBean jifenBean= new Gson().fromJson(data, JifenBean.class);
                        countPoints= (int)jifenBean.getCountPoints();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Appending happens on the main thread, just before notifyDataSetChanged.
                                pointsList.addAll(jifenBean.getPointsList());
                                // Concatenating with "" makes a String; setText with a bare int
                                // would be taken as a resource id.
                                jifen.setText(""+countPoints);
                                // The adapter is handed pointsList itself, which now holds all
                                // pages since the last refresh.
                                jifenAdapter.setList(pointsList);
                                // Hidden on any "200" reply, even when the page was empty.
                                textView.setVisibility(View.GONE);
                                jifenAdapter.notifyDataSetChanged();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();
                            }
                        });
                    }else if (code.equals("106")) {
                        // Code "106" only stops the spinners and closes the dialog. The list, the
                        // total and index are left as they are.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();
                            }
                        });
                    }else if (code.equals("103")) {
                        // Code "103" clears the stored user info, shows a login-expired toast,
                        // calls APPManager.finishAllActivity and then starts LoginActivity. The
                        // spinners are not stopped in this branch.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //清除本地保存的用户信息
                                SearchDB.clearDb(sharedPreferences);
                                Toast.makeText(MyjifenActivity.this, "登陆已过期，请重新登陆",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                //关闭所有Activity
                                APPManager.finishAllActivity();
                                //跳转到登陆页面重新登陆
                                Intent intent = new Intent(MyjifenActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        });
                    }else {
                        // Any other code shows a server-error toast and stops both spinners.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MyjifenActivity.this, "服务器出错",Toast.LENGTH_SHORT).show();
                                pullToRefreshLayout.finishRefresh();
                                pullToRefreshLayout.finishLoadMore();
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reuses onFailure, so a malformed reply gets the network toast, the index
                    // step-back and stopped spinners.
                    onFailure(call, new IOException(e));
                }
            }
        });

    }
}
