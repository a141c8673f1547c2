// Stand-in for the supply-chain common data utility: the field keys of an entry grid.
package kd.scm.common.util;

import java.util.List;

import kd.bos.form.control.EntryGrid;

public class DynamicObjectUtil {

    public static List<String> getContainerProperties(EntryGrid entryGrid) {
        return entryGrid.getFieldKeys();
    }
}
