package com.syvofen.mqmy.activity;

import static com.syvofen.mqmy.Bridge.lastLoaded;
import static com.syvofen.mqmy.Bridge.send;
import static com.syvofen.mqmy.Bridge.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.fragment.CustFragment;
import com.syvofen.mqmy.fragment.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start and the JavaScript bridge's jobs, driven from a tab's page as the page drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsOnHomeWhosePageLoads() {
        MainActivity main = Bridge.start();
        assertEquals(ServerContent.URL_HOME, lastLoaded(tab(main, HomeFragment.class)));
    }

    @Test
    public void versionGoesBackToThePage() {
        MainActivity main = Bridge.start();
        CustFragment page = tab(main, CustFragment.class);
        send(page, 5, "");
        assertEquals("javascript:$.Raw.CallBack(5,'1.0')", lastLoaded(page));
    }
}
