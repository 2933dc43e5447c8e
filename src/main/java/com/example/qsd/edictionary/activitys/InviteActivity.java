package com.example.qsd.edictionary.activitys;

/**
 * 邀请好友: a page with its title and the back row.
 */
public class InviteActivity extends TitleActivity {
}
