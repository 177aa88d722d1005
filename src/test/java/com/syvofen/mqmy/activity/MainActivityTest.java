/*
 * Exercises the main activity through the same entry points the web pages use. Each test starts
 * the app with Bridge.start and sends numbered messages through a tab's JavaScript interface. It
 * then reads what came back, either as the last javascript: URL loaded into the page or as the
 * activity, dialog, toast or view the app produced. Activity results are fed back with
 * receiveResult, network changes with a broadcast carrying shadow network info, and locations
 * through the location manager's shadow, so each job of the bridge is checked without a device.
 */
package com.syvofen.mqmy.activity;

import static com.syvofen.mqmy.Bridge.idle;
import static com.syvofen.mqmy.Bridge.lastLoaded;
import static com.syvofen.mqmy.Bridge.send;
import static com.syvofen.mqmy.Bridge.tab;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RadioGroup;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.content.ServerContent;
import com.syvofen.mqmy.fragment.AccountFragment;
import com.syvofen.mqmy.fragment.BaseFragment;
import com.syvofen.mqmy.fragment.CustFragment;
import com.syvofen.mqmy.fragment.HomeFragment;
import com.syvofen.mqmy.fragment.LmFragment;
import com.syvofen.mqmy.view.HeaderTitleLayout;
import com.syvofen.mqmy.ys.activity.ConfigMainActivity;
import com.syvofen.mqmy.ys.activity.Constant;
import com.syvofen.mqmy.ys.activity.StaffSetActivity;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import stubserver.Backend;

