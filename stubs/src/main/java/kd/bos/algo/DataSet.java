// Stand-in for the host platform's closeable result set.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class DataSet implements Iterable<Row>, AutoCloseable {

    private final List<Row> rows = new ArrayList<>();

    public DataSet(List<DynamicObject> objects) {
        objects.forEach(object -> rows.add(new Row(object)));
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.iterator();
    }

    /**
     * Closing does nothing here. The platform's DataSet releases its results when closed.
     */
    @Override
    public void close() {
    }
}
