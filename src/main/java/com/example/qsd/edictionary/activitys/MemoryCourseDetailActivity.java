/*
 * Fetches one course and its videos by the memoryId extra, fills the info line with name, price
 * and subscription state, shows the subscribe button only while the course is unpaid, and lists
 * the videos with their bought state or price. Both ways to payment go through pay, which starts
 * RechargeMoneyActivity with payType 1 and the course id, or payType 2 and a video id. refresh
 * reloads on message 3, not on the 1 the other lists use.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.adapter.TextAdapter;
import com.example.qsd.edictionary.adapter.UntilAdapter;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.HttpUtils;
import com.example.qsd.edictionary.wxapi.RechargeMoneyActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * One memory-method course ("memoryId" extra): its name, price, whether it is subscribed, and
 * its videos. Subscribing the course pays with payType 1, an unpaid video alone with payType 2.
 */
public class MemoryCourseDetailActivity extends ListActivity {

    public static Handler refresh = refresher(MemoryCourseDetailActivity.class, 3);

    @Override
    protected void load() {
        // Final because the subscribe listener below uses it.
        final String memoryId = getIntent().getStringExtra("memoryId");
        Map<String, Object> map = params();
        map.put("memoryId", memoryId);
        HttpUtils.post(this, UrlString.memory.getMemoryVideo, map, new HttpUtils.Listener() {
            @Override
            public void onResult(JSONObject json) throws JSONException {
                JSONObject memory = json.getJSONObject("data").getJSONObject("memory");
                boolean subscribed = memory.optInt("paytype") == 1;
                TextView info = (TextView) findViewById(R.id.info);
                // The info line is made visible only once a result has arrived, and is rewritten
                // on each reload.
                info.setVisibility(View.VISIBLE);
                info.setText(memory.optString("memoryName") + "  ￥" + memory.optDouble("price") + (subscribed ? "  已订阅" : "  未订阅"));
                View subscribe = findViewById(R.id.subscribe);
                // GONE frees the button's space; its listener is set either way.
                subscribe.setVisibility(subscribed ? View.GONE : View.VISIBLE);
                subscribe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pay(1, memoryId);
                    }
                });
                final List<JSONObject> videos = list(json.getJSONObject("data").getJSONArray("videoList"));
                TextAdapter<JSONObject> adapter = new TextAdapter<JSONObject>(MemoryCourseDetailActivity.this, videos) {
                    @Override
                    protected CharSequence text(JSONObject video, int position) {
                        // For example a video with paytype 1 shows its name plus （已购买）, any other
                        // paytype its name plus the price.
                        return video.optString("videoName") + (video.optInt("paytype") == 1 ? "（已购买）" : "  ￥" + video.optDouble("price"));
                    }
                };
                adapter.setOnItemClickListener(new UntilAdapter.onRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, String tag) {
                        JSONObject video = videos.get(Integer.parseInt(tag));
                        // Tapping a bought video does nothing; an unpaid one goes to payment for
                        // that video alone.
                        if (video.optInt("paytype") != 1) {
                            pay(2, video.optString("videoId"));
                        }
                    }
                });
                recyclerView.setAdapter(adapter);
            }
        });
    }

    /**
     * The id goes out under "memoryId" whichever kind it is: the course id for payType 1, a
     * videoId for payType 2.
     */
    private void pay(int payType, String memoryId) {
        Intent intent = new Intent(this, RechargeMoneyActivity.class);
        intent.putExtra("payType", payType);
        intent.putExtra("memoryId", memoryId);
        startActivity(intent);
    }
}
