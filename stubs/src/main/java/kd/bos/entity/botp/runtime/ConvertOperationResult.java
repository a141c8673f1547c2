// Stand-in for the host platform's push result: saved target ids, or cached target pages.
package kd.bos.entity.botp.runtime;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;

public class ConvertOperationResult {

    private String message = "";

    private boolean success;

    private long finishedTime;

    private final List<String> cachePageIds = new ArrayList<>();

    private final Map<String, String> cacheTargetObjStr = new HashMap<>();

    private final List<DynamicObject> cacheTargets = new ArrayList<>();

    private final Set<Object> targetBillIds = new LinkedHashSet<>();

    private final Set<Object> dataMutexSrcBillIds = new LinkedHashSet<>();

    private final List<Object> billReports = new ArrayList<>();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public long getFinishedTime() {
        return finishedTime;
    }

    public void setFinishedTime(long finishedTime) {
        this.finishedTime = finishedTime;
    }

    public List<String> getCachePageIds() {
        return cachePageIds;
    }

    public Map<String, String> getCacheTargetObjStr() {
        return cacheTargetObjStr;
    }

    /**
     * Keeps an unsaved target as a cached page with its JSON.
     */
    public void addCachePage(String pageId, DynamicObject target) {
        cachePageIds.add(pageId);
        cacheTargetObjStr.put(pageId, target.toString());
        cacheTargets.add(target);
    }

    public Set<Object> getTargetBillIds() {
        return targetBillIds;
    }

    public Set<Object> getDataMutexSrcBillIds() {
        return dataMutexSrcBillIds;
    }

    public List<Object> getBillReports() {
        return billReports;
    }

    /**
     * The saved targets through the loader, then the cached ones.
     */
    public List<DynamicObject> loadTargetDataObjects(BiFunction<Object[], MainEntityType, DynamicObject[]> loader,
            MainEntityType type) {
        List<DynamicObject> targets = new ArrayList<>(Arrays.asList(loader.apply(targetBillIds.toArray(), type)));
        targets.addAll(cacheTargets);
        return targets;
    }
}
