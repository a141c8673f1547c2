// Stand-in for the host platform's entry grid control: the field keys the host gives it.
package kd.bos.form.control;

import java.util.List;

public class EntryGrid {

    private final List<String> fieldKeys;

    public EntryGrid(List<String> fieldKeys) {
        this.fieldKeys = fieldKeys;
    }

    public List<String> getFieldKeys() {
        return fieldKeys;
    }
}
