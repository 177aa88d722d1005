/* Stand-in server (stubs/server): the app's answer envelope {"IsSuccess", "Tips", "Data"} and paging. */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Reply {

    public static Map<String, Object> ok(List<?> data) {
        return ok(data, "");
    }

    public static Map<String, Object> ok(List<?> data, String tips) {
        Map<String, Object> reply = done(tips);
        reply.put("Data", data);
        return reply;
    }

    public static Map<String, Object> done(String tips) {
        return envelope(true, tips);
    }

    public static Map<String, Object> fail(String tips) {
        return envelope(false, tips);
    }

    /** The rows of page pageCurrent (1-based) of pageSize rows; all rows when no pageSize is sent. */
    public static List<Map<String, Object>> page(List<Map<String, Object>> rows, Call call) {
        int size = number(call, "pageSize", rows.size());
        int from = Math.min(rows.size(), (number(call, "pageCurrent", 1) - 1) * size);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    /** "no" while more pages follow the one asked for, else "yes". */
    public static String morePages(List<?> all, Call call) {
        int size = number(call, "pageSize", all.size());
        return number(call, "pageCurrent", 1) * size < all.size() ? "no" : "yes";
    }

    private static Map<String, Object> envelope(boolean success, String tips) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("IsSuccess", success);
        reply.put("Tips", tips);
        return reply;
    }

    private static int number(Call call, String name, int absent) {
        String v = call.param(name).trim();
        return v.isEmpty() ? absent : Math.max(1, Integer.parseInt(v));
    }
}
