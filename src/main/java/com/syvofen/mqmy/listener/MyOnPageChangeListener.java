/*
 * Keeps a RadioGroup in step with a ViewPager by matching page index to child position; the scroll
 * callbacks do nothing.
 */
package com.syvofen.mqmy.listener;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * Checks the radio button that matches the selected page.
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

    private RadioGroup radioGroup;

    public MyOnPageChangeListener(RadioGroup radio) {
        this.radioGroup = radio;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {
        if (radioGroup != null) {
            // The page index is used directly as the child index, so the children must be ordered
            // like the pages. An index past the end returns null, which fails the instanceof test
            // and changes nothing.
            View view = radioGroup.getChildAt(index);
            if (view instanceof RadioButton && view != null) {
                RadioButton radio = (RadioButton) view;
                radio.setChecked(true);
            }
        }
    }

}
