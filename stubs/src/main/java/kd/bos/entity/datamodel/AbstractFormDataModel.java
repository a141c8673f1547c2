// Stand-in for the host platform's page data model: one data entity and its entries.
package kd.bos.entity.datamodel;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class AbstractFormDataModel {

    private final DynamicObject dataEntity;

    public AbstractFormDataModel(DynamicObject dataEntity) {
        this.dataEntity = dataEntity;
    }

    public void deleteEntryData(String entryKey) {
        dataEntity.getDynamicObjectCollection(entryKey).clear();
    }

    public void batchCreateNewEntryRow(String entryKey, TableValueSetter setter) {
        for (Map<String, Object> values : setter.rows) {
            DynamicObject row = dataEntity.getDynamicObjectCollection(entryKey).addNew();
            values.forEach(row::set);
        }
    }

    /**
     * Does nothing here, while the platform's model uses this pair to hold back change events
     * while data is loaded.
     */
    public void beginInit() {
    }

    public void endInit() {
    }
}
