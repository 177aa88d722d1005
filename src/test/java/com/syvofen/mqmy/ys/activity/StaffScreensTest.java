/*
 * Drives the staff screens reached from StaffSetActivity as a head-office user. Each test asserts
 * on the words a user would see: shown renders every adapter row and collects its visible texts in
 * order. started builds screens opened with a plain start. child builds screens opened for a
 * result and keeps their intent in the static forResult, which returnResult uses after requiring
 * RESULT_OK. waitFor polls until replies from Backend change the lists, and pick waits until a
 * picker dialog can be opened.
 */
package com.syvofen.mqmy.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.Backend;
import stubserver.Session;

/** The staff screens, each job started at StaffSetActivity as a head-office user, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class StaffScreensTest {

    @Rule
    public final TestRule server = Bridge.holdServer();

    @BeforeClass
    public static void server() {
        // Backend.start runs once for the whole class, while the session is set before each test.
        Backend.start();
    }

    @Before
    public void headOffice() {
        Session.headOffice();
    }

    @Test
    public void departmentsAreListedAndAnAddedOneShows() {
        StaffManageActivity manage = open(R.id.staff_manage_layout, StaffManageActivity.class);
        AdapterView<?> grid = manage.findViewById(R.id.staff_manage_gridlist);
        // Waits on rendered text rather than counts, since the number of departments depends on
        // the data.
        waitFor(() -> shown(grid).contains("美发部"));
        assertFalse(shown(grid).contains("前台")); // a branch's department

        manage.findViewById(R.id.right_image_one).performClick();
        StaffManageAddActivity add = child(manage, StaffManageAddActivity.class);
        ((EditText) add.findViewById(R.id.staff_add_edit)).setText("培训部");
        add.findViewById(R.id.staff_preserve_tv).performClick();
        // Fails here if the add screen finishes without RESULT_OK.
        returnResult(manage, add);

        waitFor(() -> shown(grid).contains("培训部"));
    }

    @Test
    public void departmentIsDeletedAfterConfirm() {
        StaffManageActivity manage = open(R.id.staff_manage_layout, StaffManageActivity.class);
        AdapterView<?> grid = manage.findViewById(R.id.staff_manage_gridlist);
        waitFor(() -> shown(grid).contains("美容部"));

        tap(grid, "美容部");
        StaffManageAddActivity edit = child(manage, StaffManageAddActivity.class);
        edit.findViewById(R.id.staff_delete_tv).performClick();
        // Confirms the delete dialog. Without this the editor would not finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        returnResult(manage, edit);

        // Both conditions must hold, so an empty or not-yet-loaded grid cannot pass as a
        // successful delete.
        waitFor(() -> !shown(grid).contains("美容部") && shown(grid).contains("美发部"));
    }

    @Test
    public void positionsAreListedAndAnAddedOneShows() {
        StaffPositionActivity position = open(R.id.staff_position_layout, StaffPositionActivity.class);
        AdapterView<?> grid = position.findViewById(R.id.staff_position_gridlist);
        waitFor(() -> shown(grid).contains("店长"));

        position.findViewById(R.id.right_image_one).performClick();
        StaffPositionAddActivity add = child(position, StaffPositionAddActivity.class);
        ((EditText) add.findViewById(R.id.position_add_edit)).setText("实习生");
        add.findViewById(R.id.position_preserve_tv).performClick();
        returnResult(position, add);

        waitFor(() -> shown(grid).contains("实习生"));
    }

    @Test
    public void staffOnTheJobAndResigned() {
        StaffDataActivity data = open(R.id.staff_data_layout, StaffDataActivity.class);
        AdapterView<?> list = data.findViewById(R.id.staff_data_list);
        waitFor(() -> shown(list).contains("王总"));
        // The text comes from the same row data and is read through shown along with the name.
        assertTrue(shown(list).contains("老板权限"));
        assertFalse(shown(list).contains("张离"));

        // no_job_tv switches to resigned staff. The wait needs the old rows gone as well as the
        // new one present.
        data.findViewById(R.id.no_job_tv).performClick();
        waitFor(() -> shown(list).contains("张离") && !shown(list).contains("王总"));
    }

    @Test
    public void addedStaffMemberIsListed() {
        StaffDataActivity data = open(R.id.staff_data_layout, StaffDataActivity.class);
        AdapterView<?> list = data.findViewById(R.id.staff_data_list);
        waitFor(() -> shown(list).contains("王总"));

        data.findViewById(R.id.right_image_one).performClick();
        StaffDataAddActivity add = child(data, StaffDataAddActivity.class);
        ((EditText) add.findViewById(R.id.data_add_number)).setText("A009");
        ((EditText) add.findViewById(R.id.data_add_name)).setText("周新");
        // pick repeats taps until the picker has loaded, then selects by label.
        pick(add.findViewById(R.id.data_add_level), "美容师");
        pick(add.findViewById(R.id.data_add_water), "1号水牌");
        add.findViewById(R.id.data_add_preserve_tv).performClick();
        returnResult(data, add);

        waitFor(() -> shown(list).contains("周新"));
        int at = shown(list).indexOf("周新");
        // at-1 is the number shown before the name. The six texts run from the number to the
        // join-time label, which has nothing after it for a member added without a date.
        assertEquals(List.of("A009", "周新", "女", "美容师", "员工权限", "入职时间:"), shown(list).subList(at - 1, at + 5));
        // Backend.start is called again to reach the store, where the picked water entry must have
        // been saved under code WB001.
        assertEquals("WB001", Backend.start().store.where("Staff", "Name", "周新").get(0).get("WaterCode"));
    }

    @Test
    public void editedStaffMemberShowsTheChange() {
        StaffDataActivity data = open(R.id.staff_data_layout, StaffDataActivity.class);
        AdapterView<?> list = data.findViewById(R.id.staff_data_list);
        waitFor(() -> shown(list).contains("陈顾问"));

        tap(list, "陈顾问");
        StaffDataAddActivity edit = child(data, StaffDataAddActivity.class);
        EditText name = edit.findViewById(R.id.data_add_name);
        // The editor fills its fields from a reply, so the wait comes before the department text
        // is checked.
        waitFor(() -> name.getText().toString().equals("陈顾问"));
        assertEquals("美发部", ((TextView) edit.findViewById(R.id.data_add_dep)).getText().toString());
        ((EditText) edit.findViewById(R.id.data_add_phone)).setText("13811112222");
        edit.findViewById(R.id.data_add_preserve_tv).performClick();
        returnResult(data, edit);

        waitFor(() -> shown(list).contains("13811112222"));
    }

    @Test
    public void transferredStaffMemberIsInTheTransferRecord() {
        StaffDataActivity data = open(R.id.staff_data_layout, StaffDataActivity.class);
        AdapterView<?> list = data.findViewById(R.id.staff_data_list);
        waitFor(() -> shown(list).contains("李美"));

        // Edit mode makes tap tick the row instead of opening the editor.
        data.findViewById(R.id.staff_data_edit_tv).performClick();
        tap(list, "李美");
        // The allot screen is opened with a plain start, so started builds it and no result is
        // returned.
        data.findViewById(R.id.staff_data_allot_tv).performClick();
        StaffAllotActivity allot = started(data, StaffAllotActivity.class);
        assertEquals("总店", ((TextView) allot.findViewById(R.id.staff_allot_now)).getText().toString());
        pick(allot.findViewById(R.id.staff_allot_goto), "西城分店");
        allot.findViewById(R.id.staff_allot_ok).performClick();
        // Confirms the transfer. The screen closes only after the reply.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        waitFor(allot::isFinishing);

        data.findViewById(R.id.staff_data_allotrecord_tv).performClick();
        StaffAllotRecordActivity record = started(data, StaffAllotRecordActivity.class);
        AdapterView<?> records = record.findViewById(R.id.allot_record_list);
        waitFor(() -> shown(records).contains("李美"));
        // The texts at index 2 are not checked; indexes 3 to 6 hold the from shop, the arrow, the
        // to shop and the staff member who made the transfer.
        assertEquals(List.of("A002", "李美"), shown(records).subList(0, 2));
        assertEquals(List.of("总店", "→", "西城分店", "王总"), shown(records).subList(3, 7));

        // searched twice before the first reply: each record once
        record.recordedit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        record.recordedit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> shown(records).contains("李美"));
        assertEquals(1, Collections.frequency(shown(records), "李美"));
    }

    @Test
    public void searchTypedQuicklyListsEachMatchOnceAndDropsTheSelection() {
        StaffDataActivity data = open(R.id.staff_data_layout, StaffDataActivity.class);
        AdapterView<?> list = data.findViewById(R.id.staff_data_list);
        waitFor(() -> shown(list).contains("李美"));
        data.findViewById(R.id.staff_data_edit_tv).performClick();
        tap(list, "李美");

        EditText search = data.findViewById(R.id.data_edit);
        // setText and append cause two text changes in quick succession, each of which may start a
        // search.
        search.setText("王");
        search.append("总");
        waitFor(() -> shown(list).contains("王总") && !shown(list).contains("李美"));
        // The row must appear once, and the earlier tick must be gone, so allot shows the
        // no-selection toast.
        assertEquals(1, Collections.frequency(shown(list), "王总"));

        data.findViewById(R.id.staff_data_allot_tv).performClick();
        assertEquals("您还没有选中任何员工！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void editAndSelectAllBeforeTheListHasLoaded() {
        StaffDataActivity data = open(R.id.staff_data_layout, StaffDataActivity.class);
        // Edit mode and select-all are pressed before any reply. The test only needs the list to
        // load afterwards.
        data.findViewById(R.id.staff_data_edit_tv).performClick();
        data.findViewById(R.id.staff_data_edit_all).performClick();
        AdapterView<?> list = data.findViewById(R.id.staff_data_list);
        waitFor(() -> shown(list).contains("王总"));

        // The same early taps on the department and position screens.
        StaffManageActivity manage = open(R.id.staff_manage_layout, StaffManageActivity.class);
        manage.findViewById(R.id.staff_manage_edit_tv).performClick();
        manage.findViewById(R.id.staff_manage_edit_all).performClick();
        AdapterView<?> departments = manage.findViewById(R.id.staff_manage_gridlist);
        waitFor(() -> shown(departments).contains("美发部"));

        StaffPositionActivity position = open(R.id.staff_position_layout, StaffPositionActivity.class);
        position.findViewById(R.id.staff_position_edit_tv).performClick();
        position.findViewById(R.id.staff_position_edit_all).performClick();
        AdapterView<?> positions = position.findViewById(R.id.staff_position_gridlist);
        waitFor(() -> shown(positions).contains("店长"));
    }

    @Test
    public void deliveredDepartmentShowsInTheBranch() {
        StaffManageActivity manage = open(R.id.staff_manage_layout, StaffManageActivity.class);
        AdapterView<?> grid = manage.findViewById(R.id.staff_manage_gridlist);
        waitFor(() -> shown(grid).contains("美发部"));

        manage.findViewById(R.id.staff_manage_edit_tv).performClick();
        tap(grid, "美发部");
        // Deliver opens ConfigDeliverActivity with a plain start, carrying the ticked department.
        manage.findViewById(R.id.staff_manage_deliver_tv).performClick();
        ConfigDeliverActivity deliver = started(manage, ConfigDeliverActivity.class);
        AdapterView<?> branches = deliver.findViewById(R.id.water_deliver_list);
        waitFor(() -> shown(branches).contains("东城分店"));
        // Ticks a branch, then submits. The screen finishes on the reply.
        tap(branches, "东城分店");
        deliver.findViewById(R.id.water_deliver_bt).performClick();
        waitFor(deliver::isFinishing);

        // tv_small opens the shop popup. The latest popup window is cast to PopupWindowList to
        // reach its list.
        manage.findViewById(R.id.tv_small).performClick();
        PopupWindowList shops = (PopupWindowList) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        waitFor(() -> shown(shops.poplistview).contains("东城分店"));
        tap(shops.poplistview, "东城分店");
        // After the branch is chosen, its grid must contain both its own department and the
        // delivered one.
        waitFor(() -> shown(grid).contains("前台") && shown(grid).contains("美发部"));
    }


    /** Taps a row of StaffSetActivity and starts the screen it opens. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        // A fresh StaffSetActivity is built on each call.
        StaffSetActivity set = Robolectric.buildActivity(StaffSetActivity.class).setup().get();
        set.findViewById(row).performClick();
        return started(set, screen);
    }

    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        // Fails if the previous action started a different screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Shared between child and returnResult. Each child call overwrites it, so every returnResult
     * pairs with the latest child.
     */
    private static Intent forResult;

    /** Starts the screen `from` opened for a result. */
    private static <T extends Activity> T child(Activity from, Class<T> screen) {
        forResult = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), forResult.getComponent().getClassName());
        return Robolectric.buildActivity(screen, forResult).setup().get();
    }

    /** Waits for the child to close on the server's reply and hands its result back to `from`. */
    private static void returnResult(Activity from, Activity child) {
        waitFor(child::isFinishing);
        ShadowActivity result = shadowOf(child);
        // Requiring RESULT_OK makes a failed save fail here, rather than later as a row that never
        // shows.
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        shadowOf(from).receiveResult(forResult, result.getResultCode(), result.getResultIntent());
    }

    /** The texts the rows of a list show, row after row. */
    private static List<String> shown(AdapterView<?> list) {
        List<String> texts = new ArrayList<>();
        // A null adapter yields an empty list, so waits keep polling instead of throwing.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // CheckBox extends TextView, so it is excluded to keep tick boxes out of the texts. Only
        // VISIBLE views count, and GONE or INVISIBLE ones are skipped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE
                && !(view instanceof android.widget.CheckBox)) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            // Children are visited depth-first in order, so texts come out in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Taps the row of a list that shows text. */
    private static void tap(AdapterView<?> list, String text) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            List<String> texts = new ArrayList<>();
            View row = adapter.getView(i, null, list);
            collect(row, texts);
            if (texts.contains(text)) {
                // The position is also passed as the row id, in place of the adapter's getItemId.
                list.performItemClick(row, i, i);
                return;
            }
        }
        // No row matched, so the test fails with the missing text.
        fail("no row shows " + text);
    }

    /** Taps a picker field until its list has loaded, then picks the entry named item. */
    private static void pick(View field, String item) {
        // Each poll clicks again until an AlertDialog is showing, because a tap before the list
        // has loaded may open nothing.
        waitFor(() -> {
            field.performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof AlertDialog && dialog.isShowing();
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Entries are compared by their String.valueOf text, and the first match is clicked.
            if (item.equals(String.valueOf(items.getItem(i)))) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        // Reached only when the dialog lists no such entry.
        fail("no entry " + item);
    }
}
