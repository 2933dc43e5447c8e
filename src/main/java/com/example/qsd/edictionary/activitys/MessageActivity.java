/*
 * Shows the notices of one type, named by the "noticeType" extra of the launching intent. initView
 * binds an empty list to a MessageAdapter in a vertical RecyclerView. initData then posts the type
 * to the message endpoint behind a progress dialog. On code "200" it parses the data into
 * MessageBean, stores the notice count in the "useInfo" preferences and fills the adapter. Tapping
 * a row opens MessageDetailActivity with that notice's n_content as "message_url", and the
 * header's left area closes the screen.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.MessageAdapter;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.bean.MessageBean;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;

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

public class MessageActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private MessageAdapter messageAdapter;
    private RelativeLayout relativeLayout;
    private ImageView imageView;
    private AlertDialog dialog;
    private String message;
    private String noticeType;
    private SharedPreferences sharedPreferences;
    /**
     * Package-private. It starts as the empty list given to the adapter and is replaced by the
     * parsed list on success, so row clicks index the list the adapter was last given.
     */
    List<MessageBean.NoticeListBean> noticeList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before setContentView and shown by initData. Every callback branch dismisses it,
        // including the JSON-error branch, which goes through onFailure.
        dialog = MyDialogUtil.getDialog(MessageActivity.this, View.inflate(MessageActivity.this, R.layout.progress_dialog, null), android.view.Gravity.CENTER);
        setContentView(R.layout.activity_message);
        //接收第三页传递过来的消息id
          noticeType= getIntent().getStringExtra("noticeType");
        // Keep this order. initView creates noticeList and messageAdapter, and both initData
        // and initClick use them.
        initView();
        initData();
        initClick();

    }

    private void initData() {
        dialog.show();
        String path = UrlString.URL + UrlString.memory.message;
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<>();
        Log.i("qsd", noticeType);
        // The parameters travel as one JSON object in the form field "paramStr", for example
        // {"noticeType":"2"} when the extra is "2".
        map.put("noticeType", noticeType);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // enqueue runs the callback on an OkHttp worker thread, so every view and dialog change
        // below is posted with runOnUiThread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(MessageActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read once into a string and cannot be read again afterwards.
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // getString throws JSONException when "code", "message" or "data" is missing,
                    // and the catch below turns that into the network-failure path.
                    String code = jsonObject.getString("code");
                    // Stored in a field so the non-200 runnable can show the server's message.
                    message = jsonObject.getString("message");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "messageActivity" + code + "==" + data);
                    // Only the exact string "200" counts as success. Any other code shows the
                    // server message and leaves the current rows unchanged.
                    if (code.equals("200")) {
                        MessageBean messageBean = new Gson().fromJson(data, MessageBean.class);
                        // Replaces the field on the worker thread; the click handler reads this
                        // same field.
                        noticeList = messageBean.getNoticeList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                //储存接收信息长度
                                sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sharedPreferences.edit();
                                // commit writes synchronously on the main thread. The stored count
                                // equals the number of notices in this response.
                                edit.putInt("MessageSize", noticeList.size()).commit();
                                // The adapter receives the new list and is told to redraw all
                                // rows.
                                messageAdapter.setList(noticeList);
                                messageAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(MessageActivity.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Calls the callback's own onFailure directly, so a malformed reply closes the
                    // dialog and shows the same network toast.
                    onFailure(call, new IOException(e));
                }

            }
        });


    }

    /**
     * Uses a vertical, non-reversed layout. It needs recyclerView and messageAdapter, so initView
     * calls it after both exist.
     */
    private void setadapter() {
        linearLayoutManager = new LinearLayoutManager(MessageActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messageAdapter);
    }

    /**
     * Must run after initView, since it uses relativeLayout and messageAdapter.
     */
    private void initClick() {
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        messageAdapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                // The tag is the row position as a decimal string. It must be a valid index into
                // noticeList.
                int id = Integer.parseInt(tag);
                // Example: tag "0" opens the first notice, passing its n_content as "message_url".
                String n_content = noticeList.get(id).getN_content();
                Intent intent=new Intent(MessageActivity.this,MessageDetailActivity.class);
                intent.putExtra("message_url",n_content);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        // Created empty so the adapter and the click handler have a list before the network reply
        // arrives.
        noticeList=new ArrayList<MessageBean.NoticeListBean>();
        relativeLayout = (RelativeLayout) findViewById(R.id.left_re);
        messageAdapter = new MessageAdapter(MessageActivity.this,noticeList);
        recyclerView = (RecyclerView) findViewById(R.id.message_recy);
        setadapter();
    }
}
