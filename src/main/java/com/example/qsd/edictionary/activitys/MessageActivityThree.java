/*
 * Lists notice categories and opens MessageActivity for the one tapped. initView binds an empty
 * list to a MessageDetailAdapter in a vertical RecyclerView. initData sends a POST with an empty
 * form to the message-type endpoint behind a progress dialog; on code "200" it parses the data
 * into MessageTypeBean and hands its notice list to the adapter. A tap stores 1 under the row's
 * tag in the "useInfo" preferences and passes that row's noticeType as the "noticeType" extra, the
 * key MessageActivity reads. The header's left area closes the screen.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.MessageDetailAdapter;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.bean.MessageTypeBean;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivityThree extends AppCompatActivity {

    private RelativeLayout relativeLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Package-private. It is replaced by the parsed list on success and indexed by the click
     * handler.
     */
    List<MessageTypeBean.NoticeListBean> noticeTypes;
    MessageDetailAdapter messageAdapter;
    private String message;
    private AlertDialog dialog;
    private SharedPreferences sharedPreferences;
    private String data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shown by initData and dismissed in each callback branch, the JSON-error branch included
        // through onFailure.
        dialog = MyDialogUtil.getDialog(MessageActivityThree.this, View.inflate(MessageActivityThree.this, R.layout.progress_dialog, null), android.view.Gravity.CENTER);
        setContentView(R.layout.activity_message_three);
        // initView must run first, because initData and initClick use messageAdapter and
        // noticeTypes.
        initView();
        initData();
        initClick();
    }

    /**
     * Called last in onCreate, after initView has created messageAdapter and relativeLayout.
     */
    private void initClick() {

        //条目点击事件
        messageAdapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, String tag) {
                // The same "useInfo" file MessageActivity writes to.
                sharedPreferences = getSharedPreferences("useInfo", MODE_PRIVATE);
                //点击之后储存状态，1表示已点击
                sharedPreferences.edit().putInt(tag, 1).commit();
                // The tag serves both as the preference key and, once parsed, as the row index:
                // tag "2" sets key "2" to 1 and opens noticeTypes.get(2). A tag that is not a
                // decimal number throws NumberFormatException.
                int i = Integer.parseInt(tag);
                String id=noticeTypes.get(i).getNoticeType();
                Intent intent=new Intent(MessageActivityThree.this,MessageActivity.class);
                // MessageActivity reads this extra under the same key and sends it to its own
                // endpoint.
                intent.putExtra("noticeType",id);
                startActivity(intent);
            }
        });
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        dialog.show();
        String path = UrlString.URL + UrlString.memory.messagetype;
        OkHttpClient okHttpClient = new OkHttpClient();
        // No fields are added, so the POST carries an empty form body.
        RequestBody requestBody = new FormBody.Builder()
                .build();
        Request request = new Request.Builder()
                .url(path)
                .post(requestBody)
                .build();
        // The callback runs on an OkHttp worker thread, so UI changes are posted to the main
        // thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(MessageActivityThree.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // Reads the whole body once; it cannot be read again.
                String string = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(string);
                    // A missing "code", "message" or "data" key throws JSONException, which the
                    // catch below handles.
                    String code = jsonObject.getString("code");
                    // Stored in a field for the non-200 toast runnable.
                    message = jsonObject.getString("message");
                     data = jsonObject.getString("data");
                    Log.i("qsd", string + "message" + code + "==" + data);
                    // Only "200" fills the list. Any other code shows the server message and keeps
                    // the current rows.
                    if (code.equals("200")) {
                            MessageTypeBean messageTypeBean = new Gson().fromJson(data, MessageTypeBean.class);
                            noticeTypes = messageTypeBean.getNoticeList();
                            // The size is computed only for the log line below.
                            int size = messageTypeBean.getNoticeList().size();
                            Log.i("qsd", size + "message" + code + "==" + data);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dialog.dismiss();
                                    // The adapter gets the parsed list instance, the same one the
                                    // click handler indexes.
                                    messageAdapter.setList(noticeTypes);
                                    messageAdapter.notifyDataSetChanged();
                                }
                            });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                Toast.makeText(MessageActivityThree.this, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reuses onFailure, so a malformed reply dismisses the dialog and shows the
                    // network toast.
                    onFailure(call, new IOException(e));
                }

            }
        });

    }

    private void initView() {
        // Starts empty so the adapter has a list to bind before the reply arrives.
        noticeTypes =new ArrayList<MessageTypeBean.NoticeListBean>();
        relativeLayout = (RelativeLayout) findViewById(R.id.left_re);
        messageAdapter = new MessageDetailAdapter(MessageActivityThree.this,noticeTypes );
        recyclerView = (RecyclerView) findViewById(R.id.message_recycle);
        setadapter();
    }

    /**
     * Uses a vertical, non-reversed layout. initView calls it after recyclerView and
     * messageAdapter exist.
     */
    private void setadapter() {
        linearLayoutManager = new LinearLayoutManager(MessageActivityThree.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(messageAdapter);
    }
}
