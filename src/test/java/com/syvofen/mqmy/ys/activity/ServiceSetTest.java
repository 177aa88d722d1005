/*
 * Drives the service-settings screens in Robolectric as a head-office user, checking both what the
 * adapters show and what the Backend store holds. Each test enters a screen through
 * ServiceSetActivity with open. A screen opened for a result is built with child, which saves its
 * intent in request, and returnTo later hands the child's result back against that same intent, so
 * each returnTo must follow its own child call. waitFor polls until server replies have changed
 * the view. settle runs an action and then idle, so the main-looper work the action queued runs
 * before the next check.
 */
package com.syvofen.mqmy.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.syvofen.mqmy.Bridge.idle;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.R;
import com.syvofen.mqmy.mylist.XListView;
import com.syvofen.mqmy.view.LabelsView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.Backend;
import stubserver.Session;

/** The service settings screens, from 服务设置, as a head-office user, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceSetTest {

    @Rule
    public final TestRule server = Bridge.holdServer();

    /**
     * Handle returned by Backend.start in signIn; tests query its store to learn how many rows a
     * screen should show and to confirm that saves reached the server. The request field below is
     * written by child and read by returnTo, so a second child call before returnTo would replace
     * the intent the result is paired with.
     */
    private Backend backend;
    /** The intent of the last screen started for a result. */
    private Intent request;

    @Before
    public void signIn() {
        backend = Backend.start();
        Session.headOffice();
        // Constant.ShopCode is static and outlives a test, so it is reset to null before every
        // test rather than carrying over from the one before.
        Constant.ShopCode = null;
    }

    @Test
    public void addsAndDeletesAWorkStage() {
        ServiceSetWorkActivity work = open(R.id.service_work_layout, ServiceSetWorkActivity.class);
        final GridView grid = work.findViewById(R.id.service_work_gridview);
        // Counts head-office WorkStage rows in the store. The grid must show exactly that many,
        // and a new stage is expected at index before, the end of the grid: with 5 stages the
        // added one is item 5 and the count becomes 6.
        final int before = backend.store.where("WorkStage", "ShopCode", Backend.HEAD_OFFICE).size();
        // The null check lets polling start before the screen has given the grid an adapter.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before);

        // right_image_one opens the add screen for a result, which child picks up and builds.
        work.findViewById(R.id.right_image_one).performClick();
        ServiceSetWorkAddActivity add = child(work, ServiceSetWorkAddActivity.class);
        ((EditText) add.findViewById(R.id.service_work_add_edit)).setText("刮痧");
        add.findViewById(R.id.service_work_preserve_tv).performClick();
        // returnTo waits for the add screen to finish on the save reply and delivers its result.
        // The grid must then grow by exactly one.
        returnTo(work, add);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before + 1);
        int position = before;
        // Grid items are Maps, so reading Name at the last position confirms the new stage was
        // appended rather than inserted elsewhere.
        assertEquals("刮痧", ((Map<?, ?>) grid.getAdapter().getItem(position)).get("Name"));

        // Tapping the new cell opens ServiceSetWorkAddActivity again, now for an existing stage,
        // where the delete control is offered.
        tap(grid, position);
        ServiceSetWorkAddActivity edit = child(work, ServiceSetWorkAddActivity.class);
        edit.findViewById(R.id.service_work_delete_tv).performClick();
        // Delete asks for confirmation, and dialog_positive on the latest dialog accepts it.
        // Without this click the editor would not finish and returnTo would wait in vain.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        returnTo(work, edit);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == before);
        // Checks the store as well as the grid, so a row that was only hidden on screen would
        // still fail the test.
        assertTrue(backend.store.where("WorkStage", "Name", "刮痧").isEmpty());
    }

    @Test
    public void editedCategoryStagesShowSelectedWhenOpenedAgain() {
        ServiceSetSortActivity sort = open(R.id.service_sort_layout, ServiceSetSortActivity.class);
        final GridView grid = sort.findViewById(R.id.service_sort_gridview);
        // Only a loaded grid is needed here, not an exact count, because the category is found by
        // its name.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        int position = indexOf(grid.getAdapter(), "CategoryName", "身体护理");

        tap(grid, position);
        ServiceSetSortAddActivity edit = child(sort, ServiceSetSortAddActivity.class);
        LabelsView labels = edit.findViewById(R.id.service_sort_labelsView);
        // Lets the editor's queued main-looper work run so the labels reflect the category's
        // stored stages before they are read.
        idle();
        assertEquals(Arrays.asList(2), labels.getSelectLabels()); // 按摩 of 清洁 去角质 按摩 敷膜 补水
        // getSelectLabels gives label indexes. Tapping 0 adds it, and tapping 2, already selected,
        // removes it, so the saved set is just [0], which the reopened editor must show.
        labels.getChildAt(0).performClick();
        // The first tap warns that the category's commission settings will be cleared; 确定 goes on.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        labels.getChildAt(2).performClick();
        edit.findViewById(R.id.service_sort_preserve_tv).performClick();
        returnTo(sort, edit);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);

        // The grid reloads after the result, so the category is looked up by name again instead of
        // reusing position.
        tap(grid, indexOf(grid.getAdapter(), "CategoryName", "身体护理"));
        ServiceSetSortAddActivity again = child(sort, ServiceSetSortAddActivity.class);
        idle();
        assertEquals(Arrays.asList(0), ((LabelsView) again.findViewById(R.id.service_sort_labelsView)).getSelectLabels());
    }

    @Test
    public void pagesThroughItemsAndLoadsMore() {
        ServiceSetProjectActivity project = open(R.id.service_project_layout, ServiceSetProjectActivity.class);
        final XListView list = project.findViewById(R.id.service_project_list);
        // Counts head-office items whose Status is "1". The assertion fixes the data to need
        // exactly two pages of 10: for example, 14 enabled items load as 10 and then 4.
        final int enabled = enabledItems();
        assertTrue(enabled > 10 && enabled <= 20);
        // rows leaves out the header and footer, so 10 means exactly one full page.
        waitFor(() -> rows(list) == 10);
        // The first row's picture comes from the image host.
        final ImageView picture = list.getAdapter().getView(1, null, list).findViewById(R.id.service_project_img);
        // Polls until the row holds a BitmapDrawable 64 pixels wide, meaning the downloaded
        // picture has been decoded and bound.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64);

        // The footer asks for the next page 2 s after the tap.
        settle(() -> {
            // The footer is the last adapter position. Tapping it only schedules the page request.
            footer(list).performClick();
            // Advances the paused main-looper clock by 2 s so the delayed request runs. Without
            // this the second page would never be asked for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        });
        // The second page brings the list up to every enabled item.
        waitFor(() -> rows(list) == enabled);

        settle(() -> {
            // A third tap, once everything is listed, must only show the toast below and leave the
            // count unchanged.
            footer(list).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        });
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
        assertEquals(enabled, rows(list));

        // Back from the editor with a change, the list starts again at the first page.
        project.findViewById(R.id.right_image_one).performClick();
        // Delivers RESULT_OK to the list as if the editor had saved a change, without building the
        // editor.
        settle(() -> shadowOf(project).receiveResult(shadowOf(project).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent()));
        // Falling back to 10 rows shows the list was cleared and restarted at page one, not
        // appended to.
        waitFor(() -> rows(list) == 10);
    }

    @Test
    public void stoppedItemIsListedUnderDisabled() {
        ServiceSetProjectActivity project = open(R.id.service_project_layout, ServiceSetProjectActivity.class);
        final XListView list = project.findViewById(R.id.service_project_list);
        waitFor(() -> rows(list) == 10);

        // The item is found by its SerElement value, since its position depends on the data.
        tap(list, indexOf(list.getAdapter(), "SerElement", "肩颈舒缓"));
        ServiceSetProjectAddActivity edit = child(project, ServiceSetProjectAddActivity.class);
        // This one tap on the status control is all the editor needs to save and finish; returnTo
        // waits for that.
        edit.findViewById(R.id.service_project_add_status_tv).performClick(); // 停用
        returnTo(project, edit);
        waitFor(() -> rows(list) == 10);
        // -1 means the stopped item has left the enabled list.
        assertEquals(-1, indexOf(list.getAdapter(), "SerElement", "肩颈舒缓"));

        // service_project_no switches the list to disabled items. The method reference serves as
        // settle's Runnable.
        settle(project.findViewById(R.id.service_project_no)::performClick);
        // Checked as greater than 0 because position 0 is not an item row.
        waitFor(() -> indexOf(list.getAdapter(), "SerElement", "肩颈舒缓") > 0);
        // The store also records Status "0", so the change was saved and not only shown.
        assertEquals("0", backend.store.where("SerElement", "SerElement", "肩颈舒缓").get(0).get("Status"));
    }

    @Test
    public void cancelsTheRebateOfTickedItems() {
        ServiceSetProjectActivity project = open(R.id.service_project_layout, ServiceSetProjectActivity.class);
        final XListView list = project.findViewById(R.id.service_project_list);
        waitFor(() -> rows(list) == 10);
        int position = indexOf(list.getAdapter(), "SerElement", "美白嫩肤");
        // Precondition: the item starts with IsRebate "1" in the loaded row.
        assertEquals("1", ((Map<?, ?>) list.getAdapter().getItem(position)).get("IsRebate"));

        // Batch-edit mode makes row taps tick rows instead of opening the editor.
        project.findViewById(R.id.service_project_edit_tv).performClick();
        tap(list, position);
        // Cancels the rebate of the ticked rows; the toast confirms the server reply arrived.
        project.findViewById(R.id.service_project_allotrecord_tv).performClick();
        waitFor(() -> "取消返利成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", backend.store.where("SerElement", "SerElement", "美白嫩肤").get(0).get("IsRebate"));
        // An untouched item keeps IsRebate "1", proving that only ticked rows were changed.
        assertEquals("1", backend.store.where("SerElement", "SerElement", "深层清洁").get(0).get("IsRebate"));
    }

    @Test
    public void stagesSearchedBeforeTheFirstLoadShowOnceAndLeaveNoTicks() {
        ServiceSetWorkActivity work = open(R.id.service_work_layout, ServiceSetWorkActivity.class);
        final GridView grid = work.findViewById(R.id.service_work_gridview);
        EditText search = work.findViewById(R.id.service_work_edit);
        // The search text goes in before the first load has returned. assertDistinct catches rows
        // that both the initial load and the search load added.
        search.setText("按摩");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertDistinct(grid.getAdapter(), "Name");

        // Enters edit mode and ticks cell 0. Clearing the search then reloads the grid, and
        // deliver must report that nothing is ticked, so the reload has to drop the tick.
        work.findViewById(R.id.service_work_edit_tv).performClick();
        tap(grid, 0);
        search.setText("");
        waitFor(() -> grid.getAdapter().getCount() > 1);
        work.findViewById(R.id.service_work_deliver_tv).performClick();
        assertEquals("您还没有选中任何工序！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void categoriesSearchedBeforeTheFirstLoadShowOnceAndLeaveNoTicks() {
        ServiceSetSortActivity sort = open(R.id.service_sort_layout, ServiceSetSortActivity.class);
        final GridView grid = sort.findViewById(R.id.service_sort_gridview);
        EditText search = sort.findViewById(R.id.service_sort_meal_edit);
        // Same race as the stage test, for categories: typing before the first reply must not
        // duplicate rows.
        search.setText("身体");
        waitFor(() -> grid.getAdapter().getCount() > 0);
        assertDistinct(grid.getAdapter(), "CategoryName");

        sort.findViewById(R.id.service_sort_edit_tv).performClick();
        tap(grid, 0);
        search.setText("");
        waitFor(() -> grid.getAdapter().getCount() > 1);
        // The tick made on the filtered grid must not survive the reload, so deliver shows the
        // no-selection toast.
        sort.findViewById(R.id.service_sort_deliver_tv).performClick();
        assertEquals("您还没有选中任何服务分类！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsTakeTapsAndAResultBeforeTheFirstLoadAndShowOnce() {
        ServiceSetProjectActivity project = open(R.id.service_project_layout, ServiceSetProjectActivity.class);
        final XListView list = project.findViewById(R.id.service_project_list);
        // Batch edit, the add button and a RESULT_OK result all happen before the first reply,
        // followed by a search.
        project.findViewById(R.id.service_project_edit_tv).performClick(); // 批量编辑
        project.findViewById(R.id.right_image_one).performClick();
        shadowOf(project).receiveResult(shadowOf(project).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent());
        ((EditText) project.findViewById(R.id.service_project_edit)).setText("护理");
        waitFor(() -> rows(list) > 0);
        // However many loads those actions started, each item must appear once.
        assertDistinct(list.getAdapter(), "SerElement");
    }

    @Test
    public void discountSaveSaysSavedAndCloses() {
        // Built directly without an intent. Save is expected to toast and finish at once, so no
        // waitFor is needed.
        ServiceSetDiscountActivity discount = Robolectric.buildActivity(ServiceSetDiscountActivity.class).setup().get();
        discount.findViewById(R.id.service_project_preserve).performClick();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(discount.isFinishing());
    }

    @Test
    public void failedCategorySaveKeepsTheEditorOpen() {
        // Extras open the category editor for id SC99, which the server rejects with the toast
        // asserted below.
        Intent intent = new Intent().putExtra("addtype", "2").putExtra("cardid", "SC99")
                .putExtra("cardname", "已删除的分类").putExtra("cardshopcode", Backend.HEAD_OFFICE).putExtra("tworkstages", "[]");
        ServiceSetSortAddActivity edit = Robolectric.buildActivity(ServiceSetSortAddActivity.class, intent).setup().get();
        edit.findViewById(R.id.service_sort_preserve_tv).performClick();
        // The reply arrives asynchronously, so this waits for any toast before checking its text.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("服务分类不存在", ShadowToast.getTextOfLatestToast());
        // On failure the editor stays open so the user can retry.
        assertFalse(edit.isFinishing());
    }

    /** Opens 服务设置 and taps one of its rows. */
    private static <T extends Activity> T open(int row, Class<T> screen) {
        // A fresh menu is built on each call, so tests do not share a menu.
        ServiceSetActivity menu = Robolectric.buildActivity(ServiceSetActivity.class).setup().get();
        menu.findViewById(row).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        // Fails early if the row opens a different screen than the test expects.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The screen parent started for a result. */
    private <T extends Activity> T child(Activity parent, Class<T> screen) {
        // Takes the next for-result start from the parent's shadow; it fails if the parent never
        // started one.
        ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        request = started.intent;
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Waits for the child to close after the server's reply and hands its result to the parent. */
    private void returnTo(Activity parent, Activity child) {
        waitFor(child::isFinishing);
        // Passes the child's own result code and intent, so a screen that sets no OK result is
        // seen as the parent would see it.
        settle(() -> shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent()));
    }

    /** Taps the cell or row at position as the user does (the list passes the bound view). */
    private static void tap(AdapterView<?> list, int position) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        // A null convertView builds a fresh bound row. performItemClick then runs the
        // OnItemClickListener with that view, as a real tap would.
        View view = adapter.getView(position, null, list);
        list.performItemClick(view, position, adapter.getItemId(position));
    }

    private static View footer(XListView list) {
        // The footer is the adapter's last position, past every item row.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Item rows of the list (without the header and footer). */
    private static int rows(XListView list) {
        ListAdapter adapter = list.getAdapter();
        // Returns -1 while the adapter is null, so checks like rows(list) == 10 keep polling
        // instead of throwing.
        return adapter == null ? -1 : adapter.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static int indexOf(Object adapter, String key, String value) {
        ListAdapter rows = (ListAdapter) adapter;
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItem(i);
            // Non-Map entries such as header or footer are skipped. The first matching row wins,
            // and -1 means no match.
            if (item instanceof Map && value.equals(((Map<?, ?>) item).get(key))) {
                return i;
            }
        }
        return -1;
    }

    /** The values of key in the rows of the list (header and footer left out). */
    private static List<Object> column(Object adapter, String key) {
        List<Object> values = new ArrayList<>();
        ListAdapter rows = (ListAdapter) adapter;
        for (int i = 0; i < rows.getCount(); i++) {
            // Only Map items contribute, so the header and footer are left out of the column.
            if (rows.getItem(i) instanceof Map) {
                values.add(((Map<?, ?>) rows.getItem(i)).get(key));
            }
        }
        return values;
    }

    private static void assertDistinct(Object adapter, String key) {
        List<Object> values = column(adapter, key);
        // The message lists every value, so a failure shows which row is doubled. The set size
        // equals the list size only when no value repeats.
        assertEquals(values.toString(), new HashSet<>(values).size(), values.size());
    }

    private int enabledItems() {
        int n = 0;
        for (Map<String, Object> row : backend.store.where("SerElement", "ShopCode", Backend.HEAD_OFFICE)) {
            // Only Status "1" counts; any other value, including a missing one, is treated as not
            // enabled.
            n += "1".equals(row.get("Status")) ? 1 : 0;
        }
        return n;
    }

    /** Runs an action that clears a list and reloads it, and the layout pass it asks for, before the server may answer. */
    private void settle(Runnable action) {
        action.run();
        // idle runs the layout pass and queued main-looper tasks before the next check, while the
        // reply may still be pending.
        idle();
    }


}
