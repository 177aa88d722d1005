/*
 * Stand-in server (stubs/server): the service settings calls (/PC/SerElement/...): work stages (table WorkStage),
 * service categories (SerCategory) with their stage links (SerWorkStages), and service items (SerElement).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ServiceApi {

    static final String STAGES = "WorkStage";
    static final String CATEGORIES = "SerCategory";
    static final String LINKS = "SerWorkStages";
    static final String ITEMS = "SerElement";

    public static void register(Backend b) {
        Store s = b.store;

        // A. Items of one shop and Status, name or short code containing WhereSql, pageCurrent/pageSize at a time.
        b.route("/PC/SerElement/LoadSerElement", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.where(ITEMS, "ShopCode", call.shopCode())) {
                    if (call.has("Status") && !call.param("Status").equals(String.valueOf(row.get("Status")))) {
                        continue;
                    }
                    if (!contains(row, "SerElement", call.param("WhereSql"))
                            && !contains(row, "ShortCode", call.param("WhereSql"))) {
                        continue;
                    }
                    Map<String, Object> out = new LinkedHashMap<>(row);
                    out.put("TWorkStages", stages(s, String.valueOf(row.get("ShopCode")),
                            String.valueOf(row.get("CategoryCode"))));
                    rows.add(out);
                }
                return Reply.ok(Reply.page(rows, call), Reply.morePages(rows, call));
            }
        });
        // B. UniqCodeStr is 'a','b' (SQL IN style): those items no longer earn a rebate.
        b.route("/PC/SerElement/CancelRebate", call -> {
            synchronized (s) {
                int changed = 0;
                for (String code : call.param("UniqCodeStr").split(",")) {
                    for (Map<String, Object> row : s.where(ITEMS, "UniqCode", code.trim().replace("'", ""))) {
                        row.put("IsRebate", "0");
                        changed++;
                    }
                }
                return changed == 0 ? Reply.fail("请选择服务项目") : Reply.done("取消返利成功");
            }
        });
        // C. Categories of one shop, name containing SerCateName; TWorkStages = every stage of the shop, IsSel if linked.
        b.route("/PC/SerElement/LoadSerCategory", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.where(CATEGORIES, "ShopCode", call.shopCode())) {
                    if (contains(row, "CategoryName", call.param("SerCateName"))) {
                        Map<String, Object> out = new LinkedHashMap<>(row);
                        out.put("TWorkStages", stages(s, String.valueOf(row.get("ShopCode")),
                                String.valueOf(row.get("SerCategoryCode"))));
                        rows.add(out);
                    }
                }
                return Reply.ok(rows);
            }
        });
        // D. Removes the category (CateCode) and its stage links.
        b.route("/PC/SerElement/DeleteSerCategory", call -> {
            synchronized (s) {
                String code = call.param("CateCode");
                if (!s.table(CATEGORIES).removeIf(row -> code.equals(String.valueOf(row.get("SerCategoryCode"))))) {
                    return Reply.fail("服务分类不存在");
                }
                s.table(LINKS).removeIf(row -> code.equals(String.valueOf(row.get("SerCategoryCode"))));
                return Reply.done("删除成功");
            }
        });
        // E. Adds (no SerCategoryCode) or renames a category; SerWorkStagesSet replaces all of its stage links.
        b.route("/PC/SerElement/AddOrUpdateSerCategory", call -> {
            synchronized (s) {
                String code = call.param("SerCategoryCode");
                String name = call.param("CategoryName");
                String tips;
                if (code.isEmpty()) {
                    code = s.newKey();
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("Id", s.newKey());
                    row.put("ShopCode", call.shopCode());
                    row.put("SerCategoryCode", code);
                    row.put("CategoryName", name);
                    s.table(CATEGORIES).add(row);
                    tips = "添加成功";
                } else {
                    List<Map<String, Object>> found = s.where(CATEGORIES, "SerCategoryCode", code);
                    if (found.isEmpty()) {
                        return Reply.fail("服务分类不存在");
                    }
                    found.get(0).put("CategoryName", name);
                    for (Map<String, Object> item : s.where(ITEMS, "CategoryCode", code)) {
                        item.put("CategoryName", name);
                    }
                    tips = "修改成功";
                }
                final String category = code;
                s.table(LINKS).removeIf(row -> category.equals(String.valueOf(row.get("SerCategoryCode")))
                        && "".equals(String.valueOf(row.get("SerCode"))));
                List<Map<String, Object>> set = call.param("SerWorkStagesSet").isEmpty() ? new ArrayList<>()
                        : Backend.GSON.fromJson(call.param("SerWorkStagesSet"),
                                new TypeToken<List<Map<String, Object>>>() { }.getType());
                for (Map<String, Object> link : set) {
                    Map<String, Object> row = new LinkedHashMap<>(link);
                    row.put("SerCategoryCode", category);
                    row.put("SerCode", "");
                    s.table(LINKS).add(row);
                }
                return Reply.done(tips);
            }
        });
        // F. Stages of one shop, name containing WorkStagesName.
        b.route("/PC/SerElement/LoadWorkStages", call -> {
            synchronized (s) {
                List<Map<String, Object>> rows = new ArrayList<>();
                for (Map<String, Object> row : s.where(STAGES, "ShopCode", call.shopCode())) {
                    if (contains(row, "Name", call.param("WorkStagesName"))) {
                        rows.add(new LinkedHashMap<>(row));
                    }
                }
                return Reply.ok(rows);
            }
        });
        // G. Removes the stage (UniqCode) and the links to it.
        b.route("/PC/SerElement/DeleteWorkStages", call -> {
            synchronized (s) {
                String code = call.param("UniqCode");
                if (!s.table(STAGES).removeIf(row -> code.equals(String.valueOf(row.get("UniqCode"))))) {
                    return Reply.fail("工序不存在");
                }
                s.table(LINKS).removeIf(row -> code.equals(String.valueOf(row.get("WorkStagesCode"))));
                return Reply.done("删除成功");
            }
        });
        // H. Adds (no UniqCode, in the caller's shop) or renames a stage.
        b.route("/PC/SerElement/AddOrUpdateWorkStages", call -> {
            synchronized (s) {
                if (call.param("UniqCode").isEmpty()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("UniqCode", s.newKey());
                    row.put("ShopCode", call.shopCode());
                    row.put("Name", call.param("Name"));
                    s.table(STAGES).add(row);
                    return Reply.done("添加成功");
                }
                List<Map<String, Object>> found = s.where(STAGES, "UniqCode", call.param("UniqCode"));
                if (found.isEmpty()) {
                    return Reply.fail("工序不存在");
                }
                found.get(0).put("Name", call.param("Name"));
                return Reply.done("修改成功");
            }
        });
        // Adds (no UniqCode, in the caller's shop, enabled) or changes an item; CategoryName follows CategoryCode.
        b.route("/PC/SerElement/AddOrUpdateSerElement", call -> {
            synchronized (s) {
                Map<String, Object> row;
                String tips;
                if (call.param("UniqCode").isEmpty()) {
                    row = new LinkedHashMap<>();
                    row.put("ShopCode", call.shopCode());
                    row.put("UniqCode", s.newKey());
                    row.put("Status", "1");
                    s.table(ITEMS).add(row);
                    tips = "添加成功";
                } else {
                    List<Map<String, Object>> found = s.where(ITEMS, "UniqCode", call.param("UniqCode"));
                    if (found.isEmpty()) {
                        return Reply.fail("服务项目不存在");
                    }
                    row = found.get(0);
                    tips = "修改成功";
                }
                row.put("SerImgPath", call.param("SerImgPath"));
                row.put("SerElement", call.param("SerElement"));
                row.put("ShortCode", call.param("ShortCode"));
                for (String number : new String[] { "SalePrice", "MemberPrice", "CostPrice", "CycleDays", "VisitDays" }) {
                    row.put(number, call.param(number).isEmpty() ? "0" : call.param(number));
                }
                row.put("CategoryCode", call.param("CategoryCode"));
                List<Map<String, Object>> category = s.where(CATEGORIES, "SerCategoryCode", call.param("CategoryCode"));
                row.put("CategoryName", category.isEmpty() ? "" : category.get(0).get("CategoryName"));
                row.put("TDepartmentID", call.param("TDepartmentID"));
                row.put("DepName", call.param("DepName"));
                row.put("IsRebate", call.param("IsRebate").equals("1") ? "1" : "0");
                row.put("IsHot", call.param("IsHot").equals("1") ? "1" : "0");
                return Reply.done(tips);
            }
        });
        b.route("/PC/SerElement/Enable", call -> status(s, call, "1", "启用成功"));
        b.route("/PC/SerElement/Stop", call -> status(s, call, "0", "停用成功"));
        b.route("/PC/SerElement/DeleteSerElement", call -> {
            synchronized (s) {
                String code = call.param("UniqCode");
                return s.table(ITEMS).removeIf(row -> code.equals(String.valueOf(row.get("UniqCode"))))
                        ? Reply.done("删除成功") : Reply.fail("服务项目不存在");
            }
        });

        b.deliverable("服务", ITEMS, "UniqCode");
        b.deliverable("服务分类", CATEGORIES, "SerCategoryCode");
        b.deliverable("工序", STAGES, "UniqCode");
    }

    private static Object status(Store s, Call call, String status, String tips) {
        synchronized (s) {
            List<Map<String, Object>> found = s.where(ITEMS, "UniqCode", call.param("UniqCode"));
            if (found.isEmpty()) {
                return Reply.fail("服务项目不存在");
            }
            found.get(0).put("Status", status);
            return Reply.done(tips);
        }
    }

    /** True when part is empty or the row's column contains it. */
    private static boolean contains(Map<String, Object> row, String column, String part) {
        return part.isEmpty() || String.valueOf(row.get(column)).contains(part);
    }

    /** Every stage of the shop as {UniqCode, Name, IsSel}, IsSel true for those the category links. */
    private static List<Map<String, Object>> stages(Store s, String shopCode, String categoryCode) {
        List<Map<String, Object>> stages = new ArrayList<>();
        for (Map<String, Object> stage : s.where(STAGES, "ShopCode", shopCode)) {
            boolean linked = false;
            for (Map<String, Object> link : s.where(LINKS, "SerCategoryCode", categoryCode)) {
                linked |= "".equals(String.valueOf(link.get("SerCode")))
                        && String.valueOf(stage.get("UniqCode")).equals(String.valueOf(link.get("WorkStagesCode")));
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("UniqCode", stage.get("UniqCode"));
            out.put("Name", stage.get("Name"));
            out.put("IsSel", linked);
            stages.add(out);
        }
        return stages;
    }
}
