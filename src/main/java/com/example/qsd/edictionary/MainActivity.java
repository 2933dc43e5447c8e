/*
 * Hosts one fragment container that the two side tabs switch between, while the notice row and the
 * middle tab start separate activities. Each tab tap builds a new fragment and swaps it into the
 * container in place of the one shown. On a first start the courses tab is shown.
 */
package com.example.qsd.edictionary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.example.qsd.edictionary.activitys.MemoryCourseActivity;
import com.example.qsd.edictionary.activitys.MessageActivityThree;
import com.example.qsd.edictionary.fragment.MineFragment;
import com.example.qsd.edictionary.fragment.WrodsFragment;

/**
 * The launcher: the courses tab (WrodsFragment) and my page (MineFragment); the title row
 * opens the notices, and the bottom bar's middle entry all memory-method courses.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.message).setOnClickListener(this);
        findViewById(R.id.tab_words).setOnClickListener(this);
        findViewById(R.id.tab_mine).setOnClickListener(this);
        findViewById(R.id.tab_memory).setOnClickListener(this);
        // Only on a fresh start: after a recreation the fragment manager restores whatever tab was
        // in the container, and replacing it here would drop the user back on the courses tab.
        if (savedInstanceState == null) {
            show(new WrodsFragment());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.message:
                startActivity(new Intent(this, MessageActivityThree.class));
                break;
            case R.id.tab_words:
                // A new instance on every tap, so tapping the tab already shown still replaces it
                // with a fresh fragment.
                show(new WrodsFragment());
                break;
            case R.id.tab_mine:
                show(new MineFragment());
                break;
            case R.id.tab_memory:
                startActivity(new Intent(this, MemoryCourseActivity.class));
                break;
        }
    }

    /**
     * replace removes the fragment now in R.id.container, so one tab's fragment is attached at a
     * time. No back-stack entry is added, so Back leaves the activity instead of returning to the
     * previous tab.
     */
    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
