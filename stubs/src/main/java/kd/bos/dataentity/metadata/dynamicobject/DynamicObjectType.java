// Stand-in for the host platform's entity type: a name and every field its objects have held.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType {

    private final String name;

    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    /**
     * Records a field; an entry field keeps the type of its rows.
     */
    public void addProperty(String name, DynamicObjectType entryType) {
        if (entryType != null || !properties.containsKey(name)) {
            properties.put(name, entryType);
        }
    }

    /**
     * The row type of an entry field, made on first use.
     */
    public DynamicObjectType getEntryType(String name) {
        DynamicObjectType entryType = properties.get(name);
        if (entryType == null) {
            entryType = new DynamicObjectType(name);
            properties.put(name, entryType);
        }
        return entryType;
    }
}
