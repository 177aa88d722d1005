/* Stand-in server (stubs/server): the in-memory tables, loaded from seed/*.json; every write changes them. */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public final class Store {

    private final Map<String, List<Map<String, Object>>> tables;
    private final AtomicLong keys;

    Store(Map<String, List<Map<String, Object>>> tables, AtomicLong keys) {
        this.tables = tables;
        this.keys = keys;
    }

    /** The live rows of a table (created empty if missing). */
    public synchronized List<Map<String, Object>> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    /** A number no value in the store holds yet, as a string. */
    public synchronized String newKey() {
        String key;
        do {
            key = String.valueOf(keys.incrementAndGet());
        } while (used(key));
        return key;
    }

    /** Rows whose column equals value (compared by String.valueOf). */
    public synchronized List<Map<String, Object>> where(String table, String column, Object value) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> row : table(table)) {
            if (String.valueOf(row.get(column)).equals(String.valueOf(value))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private boolean used(String key) {
        for (List<Map<String, Object>> rows : tables.values()) {
            for (Map<String, Object> row : rows) {
                for (Object v : row.values()) {
                    if (key.equals(String.valueOf(v))) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
