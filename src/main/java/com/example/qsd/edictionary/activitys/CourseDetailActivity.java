/*
 * Loads the grade list with the stored user's phone and token plus the type, version and
 * selectType extras, and shows each grade by name, marked 已订阅 when its paytype is 1. Tapping a
 * grade hands its id, name, pay state and prices, with the user's credentials, to UntilActivity.
 * The static refresh handler reloads this screen when another screen sends it message 1 while it
 * is open.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.example.qsd.edictionary.adapter.TextAdapter;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The grades of a course version ("version" extra), or with selectType 1 the user's subscribed
 * grades. A grade opens its units.
 */
public class CourseDetailActivity extends ListActivity {

    /**
     * Static so other screens can post to it without a reference to this activity; a message whose
     * what is not 1, or one arriving while no instance is open, does nothing.
     */
    public static Handler refresh = refresher(CourseDetailActivity.class, 1);

    @Override
    protected void load() {
        Map<String, Object> map = params();
        // Defaults when the extras are absent: type 1 and selectType 0.
        map.put("type", getIntent().getIntExtra("type", 1));
        map.put("version", getIntent().getStringExtra("version"));
        map.put("selectType", getIntent().getIntExtra("selectType", 0));
        HttpUtils.post(this, UrlString.words.getGradeList, map, new HttpUtils.Listener() {
            @Override
            public void onResult(JSONObject json) throws JSONException {
                final List<JSONObject> grades = list(json.getJSONObject("data").getJSONArray("gradeList"));
                TextAdapter<JSONObject> adapter = new TextAdapter<JSONObject>(CourseDetailActivity.this, grades) {
                    @Override
                    protected CharSequence text(JSONObject grade, int position) {
                        // For example className "三年级" with paytype 1 gives "三年级（已订阅）"; any other
                        // paytype, or none (optInt gives 0), shows the name alone.
                        return grade.optString("className") + (grade.optInt("paytype") == 1 ? "（已订阅）" : "");
                    }
                };
                adapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, String tag) {
                        // TextAdapter's default tag is the row position as a string, so it indexes
                        // grades directly.
                        JSONObject grade = grades.get(Integer.parseInt(tag));
                        // The stored credentials are read afresh at tap time rather than reused
                        // from the request.
                        Map<String, Object> user = params();
                        Intent intent = new Intent(CourseDetailActivity.this, UntilActivity.class);
                        intent.putExtra("id", grade.optString("classId"));
                        intent.putExtra("greadname", grade.optString("className"));
                        intent.putExtra("phone", (String) user.get("userPhone"));
                        intent.putExtra("token", (String) user.get("token"));
                        intent.putExtra("paytype", grade.optInt("paytype"));
                        intent.putExtra("fullprice", grade.optInt("fullPrice"));
                        intent.putExtra("preferentialPrice", grade.optInt("preferentialPrice"));
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
