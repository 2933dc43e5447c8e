/*
 * Hands the unit id, class id, credentials and pay state from its extras to
 * SubFragment.newInstance and adds the fragment to the container.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.fragment.SubFragment;

/**
 * A unit's words (SubFragment) under a title row.
 */
public class WordsDetailsActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment, so adding here again would
        // stack a second copy.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            SubFragment fragment = SubFragment.newInstance(intent.getStringExtra("words_id"), intent.getStringExtra("classID"),
                    intent.getStringExtra("phone"), intent.getStringExtra("token"), intent.getIntExtra("paytype", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
        }
    }
}
