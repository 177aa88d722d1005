/*
 * Stand-in server (stubs/server): the meal plan calls (/PC/SerPlanManager/...): plans (table SerPlan), the service
 * items (SerElement, the service area's table) and products (Product) a plan may hold, and the links between them
 * (PlanItem: PlanCode, ProjectCode, ProjectType "1" item / "2" product, TotalTimes).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MealsApi {

    static final String PLANS = "SerPlan";
    static final String ITEMS = "SerElement";
    static final String PRODUCTS = "Product";
    static final String LINKS = "PlanItem";
    /** The plan fields AddOrUpdate takes as sent. */
    static final String[] FIELDS = { "Name", "SerPlanType", "Price", "TotalTimes", "TotalMoney", "DiscountXM",
            "DiscountCP", "DiscountBase", "ExpDateSpan", "PlanImg", "PayMode", "IsPro", "DepartmentCode", "IsHot",
            "IsCustomized", "IsRebate" };

    public static void register(Backend b) {
        Store s = b.store;

        // Plans of one shop and Status, of type PlanType when one is sent, with a name containing PlanName.
        b.route("/PC/SerPlanManager/LoadPlan", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.where(PLANS, "ShopCode", call.shopCode())) {
                    if (call.has("Status") && !call.param("Status").equals(String.valueOf(row.get("Status")))) {
                        continue;
                    }
                    if (!call.param("PlanType").isEmpty()
                            && !call.param("PlanType").equals(String.valueOf(row.get("SerPlanType")))) {
                        continue;
                    }
                    if (!String.valueOf(row.get("Name")).contains(call.param("PlanName"))) {
                        continue;
                    }
                    rows.add(row);
                }
                return Reply.ok(Reply.page(rows, call));
            }
        });
        // UniqCodeStr is 'a','b' (SQL IN style): those plans earn a rebate (Type "1") or no longer do (Type "0").
        b.route("/PC/SerPlanManager/IsRebateEvent", call -> {
            synchronized (s) {
                int changed = 0;
                for (String code : call.param("UniqCodeStr").split(",")) {
                    for (Map<String, Object> row : s.where(PLANS, "UniqCode", code.trim().replace("'", ""))) {
                        row.put("IsRebate", call.param("Type"));
                        changed++;
                    }
                }
                return changed == 0 ? Reply.fail("请选择套餐") : Reply.done("设置返佣成功");
            }
        });
        // Every service item (or product) of the shop; IsSel and TotalTimes tell whether and how often the plan holds it.
        b.route("/PC/SerPlanManager/SerElementList", call -> choices(s, call, ITEMS, "UniqCode", "SerElement", "1"));
        b.route("/PC/SerPlanManager/ProductList", call -> choices(s, call, PRODUCTS, "ProductCode", "ProductName", "2"));
        // Adds (no UniqCode: in the shop sent or the caller's, enabled) or changes a plan; ProjectStr is the JSON list of
        // its items and products (MealsetJson): DeleFlag "1" takes one out of the plan, any other puts it in or
        // changes its TotalTimes.
        b.route("/PC/SerPlanManager/AddOrUpdate", call -> {
            synchronized (s) {
                Map<String, Object> row;
                if (call.param("UniqCode").isEmpty()) {
                    row = new LinkedHashMap<>();
                    row.put("ShopCode", call.shopCode());
                    row.put("UniqCode", s.newKey());
                    row.put("Status", "1");
                    for (String field : FIELDS) {
                        row.put(field, "");
                    }
                    row.put("DepName", "");
                    s.table(PLANS).add(row);
                } else {
                    List<Map<String, Object>> found = s.where(PLANS, "UniqCode", call.param("UniqCode"));
                    if (found.isEmpty()) {
                        return Reply.fail("套餐不存在");
                    }
                    row = found.get(0);
                }
                for (String field : FIELDS) {
                    if (call.has(field)) {
                        row.put(field, call.param(field));
                    }
                }
                List<Map<String, Object>> department = s.where("Department", "Id", row.get("DepartmentCode"));
                row.put("DepName", department.isEmpty() ? "" : department.get(0).get("DepName"));
                String plan = String.valueOf(row.get("UniqCode"));
                List<Map<String, String>> entries = call.param("ProjectStr").isEmpty() ? new ArrayList<>()
                        : Backend.GSON.fromJson(call.param("ProjectStr"),
                                new TypeToken<List<Map<String, String>>>() { }.getType());
                for (Map<String, String> entry : entries) {
                    String code = entry.get("ProjectCode");
                    String type = entry.get("ProjectType");
                    s.table(LINKS).removeIf(link -> plan.equals(String.valueOf(link.get("PlanCode")))
                            && code.equals(String.valueOf(link.get("ProjectCode")))
                            && type.equals(String.valueOf(link.get("ProjectType"))));
                    if (!"1".equals(entry.get("DeleFlag"))) {
                        Map<String, Object> link = new LinkedHashMap<>();
                        link.put("PlanCode", plan);
                        link.put("ProjectCode", code);
                        link.put("ProjectType", type);
                        link.put("TotalTimes", entry.get("TotalTimes") == null ? "0" : entry.get("TotalTimes"));
                        s.table(LINKS).add(link);
                    }
                }
                return Reply.done("保存成功");
            }
        });
        b.route("/PC/SerPlanManager/Delete", call -> {
            synchronized (s) {
                String code = call.param("UniqCode");
                if (!s.table(PLANS).removeIf(row -> code.equals(String.valueOf(row.get("UniqCode"))))) {
                    return Reply.fail("套餐不存在");
                }
                s.table(LINKS).removeIf(link -> code.equals(String.valueOf(link.get("PlanCode"))));
                return Reply.done("删除成功");
            }
        });
        // Stops (StatusVal "0") or starts again ("1") a plan.
        b.route("/PC/SerPlanManager/Pause", call -> {
            synchronized (s) {
                List<Map<String, Object>> found = s.where(PLANS, "UniqCode", call.param("UniqCode"));
                if (found.isEmpty() || !(call.param("StatusVal").equals("0") || call.param("StatusVal").equals("1"))) {
                    return Reply.fail("操作失败");
                }
                found.get(0).put("Status", call.param("StatusVal"));
                return Reply.done(call.param("StatusVal").equals("0") ? "已禁用" : "已启用");
            }
        });
        // A delivered plan is a copy in each branch; its items and products (of the head office) stay behind.
        b.deliverable("套餐", PLANS, "UniqCode");
    }

    private static Object choices(Store s, Call call, String table, String codeColumn, String nameColumn,
                                  String projectType) {
        synchronized (s) {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> row : s.where(table, "ShopCode", call.shopCode())) {
                String code = String.valueOf(row.get(codeColumn));
                Object times = null;
                for (Map<String, Object> link : s.where(LINKS, "PlanCode", call.param("PlanCode"))) {
                    if (code.equals(String.valueOf(link.get("ProjectCode")))
                            && projectType.equals(String.valueOf(link.get("ProjectType")))) {
                        times = link.get("TotalTimes");
                    }
                }
                Map<String, Object> out = new LinkedHashMap<>();
                out.put("ProjectCode", code);
                out.put("ProjectName", row.get(nameColumn));
                out.put("IsSel", times != null);
                out.put("TotalTimes", times == null ? "0" : times);
                rows.add(out);
            }
            return Reply.ok(rows);
        }
    }
}
