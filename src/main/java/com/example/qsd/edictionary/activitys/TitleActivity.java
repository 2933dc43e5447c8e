package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.qsd.edictionary.R;

/**
 * A screen under a title row: the "title" extra, else the activity's label, and a back row
 * (left_re) that closes it. Pages with no content of their own show just this.
 */
public class TitleActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.title)).setText(title != null ? title : getTitle());
        findViewById(R.id.left_re).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected int layout() {
        return R.layout.activity_plain;
    }
}
