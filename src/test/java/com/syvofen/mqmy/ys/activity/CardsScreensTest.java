/*
 * Runs the card type, hand card, water card and system settings screens end to end in Robolectric
 * against a backend that each test restarts and signs in as head office. Lists load
 * asynchronously, so tests poll with waitFor until adapters reach the expected state. Editor flows
 * follow a fixed order: the list starts the editor for result, open builds it from that intent,
 * the test edits and saves, and giveBack waits for the editor to finish and passes its result back
 * so the list reloads. names and assertOnce read adapter rows as HashMaps keyed by server field
 * names.
 */
package com.syvofen.mqmy.ys.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.syvofen.mqmy.Bridge;
import com.syvofen.mqmy.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import stubserver.Backend;
import stubserver.Session;

/** The card type, hand card, water card and system screens against the stand-in server, as a head-office user. */
@RunWith(RobolectricTestRunner.class)
public class CardsScreensTest {

    @Rule
    public final TestRule server = Bridge.holdServer();

    @Before
    public void signIn() {
        Backend.start();
        Session.headOffice();
        // Constant.ShopCode is static and outlives a test, so it is reset here to keep one test's
        // shop choice out of the next test's requests.
        Constant.ShopCode = null;
    }

    @Test
    public void cardTypesComeTenToAPageAndLoadMoreBringsTheRest() throws Exception {
        CardTypeActivity screen = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        // The first page holds ten rows, and the name checked next belongs to a later page.
        waitFor(() -> screen.cardtypeadapter != null && screen.cardtypeadapter.getCount() == 10);
        assertFalse(names(screen.cardtypeadapter, "Name").contains("SPA卡"));

        // Tapping the footer row asks for the next page; idleFor then advances the main looper's
        // clock two seconds so delayed work posted by the list gets to run.
        footer(screen).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> names(screen.cardtypeadapter, "Name").contains("SPA卡"));
        assertFalse(names(screen.cardtypeadapter, "Name").contains("旧版会员卡"));

        // A further request with nothing left adds no rows and instead shows the toast checked
        // below.
        footer(screen).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddedCardTypeStoppedIsFoundUnderDisabled() throws Exception {
        CardTypeActivity screen = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        waitFor(() -> screen.cardtypeadapter.getCount() > 0);
        // The right title image starts the add editor for result, which open then picks up.
        screen.titleLayout.rightImageone.performClick();
        CardTypeAddActivity add = open(screen, CardTypeAddActivity.class);
        add.cardname.setText("测试停用卡");
        add.cardterm.setText("60");
        add.cardservice.setText("0.9");
        add.preservetv.performClick();
        giveBack(screen, add);
        // After the save, the list reloads from the first page, so it is back to exactly ten rows.
        waitFor(() -> screen.cardtypeadapter.getCount() == 10);

        // Typing into the search field filters by name with no button press.
        screen.cardtypeedit.setText("测试停用卡");
        waitFor(() -> names(screen.cardtypeadapter, "Name").contains("测试停用卡"));
        XListRows list = new XListRows(screen);
        // XListRows adds one for the header, so 0 here is the first data row.
        list.click(0);
        CardTypeAddActivity edit = open(screen, CardTypeAddActivity.class);
        // An editor opened on an enabled type offers the disable action in its title's right text.
        assertEquals("禁用", edit.titleLayout.righttext.getText().toString());
        edit.titleLayout.righttext.performClick();
        giveBack(screen, edit);
        Bridge.settle(); // the reload the editor asked for is done

        // Prohibittv switches the list to disabled types, and the first row there must carry
        // Status 0.
        screen.Prohibittv.performClick();
        waitFor(() -> names(screen.cardtypeadapter, "Name").contains("测试停用卡"));
        assertEquals("0", ((HashMap<?, ?>) screen.cardtypeadapter.getItem(0)).get("Status").toString());
    }

