package com.example.qsd.edictionary.activitys;

/**
 * 绑定手机: a page with its title and the back row.
 */
public class BindingActivity extends TitleActivity {
}
