package com.syvofen.mqmy.ys.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static com.syvofen.mqmy.Bridge.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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
import java.util.List;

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
        Constant.ShopCode = null;
    }

    @Test
    public void cardTypesComeTenToAPageAndLoadMoreBringsTheRest() throws Exception {
        CardTypeActivity screen = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        waitFor(() -> screen.cardtypeadapter != null && screen.cardtypeadapter.getCount() == 10);
        assertFalse(names(screen.cardtypeadapter, "Name").contains("SPA卡"));

        footer(screen).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> names(screen.cardtypeadapter, "Name").contains("SPA卡"));
        assertFalse(names(screen.cardtypeadapter, "Name").contains("旧版会员卡"));

        footer(screen).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("已加载全部", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAddedCardTypeStoppedIsFoundUnderDisabled() throws Exception {
        CardTypeActivity screen = Robolectric.buildActivity(CardTypeActivity.class).setup().get();
        waitFor(() -> screen.cardtypeadapter != null);
        screen.titleLayout.rightImageone.performClick();
        CardTypeAddActivity add = open(screen, CardTypeAddActivity.class);
        add.cardname.setText("测试停用卡");
        add.cardterm.setText("60");
        add.cardservice.setText("0.9");
        add.preservetv.performClick();
        giveBack(screen, add);
        waitFor(() -> screen.cardtypeadapter.getCount() == 10);

        screen.cardtypeedit.setText("测试停用卡");
        waitFor(() -> names(screen.cardtypeadapter, "Name").contains("测试停用卡"));
        XListRows list = new XListRows(screen);
        list.click(0);
        CardTypeAddActivity edit = open(screen, CardTypeAddActivity.class);
        assertEquals("禁用", edit.titleLayout.righttext.getText().toString());
        edit.titleLayout.righttext.performClick();
        giveBack(screen, edit);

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
        assertFalse(add.isFinishing());
    }

    @Test
    public void aNewHandCategoryHoldsANewHandCard() throws Exception {
        HandCardActivity menu = Robolectric.buildActivity(HandCardActivity.class).setup().get();
        menu.hamdtypelayout.performClick();
        HandCardTypeActivity types = Robolectric.buildActivity(HandCardTypeActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        AdapterView<?> grid = (AdapterView<?>) types.findViewById(R.id.hand_gridlist);
        waitFor(() -> grid.getAdapter() != null);
        types.titleLayout.rightImageone.performClick();
        HandCardTypeAddActivity addType = open(types, HandCardTypeAddActivity.class);
        addType.handtypeaddedit.setText("贵宾手牌");
        addType.handtypepreservetv.performClick();
        giveBack(types, addType);
        waitFor(() -> names(grid.getAdapter(), "HandCateroryName").contains("贵宾手牌"));

        menu.hamdsetlayout.performClick();
        HandCardSetActivity hands = Robolectric.buildActivity(HandCardSetActivity.class,
                shadowOf(menu).getNextStartedActivity()).setup().get();
        waitFor(() -> hands.handcardsetadapter != null);
        hands.titleLayout.rightImageone.performClick();
        HandCardSetAddActivity addHand = open(hands, HandCardSetAddActivity.class);
        waitFor(() -> {
            addHand.handsettype.performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(indexOf(picker.getListView().getAdapter(), "贵宾手牌"));
        addHand.handsetnumber.setText("V008");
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
        waitFor(() -> screen.watercardadapter != null);
        screen.titleLayout.rightImageone.performClick();
        WaterCardAddActivity add = open(screen, WaterCardAddActivity.class);
        add.addedit.setText("8号水牌");
        add.preservetv.performClick();
        giveBack(screen, add);
        waitFor(() -> names(screen.watercardadapter, "Name").contains("8号水牌"));

        int at = names(screen.watercardadapter, "Name").indexOf("8号水牌");
        grid.performItemClick(screen.watercardadapter.getView(at, null, grid), at, at);
        WaterCardAddActivity edit = open(screen, WaterCardAddActivity.class);
        assertEquals("8号水牌", edit.addedit.getText().toString());
        edit.deletetv.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        giveBack(screen, edit);
        waitFor(() -> screen.watercardadapter.getCount() > 0
                && !names(screen.watercardadapter, "Name").contains("8号水牌"));
    }

    @Test
    public void aChangedSystemParameterIsKept() throws Exception {
        SystemSetActivity screen = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        EditText birthday = (EditText) screen.findViewById(R.id.birthday_et);
        waitFor(() -> birthday.getText().length() > 0);
        birthday.setText("15");
        screen.findViewById(R.id.preserv_bt).performClick();
        waitFor(screen::isFinishing);

        SystemSetActivity again = Robolectric.buildActivity(SystemSetActivity.class).setup().get();
        EditText kept = (EditText) again.findViewById(R.id.birthday_et);
        waitFor(() -> kept.getText().length() > 0);
        assertEquals("15", kept.getText().toString());
        assertEquals("100", ((TextView) again.findViewById(R.id.balance_et)).getText().toString());
    }

    /** Starts the screen the list opened for result, with the intent it sent. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the editor finished after the server's reply and hands its result to the list. */
    private static void giveBack(Activity list, Activity editor) throws Exception {
        waitFor(editor::isFinishing);
        Intent sent = new Intent(list, editor.getClass());
        shadowOf(list).receiveResult(sent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    private static List<String> names(Adapter adapter, String key) {
        List<String> names = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            names.add(item instanceof HashMap ? String.valueOf(((HashMap<?, ?>) item).get(key)) : String.valueOf(item));
        }
        return names;
    }

    private static int indexOf(ListAdapter adapter, String text) {
        return names(adapter, "").indexOf(text);
    }

    /** The XListView's footer row ("查看更多"). */
    private static android.view.View footer(CardTypeActivity screen) {
        AdapterView<?> list = (AdapterView<?>) screen.findViewById(R.id.card_type_gridview);
        Adapter all = list.getAdapter();
        return all.getView(all.getCount() - 1, null, list);
    }

    /** Taps data row i of the card type list (row 0 of the XListView is its header). */
    private static final class XListRows {
        private final AdapterView<?> list;

        XListRows(CardTypeActivity screen) {
            list = (AdapterView<?>) screen.findViewById(R.id.card_type_gridview);
        }

        void click(int i) {
            list.performItemClick(list.getAdapter().getView(i + 1, null, list), i + 1, i + 1);
        }
    }

}
