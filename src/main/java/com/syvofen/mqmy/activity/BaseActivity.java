package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.syvofen.mqmy.R;
import com.syvofen.mqmy.fragment.BaseFragment;
import com.syvofen.mqmy.view.HeaderTitleLayout;
import com.syvofen.mqmy.view.MyWebViewLayout;

/**
 * Base of WebActivity and WebBaseActivity: the title bar over a MyWebViewLayout, held by a BaseFragment so the page
 * has the app's bridge. Subclasses set url before onCreate; initView then sets up the screen.
 */
public class BaseActivity extends FragmentActivity {

    public String url;
    public HeaderTitleLayout titleBar;
    public MyWebViewLayout webLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_base);
        initView();
    }

    public void initView() {
        ((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.web_fragment)).url = url;
        titleBar = (HeaderTitleLayout) findViewById(R.id.title_bar);
        webLayout = (MyWebViewLayout) findViewById(R.id.web_layout);
    }

    /** Results of what the page's bridge started on the activity itself (camera, gallery, crop) go to its BaseFragment. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            getSupportFragmentManager().findFragmentById(R.id.web_fragment).onActivityResult(requestCode, resultCode, data);
        }
    }
}
