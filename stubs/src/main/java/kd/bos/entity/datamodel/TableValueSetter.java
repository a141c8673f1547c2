// Stand-in for the host platform's batch of entry row values, by row index.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableValueSetter {

    final List<Map<String, Object>> rows = new ArrayList<>();

    public TableValueSetter(String... fields) {
    }

    public void set(String field, Object value, int rowIndex) {
        while (rows.size() <= rowIndex) {
            rows.add(new HashMap<>());
        }
        rows.get(rowIndex).put(field, value);
    }
}
