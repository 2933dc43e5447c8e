/*
 * Shows a paged list of words for one unit and class, and opens a word's detail screen when an
 * item is tapped. newInstance stores the unit id, class id, phone, token and pay type as
 * arguments. onViewCreated builds the views, reads those arguments into fields, shows a progress
 * dialog and calls initData, which posts page 1 and replaces the list. Pull-to-refresh calls
 * initData again, and load-more calls initData2, which appends later pages. The views, list,
 * adapter and request values sit in static fields, so the static initData and the static refresh
 * Handler work on whatever the latest instance stored there.
 */
package com.example.qsd.edictionary.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.activitys.LoginActivity;
import com.example.qsd.edictionary.activitys.WordsActivity;
import com.example.qsd.edictionary.adapter.SubAdapter;
import com.example.qsd.edictionary.bean.SubwordsBean;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.MyDialogUtil;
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

/**
 * Most fields are static so that static code can reach them, and each instance's onCreate and
 * onViewCreated overwrite the values an earlier instance left.
 */
public class SubFragment extends Fragment{

    /**
     * Read from the KEY5 argument and passed to WordsActivity as the "allsub" extra.
     */
    private int paytype;
    static Activity activity;

    static String untilid;
    static String classid;
    static String phone;
    static String token;
    static String message;

    static LinearLayoutManager linearLayoutManager;
    static List<SubwordsBean.SubWordListBean> subWordList;
    static PullToRefreshLayout pullToRefreshLayout;
    static SubAdapter subAdapter;
    static TextView textView;
    /**
     * Page number the last load-more asked for; initData always sends page 1 whatever this holds,
     * and refresh resets it to 1.
     */
    private int pageindex =1;
    static RecyclerView recyclerView;
    static AlertDialog dialog;

    /**
     * The KEY to KEY5 names must match the ones onViewCreated reads back, or those values come out
     * null or 0.
     */
    public static SubFragment newInstance(String unit_id, String class_id, String phone, String token, int paytype){
        SubFragment fragment = new SubFragment();
        Bundle args = new Bundle();
        args.putString("KEY",unit_id);
        args.putString("KEY2",class_id);
        args.putString("KEY3",phone);
        args.putString("KEY4",token);
        args.putInt("KEY5", paytype);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(@NonNull Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        activity = getActivity();
        dialog = MyDialogUtil.getDialog(activity, View.inflate(activity, R.layout.progress_dialog, null), Gravity.CENTER);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sub,container,false);
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle saveInstanceState) {
        super.onViewCreated(view, saveInstanceState);
        initView(view);
        if (getArguments() != null) {
            untilid = getArguments().getString("KEY");
            classid = getArguments().getString("KEY2");
            phone = getArguments().getString("KEY3");
            token = getArguments().getString("KEY4");
            paytype = getArguments().getInt("KEY5");
            Log.i("qsd", untilid + "传递过来SubFragment"+ classid);
        }
        // Each branch of the initData callback dismisses this dialog.
        dialog.show();
        initData();
        setAdapter();
        onClick();
    }

/**
 * Sends classId, unitId, userPhone, token and pageIndex 1 as one JSON string in the form field
 * paramStr, for example paramStr={"pageIndex":1,...}. OkHttp calls the callback off the main
 * thread, so all view work goes through runOnUiThread.
 */
static void initData(){
    Gson gson = new Gson();
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("classId", classid);
    map.put("unitId", untilid);
    map.put("userPhone", phone);
    map.put("token", token);
    map.put("pageIndex", 1);
    // A new client is built for every call.
    final OkHttpClient client = new OkHttpClient();
    RequestBody requestBody = new FormBody.Builder()
            .add("paramStr", gson.toJson(map)).build();
    Request request = new Request.Builder().url(UrlString.URL + UrlString.words.subWordList).post(requestBody).build();
    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
                    pullToRefreshLayout.finishRefresh();
                    dialog.dismiss();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read as a string only once; the JSON parse below works on this copy.
            String s = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(s);
                // getString throws JSONException when code, message or data is missing, which
                // sends control to the catch below.
                String code = jsonObject.getString("code");
                // Stored in a static field; the load-more callback stores its own and shows it for
                // codes other than 200 and 106.
                message = jsonObject.getString("message");
                String data = jsonObject.getString("data");
                // On 200, the parsed list replaces the static subWordList reference, so both the
                // adapter and later item-click lookups use the new page.
                if (code.equals("200")) {

                    Gson gson = new Gson();
                    SubwordsBean subwordsBean = gson.fromJson(data, SubwordsBean.class);
                    subWordList = subwordsBean.getSubWordList();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            subAdapter.setList(subWordList);
                            subAdapter.notifyDataSetChanged();
                            textView.setVisibility(View.GONE);
                            dialog.dismiss();
                            pullToRefreshLayout.finishRefresh();
                        }
                    });
                } else if (code.equals("106")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pullToRefreshLayout.finishRefresh();
                            dialog.dismiss();
                        }
                    });
                }else if(code.equals("103")) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"登陆已过期，请重新登陆",Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            APPManager.finishAllActivity();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                        }
                    });
                }
                else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "服务器错误", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.finishRefresh();
                            dialog.dismiss();

                        }
                    });
                }

            } catch (JSONException e) {
                // A malformed JSON body ends the wait as a failed request does.
                e.printStackTrace();
                onFailure(call, new IOException(e));
            }
        }
    });
}
    /**
     * Needs recyclerView and subAdapter from initView.
     */
    private void setAdapter() {
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(subAdapter);
    }


    /**
     * Needs subAdapter from initView.
     */
    private void onClick() {
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                pageindex =1;
                initData();
            }

            @Override
            public void loadMore() {
                // Incremented before the request. For example, after a refresh pageindex is 1, so
                // load-more asks for 2; a failure decrements it back to 1.
                pageindex++;
                initData2();
            }
        });

             // The adapter hands back the position as a string. It is parsed into an index into
             // subWordList, so a non-numeric value throws, and the index must be inside the
             // current list.
             subAdapter.setOnItemClickListener(new SubAdapter.onRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View v, String data) {
                    Intent intent = new Intent(activity, WordsActivity.class);
                    int id = Integer.parseInt(data);
                    String phonogram = subWordList.get(id).getPhonogram();
                    String associate = subWordList.get(id).getAssociate();
                    String split = subWordList.get(id).getSplit();

                    String word = subWordList.get(id).getWord();
                    String word_explain = subWordList.get(id).getWord_explain();
                    String img_id = subWordList.get(id).getImgUrl();
                    String wordId = subWordList.get(id).getWordId();
                    String unit_id  = subWordList.get(id).getUnit_id();
                    String class_id  = subWordList.get(id).getclass_id();
                    int collectionType = subWordList.get(id).getcollectionType();
                    intent.putExtra("phonogram", phonogram);
                    intent.putExtra("word", word);
                    intent.putExtra("word_explain", word_explain);
                    intent.putExtra("img_id", img_id);
                    intent.putExtra("split", split);
                    intent.putExtra("associate", associate);
                    intent.putExtra("wordId",wordId);
                    intent.putExtra("unit_id",unit_id);
                    intent.putExtra("class_id",class_id);
                    intent.putExtra("collectionType", collectionType);
                    intent.putExtra("allsub", paytype);
                    // The position sent is 1-based: the item at index 0 is sent as 1.
                    intent.putExtra("Index", id+1);
                    startActivity(intent);
                }
            });
    }



