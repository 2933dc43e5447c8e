/*
 * Fetches the user's collected words, parses the "data" field with Gson into SubwordsBean, and
 * lists them through SubAdapter. A tap copies that word's fields into extras and opens
 * WordsActivity with collectionType 3. refresh reloads the list on message 1 while this screen is
 * open.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.example.qsd.edictionary.adapter.SubAdapter;
import com.example.qsd.edictionary.bean.SubwordsBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.HttpUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The collected words; a word opens on its card as collected (collectionType 3), and the card
 * sends refresh what 1 when it is uncollected there.
 */
public class LikeActivity extends ListActivity {

    public static Handler refresh = refresher(LikeActivity.class, 1);

    @Override
    protected void load() {
        HttpUtils.post(this, UrlString.Banding.getCollectionList, params(), new HttpUtils.Listener() {
            @Override
            public void onResult(JSONObject json) throws JSONException {
                // The list is final because the click listener below indexes into it by row
                // position.
                final List<SubwordsBean.SubWordListBean> words = new Gson().fromJson(json.getString("data"), SubwordsBean.class).getSubWordList();
                SubAdapter adapter = new SubAdapter(LikeActivity.this, words);
                adapter.setOnItemClickListener(new SubAdapter.onRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, String data) {
                        // SubAdapter keeps TextAdapter's default tag, so data is the tapped row's
                        // position, e.g. "2" selects the third word.
                        SubwordsBean.SubWordListBean word = words.get(Integer.parseInt(data));
                        Intent intent = new Intent(LikeActivity.this, WordsActivity.class);
                        intent.putExtra("phonogram", word.getPhonogram());
                        intent.putExtra("word", word.getWord());
                        intent.putExtra("word_explain", word.getWord_explain());
                        // The image URL goes under "img_id", the same key searchWordsActivity
                        // fills, so both screens open WordsActivity with one set of keys.
                        intent.putExtra("img_id", word.getImgUrl());
                        intent.putExtra("split", word.getSplit());
                        intent.putExtra("associate", word.getAssociate());
                        intent.putExtra("wordId", word.getWordId());
                        intent.putExtra("unit_id", word.getUnit_id());
                        intent.putExtra("class_id", word.getclass_id());
                        // Only this screen adds collectionType; searchWordsActivity opens the card
                        // without it.
                        intent.putExtra("collectionType", 3);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