/** The start and the JavaScript bridge's jobs, driven from a tab's page as the page drives them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Rebuilt before each test by start().
     */
    private MainActivity main;
    /**
     * The customer tab, the page most messages are sent from.
     */
    private CustFragment page;

    @Before
    public void start() {
        main = Bridge.start();
        page = tab(main, CustFragment.class);
    }

    /**
     * Each call pops one started intent, so calling it also discards that intent from later
     * checks.
     */
    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    private WebView web(BaseFragment tab) {
        return tab.webLayout.getWebView();
    }

    @Test
    public void startsOnHomeAndATabShowsItsPage() {
        // Only the home tab loads its page at startup; the customer tab has loaded nothing until
        // it is shown.
        assertEquals(ServerContent.URL_HOME, lastLoaded(tab(main, HomeFragment.class)));
        assertNull(lastLoaded(page));
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_tabs);
        // Child 1 of the tab group is the customer tab, matching pager item 1.
        tabs.getChildAt(1).performClick();
        idle();
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        assertEquals(ServerContent.URL_CUST, lastLoaded(page));
    }

    @Test
    public void aMainActivityCreatedOnTheAccountTabLoadsItsPage() {
        // The PageNo extra picks the starting tab; 3 is the account tab.
        MainActivity onAccount = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PageNo", 3)).setup().get();
        idle();
        assertEquals(ServerContent.URL_ACCOUNT, lastLoaded(tab(onAccount, AccountFragment.class)));
    }

    @Test
    public void linksOfATabGoToTheTabTheDialerOrTheNextLevel() {
        LmFragment lm = tab(main, LmFragment.class);
        // Returning true means the WebView does not load the tab link itself; instead the pager
        // switches to item 2.
        assertTrue(shadowOf(web(lm)).getWebViewClient().shouldOverrideUrlLoading(web(lm), ServerContent.URL_LM));
        assertEquals(2, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());

        // A tel: link is handed to the dialer with the same URI.
        shadowOf(web(page)).getWebViewClient().shouldOverrideUrlLoading(web(page), "tel:10086");
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
    }

    @Test
    public void aFailedPageShowsTheErrorPageUntilTheNetworkIsBack() {
        main.showCurrentItem(1);
        // Error code -2 on the customer page's URL makes the app load its error page in place of
        // it.
        shadowOf(web(page)).getWebViewClient().onReceivedError(web(page), -2, "down", ServerContent.URL_CUST);
        assertEquals(ServerContent.URL_ERROR, lastLoaded(page));
        // Going through mobile down, wifi down, then wifi up, the page stays on the error page
        // until a network connects, then reloads its own URL.
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        assertEquals(ServerContent.URL_CUST, lastLoaded(page));

        // wifi to mobile data: mobile connects before wifi goes, so the page stays online
        network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        // The net hint stays hidden because mobile was already connected when wifi dropped.
        assertEquals(View.GONE, page.webLayout.findViewById(R.id.net_hint).getVisibility());
    }

    /** The device's network of that type changes state, and the system says so. */
    private void network(int type, NetworkInfo.State state) {
        // The detailed state is always CONNECTED; only the state argument differs between calls.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, state);
        // The shadow manager is updated before the broadcast so a receiver that queries the
        // network sees the same info as the extra.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type, info);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
        // Broadcast receivers run on the main looper, so it is drained before the caller asserts.
        idle();
    }

    @Test
    public void thePageAsksForVersionDeviceIdLevelAndLoginIcon() {
        send(page, 5, "");
        // Answers come back as a javascript: URL calling $.Raw.CallBack with the message id and a
        // quoted string; message 5 gets version 1.0.
        assertEquals("javascript:$.Raw.CallBack(5,'1.0')", lastLoaded(page));
        send(page, 6, "");
        // Message 6 is answered with the push registration id, which must be non-empty.
        String id = cn.jpush.android.api.JPushInterface.getRegistrationID(main);
        assertTrue(id.length() > 0);
        assertEquals("javascript:$.Raw.CallBack(6,'" + id + "')", lastLoaded(page));
        send(page, 31, "");
        // Message 31 answers 1 on the customer tab; message 300 instead calls $.Call with a fixed
        // string.
        assertEquals("javascript:$.Raw.CallBack(31,'1')", lastLoaded(page));
        send(page, 300, "");
        assertEquals("javascript:$.Call('美其名曰')", lastLoaded(page));
    }

    @Test
    public void homeReportsTheInstallOnce() {
        HomeFragment home = tab(main, HomeFragment.class);
        send(home, 31, "");
        // On the home tab the first message 31 reports the install as callback 11 with type 1; the
        // second gets the plain answer, so the report is not repeated.
        assertTrue(lastLoaded(home).startsWith("javascript:$.Raw.CallBack(11,'{\"type\":1,"));
        send(home, 31, "");
        assertEquals("javascript:$.Raw.CallBack(31,'1')", lastLoaded(home));
    }

    @Test
    public void anAvatarFromTheGalleryIsCroppedAndSentToThePage() throws Exception {
        main.showCurrentItem(1);
        // Message 1 opens the avatar source dialog; item 1 is the gallery.
        send(page, 1, "");
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choose).clickOnItem(1);
        Intent gallery = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        shadowOf(main).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///picked.png")));
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop step's output is expected at small.jpg in external storage, so a 4 by 4 bitmap
        // is written there before the crop result is delivered.
        try (FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory() + "/small.jpg")) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // The cropped picture comes back as Base64 text quoted inside CallBack(1, ...).
        assertTrue(lastLoaded(page).matches("javascript:\\$\\.Raw\\.CallBack\\(1,'[A-Za-z0-9+/=]+'\\)"));
    }

    @Test
    public void shareOffersThePlatformsThenSends() {
        // Message 9 carries title, description, picture and URL; item 1 of the share dialog leads
        // to a send intent.
        send(page, 9, "{\"t\":\"Spa\",\"d\":\"Offer\",\"p\":\"https://app.company.example:446/p\",\"u\":\"\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent chooser = next();
        // The send intent may be wrapped in a chooser; reading EXTRA_INTENT when present covers
        // both cases.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT) != null
                ? (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT) : chooser;
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Offer"));
    }

    @Test
    public void theLocationGoesToThePage() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The network provider is enabled before message 10 so the simulated fix below comes from
        // an enabled provider.
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        send(page, 10, "");
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(22.5);
        here.setLongitude(113.9);
        shadowOf(lm).simulateLocation(here);
        // The callback can come after the fix is posted, so the last loaded URL is polled until
        // the id 10 callback appears.
        waitFor(() -> lastLoaded(page) != null && lastLoaded(page).startsWith("javascript:$.Raw.CallBack(10,"));
        // The JSON ends with lat then lon, matching the simulated 22.5 and 113.9.
        assertTrue(lastLoaded(page), lastLoaded(page).endsWith("\"lat\":22.5,\"lon\":113.9}')"));
    }

    @Test
    public void thePictureViewerOpensWithThePagesPictures() {
        String pictures = "[\"http://img.company.example/a.png\"]";
        // Message 20 passes its JSON array unchanged to the picture viewer as PICS_JSON.
        send(page, 20, pictures);
        Intent viewer = next();
        assertEquals(ShowPictureAvtivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pictures, viewer.getStringExtra("PICS_JSON"));
    }

    @Test
    public void returnAndRefreshGoesBackToMainOnThePagesTab() {
        // Message 30 with l 3 starts MainActivity from the application context with PageNo 1, the
        // page's tab; delivering it through onNewIntent moves the pager there.
        send(page, 30, "{\"l\":3,\"r\":0}");
        Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("PageNo", -1));
        main.onNewIntent(back);
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());

        // With l 1 the activity finishes instead.
        send(page, 30, "{\"l\":1,\"r\":0}");
        assertTrue(main.isFinishing());
    }

    @Test
    public void thePageSetsTheTitlePictureTheRedDotAndTheAltTitle() {
        HeaderTitleLayout bar = (HeaderTitleLayout) page.getView().findViewById(R.id.title_bar);
        Backend.start();
        // Message 32 sets the title bar's right button picture from an image URL served by the
        // backend; waitFor runs until it is set as drawable or background.
        send(page, 32, "\"" + ServerContent.IP_IMAGE + "/upload/serelement/se01.png\"");
        waitFor(() -> bar.rightButton.getDrawable() != null || bar.rightButton.getBackground() != null);

        // Message 35 with i 2 shows the red dot of tab 2.
        send(page, 35, "{\"i\":2,\"c\":3,\"d\":1}");
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_dot_2).getVisibility());

        // Message 36 sets the alt title text and the JavaScript its click runs; message 41 hides
        // it again.
        send(page, 36, "{\"t\":\"筛选\",\"c\":\"filter()\"}");
        assertEquals(View.VISIBLE, bar.titleTextViewnew2.getVisibility());
        assertEquals("筛选", bar.titleTextViewnew2.getText().toString());
        bar.findViewById(R.id.title_new).performClick();
        assertEquals("javascript:filter()", lastLoaded(page));
        send(page, 41, "");
        assertEquals(View.GONE, bar.titleTextViewnew2.getVisibility());
    }

    @Test
    public void thePicturePickerAndTheScannerOpenForThePage() throws Exception {
        main.showCurrentItem(1);
        // Message 34's count reaches the picker as the string extra UP_TP.
        send(page, 34, "{\"count\":3}");
        Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("3", picker.getStringExtra("UP_TP"));
        // Two pictures, 4 and 2 pixels wide, are returned in a ClipData, the multi-select form of
        // a result.
        ClipData two = ClipData.newRawUri("images", picture(4));
        two.addItem(new ClipData.Item(picture(2)));
        Intent picked = new Intent();
        picked.setClipData(two);
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, picked);
        String call = lastLoaded(page);
        // The answer is a JSON array of Base64 pictures in pick order, so the second must decode
        // to the 2 pixel picture.
        assertTrue(call, call.startsWith("javascript:$.Raw.CallBack(34,'[") && call.endsWith("]')"));
        JSONArray pictures = new JSONArray(call.substring(call.indexOf('['), call.lastIndexOf(']') + 1));
        assertEquals(2, pictures.length());
        byte[] second = Base64.decode(pictures.getString(1), Base64.NO_WRAP);
        assertEquals(2, BitmapFactory.decodeByteArray(second, 0, second.length).getWidth());

        send(page, 40, "");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan result is passed back with its quote escaped, so A1'B arrives as A1\'B inside
        // the JavaScript string.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("sweep", "A1'B"));
        assertEquals("javascript:$.Raw.CallBack(40,'A1\\'B')", lastLoaded(page));
    }

    /** A picked picture, size by size, as a file URI. */
    private static Uri picture(int size) throws Exception {
        // Each size gets its own file so the two picked pictures do not overwrite each other.
        String path = Environment.getExternalStorageDirectory() + "/picked" + size + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.parse("file://" + path);
    }

    @Test
    public void managementOpensWithTheTokenAndSystemStaysClosedForABranch() {
        // Message 51 stores the user's base and rights in Constant's static fields, then opens the
        // management menu.
        send(page, 51, "{\"uid\":\"u1\",\"rt\":\"1\",\"ot\":\"1\",\"act\":2,\"oid\":\"S0001\"}");
        assertNotNull(Constant.getMyBase);
        // The string ot "1" is stored as the int 1.
        assertEquals(1, Constant.getOtRt);
        Intent config = next();
        assertEquals(ConfigMainActivity.class.getName(), config.getComponent().getClassName());
        ConfigMainActivity menu = Robolectric.buildActivity(ConfigMainActivity.class, config).setup().get();
        menu.findViewById(R.id.staff_set_layout).performClick();
        // With ot 1 the staff settings entry opens its screen.
        assertEquals(StaffSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        // A second user with ot 5 on shop S0002 overwrites the static fields; next() drops the
        // menu intent this starts.
        send(page, 51, "{\"uid\":\"u7\",\"rt\":\"1\",\"ot\":\"5\",\"act\":2,\"oid\":\"S0002\"}");
        assertEquals("S0002", Constant.ShopCode);
        next();
        menu.findViewById(R.id.system_set_layout).performClick();
        // With these rights system settings starts nothing and shows a toast instead.
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertEquals("您没有此项权限!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTitleBarFollowsThePagesCommand() {
        HeaderTitleLayout bar = (HeaderTitleLayout) page.getView().findViewById(R.id.title_bar);
        // Message 200 styles the bar; b with type 2 makes the right button run the given
        // JavaScript.
        send(page, 200, "{\"bc\":\"#336699\",\"c\":\"w\",\"ta\":\"m\",\"b\":{\"type\":2,\"d\":\"more()\"}}");
        assertEquals(View.VISIBLE, bar.rightButton.getVisibility());
        bar.rightButton.performClick();
        assertEquals("javascript:more()", lastLoaded(page));
    }

    @Test
    public void theFileInputOffersCameraOrGalleryAndReturnsThePick() throws Exception {
        main.showCurrentItem(1);
        // A one-slot array lets the lambda store the value the callback receives.
        Uri[][] got = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> got[0] = value;
        // Stands in for the page's file input; the app answers with a chooser started for a
        // result.
        shadowOf(web(page)).getWebChromeClient().onShowFileChooser(web(page), callback, null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        // The result's data URI comes back as the first entry of the callback's array.
        assertEquals("content://media/1", got[0][0].toString());
    }
}
