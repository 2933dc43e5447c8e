package com.example.qsd.edictionary.activitys;

/**
 * 设置: a page with its title and the back row.
 */
public class SettingActivity extends TitleActivity {
}