/**
 * Fetches page pageindex and appends it to the current list. A failed page is asked for again
 * on the next loadMore.
 */
private void initData2(){

    // Builds the same request as initData, except that pageIndex is the current pageindex.
    Gson gson = new Gson();
    Map<String, Object> map = new HashMap<String, Object>();
    Log.i("qsd", pageindex +"页码");
    map.put("classId", classid);
    map.put("unitId", untilid);
    map.put("userPhone", phone);
    map.put("token", token);
    map.put("pageIndex", pageindex);

    final OkHttpClient client = new OkHttpClient();
    RequestBody requestBody = new FormBody.Builder()
            .add("paramStr", gson.toJson(map)).build();
    Request request = new Request.Builder().url(UrlString.URL + UrlString.words.subWordList).post(requestBody).build();
    client.newCall(request).enqueue(new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
                    // Only a network or JSON failure rolls the page back; a 106 or other code
                    // leaves pageindex advanced.
                    pageindex--;
                    pullToRefreshLayout.finishLoadMore();
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String s = response.body().string();
            try {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.getString("code");
                message = jsonObject.getString("message");
                String data = jsonObject.getString("data");
                if (code.equals("200")) {

                    Gson gson = new Gson();
                    final SubwordsBean subwordsBean = gson.fromJson(data, SubwordsBean.class);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Appends, on the main thread, to the list set by the last initData;
                            // the adapter then receives that same list again through setList.
                            subWordList.addAll(subwordsBean.getSubWordList());
                            subAdapter.setList(subWordList);
                            subAdapter.notifyDataSetChanged();
                            pullToRefreshLayout.finishLoadMore();
                        }
                    });
                } else if (code.equals("106")) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "已加载全部", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.finishLoadMore();


                        }
                    });
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // For other codes the server's own message is shown, read from the
                            // static field set above.
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.finishLoadMore();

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
    /**
     * Created with no Looper argument, so it runs on the thread that initializes the class. A
     * message with what 1 clears the list and reloads page 1; other what values are ignored.
     * pageindex is not reset here.
     */
    public static Handler refresh = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // Clears the list in place and notifies the adapter, so it shows empty until
                    // initData's response arrives.
                    subWordList.clear();
                    subAdapter.notifyDataSetChanged();
                    initData();
                        break;
            }
        }
    };

    /**
     * Creates a new empty list and an adapter over it; setAdapter and onClick rely on these
     * existing.
     */
    private void initView(View view) {
        textView = (TextView) view.findViewById(R.id.issub);
        subWordList = new ArrayList<SubwordsBean.SubWordListBean>();
        //刷新控件
        pullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.words_pulltorefresh_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.sub_recy);
        subAdapter = new SubAdapter(activity, subWordList);
    }
}
