/* Stand-in server (stubs/server): the calls every management area shares, the shop list and delivery to branches. */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CommonApi {

    public static void register(Backend b) {
        // The shops of the chain: the head office first (seed order), then its branches.
        b.route("/PC/UserMgt/LoadBranchList", call -> {
            synchronized (b.store) {
                return Reply.ok(new ArrayList<>(b.store.table("Shop")));
            }
        });
        // Copies each selected row of the KeyWord's kind into each listed branch, as a new row of that branch.
        b.route("/PC/Homes/DeliveryBranchEvent", call -> {
            List<String> selected = list(call.param("Selected"));
            List<String> branches = list(call.param("BrachList"));
            List<String[]> kinds = b.deliverables(call.param("KeyWord"));
            if (kinds.isEmpty()) {
                return Reply.fail("不支持派送" + call.param("KeyWord"));
            }
            int copies = 0;
            synchronized (b.store) {
                for (String[] kind : kinds) {
                    List<Map<String, Object>> table = b.store.table(kind[0]);
                    for (Map<String, Object> row : new ArrayList<>(table)) {
                        if (!selected.contains(String.valueOf(row.get(kind[1])))) {
                            continue;
                        }
                        for (String shopCode : branches) {
                            Map<String, Object> copy = new LinkedHashMap<>(row);
                            copy.put(kind[1], b.store.newKey());
                            copy.put("ShopCode", shopCode);
                            table.add(copy);
                            copies++;
                        }
                    }
                }
            }
            return copies == 0 ? Reply.fail("没有可派送的数据") : Reply.done("派送成功");
        });
    }

    private static List<String> list(String joined) {
        List<String> items = new ArrayList<>(Arrays.asList(joined.split(",")));
        items.removeIf(String::isEmpty);
        return items;
    }
}
