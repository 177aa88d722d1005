/*
 * Exercises the plan list screen, its editor, item picker and delivery screen as a head-office
 * user. The backend is started once for the class, so tests that alter its tables restore them.
 * Tests read the grid by binding each cell and taking its name TextView, and they wait for
 * asynchronous loads with waitFor. Results move between screens by hand: take the started intent,
 * build the next screen from it, then pass its result intent back with receiveResult.
 */
package com.syvofen.mqmy.ys.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.Backend;
import stubserver.Session;

/** 套餐设置 as a head-office user uses it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MealSetActivityTest {

    @Rule
    public final TestRule server = Bridge.holdServer();

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Before
    public void signIn() {
        Session.headOffice();
    }

    @Test
    public void typeFilterShowsOnlyThatKind() {
        MealSetActivity meal = open();
        assertTrue(names(meal).contains("无忧年卡"));

        meal.titleLayout.rightImageTwo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 产品套盒

        // The filter replaces the grid's rows, so exactly one plan must remain.
        waitFor(() -> names(meal).equals(List.of("居家护肤套盒")));
    }

    @Test
    public void newPlanKeepsTheTwoItemsPickedForIt() {
        MealSetActivity meal = open();
        meal.titleLayout.rightImageone.performClick();
        Intent addIntent = shadowOf(meal).getNextStartedActivityForResult().intent;
        MealSetAddActivity add = Robolectric.buildActivity(MealSetAddActivity.class, addIntent).setup().get();
        add.mealname.setText("双项体验套餐");
        add.mealtype.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 整体计次套餐

        add.mealitems.performClick();
        Intent selectIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        // Type item 1, chosen in the dialog above, reaches the picker as the extra "1".
        assertEquals("1", selectIntent.getStringExtra("type"));
        MealSetSelectitemActivity select =
                Robolectric.buildActivity(MealSetSelectitemActivity.class, selectIntent).setup().get();
        waitFor(() -> select.mealselectlist.getAdapter().getCount() > 0);
        tap(select.mealselectlist, indexOf(select.mealselectlist, "ProjectName", "深层清洁"));
        tap(select.mealselectlist, indexOf(select.mealselectlist, "ProjectName", "补水保湿"));
        select.mealselectok.performClick();
        // The picker's result goes to the editor under the intent the editor sent, and the editor
        // joins the picked names with 、 in pick order.
        shadowOf(add).receiveResult(selectIntent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("深层清洁、补水保湿", add.mealitems.getText().toString());

        add.preservetv.performClick();
        waitFor(add::isFinishing);
        shadowOf(meal).receiveResult(addIntent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        waitFor(() -> names(meal).contains("双项体验套餐"));

        // Reopening from the grid shows whether the type and both items were saved. The items
        // arrive by a later load, so they are polled.
        MealSetAddActivity reopened = Robolectric.buildActivity(MealSetAddActivity.class,
                editorIntent(meal, "双项体验套餐")).setup().get();
        assertEquals("整体计次套餐", reopened.mealtype.getText().toString());
        waitFor(() -> reopened.mealitems.getText().toString().equals("深层清洁、补水保湿"));
    }

    @Test
    public void rebateMarksTheTickedPlan() {
        MealSetActivity meal = open();
        meal.edittv.performClick();
        tap((AdapterView<?>) meal.findViewById(R.id.meal_gridview), names(meal).indexOf("全身舒缓十二次"));
        meal.mealfytv.performClick();

        waitFor(() -> "设置返佣成功".equals(ShadowToast.getTextOfLatestToast()));
        // The test reads the backend store directly: the row with code SP02 must now hold IsRebate
        // "1".
        assertEquals("1", Backend.start().store.where("SerPlan", "UniqCode", "SP02").get(0).get("IsRebate"));
    }

    @Test
    public void stoppedPlanMovesToTheDisabledTab() {
        MealSetActivity meal = open();
        Intent editIntent = editorIntent(meal, "储值护理三千");
        MealSetAddActivity edit = Robolectric.buildActivity(MealSetAddActivity.class, editIntent).setup().get();
        assertEquals("禁用", edit.titleLayout.righttext.getText().toString());
        edit.titleLayout.righttext.performClick();
        waitFor(edit::isFinishing);
        // On an OK result the list reloads its enabled plans, which must no longer include the
        // stopped one.
        shadowOf(meal).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        waitFor(() -> !names(meal).isEmpty());
        assertFalse(names(meal).contains("储值护理三千"));

        meal.mealProhibit.performClick();
        waitFor(() -> names(meal).contains("储值护理三千"));
    }

    @Test
    public void tapsAndFiltersBeforeTheFirstLoadShowEachPlanOnce() {
        // There is no open() here, so every tap below comes before the grid has rows.
        MealSetActivity meal = Robolectric.buildActivity(MealSetActivity.class).setup().get();
        meal.mealeditall.performClick(); // 全选
        meal.edittv.performClick();
        meal.titleLayout.rightImageTwo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 全部
        meal.mealedit.setText("年");

        // Three loads ran at once; the grid shows the rows of one of them.
        waitFor(() -> !names(meal).isEmpty());
        assertEquals(new HashSet<>(names(meal)).size(), names(meal).size());
    }

    @Test
    public void anotherTypeDropsTheTickedPlans() {
        MealSetActivity meal = open();
        // Select-all ticks the first load's plans, and changing the type must drop those ticks, so
        // delivery then finds none checked.
        meal.mealeditall.performClick(); // 全选
        meal.titleLayout.rightImageTwo.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5); // 产品套盒
        waitFor(() -> names(meal).equals(List.of("居家护肤套盒")));

        meal.delivertv.performClick();
        assertEquals("您还没有选中任何套餐！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deliveryScreenTakesTapsBeforeItsShopsAndAnEmptyShopList() {
        MealSetActivity meal = open();
        meal.edittv.performClick();
        tap((AdapterView<?>) meal.findViewById(R.id.meal_gridview), 0);
        meal.delivertv.performClick();
        // The delivery screen gets the ticked plan through this intent. The Shop table is emptied
        // only afterwards, so the screen's own shop load comes back empty.
        Intent intent = shadowOf(meal).getNextStartedActivity();
        List<Map<String, Object>> shops = Backend.start().store.table("Shop");
        List<Map<String, Object>> seeded = new ArrayList<>(shops);
        shops.clear();
        try {
            ConfigDeliverActivity deliver = Robolectric.buildActivity(ConfigDeliverActivity.class, intent).setup().get();
            Object before = deliver.watercarddeliveradapter;
            deliver.listimage.performClick(); // 全选
            // Select-all is tapped before the shops arrive. The wait is for the adapter object to
            // be replaced, after which zero rows are expected.
            waitFor(() -> deliver.watercarddeliveradapter != before);
            assertEquals(0, deliver.deliverlist.getAdapter().getCount());
        } finally {
            shops.addAll(seeded);
        }
    }

    @Test
    public void itemPickerTakesTapsBeforeItsRowsAndKeepsOneWatcherARow() {
        // The type and getype extras are given directly, with no editor involved.
        Intent intent = new Intent().putExtra("type", "1").putExtra("getype", "3");
        MealSetSelectitemActivity select =
                Robolectric.buildActivity(MealSetSelectitemActivity.class, intent).setup().get();
        select.mealselectalllayout.performClick(); // 全选
        select.mealselectcancel.performClick();
        // More than three rows are needed for the four-row rebinding below.
        waitFor(() -> select.mealselectlist.getAdapter().getCount() > 3);

        // Scrolling binds one row view to row after row.
        ListAdapter rows = select.mealselectlist.getAdapter();
        View row = null;
        for (int i = 0; i < 4; i++) {
            // Passing the previous view back, as a scrolling list does, binds one view to rows 0
            // through 3. Had each bind added a TextWatcher, the view would hold four, so exactly
            // one is required.
            row = rows.getView(i, row, select.mealselectlist);
        }
        EditText times = row.findViewById(R.id.meal_select_et);
        assertEquals(1, shadowOf(times).getWatchers().size());
    }

    private static MealSetActivity open() {
        MealSetActivity meal = Robolectric.buildActivity(MealSetActivity.class).setup().get();
        // Waits for the first load, so callers always start from a filled grid.
        waitFor(() -> !names(meal).isEmpty());
        return meal;
    }

    /** Taps the plan in the grid; the editor it asks for. */
    private static Intent editorIntent(MealSetActivity meal, String name) {
        tap((AdapterView<?>) meal.findViewById(R.id.meal_gridview), names(meal).indexOf(name));
        // The tap starts the editor for result, and its intent is returned so the caller can build
        // the editor and later pass its result back.
        return shadowOf(meal).getNextStartedActivityForResult().intent;
    }

    /** The plan names the grid's cells show. */
    private static List<String> names(MealSetActivity meal) {
        AdapterView<?> grid = meal.findViewById(R.id.meal_gridview);
        List<String> names = new ArrayList<>();
        BaseAdapter adapter = (BaseAdapter) grid.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Each cell is bound fresh with no convertView, so the names are what a cell shows
            // rather than the raw row data.
            names.add(((TextView) adapter.getView(i, null, grid).findViewById(R.id.meal_set_name)).getText().toString());
        }
        return names;
    }

    private static int indexOf(AdapterView<?> list, String key, String value) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (value.equals(((Map<?, ?>) list.getAdapter().getItem(i)).get(key))) {
                return i;
            }
        }
        // Fails with the missing value named, instead of returning -1 to the caller.
        throw new AssertionError(value + " not listed");
    }

    /** A tap on a row, with the row's view as the adapter binds it. */
    private static void tap(AdapterView<?> list, int position) {
        // The position doubles as the row id, and the view is freshly bound for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

}
