package com.obvotix.customer.ui;

/**
 * 关于我们 as the settings tab names it: the static about page of MoreActivity.
 */
public class AboutActivity extends MoreActivity {
}
