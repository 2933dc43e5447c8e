package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.utils.SearchDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list the server gives (layout activity_list), loaded for the stored user when the screen
 * opens, and again when another screen sends its refresh handler the agreed message.
 */
public abstract class ListActivity extends TitleActivity {

    private static final Map<Class<?>, ListActivity> open = new HashMap<Class<?>, ListActivity>();
    protected RecyclerView recyclerView;

    @Override
    protected int layout() {
        return R.layout.activity_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open.put(getClass(), this);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        load();
    }

    @Override
    protected void onDestroy() {
        open.remove(getClass());
        super.onDestroy();
    }

    protected abstract void load();

    /**
     * userPhone and token of the stored user, which every list request carries.
     */
    protected Map<String, Object> params() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userPhone", SearchDB.createPh(this, "phone"));
        map.put("token", SearchDB.getToken(this, "token"));
        return map;
    }

    protected static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }

    /**
     * A handler that reloads the open screen of that class when it gets the message what.
     */
    protected static Handler refresher(final Class<? extends ListActivity> c, final int what) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                ListActivity activity = open.get(c);
                if (msg.what == what && activity != null) {
                    activity.load();
                }
            }
        };
    }
}
