/* Stand-in server (stubs/server): the staff calls — departments, positions (UserLevel), staff, transfers and their record. */
package stubserver;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StaffApi {

    /** The fields of json.StaffJson's Data that StaffDataAddActivity saves (ShopName is the shop's). */
    static final String[] STAFF_FIELDS = { "Account", "AchievementsWages", "DepCode", "DepName", "EmployeeNumber",
            "EntryDateStr", "ImgPath", "IsAPP", "IsAppoint", "LevelCode", "Name", "Password", "Per1", "Per2", "Phone",
            "PositionName", "Sex", "ShopCode", "SkillWages", "Status", "WaterCode", "WaterName" };
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static void register(Backend b) {
        Store s = b.store;
        // Departments of one shop (the caller's, the head office, when none is sent).
        b.route("/PC/UserMgt/GetDepartMent", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.where("Department", "ShopCode", call.shopCode())) {
                    rows.add(withShopName(s, row));
                }
                return Reply.ok(rows);
            }
        });
        // Renames the department Id, or adds one to the caller's shop.
        b.route("/PC/UserMgt/AddOrUpdateDep", call -> {
            synchronized (s) {
                Map<String, Object> row = addOrFind(s, "Department", call, call.param("Id"));
                if (row == null) {
                    return Reply.fail("部门不存在");
                }
                row.put("DepName", call.param("DepName"));
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/UserMgt/DelDepartById", call -> delete(s, "Department", call.param("Id"), "部门不存在"));
        // Positions (levels) of one shop.
        b.route("/PC/UserMgt/LoadUserLevel", call -> {
            synchronized (s) {
                return Reply.ok(new ArrayList<>(s.where("UserLevel", "ShopCode", call.shopCode())));
            }
        });
        b.route("/PC/UserMgt/AddOrUpdateLevel", call -> {
            synchronized (s) {
                Map<String, Object> row = addOrFind(s, "UserLevel", call, call.param("Id"));
                if (row == null) {
                    return Reply.fail("职位不存在");
                }
                row.put("PositionName", call.param("PositionName"));
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/UserMgt/DeleteLevel", call -> delete(s, "UserLevel", call.param("Id"), "职位不存在"));
        // Staff with Status 1 (on the job) or 0 (resigned); one shop when ShopCode is sent, else the whole chain the
        // head office sees; Search in name, number or phone; pageIndex/pageSize.
        b.route("/PC/UserMgt/LoadStaff", call -> {
            synchronized (s) {
                String search = call.param("Search");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.table("Staff")) {
                    if (call.has("Status") && !call.param("Status").equals(text(row, "Status"))
                            || !call.param("ShopCode").isEmpty() && !call.param("ShopCode").equals(text(row, "ShopCode"))
                            || !search.isEmpty() && !(text(row, "Name").contains(search)
                                    || text(row, "EmployeeNumber").contains(search) || text(row, "Phone").contains(search))) {
                        continue;
                    }
                    Map<String, Object> out = new LinkedHashMap<>();
                    for (String key : new String[] { "Id", "UserCode", "EmployeeNumber", "Sex", "Name", "PositionName",
                            "Phone", "EntryDateStr", "IsAPP", "ShopCode" }) {
                        out.put(key, row.containsKey(key) ? row.get(key) : "");
                    }
                    out.put("ShopName", shopName(s, text(row, "ShopCode")));
                    rows.add(out);
                }
                return Reply.ok(page(rows, call, "pageIndex", "pageSize"));
            }
        });
        // One staff member by UserCode (or Id), as json.StaffJson reads it: {"Data": {...}}.
        b.route("/PC/UserMgt/LoadStaffDetail", call -> {
            synchronized (s) {
                Map<String, Object> row = staff(s, call);
                if (row == null) {
                    return Reply.fail("员工不存在");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                for (String key : STAFF_FIELDS) {
                    data.put(key, text(row, key));
                }
                data.put("ShopName", shopName(s, text(row, "ShopCode")));
                Map<String, Object> reply = Reply.done("");
                reply.put("Data", data);
                return reply;
            }
        });
        // Saves the fields sent; without Id/UserCode a new member of the shop sent (else the caller's).
        b.route("/PC/UserMgt/AddOrUpdateUser", call -> {
            synchronized (s) {
                Map<String, Object> row;
                if (call.param("Id").isEmpty() && call.param("UserCode").isEmpty()) {
                    row = new LinkedHashMap<>();
                    row.put("Id", s.newKey());
                    row.put("UserCode", s.newKey());
                    for (String key : STAFF_FIELDS) {
                        row.put(key, "");
                    }
                    row.put("ShopCode", call.shopCode());
                    s.table("Staff").add(row);
                } else {
                    row = staff(s, call);
                    if (row == null) {
                        return Reply.fail("员工不存在");
                    }
                }
                for (String key : STAFF_FIELDS) {
                    if (call.has(key) && !(key.equals("ShopCode") && call.param(key).isEmpty())) {
                        row.put(key, call.param(key));
                    }
                }
                return Reply.done("保存成功");
            }
        });
        // Moves each user of UserCodeStr to ShopCode and records the move.
        b.route("/PC/UserMgt/TransferUser", call -> {
            synchronized (s) {
                String target = call.param("ShopCode");
                if (target.isEmpty() || s.where("Shop", "ShopCode", target).isEmpty()) {
                    return Reply.fail("请选择调入店铺");
                }
                List<Map<String, Object>> operator = s.where("Staff", "UserCode", call.callerUid());
                String now = LocalDateTime.now().format(TIME);
                int moved = 0;
                for (String code : list(call.param("UserCodeStr"))) {
                    for (Map<String, Object> row : s.where("Staff", "UserCode", code)) {
                        Map<String, Object> record = new LinkedHashMap<>();
                        record.put("Id", s.newKey());
                        record.put("UserCode", code);
                        record.put("EmployeeNumber", text(row, "EmployeeNumber"));
                        record.put("EmployeeName", text(row, "Name"));
                        record.put("CurShopName", shopName(s, text(row, "ShopCode")));
                        record.put("InShopName", shopName(s, target));
                        record.put("Operator", operator.isEmpty() ? call.callerUid() : text(operator.get(0), "Name"));
                        record.put("InTimeStr", now);
                        s.table("TransferRecord").add(record);
                        row.put("ShopCode", target);
                        moved++;
                    }
                }
                return moved == 0 ? Reply.fail("没有可调拨的员工") : Reply.done("调拨成功");
            }
        });
        // Moves of the users of UserCodeStr between StarTime and EndTime (days "yyyy-M-d", both included); WhereSql in
        // the name or number; PageIndex/PageSize.
        b.route("/PC/UserMgt/LoadTransferRecord", call -> {
            synchronized (s) {
                DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy-M-d");
                LocalDate from = LocalDate.parse(call.param("StarTime"), day);
                LocalDate to = LocalDate.parse(call.param("EndTime"), day);
                List<String> users = list(call.param("UserCodeStr"));
                String where = call.param("WhereSql");
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.table("TransferRecord")) {
                    LocalDate when = LocalDate.parse(text(row, "InTimeStr"), TIME);
                    if (when.isBefore(from) || when.isAfter(to)
                            || !users.isEmpty() && !users.contains(text(row, "UserCode"))
                            || !where.isEmpty() && !(text(row, "EmployeeName").contains(where)
                                    || text(row, "EmployeeNumber").contains(where))) {
                        continue;
                    }
                    rows.add(row);
                }
                return Reply.ok(page(rows, call, "PageIndex", "PageSize"));
            }
        });
        b.deliverable("部门", "Department", "Id");
        b.deliverable("职位", "UserLevel", "Id");
    }

    /** The row Id of table, or a new row of the caller's shop when no Id is sent; null when Id names none. */
    private static Map<String, Object> addOrFind(Store s, String table, Call call, String id) {
        if (!id.isEmpty()) {
            List<Map<String, Object>> rows = s.where(table, "Id", id);
            return rows.isEmpty() ? null : rows.get(0);
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Id", s.newKey());
        if (table.equals("Department")) {
            row.put("DepName", "");
            row.put("CreateDate", LocalDateTime.now().format(TIME));
        } else {
            row.put("PositionName", "");
        }
        row.put("ShopCode", call.shopCode());
        row.put("Status", 1);
        row.put("DeleFlag", 0);
        s.table(table).add(row);
        return row;
    }

    private static Object delete(Store s, String table, String id, String missing) {
        synchronized (s) {
            return s.table(table).removeIf(row -> id.equals(text(row, "Id"))) ? Reply.done("删除成功") : Reply.fail(missing);
        }
    }

    private static Map<String, Object> staff(Store s, Call call) {
        List<Map<String, Object>> rows = call.param("UserCode").isEmpty() ? s.where("Staff", "Id", call.param("Id"))
                : s.where("Staff", "UserCode", call.param("UserCode"));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, Object> withShopName(Store s, Map<String, Object> row) {
        Map<String, Object> out = new LinkedHashMap<>(row);
        out.put("ShopName", shopName(s, text(row, "ShopCode")));
        return out;
    }

    private static String shopName(Store s, String shopCode) {
        List<Map<String, Object>> shops = s.where("Shop", "ShopCode", shopCode);
        return shops.isEmpty() ? "" : text(shops.get(0), "Name");
    }

    private static String text(Map<String, Object> row, String key) {
        Object v = row.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private static List<String> list(String joined) {
        List<String> items = new ArrayList<>(Arrays.asList(joined.split(",")));
        items.removeIf(String::isEmpty);
        return items;
    }

    /** Page index (1-based) of size rows, under the names this call sends them by; all rows when no size is sent. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Call call, String index, String size) {
        int n = call.param(size).isEmpty() ? Math.max(1, rows.size()) : Math.max(1, Integer.parseInt(call.param(size)));
        int p = call.param(index).isEmpty() ? 1 : Math.max(1, Integer.parseInt(call.param(index)));
        int from = Math.min(rows.size(), (p - 1) * n);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + n)));
    }
}
