/*
 * Drives the main screen's Cust tab and the nested web screens in Robolectric, and checks three
 * things: where a tapped link opens, what each level's page loads, and how bridge messages and
 * back presses close levels. The helpers chain together. levelTwo starts the main screen and taps
 * a tab link. tap hands a URL to the page's WebViewClient. opened takes the activity the previous
 * screen asked to start and builds it from that same intent. A level only exists once the screen
 * below it has requested it, so each test walks the levels strictly in order.
 */
package com.syvofen.mqmy.activity;

import static com.syvofen.mqmy.Bridge.lastLoaded;
import static com.syvofen.mqmy.Bridge.send;
import static com.syvofen.mqmy.Bridge.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.fragment.BaseFragment;
import com.syvofen.mqmy.fragment.CustFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

/** The nested web screens (levels 2 to 5) reached from a tab, and the page of an opened push notification. */
@RunWith(RobolectricTestRunner.class)
public class WebLevelsTest {

    /**
     * Every tapped URL starts with this base, and tests append only the path and fragment, so the
     * suffix alone varies between levels.
     */
    private static final String SITE = "https://app.company.example:446/";

    /** The user taps a link on the page of a screen (a tab or a level). */
    private static void tap(BaseFragment page, String url) {
        WebView view = page.webLayout.getWebView();
        // The client must return true, meaning the app takes the link over instead of letting the
        // WebView load it in place; a false return fails the test before any screen is looked for.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url));
        Bridge.idle();
    }

    /** The screen that from started, of type cls, set up as the system starts it. */
    private static <T extends Activity> T opened(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the request it returns, so successive calls to opened on
        // the same screen see its starts in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Building from the captured intent hands the new screen the same extras, such as the page
        // URL, that the real start would carry.
        T screen = Robolectric.buildActivity(cls, intent).setup().get();
        Bridge.idle();
        return screen;
    }

    private static BaseFragment page(WebBaseActivity level) {
        // The cast assumes whatever sits in R.id.web_fragment extends BaseFragment; a different
        // fragment type there throws ClassCastException.
        return (BaseFragment) level.getSupportFragmentManager().findFragmentById(R.id.web_fragment);
    }

    /** From the Cust tab, a link to one of the app's pages: level 2 shows it. */
    private static TestTwoActivity levelTwo(String url) {
        MainActivity main = Bridge.start();
        tap(tab(main, CustFragment.class), url);
        return opened(main, TestTwoActivity.class);
    }

    @Test
    public void tabLinkOpensLevelTwoWithThePage() {
        TestTwoActivity two = levelTwo(SITE + "cust/detail?id=7");
        assertEquals(SITE + "cust/detail?id=7", lastLoaded(page(two)));
        // Message 31 with an empty payload makes the page answer through CallBack with its level
        // number, here '2' for level two.
        send(page(two), 31, "");
        assertEquals("javascript:$.Raw.CallBack(31,'2')", lastLoaded(page(two)));
    }

    @Test
    public void newLinksGoToLevelsThreeFourAndFive() {
        TestTwoActivity two = levelTwo(SITE + "orders");
        // Each tap below uses a different #new ending (#new, #new/2, #NEW/), and each one must
        // open exactly the next level, up to five.
        tap(page(two), SITE + "orders/5#new");
        TestThirdActivity three = opened(two, TestThirdActivity.class);
        assertEquals(SITE + "orders/5#new", lastLoaded(page(three)));
        tap(page(three), SITE + "orders/5/items#new/2");
        TestFourthActivity four = opened(three, TestFourthActivity.class);
        assertEquals(SITE + "orders/5/items#new/2", lastLoaded(page(four)));
        tap(page(four), SITE + "orders/5/items/2#NEW/");
        TestFiveActivity five = opened(four, TestFiveActivity.class);
        assertEquals(SITE + "orders/5/items/2#NEW/", lastLoaded(page(five)));
        send(page(five), 31, "");
        // Same message 31 as on level two; at the deepest level the answer is '5'.
        assertEquals("javascript:$.Raw.CallBack(31,'5')", lastLoaded(page(five)));
    }

    @Test
    public void returnTwoLevelsFromLevelThreeClosesLevelsThreeAndTwo() {
        TestTwoActivity two = levelTwo(SITE + "orders");
        tap(page(two), SITE + "orders/5#new");
        TestThirdActivity three = opened(two, TestThirdActivity.class);
        // Message 30 with l set to 2 closes two levels at once: level three and the level two
        // beneath it must both be finishing.
        send(page(three), 30, "{\"l\":2,\"r\":0}");
        assertTrue(three.isFinishing());
        assertTrue(two.isFinishing());
    }

    @Test
    public void backOrTheTitleArrowOnLevelTwoCallsThePageAndClosesOnAnErrorTitle() {
        TestTwoActivity two = levelTwo(SITE + "orders");
        WebView view = page(two).webLayout.getWebView();
        // Feeding a title through the chrome client sets the screen's notion of the page title.
        // With a normal title, the left arrow hands back to the page via CallBack(100) and keeps
        // the screen open.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "订单");
        two.findViewById(R.id.title_left).performClick();
        assertEquals("javascript:$.Raw.CallBack(100)", lastLoaded(page(two)));
        assertFalse(two.isFinishing());
        // The error-page title changes back handling, so the same back press now closes level two.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "找不到网页");
        two.onBackPressed();
        assertTrue(two.isFinishing());
    }

    @Test
    public void typeOneTitleButtonOpensTheNextLevel() {
        TestTwoActivity two = levelTwo(SITE + "orders");
        // Message 200 configures the title's right button; with type 1, its d field is the URL
        // that the button opens at the next level.
        send(page(two), 200, "{\"b\":{\"type\":1,\"d\":\"" + SITE + "orders/new\"}}");
        two.findViewById(R.id.im_right).performClick();
        TestThirdActivity three = opened(two, TestThirdActivity.class);
        assertEquals(SITE + "orders/new", lastLoaded(page(three)));
    }

    @Test
    public void openedPushOpensItsPageAndBackReturnsToMain() {
        MainActivity main = Bridge.start();
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // The notification extras are a JSON string whose url field is the page the opened screen
        // must load.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"url\":\"" + SITE + "news/3\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        Bridge.idle();
        WebActivity web = opened(main, WebActivity.class);
        // The FROM extra marks the screen as opened from a push, and that changes back: it
        // finishes this screen and starts MainActivity.
        assertEquals("Jpush", web.getIntent().getStringExtra("FROM"));
        assertEquals(SITE + "news/3", shadowOf(web.webLayout.getWebView()).getLastLoadedUrl());
        web.onBackPressed();
        assertTrue(web.isFinishing());
        Intent back = shadowOf(web).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
    }
}
