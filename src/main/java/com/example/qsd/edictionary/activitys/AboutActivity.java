package com.example.qsd.edictionary.activitys;

/**
 * 关于我们: a page with its title and the back row.
 */
public class AboutActivity extends TitleActivity {
}
