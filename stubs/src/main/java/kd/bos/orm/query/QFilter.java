// Stand-in for the host platform's query filter: property, operator, value, and/or nests applied left to right.
package kd.bos.orm.query;

import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QFilter {

    private String property;

    private final String cp;

    private final Object value;

    private final List<Map.Entry<String, QFilter>> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        nests.add(new SimpleEntry<>("and", filter));
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new SimpleEntry<>("or", filter));
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public void __setProperty(String property) {
        this.property = property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * The nested filters, each with "and" or "or".
     */
    public List<Map.Entry<String, QFilter>> getNests() {
        return nests;
    }
}
