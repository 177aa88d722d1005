/* Stand-in server (stubs/server): member card types, water cards, hand-card categories, hand cards, system parameters. */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CardsApi {

    /** The numeric columns of a card type, sent by its editor as text ("0" when left empty). */
    private static final String[] CARD_NUMBERS = { "ExpDateSpan", "OpenAmount", "GifAmount", "ServicesDiscount",
            "ProductDiscount", "PaidCost", "GiveCost", "OpenIntegral", "RenewalIntegral", "ConsumptionIntegral",
            "PackageIntegral", "RenewAmount" };

    public static void register(Backend b) {
        Store s = b.store;

        // Card types of a shop and status, whose Name contains WhereSql, 10 (pageSize) to a page; Tips "no" while more follow.
        b.route("/PC/CardCategory/LoadTCardCategory", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = filter(s.table("CardCategory"), call.shopCode(), "Name",
                        call.param("WhereSql"));
                if (call.has("Status")) {
                    rows.removeIf(r -> !String.valueOf(r.get("Status")).equals(call.param("Status")));
                }
                return Reply.ok(Reply.page(rows, call), Reply.morePages(rows, call));
            }
        });
        // Without UniqCode: a new enabled card type of the caller's shop; with it: that card type changed.
        b.route("/PC/CardCategory/AddOrUpdate", call -> {
            synchronized (s) {
                Map<String, Object> row = addOrFind(s, "CardCategory", "UniqCode", call);
                if (row == null) {
                    return Reply.fail("该会员卡类型不存在");
                }
                row.putIfAbsent("Status", 1L);
                row.put("Name", call.param("Name"));
                for (String column : CARD_NUMBERS) {
                    row.put(column, number(call.param(column)));
                }
                row.put("Remark", call.param("Remark"));
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/CardCategory/Delete", call -> delete(s, "CardCategory", "UniqCode", call.param("UniqCode")));
        // Status becomes StatusVal (0 stop, 1 enable).
        b.route("/PC/CardCategory/EnableOrStop", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = s.where("CardCategory", "UniqCode", call.param("UniqCode"));
                if (rows.isEmpty()) {
                    return Reply.fail("该会员卡类型不存在");
                }
                rows.get(0).put("Status", number(call.param("StatusVal")));
                return Reply.done("1".equals(call.param("StatusVal")) ? "启用成功" : "禁用成功");
            }
        });

        // Water cards of a shop whose Name contains WheelName.
        b.route("/PC/WheelBrandManager/LoadWheelBrand", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = filter(s.table("WheelBrand"), call.shopCode(), "Name",
                        call.param("WheelName"));
                return Reply.ok(Reply.page(rows, call));
            }
        });
        b.route("/PC/WheelBrandManager/AddOrUpdate", call -> {
            synchronized (s) {
                Map<String, Object> row = addOrFind(s, "WheelBrand", "UniqCode", call);
                if (row == null) {
                    return Reply.fail("该水牌不存在");
                }
                row.put("Name", call.param("Name"));
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/WheelBrandManager/Delete", call -> delete(s, "WheelBrand", "UniqCode", call.param("UniqCode")));

        // Hand-card categories of a shop.
        b.route("/PC/HandInfo/LoadHandCategory", call -> {
            synchronized (s) {
                return Reply.ok(Reply.page(filter(s.table("HandCategory"), call.shopCode(), null, ""), call));
            }
        });
        b.route("/PC/HandInfo/AddOrUpdate", call -> {
            synchronized (s) {
                Map<String, Object> row = addOrFind(s, "HandCategory", "Id", call);
                if (row == null) {
                    return Reply.fail("该手牌类型不存在");
                }
                row.put("HandCateroryName", call.param("HandCateroryName"));
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/HandInfo/Delete", call -> delete(s, "HandCategory", "Id", call.param("Id")));

        // Hand cards of a shop with this status, whose Name contains HandName, with their category's name.
        b.route("/PC/HandInfo/LoadHand", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> hand : filter(s.table("Hand"), call.shopCode(), "Name", call.param("HandName"))) {
                    if (call.has("status") && !String.valueOf(hand.get("Status")).equals(call.param("status"))) {
                        continue;
                    }
                    Map<String, Object> row = new LinkedHashMap<>(hand);
                    List<Map<String, Object>> category = s.where("HandCategory", "Id", hand.get("CategoryId"));
                    row.put("HandCateroryName", category.isEmpty() ? "" : category.get(0).get("HandCateroryName"));
                    rows.add(row);
                }
                return Reply.ok(Reply.page(rows, call));
            }
        });
        b.route("/PC/HandInfo/AddOrUpdateHand", call -> {
            synchronized (s) {
                if (s.where("HandCategory", "Id", call.param("CategoryId")).isEmpty()) {
                    return Reply.fail("请选择手牌类型");
                }
                Map<String, Object> row = addOrFind(s, "Hand", "Id", call);
                if (row == null) {
                    return Reply.fail("该手牌不存在");
                }
                row.put("Name", call.param("Name"));
                row.put("Gender", number(call.param("Gender")));
                row.put("CategoryId", call.param("CategoryId"));
                row.put("Status", number(call.param("Status")));
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/HandInfo/DeleteHand", call -> delete(s, "Hand", "Id", call.param("Id")));

        b.route("/PC/System/LoadParameter", call -> {
            synchronized (s) {
                return Reply.ok(new ArrayList<>(s.table("Parameter")));
            }
        });
        // ParameStr: a JSON array of {ParaType, ParaCode, ParaName, Value}, each stored by its ParaCode.
        b.route("/PC/System/AddOrUpdate", call -> {
            List<Map<String, Object>> items = Backend.GSON.fromJson(call.param("ParameStr"),
                    new TypeToken<List<Map<String, Object>>>() { }.getType());
            synchronized (s) {
                for (Map<String, Object> item : items) {
                    List<Map<String, Object>> rows = s.where("Parameter", "ParaCode", item.get("ParaCode"));
                    if (rows.isEmpty()) {
                        s.table("Parameter").add(new LinkedHashMap<>(item));
                    } else {
                        rows.get(0).putAll(item);
                    }
                }
                return Reply.done("保存成功");
            }
        });

        b.deliverable("卡类型", "CardCategory", "UniqCode");
        b.deliverable("水牌", "WheelBrand", "UniqCode");
        b.deliverable("手牌分类", "HandCategory", "Id");
        b.deliverable("手牌", "Hand", "Id");
    }

    /** The rows of shopCode whose column contains text (all of the shop's rows for an empty text). */
    private static List<Map<String, Object>> filter(List<Map<String, Object>> table, String shopCode, String column,
            String text) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table) {
            if (shopCode.equals(String.valueOf(row.get("ShopCode")))
                    && (text.isEmpty() || String.valueOf(row.get(column)).contains(text))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row whose key the call sends, or a new row of the caller's shop when it sends none; null for an unknown key. */
    private static Map<String, Object> addOrFind(Store s, String table, String key, Call call) {
        if (call.param(key).isEmpty()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(key, s.newKey());
            row.put("ShopCode", call.shopCode());
            s.table(table).add(row);
            return row;
        }
        List<Map<String, Object>> rows = s.where(table, key, call.param(key));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> delete(Store s, String table, String key, String value) {
        synchronized (s) {
            if (!s.table(table).removeIf(r -> String.valueOf(r.get(key)).equals(value))) {
                return Reply.fail("数据不存在");
            }
            return Reply.done("删除成功");
        }
    }

    /** A number as the seeds hold it (whole numbers as Long), or the text itself when it is none. */
    private static Object number(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            try {
                return Double.parseDouble(text.trim());
            } catch (NumberFormatException e2) {
                return text;
            }
        }
    }
}
