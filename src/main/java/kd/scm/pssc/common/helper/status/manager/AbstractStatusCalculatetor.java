/*
 * Template for status calculators: calculate gives each call a fresh map and lets the subclass
 * fill it for the given apply-entry ids, so an entry the subclass leaves out is absent from the
 * result.
 */
package kd.scm.pssc.common.helper.status.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import kd.scm.pssc.common.enums.HandleStatusEnums;

/**
 * 状态计算器基类
 */
public abstract class AbstractStatusCalculatetor implements IStatusCalculatetor {

    @Override
    public Map<String, HandleStatusEnums> calculate(Set<String> applyentryIds) {
        Map<String, HandleStatusEnums> statusMap = new HashMap<>(16);
        // The subclass may remove ids from the caller's set, so callers that need the set
        // afterwards should pass a copy.
        calcStatus(statusMap, applyentryIds);
        return statusMap;
    }

    /**
     * 计算状态，已确定状态的分录可从集合中剔除
     * @param statusMap 申请单分录ID与状态的映射
     * @param applyEntryIds 待计算状态的申请单分录ID
     */
    protected abstract void calcStatus(Map<String, HandleStatusEnums> statusMap, Set<String> applyEntryIds);

}
