package com.syvofen.mqmy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.fragment.AccountFragment;
import com.syvofen.mqmy.fragment.BaseFragment;
import com.syvofen.mqmy.fragment.CustFragment;
import com.syvofen.mqmy.fragment.HomeFragment;
import com.syvofen.mqmy.fragment.LmFragment;
import com.syvofen.mqmy.json.RedDot;
import com.syvofen.mqmy.listener.MyOnPageChangeListener;

/**
 * The launcher: the four web tabs (0 Home, 1 Cust, 2 Lm, 3 Account) in a ViewPager with a tab
 * bar. A tab's page loads when the tab is first shown.
 */
public class MainActivity extends FragmentActivity {

    private static MainActivity current;

    private final BaseFragment[] tabs = {new HomeFragment(), new CustFragment(), new LmFragment(),
            new AccountFragment()};
    private ViewPager pager;
    private RadioGroup tabBar;
    private TextView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.activity_main);
        pager = (ViewPager) findViewById(R.id.main_pager);
        tabBar = (RadioGroup) findViewById(R.id.main_tabs);
        dots = new TextView[]{(TextView) findViewById(R.id.main_dot_0), (TextView) findViewById(R.id.main_dot_1),
                (TextView) findViewById(R.id.main_dot_2), (TextView) findViewById(R.id.main_dot_3)};
        pager.setOffscreenPageLimit(tabs.length - 1);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            /**
             * Every change of the shown tab ends here, once the pager has made the tabs' views: the
             * shown tab loads its page if it has not yet.
             */
            @Override
            public void finishUpdate(ViewGroup container) {
                super.finishUpdate(container);
                load(pager.getCurrentItem());
            }
        });
        pager.addOnPageChangeListener(new MyOnPageChangeListener(tabBar));
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)), false);
            }
        });
        showCurrentItem(getIntent().getIntExtra("PageNo", 0));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showCurrentItem(intent.getIntExtra("PageNo", 0));
    }

    /** Loads a tab's page the first time it is shown; Home loads itself. */
    private void load(int index) {
        if (index != 0) {
            tabs[index].init();
        }
    }

    /** Shows tab index (0 to 3) and checks its button. */
    public void showCurrentItem(int index) {
        pager.setCurrentItem(index, false);
        tabBar.check(tabBar.getChildAt(index).getId());
    }

    /**
     * Shows or hides a tab's red dot from the page's JSON (json.RedDot): i the tab, c the count
     * shown in the dot, d 1 to show it and 0 to hide it.
     */
    public static void red(String json) {
        RedDot dot = new Gson().fromJson(json, RedDot.class);
        if (current == null || dot == null || dot.i < 0 || dot.i >= current.dots.length) {
            return;
        }
        TextView view = current.dots[dot.i];
        view.setText(dot.c > 0 ? String.valueOf(dot.c) : "");
        view.setVisibility(dot.d == 1 ? View.VISIBLE : View.GONE);
    }

    /** Results of what was started on the activity itself (camera, gallery, crop, file chooser) go to the shown tab. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            tabs[pager.getCurrentItem()].onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
