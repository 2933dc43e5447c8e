/*
 * Shows the units of one class fetched from the server, and lets the user open a unit's words,
 * subscribe, invite friends or open search. onCreate reads the class id, phone, token, pay type
 * and prices from the launching intent, builds the views and adapter in initView, and only then
 * calls LoadUntils. LoadUntils posts a form request whose callback runs on an OkHttp thread and
 * hands parsed units to the adapter on the UI thread. The subscribe button and pay type are
 * static, so the static refresh handler can hide the button and mark the class paid; word clicks
 * then pass that pay type on.
 */
package com.example.qsd.edictionary.activitys;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.bean.UntilBean;
import com.example.qsd.edictionary.costomProgressDialog.CustomDialog;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.utils.Utils;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;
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

public class UntilActivity extends AppCompatActivity {
    /**
     * Context for the layout manager built in setAdapter.
     */
    static Activity activity;
  static   RecyclerView recyclerView;
  static RelativeLayout left;
  private  EditText searchInput;
  /**
   * 1 means the class is paid and the subscribe button is hidden. It is set from the intent extra
   * or by the refresh handler, and read when a word item is clicked.
   */
  static int paytype = 0;
  static LinearLayoutManager linearLayoutManager;
  static    UntilAdapter untilAdapter;
     private AlertDialog dialog;
  static List<UntilBean.UnitListBean> unitList ;
  private String id;
  static   String title ;
  private String phone,token;
  static int userID;
  static String device_id;
  static String s;
  private int fullprice;
  private int presentprice;
  private EditText editText;
  static String name;
  static String stringValue;
  static Button button;
  static TextView textView;
  static ListView listView;
  /**
   * Handles only message 2: it hides the static subscribe button and sets paytype to 1. Any other
   * what value is ignored. The button is assigned in initView, so message 2 must arrive after
   * initView has run.
   */
  public static Handler refresh=new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what){
        case 2:
          button.setVisibility(View.GONE);
        paytype=1;
        break;

      }
    }
  };
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取首选项
        sharedPreferences=getSharedPreferences("useInfo",MODE_PRIVATE);
        // The loading dialog opens before the request is sent. Every answer, and a failed
        // request, dismisses it.
        dialog= MyDialogUtil.getDialog(this, View.inflate(this,R.layout.progress_dialog,null), Gravity.CENTER);
        setContentView(R.layout.activity_until);
      dialog.show();
        // userID and device_id are kept in static fields and are not read again in this class.
        userID= SearchDB.createUserID(this,"userId");
        device_id= Utils.getDeviceID(this);
        Intent intent=getIntent();
        // Missing extras fall back to paytype 0 (unpaid), full price 350 and preferential price
        // 100. These prices feed the subscribe dialog text.
        paytype=intent.getIntExtra("paytype",0);
        id=intent.getStringExtra("id");
        name=intent.getStringExtra("greadname");
        phone=intent.getStringExtra("phone");
        token=intent.getStringExtra("token");
        fullprice=intent.getIntExtra("fullprice",350);
        presentprice=intent.getIntExtra("preferentialPrice",100);

        Log.i("qsd",id+"传递过来的数据");
        // initView must come first: the response callback writes into untilAdapter, which initView
        // creates.
        initView();
        LoadUntils();
    }

    private void LoadUntils() {
        Gson gson=new Gson();
        // Gson turns the three values into one JSON object, sent as the single form field
        // paramStr.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", id);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr",gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.words.getUnitList)
                .post(requestBody)
                .build();

//new call
        Call call = okHttpClient.newCall(request);
//请求加入调度
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(UntilActivity.this,"请检查网络是否连接",Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in this local string. The local
                // hides the static field of the same name.
                final String s = response.body().string();
                Log.i("qsd", "数据" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // getString throws JSONException if code or data is absent. A numeric code is
                    // returned as its text, so 200 still compares equal to "200".
                    String code=jsonObject.getString("code");
                    String data=jsonObject.getString("data");
                    Log.i("qsd","数据"+data);
                    if(code.equals("200")){
                        // data holds the inner object as JSON text, which Gson parses again into
                        // UntilBean.
                        final UntilBean untilBean=new Gson().fromJson(data, UntilBean.class);
                        // The shared list is replaced off the UI thread, but the adapter only
                        // receives it inside the UI runnable below.
                        unitList=untilBean.getUnitList();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                untilAdapter.setList(unitList);
                                untilAdapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        });
                    }else if(code.equals("103")){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UntilActivity.this,"登陆已过期，请重新登陆",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                // Closes the activities APPManager tracks before opening the login
                                // screen, since the expired token cannot be used again.
                                APPManager.finishAllActivity();
                                Intent intent=new Intent(UntilActivity.this,LoginActivity.class);
                                startActivity(intent);
                            }
                        });

                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(UntilActivity.this,"没有数据",Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Unparseable replies go to this callback's own onFailure, so the user sees
                    // the network toast and the dialog still closes.
                    onFailure(call, new IOException(e));
                }

            }
        });
    }

  /**
   * Attaches every listener. It relies on untilAdapter, left, button and searchInput, which
   * initView assigns just before calling it.
   */
  private void onClick(){
      untilAdapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
          @Override
          public void onItemClick(View v, String tag) {
              Intent intent=new Intent(UntilActivity.this,WordsDetailsActivity.class);
              // The adapter supplies tag for the clicked unit, sent as words_id. Class id, phone,
              // token and the current paytype go with it, so a paid state set by the refresh
              // handler carries over.
              intent.putExtra("paytype",paytype);
              intent.putExtra("words_id",tag);
              intent.putExtra("classID",id);
              intent.putExtra("phone",phone);
              intent.putExtra("token",token);
              startActivity(intent);
          }
      });
      left.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              finish();
          }
      });
      button.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {

              // With the defaults this reads "...100-350元!". priceRange is exactly the "100-350" part,
              // and that part is drawn in opaque red.
              String message="一次性订阅"+name+"所有单词价格为"+presentprice+"-"+fullprice+"元!";
              // This string must match the substring inside message, or no part of it is coloured.
              String priceRange=presentprice+"-"+fullprice;
              SharedPreferences.Editor edit=sharedPreferences.edit();
              // commit writes synchronously, so the minimum price is stored under minprice before
              // the dialog or recharge screen appears.
              edit.putString("minprice",presentprice+"").commit();
              // For presentprice 100 and fullprice 350 the range "100-350" is found inside the
              // message and painted red.
              SpannableString spannableString=Utils.matcherSearchTitle(Color.RED,message,priceRange);
              CustomDialog.Builder builder=new CustomDialog.Builder(UntilActivity.this)
                      .setTitle("提示")
                      .setMessage(spannableString)

                      .setPositiveButton("继续订阅",
                              new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog,
                                                      int which) {
                                      //选择了继续订阅过去的充值界面

                                      Intent intent=new Intent(UntilActivity.this, RechargeMoneyActivity.class);
                                      // The recharge screen gets payType 0 and the class id. The
                                      // extra key differs in case from the paytype key used
                                      // elsewhere.
                                      intent.putExtra("payType",0);
                                      intent.putExtra("classId",id);
                                      startActivity(intent);
                                      dialog.dismiss();//取消弹出框
                                  }
                              })

                      .setNegativeButton("邀请好友",
                              new DialogInterface.OnClickListener() {
                                  public void onClick(DialogInterface dialog,
                                                      int which) {
                                      // Opens the invite screen and closes the dialog. Nothing
                                      // about the class is passed.
                                      Intent intent=new Intent(UntilActivity.this,InviteActivity.class);
                                      startActivity(intent);
                                      dialog.dismiss();
                                  }
                              });


             builder.create().show();

          }
      });
      // Clicking the search field opens searchWordsActivity instead of accepting input here.
      searchInput.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              Intent intent=new Intent(UntilActivity.this,searchWordsActivity.class);
              startActivity(intent);
          }
      });
  }
  /**
   * Static so it works only on the static view and adapter fields. It needs recyclerView and
   * untilAdapter set first, as initView does.
   */
  static void setAdapter(){
      //注入适配器
      linearLayoutManager=new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
      recyclerView.setLayoutManager(linearLayoutManager);
      recyclerView.setAdapter(untilAdapter);
  }

  private void initView() {
      // Starts empty, so the list shows zero rows until the server answer replaces it.
      unitList=new ArrayList<>();
      button=findViewById(R.id.words_sub);
      // searchInput and editText are bound to the same search input. Clicking it opens the search
      // screen rather than taking text here.
      searchInput=findViewById(R.id.search_et_input);
      recyclerView=findViewById(R.id.until_recy);
      left=findViewById(R.id.left_re);
      editText=findViewById(R.id.search_et_input);
      // The adapter is created over the empty list. LoadUntils later swaps in the server list
      // through setList.
      untilAdapter=new UntilAdapter(this,unitList);

      // Hides the subscribe button at start when the intent already marks the class as paid. The
      // refresh handler can hide it later.
      if(paytype==1){
          button.setVisibility(View.GONE);
      }
      // setAdapter runs before onClick so the adapter is already attached when its item listener
      // is set.
      setAdapter();
      onClick();
  }



}
