/* Stand-in server (stubs/server): one request, its parameters and the caller named by its token. */
package stubserver;

import java.util.Map;

public final class Call {

    private final Map<String, String> params;
    private final String callerId;

    Call(Map<String, String> params, String callerId) {
        this.params = params;
        this.callerId = callerId;
    }

    /** Form field (POST) or query parameter (GET); "" when absent. */
    public String param(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return params.containsKey(name);
    }

    /** Param ShopCode, or the caller's own shop (the head office) when absent or empty. */
    public String shopCode() {
        String s = param("ShopCode");
        return s.isEmpty() ? Backend.HEAD_OFFICE : s;
    }

    /** The token's id ("uid|rt|ot"), "" when no token came. */
    public String callerId() {
        return callerId;
    }

    public String callerUid() {
        int bar = callerId.indexOf('|');
        return bar < 0 ? callerId : callerId.substring(0, bar);
    }
}
