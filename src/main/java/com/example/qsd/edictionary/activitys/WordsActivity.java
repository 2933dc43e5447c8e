/*
 * Shows one vocabulary word with its phonetic spelling, meaning, split text and coloured memory
 * hint, and lets the learner hear it, say it and spell it. The first word arrives in the launching
 * Intent's extras. onCreate copies those extras into fields, and initView and setwords render
 * them. The next and up arrows change index and call Search, which posts the page number to the
 * server; on code 200 it overwrites the same word fields and reruns setwords on the main thread.
 * The like checkbox posts collect or cancel requests, and every network callback reaches the UI
 * through runOnUiThread or handler.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.WordFlipBean;
import com.example.qsd.edictionary.fragment.SubFragment;
import com.example.qsd.edictionary.utils.MyDialogUtil;
import com.example.qsd.edictionary.utils.SearchDB;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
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
 * 单词学习界面
 */

public class WordsActivity extends AppCompatActivity {
    private TextView danci;
    private TextView yinbiao;
    private TextView yisi;
    private TextToSpeech mText2Speech;
    /**
     * Holds the current word's data. onCreate sets these fields from Intent extras, and Search
     * replaces them after each page load, so every listener that reads word uses the page now
     * shown.
     */
    private String word;
    private String phonogram;
    private String word_explain;
    /**
     * text and style hold the joined associate string and its coloured spans, both built by
     * setwords. When associate does not split into 3 or 5 parts, style keeps whatever was last
     * built, which is null before any match.
     */
    private String text = "";
    private String split;
    private String associate;
    private ImageView image_words;
    private String img_id;
    private ImageView write;
    SpannableStringBuilder style;
    PopupWindow window;
    private TextView ex_chaifen;
    private TextView ex_lianxiang;
    private RelativeLayout voice;
    private RelativeLayout relativeLayout;
    private Button gendu;
    boolean ignoreChange = true;
    private ScrollView scrollView;
    private RelativeLayout rw;
    private ImageView read;
    private CheckBox like;
    private String token;
    private String phone;
    private AlertDialog successDialog;
    private AlertDialog failDialog;
    private AlertDialog progressDialog;
    /**
     * wordId, class_id and unit_id are sent with the collect, cancel and paging requests. Search
     * replaces wordId, so collect and cancel always target the word now shown.
     */
    private String wordId;
    private String class_id;
    private String unit_id;
    /**
     * A value of 0 means not collected, and 1 or 3 means collected. A value of 3 also sends the
     * refresh message to LikeActivity instead of SubFragment. Any other value, such as the default
     * 2, hides the checkbox in initView.
     */
    int collectionType;
    private RelativeLayout next;
    private RelativeLayout up;
    /**
     * The page number sent as pageIndex. The up listener treats 1 as the first page.
     */
    private int index;
    /**
     * A value of 1 shows the next and up arrows. Any other value, including the default 0, hides
     * them.
     */
    private int allsub;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These two values are put into every request's paramStr as userPhone and token.
        phone = SearchDB.createPh(this, "phone");
        token = SearchDB.getToken(this, "token");
        //初始化一个弹出框
        successDialog = MyDialogUtil.getDialog2(this, View.inflate(this, R.layout.success, null), Gravity.CENTER);
        failDialog = MyDialogUtil.getDialog2(this, View.inflate(this, R.layout.no_success, null), Gravity.CENTER);
        // Search shows progressDialog before its request, and each result branch dismisses it.
        progressDialog = MyDialogUtil.getDialog(this, View.inflate(this, R.layout.progress_dialog, null), Gravity.CENTER);

