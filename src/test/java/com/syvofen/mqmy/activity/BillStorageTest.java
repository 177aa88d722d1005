/*
 * Tests the stock-bill list, its search screen and its detail screen by reaching them as the app
 * does. A page message from the customer tab starts the list activity, and each later screen is
 * built by hand from the intent the previous one started. Replies from the backend replacement
 * arrive off the main thread, so results are awaited through Bridge.waitFor with conditions read
 * off the list's adapter. The controller field keeps the list alive across a test, so a detail
 * screen can finish and the list can be resumed to show the change.
 */
package com.syvofen.mqmy.activity;

import static com.syvofen.mqmy.Bridge.send;
import static com.syvofen.mqmy.Bridge.tab;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.fragment.CustFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import stubserver.Backend;

/** Stock bills (issue 9): the page's message 21 opens the in-stock bills of user u1 (seed stubs/server/seed/stock.json). */
@RunWith(RobolectricTestRunner.class)
public class BillStorageTest {
    /**
     * Payload for message 21: two shops, user u1 and type 1; the shop at index 1 is the one the
     * search test picks.
     */
    private static final String PAGE = "{\"shops\":[{\"name\":\"东城分店\",\"code\":\"S0002\"},"
            + "{\"name\":\"西城分店\",\"code\":\"S0003\"}],\"userid\":\"u1\",\"type\":1}";

    /**
     * Set by open(); shown(int) and voided() read the current list through it, so they must not be
     * called before open().
     */
    private ActivityController<BillStorageActivity> bills;

    /**
     * The backend replacement is started before any test so the list's first load has a server to
     * reach.
     */
    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void listsTheLastThirtyDaysBills() {
        open();
        waitFor(() -> shown(R.id.bill_number).equals(List.of("RK0101", "RK0102", "RK0103")));
    }

    @Test
    public void aShopChosenInTheSearchNarrowsTheList() {
        BillStorageActivity list = open();
        // Waiting for all three rows first keeps the search result from racing the initial load.
        waitFor(() -> shown(R.id.bill_number).size() == 3);
        list.findViewById(R.id.im_right).performClick();
        // The search screen is started for a result, so it is built from that exact intent and its
        // result is later handed back with receiveResult.
        Intent asked = shadowOf(list).getNextStartedActivityForResult().intent;
        BillStorageSearch search = Robolectric.buildActivity(BillStorageSearch.class, asked).setup().get();
        search.findViewById(R.id.shop_choice_tv).performClick();
        // Picks the second entry of the shop dialog; after confirming, the expected list holds
        // only RK0102.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        search.findViewById(R.id.determine_bt).performClick();
        assertTrue(search.isFinishing());
        // Delivering the search result to the list is what makes it load again with the chosen
        // shop.
        shadowOf(list).receiveResult(asked, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        waitFor(() -> shown(R.id.bill_number).equals(List.of("RK0102")));
    }

    @Test
    public void aLaterStartDateDropsABill() {
        BillStorageActivity list = open();
        waitFor(() -> shown(R.id.bill_number).size() == 3);
        list.findViewById(R.id.previous_time).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Seven days back lies inside the default thirty-day window, so the three rows shrink to
        // RK0101 and RK0102.
        LocalDate from = LocalDate.now().minusDays(7);
        // DatePickerDialog months are zero-based, hence the minus one on getMonthValue.
        picker.updateDate(from.getYear(), from.getMonthValue() - 1, from.getDayOfMonth());
        ListView rows = list.findViewById(R.id.bill_list);
        Bridge.settle(); // the start's second load has come too
        synchronized (Backend.start().store) { // a row shown until the new reply comes still opens its bill
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Bridge.idle();
            // The tap happens while the held lock keeps the new reply back, so row 0 is still the
            // old list's first bill and the started detail must carry record id R101.
            rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        }
        assertEquals("R101", shadowOf(list).getNextStartedActivity().getStringExtra("RecordId"));
        // Outside the lock, waitFor lets the new reply through and the list settles to two bills.
        waitFor(() -> shown(R.id.bill_number).equals(List.of("RK0101", "RK0102")));
    }

    @Test
    public void aBillsDetailShowsItsLinesAndTotal() {
        BillStorageDataActivity detail = detail(0);
        // Waiting on the total of 15 lines up with the amounts 2 + 10 + 3 checked below.
        waitFor(() -> "15".equals(text(detail, R.id.Aggregate_amount)));
        ListView lines = detail.findViewById(R.id.bill_list_data);
        assertEquals(List.of("玫瑰精油", "补水面膜", "洁面乳"), shown(lines, R.id.commodity_name_item));
        assertEquals(List.of("2", "10", "3"), shown(lines, R.id.amount_item));
        assertEquals(List.of("360.00", "150.00", "117.00"), shown(lines, R.id.money_item));
    }

    @Test
    public void aVoidedBillShowsVoided() {
        // Row 2 is bill RK0103, whose detail still offers the void button.
        BillStorageDataActivity detail = detail(2);
        View voidButton = detail.findViewById(R.id.bt_login_login);
        assertEquals(View.VISIBLE, voidButton.getVisibility());
        voidButton.performClick();
        // The detail screen finishes once voiding is done, and only then is the list brought back.
        waitFor(detail::isFinishing);
        // The list was paused and stopped in detail(); resuming it is what the test relies on for
        // the list to show RK0103 as voided.
        bills.resume();
        waitFor(() -> voided().equals(List.of("RK0103")));
    }

    /**
     * Drives the real path: the main activity starts, the customer tab's page sends message 21,
     * and the intent the main activity then starts builds the list.
     */
    private BillStorageActivity open() {
        MainActivity main = Bridge.start();
        send(tab(main, CustFragment.class), 21, PAGE);
        Intent started = shadowOf(main).getNextStartedActivity();
        // setup() runs create, start and resume, so the list's first load begins here.
        bills = Robolectric.buildActivity(BillStorageActivity.class, started).setup();
        return bills.get();
    }

    /** Taps row i of the full list and starts the detail screen it asks for; the list goes to the back. */
    private BillStorageDataActivity detail(int i) {
        BillStorageActivity list = open();
        waitFor(() -> shown(R.id.bill_number).size() == 3);
        ListView rows = list.findViewById(R.id.bill_list);
        rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
        Intent started = shadowOf(list).getNextStartedActivity();
        // Pausing and stopping the list mimics it going behind the detail screen, so a later
        // resume replays its lifecycle.
        bills.pause().stop();
        return Robolectric.buildActivity(BillStorageDataActivity.class, started).setup().get();
    }

    /** Bill numbers of the rows showing 作废. */
    private List<String> voided() {
        ListView rows = bills.get().findViewById(R.id.bill_list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            // A row counts as voided when its state marker view is visible.
            if (row.findViewById(R.id.bill_state_zf).getVisibility() == View.VISIBLE) {
                out.add(((TextView) row.findViewById(R.id.bill_number)).getText().toString());
            }
        }
        return out;
    }

    private List<String> shown(int id) {
        return shown(bills.get().findViewById(R.id.bill_list), id);
    }

    /** The text of view id in each row the list's adapter makes, of rows where it is visible. */
    private static List<String> shown(ListView list, int id) {
        List<String> out = new ArrayList<>();
        // A null adapter, before the first reply, yields an empty list instead of an exception, so
        // waitFor conditions can poll from the start.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            TextView v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v.getVisibility() == View.VISIBLE) {
                out.add(v.getText().toString());
            }
        }
        return out;
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
