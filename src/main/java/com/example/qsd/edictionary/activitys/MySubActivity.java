/*
 * Subscription hub: its back area closes the screen, and each of two rows opens a list screen. The
 * courses row opens CourseDetailActivity with type 1, selectType 1, a title, and the phone and
 * token read from SearchDB in onCreate. The memory-courses row opens MemoryCourseActivity with
 * type 1 and a title only.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.utils.SearchDB;

public class MySubActivity extends AppCompatActivity {

    private RelativeLayout left,courses,memoryCourses;
    private String phone,token;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phone and token are read once, when the screen is created, and are passed on only by the
        // courses row.
        phone = SearchDB.createPh(MySubActivity.this,"phone");
        token = SearchDB.getToken(MySubActivity.this,"token");
        // The layout is set before initView, because findViewById needs the inflated views.
        setContentView(R.layout.activity_my_sub);
        initView();
        initonClick();

    }

    private void initonClick() {
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });
        courses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySubActivity.this, CourseDetailActivity.class);
                // type and selectType are both sent as int extras, so the receiving screen reads
                // them as ints.
                intent.putExtra("type", 1);
                intent.putExtra("selectType", 1);
                intent.putExtra("phone", phone);
                intent.putExtra("token", token);
                intent.putExtra("title","已订阅课程记忆");
                startActivity(intent);
            }
        });
        memoryCourses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No phone or token is passed to this screen.
                Intent intent=new Intent(MySubActivity.this,MemoryCourseActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("title","已订阅记忆法课程");
                startActivity(intent);
            }
        });
    }

    private void initView() {
        left=(RelativeLayout)findViewById(R.id.left_re);
        courses=(RelativeLayout)findViewById(R.id.mine_lean);
        memoryCourses=(RelativeLayout)findViewById(R.id.mine_sub);
    }
}
