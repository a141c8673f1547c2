// Stand-in for the host platform's application parameter request.
package kd.bos.entity.param;

import java.util.List;

public class AppParam {

    private String viewType;

    private String appId;

    private List<Long> orgIds;

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setOrgIds(List<Long> orgIds) {
        this.orgIds = orgIds;
    }
}