    @Test
    public void aCardTypeWithTermZeroIsRefused() {
        CardTypeActivity screen = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        screen.titleLayout.rightImageone.performClick();
        CardTypeAddActivity add = open(screen, CardTypeAddActivity.class);
        add.cardname.setText("零天卡");
        add.cardterm.setText("0");
        add.preservetv.performClick();
        assertEquals("请输入不为0的有效期!", ShadowToast.getTextOfLatestToast());
        add.cardterm.setText("30");
        add.cardservice.setText(".");
        add.preservetv.performClick();
        assertEquals("服务、产品折扣请输入正确格式!", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
    }

    @Test
    public void aRejectedSaveKeepsTheEditorOpen() {
        // Each editor is built directly with addtype "2" and a code the backend does not know.
        // Each save must end in that editor's own toast and leave it open.
        CardTypeAddActivity card = Robolectric.buildActivity(CardTypeAddActivity.class, new Intent()
                .putExtra("addtype", "2").putExtra("upuniqcode", "gone")).setup().get();
        card.cardname.setText("已删卡");
        card.cardterm.setText("30");
        card.preservetv.performClick();
        waitFor(() -> "该会员卡类型不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(card.isFinishing());

        HandCardTypeAddActivity type = Robolectric.buildActivity(HandCardTypeAddActivity.class, new Intent()
                .putExtra("addtype", "2").putExtra("cardcode", "gone")).setup().get();
        type.handtypeaddedit.setText("已删手牌");
        type.handtypepreservetv.performClick();
        waitFor(() -> "该手牌类型不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(type.isFinishing());

        HandCardSetAddActivity hand = Robolectric.buildActivity(HandCardSetAddActivity.class, new Intent()
                .putExtra("addtype", "2").putExtra("id", "gone").putExtra("categoryid", "gone")).setup().get();
        hand.handsetnumber.setText("A009");
        hand.handsetpreservetv.performClick();
        waitFor(() -> "请选择手牌类型".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(hand.isFinishing());
    }

    @Test
    public void overlappingLoadsShowEachRowOnce() {
        // Every list gets a second load right after setup: a search on three screens, and a result
        // from the type editor on the fourth. With two requests racing per list, assertOnce checks
        // that no row key appears twice, whichever reply lands last.
        CardTypeActivity cards = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        cards.cardtypeedit.setText("卡");
        HandCardSetActivity hands = Robolectric.buildActivity(HandCardSetActivity.class).setup().get();
        hands.cardsetedit.setText("0");
        WaterCardActivity water = Robolectric.buildActivity(WaterCardActivity.class).setup().get();
        water.watercardedit.setText("水牌");
        HandCardTypeActivity types = Robolectric.buildActivity(HandCardTypeActivity.class).setup().get();
        types.titleLayout.rightImageone.performClick();
        // An OK result with an empty intent is enough to make the type screen reload.
        shadowOf(types).receiveResult(new Intent(types, HandCardTypeAddActivity.class), Activity.RESULT_OK, new Intent());
        AdapterView<?> grid = (AdapterView<?>) types.findViewById(R.id.hand_gridlist);
        waitFor(() -> cards.cardtypeadapter.getCount() > 0 && hands.handcardsetadapter.getCount() > 0
                && water.watercardadapter.getCount() > 0 && grid.getAdapter().getCount() > 0);
        assertOnce(names(cards.cardtypeadapter, "UniqCode"));
        assertOnce(names(hands.handcardsetadapter, "Id"));
        assertOnce(names(water.watercardadapter, "UniqCode"));
        assertOnce(names(grid.getAdapter(), "Id"));
    }

    @Test
    public void editAndSelectAllBeforeTheFirstLoad() {
        // Edit mode and select-all are tapped before any reply arrives. The only requirement is
        // that every list still fills afterwards, with the card types at a full first page of ten.
        CardTypeActivity cards = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        cards.edittv.performClick();
        HandCardSetActivity hands = Robolectric.buildActivity(HandCardSetActivity.class).setup().get();
        hands.cardsetedittv.performClick();
        hands.cardseteditall.performClick();
        HandCardTypeActivity types = Robolectric.buildActivity(HandCardTypeActivity.class).setup().get();
        types.handedittv.performClick();
        types.handeditall.performClick();
        AdapterView<?> grid = (AdapterView<?>) types.findViewById(R.id.hand_gridlist);
        waitFor(() -> cards.cardtypeadapter.getCount() == 10 && hands.handcardsetadapter.getCount() > 0
                && grid.getAdapter().getCount() > 0);
    }

    @Test
    public void aSearchDropsTheCheckedRows() {
        CardTypeActivity cards = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        waitFor(() -> cards.cardtypeadapter.getCount() > 0);
        // A row ticked in edit mode before a search must not survive it: the send-out button then
        // finds nothing checked and shows its toast. The hand card and water card screens below
        // repeat the same pattern.
        cards.edittv.performClick();
        new XListRows(cards).click(0);
        cards.cardtypeedit.setText("银");
        waitFor(() -> names(cards.cardtypeadapter, "Name").equals(List.of("银卡")));
        cards.delivertv.performClick();
        assertEquals("您还没有选中任何卡类型！", ShadowToast.getTextOfLatestToast());

        HandCardSetActivity hands = Robolectric.buildActivity(HandCardSetActivity.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) hands.findViewById(R.id.card_set_list);
        waitFor(() -> hands.handcardsetadapter.getCount() > 0);
        hands.cardsetedittv.performClick();
        // The position and view come from the screen's own adapter with no header offset, unlike
        // the card type list.
        list.performItemClick(hands.handcardsetadapter.getView(0, null, list), 0, 0);
        hands.cardsetedit.setText("B001");
        waitFor(() -> names(hands.handcardsetadapter, "Name").equals(List.of("B001")));
        hands.cardsetallotv.performClick();
        assertEquals("您还没有选中任何手牌！", ShadowToast.getTextOfLatestToast());

        WaterCardActivity water = Robolectric.buildActivity(WaterCardActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) water.findViewById(R.id.water_gridview);
        waitFor(() -> water.watercardadapter.getCount() > 0);
        water.edittv.performClick();
        grid.performItemClick(water.watercardadapter.getView(0, null, grid), 0, 0);
        water.watercardedit.setText("VIP");
        waitFor(() -> names(water.watercardadapter, "Name").equals(List.of("VIP水牌")));
        water.delivertv.performClick();
        assertEquals("您还没有选中任何水牌！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewHandCategoryHoldsANewHandCard() throws Exception {
        HandCardActivity menu = Robolectric.buildActivity(HandCardActivity.class).setup().get();
        // The menu starts the type screen with a plain start, not for result, so it is built from
        // getNextStartedActivity.
        menu.hamdtypelayout.performClick();
        HandCardTypeActivity types = Robolectric.buildActivity(HandCardTypeActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        AdapterView<?> grid = (AdapterView<?>) types.findViewById(R.id.hand_gridlist);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        types.titleLayout.rightImageone.performClick();
        HandCardTypeAddActivity addType = open(types, HandCardTypeAddActivity.class);
        addType.handtypeaddedit.setText("贵宾手牌");
        addType.handtypepreservetv.performClick();
        giveBack(types, addType);
        waitFor(() -> names(grid.getAdapter(), "HandCateroryName").contains("贵宾手牌"));

        menu.hamdsetlayout.performClick();
        HandCardSetActivity hands = Robolectric.buildActivity(HandCardSetActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        waitFor(() -> hands.handcardsetadapter.getCount() > 0);
        hands.titleLayout.rightImageone.performClick();
        HandCardSetAddActivity addHand = open(hands, HandCardSetAddActivity.class);
        // The category picker only opens once the categories have loaded, so the tap is repeated
        // inside waitFor until a dialog exists.
        waitFor(() -> {
            addHand.handsettype.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // indexOf matches the dialog's items by their string form; a missing name gives -1.
        shadowOf(picker).clickOnItem(indexOf(picker.getListView().getAdapter(), "贵宾手牌"));
        addHand.handsetnumber.setText("V008");
        // The tap on handsetnan is what the later check of Gender "1" depends on.
        addHand.handsetnan.performClick();
        addHand.handsetpreservetv.performClick();
        giveBack(hands, addHand);

        waitFor(() -> names(hands.handcardsetadapter, "Name").contains("V008"));
        HashMap<?, ?> row = (HashMap<?, ?>) hands.handcardsetadapter
                .getItem(names(hands.handcardsetadapter, "Name").indexOf("V008"));
        assertEquals("贵宾手牌", row.get("HandCateroryName").toString());
        assertEquals("1", row.get("Gender").toString());
    }

    @Test
    public void aWaterCardIsAddedAndDeleted() throws Exception {
        WaterCardActivity screen = Robolectric.buildActivity(WaterCardActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) screen.findViewById(R.id.water_gridview);
        waitFor(() -> screen.watercardadapter.getCount() > 0);
        screen.titleLayout.rightImageone.performClick();
        WaterCardAddActivity add = open(screen, WaterCardAddActivity.class);
        add.addedit.setText("8号水牌");
        add.preservetv.performClick();
        giveBack(screen, add);
        waitFor(() -> names(screen.watercardadapter, "Name").contains("8号水牌"));

        // The new card's position is looked up by name because the server sets the grid's order.
        int at = names(screen.watercardadapter, "Name").indexOf("8号水牌");
        grid.performItemClick(screen.watercardadapter.getView(at, null, grid), at, at);
        WaterCardAddActivity edit = open(screen, WaterCardAddActivity.class);
        assertEquals("8号水牌", edit.addedit.getText().toString());
        edit.deletetv.performClick();
        // Delete asks for confirmation in a dialog, and its positive button sends the request.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        giveBack(screen, edit);
        // Requiring a non-empty list keeps the wait from passing while the reload is still empty.
        waitFor(() -> screen.watercardadapter.getCount() > 0
                && !names(screen.watercardadapter, "Name").contains("8号水牌"));
    }

    @Test
    public void aParameterLoadThatFailsIsToldAndCannotBeSavedOver() {
        // Adding a Parameter row that has only a ParaCode makes the settings load fail. The screen
        // must show its toast and hide the save button, so the failed values cannot be saved over.
        // finally removes the row again, leaving the table as it was.
        List<Map<String, Object>> parameters = Backend.start().store.table("Parameter");
        Map<String, Object> unset = new HashMap<>();
        unset.put("ParaCode", "TiXing_11");
        parameters.add(unset);
        try {
            SystemSetActivity screen = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
            waitFor(() -> "参数加载失败".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, screen.findViewById(R.id.preserv_bt).getVisibility());
        } finally {
            parameters.remove(unset);
        }
    }

    @Test
    public void aChangedSystemParameterIsKept() throws Exception {
        SystemSetActivity screen = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        EditText birthday = (EditText) screen.findViewById(R.id.birthday_et);
        // The field fills only after the parameters load, so non-empty text marks the load as
        // done.
        waitFor(() -> birthday.getText().length() > 0);
        birthday.setText("15");
        screen.findViewById(R.id.preserv_bt).performClick();
        // The screen finishes itself after a successful save.
        waitFor(screen::isFinishing);

        // A fresh screen reloads from the backend: the changed field reads 15 and the untouched
        // balance field still reads 100.
        SystemSetActivity again = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        EditText kept = (EditText) again.findViewById(R.id.birthday_et);
        waitFor(() -> kept.getText().length() > 0);
        assertEquals("15", kept.getText().toString());
        assertEquals("100", ((TextView) again.findViewById(R.id.balance_et)).getText().toString());
    }

    /** Starts the screen the list opened for result, with the intent it sent. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivityForResult removes the request it returns, so two calls in a row
        // see two different starts.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the editor finished after the server's reply and hands its result to the list. */
    private static void giveBack(Activity list, Activity editor) throws Exception {
        waitFor(editor::isFinishing);
        Intent sent = new Intent(list, editor.getClass());
        // The editor's own result code and intent reach the list as if the editor had returned;
        // idling the main looper then runs the work the list posts in response.
        shadowOf(list).receiveResult(sent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> names(Adapter adapter, String key) {
        List<String> names = new ArrayList<>();
        // A null adapter yields an empty list, so polling callers keep waiting instead of failing.
        // A row that is not a HashMap contributes its string form, and a missing key contributes
        // "null".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof HashMap ? String.valueOf(((HashMap<?, ?>) item).get(key)) : String.valueOf(item));
        }
        return names;
    }

    private static void assertOnce(List<String> keys) {
        // For example, keys A, B, A give a set of size 2 against a list of size 3, which fails.
        assertEquals(new HashSet<>(keys).size(), keys.size());
    }

    private static int indexOf(ListAdapter adapter, String text) {
        // The empty key is never looked up for non-HashMap items, which are compared by
        // String.valueOf.
        return names(adapter, "").indexOf(text);
    }

    /** The XListView's footer row ("查看更多"). */
    private static android.view.View footer(CardTypeActivity screen) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.card_type_gridview);
        Adapter all = list.getAdapter();
        // The footer sits at the last adapter position, after every data row.
        return all.getView(all.getCount() - 1, null, list);
    }

    /** Taps data row i of the card type list (row 0 of the XListView is its header). */
    private static final class XListRows {
        private final AdapterView<?> list;

        XListRows(CardTypeActivity screen) {
            list = (AdapterView<?>) screen.findViewById(R.id.card_type_gridview);
        }

        void click(int i) {
            // The shift skips the header: i=0 clicks position 1, with the same value passed as the
            // row id.
            list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
        }
    }

}