        setContentView(R.layout.activity_words);
        SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");
        // Every extra must be read before initView. initView uses allsub and collectionType to set
        // up the arrows and the checkbox, and it calls setwords on these fields.
        Intent intent = getIntent();
        phonogram = intent.getStringExtra("phonogram");
        word = intent.getStringExtra("word");
        word_explain = intent.getStringExtra("word_explain");
        img_id = intent.getStringExtra("img_id");
        split = intent.getStringExtra("split");
        associate = intent.getStringExtra("associate");
        wordId = intent.getStringExtra("wordId");
        unit_id = intent.getStringExtra("unit_id");
        class_id = intent.getStringExtra("class_id");
        collectionType = intent.getIntExtra("collectionType", 2);
        index = intent.getIntExtra("Index", 0);
        allsub = intent.getIntExtra("allsub", 0);
        initView();
        // This creates the TextToSpeech engine that the voice and yinbiao listeners speak through.
        // onDestroy shuts it down.
        initListeners();


        //朗读单词
        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // QUEUE_FLUSH drops any speech still playing, so repeated taps restart the word
                // instead of queueing copies of it.
                mText2Speech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        //点击按钮开始书写
        write.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        //点击返回按钮
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        gendu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gendu and read listeners open the same recognizer, which checks the spoken
                // text against the current word.
                initSpeech(WordsActivity.this);
            }
        });
        //我要朗读
        read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initSpeech(WordsActivity.this);
            }
        });
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already shows the new state when onClick runs, so checking collects
                // the word and unchecking cancels it. If the request fails to reach the server,
                // its onFailure sets the box back.
                boolean checked = ((CheckBox) v).isChecked();
                if (checked) {
                    collectionWord();
                } else {
                    cancelCollectionWord();
                }

            }
        });
        yinbiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mText2Speech.speak(word, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper bound here. The server answers code 106 when the page is past
                // the last word, and the step is undone then.
                index++;
                Search();
            }
        });
        up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                index--;
                // Page 1 counts as the first page. From index 1 the decrement gives 0, so it is
                // restored to 1 and the toast is shown. From index 5 it becomes 4, and Search
                // loads page 4.
                if (index == 0) {
                    index++;
                    Toast.makeText(WordsActivity.this, "已经是第一个了", Toast.LENGTH_SHORT).show();
                } else {
                    Search();
                }
            }
        });
        //当滑到底部时将跟读显示出来
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Visibility changes only during ACTION_MOVE events, so the gendu and rw swap
                // follows the finger while it drags.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE:
                        // At the top, the rw controls are shown and the gendu button is hidden.
                        if (scrollView.getScrollY() == 0) {
                            gendu.setVisibility(View.GONE);
                            rw.setVisibility(View.VISIBLE);
                        }

                        int contentHeight = scrollView.getChildAt(0).getMeasuredHeight();
                        int scrolledY = scrollView.getScrollY();
                        int height = scrollView.getHeight();
                        // The bottom is reached when the scroll offset plus the viewport height
                        // equals the content height. For example, content 2000 px tall in an 800
                        // px view is at the bottom when scrollY is 1200.
                        if (contentHeight == scrolledY + height) {
                            gendu.setVisibility(View.VISIBLE);
                            rw.setVisibility(View.GONE);
                        }
                        break;

                    default:
                        break;
                }

                // Returning false leaves the event to the ScrollView, so scrolling itself still
                // works.
                return false;

            }
        });
    }

    //按当前索引加载单词
    private void Search() {
        progressDialog.show();
        Gson gson = new Gson();
        // All parameters travel as one JSON object in the form field paramStr, and pageIndex
        // carries the current index.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", class_id);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);
        map.put("pageIndex", index);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.words.wordFlip)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(WordsActivity.this, "服务器错误！请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on OkHttp's callback thread, not on the main thread.
                String result = response.body().string();
                Log.i("qsd", "单词翻页" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    String data = jsonObject.getString("data");
                    Log.i("qsd", "单词翻页" + data);
                    // The word fields are assigned here on the callback thread. setwords reads
                    // them only inside the runOnUiThread block below.
                    if (code.equals("200")) {
                        WordFlipBean wordFlipBean = new Gson().fromJson(data, WordFlipBean.class);
                        word = wordFlipBean.getWord().getWord();
                        associate = wordFlipBean.getWord().getAssociate();
                        collectionType = wordFlipBean.getWord().getCollectionType();
                        img_id = wordFlipBean.getWord().getImgUrl();
                        split = wordFlipBean.getWord().getSplit();
                        wordId = wordFlipBean.getWord().getWordId();
                        word_explain = wordFlipBean.getWord().getWord_explain();
                        phonogram = wordFlipBean.getWord().getPhonogram();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                setwords();
                                // Only 0 and 1 change the checkbox. Any other value leaves its
                                // checked state and its visibility as they were.
                                if (collectionType == 0) {
                                    like.setChecked(false);
                                } else if (collectionType == 1) {
                                    like.setChecked(true);
                                }

                            }
                        });
                    } else if (code.equals("106")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                // This runs on the main thread, so the rollback is ordered with
                                // the click handlers that also change index.
                                index--;
                                Toast.makeText(WordsActivity.this, "已经是最后一个了", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                Toast.makeText(WordsActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON is treated like a network failure. The
                    // progress dialog is still dismissed and the error toast is shown.
                    onFailure(call, new IOException(e));
                }
            }
        });

    }


    /**
     * Posts the same identifiers as collectionWord to the cancel endpoint. Only code 200 produces
     * a refresh message and a toast.
     */
    private void cancelCollectionWord() {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", class_id);
        map.put("wordId", wordId);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.words.cancelCollectionWord)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The click had unchecked the box, so a failed request re-checks it to
                        // match the server state.
                        like.setChecked(true);
                        Toast.makeText(WordsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("qsd", "取消收藏" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A collectionType of 3 sends the refresh message to
                                // LikeActivity.refresh. Any other value sends it to
                                // SubFragment.refresh, so the list the user came from reloads.
                                if (collectionType == 3) {
                                    Message message = new Message();
                                    message.what = 1;
                                    LikeActivity.refresh.sendMessage(message);
                                } else {
                                    Message message = new Message();
                                    message.what = 1;
                                    SubFragment.refresh.sendMessage(message);
                                }
                                Toast.makeText(WordsActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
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
     * Posts the current word's identifiers to the collect endpoint. Its result goes to handler,
     * because this callback runs off the main thread.
     */
    private void collectionWord() {
        Gson gson = new Gson();
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("classId", class_id);
        map.put("wordId", wordId);
        map.put("unitId", unit_id);
        map.put("userPhone", phone);
        map.put("token", token);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("paramStr", gson.toJson(map))
                .build();
        Request request = new Request.Builder()
                .url(UrlString.URL + UrlString.words.collectionWord)
                .post(requestBody)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The click had checked the box, so a failed request unchecks it again.
                        like.setChecked(false);
                        Toast.makeText(WordsActivity.this, "请检查网络是否连接", Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                Log.i("qsd", "收藏" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    Log.i("qsd", "shoucang" + code + "==" + result);
                    if (code.equals("200")) {
                        // The callback is off the main thread, so the result goes through handler.
                        // 0x111 is posted for server code 200, and 0x222 for code 105.
                        handler.sendEmptyMessage(0x111);
                    } else if (code.equals("105")) {
                        handler.sendEmptyMessage(0x222);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * The handler is created while the activity is being constructed on the main thread, so
     * handleMessage runs there. The 0x222 branch only shows a toast, and the checkbox stays
     * checked.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x111) {
                // This uses the same refresh routing as cancelCollectionWord: 3 goes to
                // LikeActivity, and anything else goes to SubFragment.
                if (collectionType == 3) {
                    Message message = new Message();
                    message.what = 1;
                    LikeActivity.refresh.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 1;
                    SubFragment.refresh.sendMessage(message);
                }
                Toast.makeText(WordsActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
            }
            if (msg.what == 0x222) {
                Toast.makeText(WordsActivity.this, "课本尚未订阅", Toast.LENGTH_SHORT).show();
            }
        }
    };


    /**
     * Opens the speech recognizer dialog set to English and compares what was heard with the
     * current word. A success opens successDialog, and a mismatch opens failDialog.
     */
    public void initSpeech(final Context context) {
        RecognizerDialog mDialog = new RecognizerDialog(
                context, null);
        mDialog.setParameter("language", "en_us");
        mDialog.setParameter("accent", "mandarin");
        mDialog.setListener(new RecognizerDialogListener() {

            @Override
            public void onError(SpeechError speecherror) {
            }

            @Override
            public void onResult(RecognizerResult result, boolean isLast) {
                // Only results with isLast false are compared. The call with isLast true does
                // nothing.
                if (!isLast) {
                    String resultString = result.getResultString();
                    // Both sides are lowercased before comparing, so a heard "Apple" matches the
                    // word apple.
                    String spoken = parseVoice(resultString).toLowerCase();

                    if (spoken.equals(word.toLowerCase())) {
                        successDialog.show();
                        Toast.makeText(context, "朗读正确", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "朗读错误", Toast.LENGTH_SHORT).show();
                        failDialog.show();
                    }

                }
            }
        });
        mDialog.show();
    }


    /**
     * Builds a new popup on each tap, full width and anchored to the bottom of parent's window,
     * where the learner types the word.
     */
    private void showWindow(View parent) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popupwindow_genxie, null);
        PopupWindow popupWindow = new PopupWindow(contentView);
        final EditText genxie = (EditText) contentView.findViewById(R.id.et_genxie);

        Button button = (Button) contentView.findViewById(R.id.sure);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is rejected before any comparison, so it never counts as a wrong
                // spelling.
                if (TextUtils.isEmpty(genxie.getText().toString())) {
                    Toast.makeText(WordsActivity.this, "请拼写单词", Toast.LENGTH_SHORT).show();
                } else {
                    // The comparison ignores case, so "APPLE" matches apple.
                    if (genxie.getText().toString().equalsIgnoreCase(word)) {
                        successDialog.show();
                        Toast.makeText(WordsActivity.this, "拼写正确", Toast.LENGTH_SHORT).show();
                    } else {
                        failDialog.show();
                        Toast.makeText(WordsActivity.this, "拼写错误", Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Being focusable lets the EditText take keyboard input. setOutsideTouchable(false) means
        // taps outside the popup are not treated as outside touches.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Maps the recognizer JSON onto Voice and joins the first candidate word of each segment. For
     * example, {"ws":[{"cw":[{"w":"app"}]},{"cw":[{"w":"le"}]}]} gives "apple".
     */
    public String parseVoice(String resultString) {
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(resultString, Voice.class);
        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            // Only the first cw entry of each segment is used, and each segment must have at least
            // one.
            sb.append(wsBean.cw.get(0).w);
        }
        return sb.toString();
    }

    /**
     * Gson fills these fields by name, so ws, cw and w must match the keys in the recognizer's
     * JSON.
     */
    public class Voice {
        public ArrayList<WSBean> ws;

        public class WSBean {
            public ArrayList<CWBean> cw;
        }

        public class CWBean {
            public String w;
        }
    }


    /**
     * 初始化语音合成。
     */
    private void initListeners() {
        // The English language is set only when onInit reports SUCCESS. Otherwise the engine keeps
        // its default language.
        mText2Speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    mText2Speech.setLanguage(Locale.ENGLISH);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Shutting the engine down releases its speech resources when the activity ends.
        mText2Speech.shutdown();
    }

    private void initView() {
        relativeLayout = (RelativeLayout) findViewById(R.id.left_re);
        scrollView = (ScrollView) findViewById(R.id.words_scroll);
        image_words = (ImageView) findViewById(R.id.image_words);
        ex_chaifen = (TextView) findViewById(R.id.ex_chaifen);
        ex_lianxiang = (TextView) findViewById(R.id.ex_lianxiang);
        voice = (RelativeLayout) findViewById(R.id.voice);
        danci = (TextView) findViewById(R.id.danci);
        yinbiao = (TextView) findViewById(R.id.yinbiao);
        yisi = (TextView) findViewById(R.id.yisi);
        read = (ImageView) findViewById(R.id.read);
        write = (ImageView) findViewById(R.id.write);
        gendu = (Button) findViewById(R.id.gendu);
        rw = (RelativeLayout) findViewById(R.id.re_rw);
        like = (CheckBox) findViewById(R.id.like);
        next = (RelativeLayout) findViewById(R.id.next);
        up = (RelativeLayout) findViewById(R.id.up);
        // The arrows become INVISIBLE, not GONE, so they still hold their space in the layout.
        if (allsub == 1) {
            next.setVisibility(View.VISIBLE);
            up.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.INVISIBLE);
            up.setVisibility(View.INVISIBLE);
        }

        // A value of 3 is checked, like 1, because it is used when the word comes from the
        // collected list.
        if (collectionType == 0) {
            like.setChecked(false);
        } else if (collectionType == 1) {
            like.setChecked(true);
        } else if (collectionType == 3) {
            like.setChecked(true);
        } else {
            like.setVisibility(View.INVISIBLE);
        }

        setwords();
        View mconvertView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popwindowlayout, null);
        window = new PopupWindow(mconvertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Renders the current fields into the views. It runs once from initView and again after each
     * successful Search.
     */
    private void setwords() {
        // associate marks its highlighted parts with "~". Three parts colour the middle part red,
        // and five parts colour the second and fourth parts red.
        String[] segments = associate.split("~");
        if (segments.length == 3) {
            this.text = segments[0] + segments[1] + segments[2];
            this.style = new SpannableStringBuilder(this.text);
            // For "ab~cd~ef", text becomes "abcdef", with black on 0–2, red on 2–4 and black on
            // 4–6. Each span starts where the previous one ends.
            this.style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, segments[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.style.setSpan(new ForegroundColorSpan(Color.RED), segments[0].length(), segments[0].length() + segments[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.style.setSpan(new ForegroundColorSpan(Color.BLACK), segments[0].length() + segments[1].length(), segments[0].length() + segments[1].length() + segments[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else if (segments.length == 5) {
            this.text = segments[0] + segments[1] + segments[2] + segments[3] + segments[4];
            this.style = new SpannableStringBuilder(this.text);
            // This follows the same running-offset pattern over five parts, so the colours
            // alternate black, red, black, red, black.
            this.style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, segments[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.style.setSpan(new ForegroundColorSpan(Color.RED), segments[0].length(), segments[0].length() + segments[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.style.setSpan(new ForegroundColorSpan(Color.BLACK), segments[0].length() + segments[1].length(), segments[0].length() + segments[1].length() + segments[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.style.setSpan(new ForegroundColorSpan(Color.RED), segments[0].length() + segments[1].length() + segments[2].length(), segments[0].length() + segments[1].length() + segments[2].length() + segments[3].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.style.setSpan(new ForegroundColorSpan(Color.BLACK), segments[0].length() + segments[1].length() + segments[2].length() + segments[3].length(), segments[0].length() + segments[1].length() + segments[2].length() + segments[3].length() + segments[4].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        // img_id is loaded as an image address, and the placeholder shows until it arrives.
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888.
        Picasso.with(this).load(img_id).placeholder(R.mipmap.example).config(Bitmap.Config.RGB_565).into(image_words);
        danci.setText(word);
        yinbiao.setText(phonogram);
        yisi.setText(word_explain);
        ex_chaifen.setText(split);
        // Passing the SpannableStringBuilder keeps its colour spans in the TextView.
        ex_lianxiang.setText(style);
    }

}
