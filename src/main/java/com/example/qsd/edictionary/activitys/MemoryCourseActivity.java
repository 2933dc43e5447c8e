/*
 * Posts the stored credentials with the type extra (0 when absent) to fetch the memory courses,
 * and lists each by name, with 已订阅 when paytype is 1 or else its price. Tapping a course opens
 * MemoryCourseDetailActivity with that course's memoryId. It declares no refresh handler, so the
 * list reloads only when the screen is created again.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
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
 * The memory-method courses (with type 1 the subscribed ones); a course opens its videos.
 */
public class MemoryCourseActivity extends ListActivity {

    @Override
    protected void load() {
        Map<String, Object> map = params();
        map.put("type", getIntent().getIntExtra("type", 0));
        HttpUtils.post(this, UrlString.memory.getMemoryList, map, new HttpUtils.Listener() {
            @Override
            public void onResult(JSONObject json) throws JSONException {
                final List<JSONObject> courses = list(json.getJSONObject("data").getJSONArray("memoryList"));
                TextAdapter<JSONObject> adapter = new TextAdapter<JSONObject>(MemoryCourseActivity.this, courses) {
                    @Override
                    protected CharSequence text(JSONObject course, int position) {
                        // For example memoryName "联想法", paytype 0 and price 9.9 give "联想法  ￥9.9";
                        // optDouble gives NaN when price is missing.
                        return course.optString("memoryName") + (course.optInt("paytype") == 1 ? "（已订阅）" : "  ￥" + course.optDouble("price"));
                    }
                };
                adapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, String tag) {
                        Intent intent = new Intent(MemoryCourseActivity.this, MemoryCourseDetailActivity.class);
                        // The tag is the row position, so it indexes courses directly.
                        intent.putExtra("memoryId", courses.get(Integer.parseInt(tag)).optString("memoryId"));
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });
    }
}
