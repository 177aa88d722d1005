package stubserver;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the stock service (bill-storage screens): lists of in-stock, out-stock, stock-count
 * and transfer bills of a user, a bill's lines, and voiding a bill. Seed: seed/stock.json, tables
 * StockBill (Type 1..4, UserCode, ShopCode, DaysAgo = bill date as days before today, Time, ...)
 * and StockLine (RecordId, CommodityName, Amount, Money, SystemInventory, ActualInventory).
 */
public final class StockApi {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final String[] LISTS = { "LoadInStockRecords", "LoadOutStockRecords",
            "LoadInventoryRecords", "LoadTransferStockRecords" };
    private static final String[] VOIDS = { "ToVoidInStockRecords", "ToVoidOutStockRecords",
            "ToVoidInventoryRecords", "ToVoidTransferStockRecords" };

    private StockApi() {
    }

    public static void register(Backend b) {
        Store s = b.store;
        for (int i = 0; i < 4; i++) {
            final int type = i + 1;
            b.route("/Stock/" + LISTS[i], call -> list(s, type, call));
            b.route("/Stock/" + VOIDS[i], call -> toVoid(s, type, call));
        }
        b.route("/Stock/LoadStockDetail", call -> lines(s, call, 1, 2));
        b.route("/Stock/LoadTransferStockDetail", call -> lines(s, call, 4));
        b.route("/Stock/LoadInventoryDetails", call -> lines(s, call, 3));
    }

    /** Bills of one type for LoginUserCode, dated StarDate..EndDate (inclusive), optionally of ShopCode; newest first. */
    static Object list(Store s, int type, Call call) {
        LocalDate from, to;
        try {
            from = call.param("StarDate").isEmpty() ? LocalDate.MIN : LocalDate.parse(call.param("StarDate"), DAY);
            to = call.param("EndDate").isEmpty() ? LocalDate.MAX : LocalDate.parse(call.param("EndDate"), DAY);
        } catch (DateTimeParseException e) {
            return Reply.fail("日期格式不正确");
        }
        String shop = call.param("ShopCode");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (s) {
            for (Map<String, Object> bill : s.table("StockBill")) {
                LocalDate day = date(bill);
                if (num(bill.get("Type")) != type
                        || !String.valueOf(bill.get("UserCode")).equals(call.param("LoginUserCode"))
                        || day.isBefore(from) || day.isAfter(to)
                        || (!shop.isEmpty() && !shop.equals(String.valueOf(bill.get("ShopCode"))))) {
                    continue;
                }
                out.add(row(s, bill, type));
            }
        }
        out.sort((a, b) -> String.valueOf(b.get("DocumentTime")).compareTo(String.valueOf(a.get("DocumentTime"))));
        return Reply.ok(out);
    }

    private static Map<String, Object> row(Store s, Map<String, Object> bill, int type) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("RecordId", bill.get("RecordId"));
        r.put("SystemDocumentNumber", bill.get("SystemDocumentNumber"));
        r.put("DocumentTime", SHOWN.format(date(bill)) + " " + bill.get("Time"));
        r.put("DocumentStatus", String.valueOf(bill.get("DocumentStatus")));
        // A bill's quantity is the sum of its lines (counted stock for a stock count).
        int total = 0;
        for (Map<String, Object> line : s.where("StockLine", "RecordId", bill.get("RecordId"))) {
            total += num(line.get(type == 3 ? "ActualInventory" : "Amount"));
        }
        if (type == 4) {
            r.put("AllocationAmount", total);
            r.put("InHouse", bill.get("InHouse"));
            r.put("OutHouse", bill.get("OutHouse"));
        } else {
            r.put("TotalAmount", total);
            r.put("HappenHouse", bill.get("HappenHouse"));
        }
        if (type == 2) {
            r.put("OutTypeName", bill.get("OutTypeName"));
        }
        if (type == 3) {
            r.put("DealMemo", bill.get("DealMemo"));
        }
        return r;
    }

    /** Lines of bill RecordId, if it is a bill of one of the given types. */
    static Object lines(Store s, Call call, int... types) {
        Map<String, Object> bill = bill(s, call.param("RecordId"), types);
        if (bill == null) {
            return Reply.fail("单据不存在");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> line : s.where("StockLine", "RecordId", bill.get("RecordId"))) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("CommodityName", line.get("CommodityName"));
            if (num(bill.get("Type")) == 3) {
                int book = num(line.get("SystemInventory"));
                int counted = num(line.get("ActualInventory"));
                r.put("SystemInventory", book);
                r.put("ActualInventory", counted);
                r.put("InventoryDifference", counted - book);
            } else {
                r.put("Amount", num(line.get("Amount")));
                r.put("Money", line.get("Money"));
            }
            out.add(r);
        }
        return Reply.ok(out);
    }

    /** Marks the bill voided (DocumentStatus "0"); a repeat finds it voided already. No Data in the reply. */
    static Object toVoid(Store s, int type, Call call) {
        Map<String, Object> bill = bill(s, call.param("RecordId"), type);
        if (bill == null) {
            return Reply.fail("单据不存在");
        }
        synchronized (s) {
            if ("0".equals(String.valueOf(bill.get("DocumentStatus")))) {
                return Reply.done("单据已作废");
            }
            bill.put("DocumentStatus", "0");
        }
        return Reply.done("作废成功");
    }

    private static Map<String, Object> bill(Store s, String recordId, int... types) {
        for (Map<String, Object> bill : s.where("StockBill", "RecordId", recordId)) {
            for (int t : types) {
                if (num(bill.get("Type")) == t) {
                    return bill;
                }
            }
        }
        return null;
    }

    private static LocalDate date(Map<String, Object> bill) {
        return LocalDate.now().minusDays(num(bill.get("DaysAgo")));
    }

    private static int num(Object v) {
        return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(String.valueOf(v));
    }
}
