// Stand-in for the host platform's property list: field name to the row type of an entry (null for a plain field).
package kd.bos.dataentity.metadata.clr;

import java.util.LinkedHashMap;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DataEntityPropertyCollection extends LinkedHashMap<String, DynamicObjectType> {

    private static final long serialVersionUID = 1L;
}
