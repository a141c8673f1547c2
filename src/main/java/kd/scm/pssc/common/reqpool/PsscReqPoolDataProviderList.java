/*
 * Supplies list data for the requirement pool by rewriting any filter on the contactnums column to
 * the entry field entryentity.contactnum, then letting the standard provider do the paged query.
 */
package kd.scm.pssc.common.reqpool;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

/**
 * 需求池数据提供
 * 
 *
 */
public class PsscReqPoolDataProviderList extends ListDataProvider {

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        List<QFilter> qFilters = getQFilters();
        for (QFilter qFilter : qFilters) {
            if ("contactnums".equals(qFilter.getProperty())) {
                // The filter object itself is changed, so the query run by the super call matches
                // on each entry row's contract number.
                qFilter.__setProperty("entryentity.contactnum");
            }
        }
        return super.getData(start, limit);
    }
    
}
