package com.syvofen.mqmy.activity;

/**
 * Base of level 3 (TestThirdActivity): the same screen as WebBaseActivity.
 */
public class WebBaseThreeActivity extends WebBaseActivity {
}
