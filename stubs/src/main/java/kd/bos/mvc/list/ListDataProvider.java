// Stand-in for the host platform's list data provider: the host sets the list's entity and filters.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.DataStore;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {

    private String entityId;

    private List<QFilter> qFilters = new ArrayList<>();

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    /**
     * The objects of the list's entity that match its filters, from start, at most limit.
     */
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection data = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityId), null);
        DataStore.find(entityId, qFilters.toArray(new QFilter[0])).stream().skip(start).limit(limit).forEach(data::add);
        return data;
    }
}
