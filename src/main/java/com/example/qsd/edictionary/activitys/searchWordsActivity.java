/*
 * Looks up the trimmed input: empty input shows a toast and sends nothing; otherwise the word goes
 * with the stored credentials to selectWord. The whole response is parsed with Gson into
 * WordDetailBean, and WordsActivity opens with the word's fields under the same extra keys
 * LikeActivity uses.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.WordDetailBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.HttpUtils;
import com.example.qsd.edictionary.utils.SearchDB;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks a word up; the word found opens on the word card.
 */
public class searchWordsActivity extends TitleActivity {

    private EditText input;

    @Override
    protected int layout() {
        return R.layout.activity_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        input = (EditText) findViewById(R.id.search_et_input);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim makes "  apple " search "apple" and makes whitespace-only input count as
                // empty.
                String word = input.getText().toString().trim();
                if (TextUtils.isEmpty(word)) {
                    Toast.makeText(searchWordsActivity.this, "请输入要查的单词", Toast.LENGTH_SHORT).show();
                } else {
                    search(word);
                }
            }
        });
    }

    private void search(String word) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("word", word);
        map.put("userPhone", SearchDB.createPh(this, "phone"));
        map.put("token", SearchDB.getToken(this, "token"));
        HttpUtils.post(this, UrlString.words.selectWord, map, new HttpUtils.Listener() {
            @Override
            public void onResult(JSONObject json) throws JSONException {
                // Unlike LikeActivity, the whole response object is parsed, so the bean maps the
                // top level and the word comes from getData.
                WordDetailBean bean = new Gson().fromJson(json.toString(), WordDetailBean.class);
                WordDetailBean.DataBean word = bean.getData();
                Intent intent = new Intent(searchWordsActivity.this, WordsActivity.class);
                intent.putExtra("phonogram", word.getPhonogram());
                intent.putExtra("word", word.getWord());
                intent.putExtra("word_explain", word.getWordDetail());
                intent.putExtra("img_id", word.getWordImgUrl());
                intent.putExtra("split", word.getWordSplit());
                intent.putExtra("associate", word.getWordAssociate());
                // String.valueOf makes the numeric ids string extras, e.g. 42 becomes "42", for
                // this id and the two below.
                intent.putExtra("wordId", String.valueOf(word.getWordID()));
                intent.putExtra("unit_id", String.valueOf(word.getWordUnitID()));
                intent.putExtra("class_id", String.valueOf(word.getWordClassifyID()));
                // No collectionType extra is put here, unlike LikeActivity's 3.
                startActivity(intent);
            }
        });
    }
}
