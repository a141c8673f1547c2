/*
 * Event-service plugin for purchase task messages: for each business key in the entity event it
 * finds the task's handling user as the recipient and builds a link that opens that task. Both
 * methods cast the event to EntityEvent, read its business keys and key their maps by task id
 * string.
 */
package kd.scm.pssc.common.sendmessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bec.api.IEventServicePlugin;
import kd.bos.bec.model.EntityEvent;
import kd.bos.bec.model.KDBizEvent;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.url.UrlService;

/**
 * 采购任务消息：计算接收人并生成任务链接
 * 
 *
 */
public class SendMsgToHandler implements IEventServicePlugin {


    public Map<String, List<Long>> calculateUserIds(KDBizEvent evt) {
        
        List<String> businesskeys = ((EntityEvent) evt).getBusinesskeys();
        ArrayList<Long> idList = new ArrayList<>();
        for (String businesskey : businesskeys) {
            // Every key must parse as a long; an empty or non-numeric key throws
            // NumberFormatException and no map is returned.
            idList.add(Long.parseLong(businesskey));
        }
        QFilter filter = new QFilter("id","in",idList);
        DynamicObjectCollection tasks = QueryServiceHelper.query("pssc_mytask", "id,handleuser", filter.toArray());
        HashMap<String, List<Long>> idsMap = new HashMap<>();
        for (DynamicObject task : tasks) {
            ArrayList<Long> useridList = new ArrayList<>();
            useridList.add(task.getLong("handleuser"));
            // Each task gets one recipient, its handleuser; a key with no matching task gets no
            // entry in the map.
            idsMap.put(task.getString("id"), useridList);
        }
        return idsMap;
    }

    public Map<String, String> buildBillUrl(KDBizEvent evt) {
        Map<String, String> urlMaps = new HashMap<>(16);
        List<String> businesskeys = ((EntityEvent) evt).getBusinesskeys();
        for (String businesskey : businesskeys) {
            // Empty keys are skipped here, while calculateUserIds fails on them.
            if (StringUtils.isNotEmpty(businesskey)) {
                StringBuilder url = new StringBuilder();
                String domainContextUrl = UrlService.getDomainContextUrl();
                // Example: key 123 gives the domain context URL followed by
                // /index.html?formId=pssc_mytask&pkId=123&accountId= and the current request's
                // account id.
                url.append(domainContextUrl).append("/index.html?formId=").append("pssc_mytask");

                url.append("&pkId=").append(businesskey);
                url.append("&accountId=").append(RequestContext.get().getAccountId());

                urlMaps.put(businesskey, url.toString());
            }
        }
        return urlMaps;
    }

}
