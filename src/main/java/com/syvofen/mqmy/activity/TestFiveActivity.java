package com.syvofen.mqmy.activity;

/**
 * Level 5, the last web level.
 */
public class TestFiveActivity extends WebBaseActivity {

    public TestFiveActivity() {
        ceng = 5;
    }
}
