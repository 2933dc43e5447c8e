package com.example.qsd.edictionary.activitys;

/**
 * 意见反馈: a page with its title and the back row.
 */
public class FankuiActivity extends TitleActivity {
}
