package com.example.qsd.edictionary.activitys;

/**
 * 用户协议: a page with its title and the back row.
 */
public class AgreementActivity extends TitleActivity {
}
