/*
 * Tags task rows with a package group number. For each row it loads the packages of the row's
 * handler and picks one whose entries hold the row's material, falling back to a default package.
 */
package kd.scm.pssc.mservice;

import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 打包组服务
 */
public class PsscPackGroupServiceImpl {

    /**
     * 按处理人的打包组给任务行打标签：包含该物料的打包组，否则处理人的默认打包组
     *
     * @param rows 任务id与{hander, material}
     * @param packageId 大于0时只取该打包组
     * @return 补充了tag(打包组编码)的同一映射
     */
    public Map<Long, JSONObject> dealPackageGroupInfo(Map<Long, JSONObject> rows, Long packageId) {
        for (JSONObject row : rows.values()) {
            QFilter filter = new QFilter("handleuser", QCP.equals, row.getLongValue("hander"));
            // A null or non-positive packageId searches all of the handler's packages.
            if (packageId != null && packageId > 0) {
                filter.and("id", QCP.equals, packageId);
            }
            String tag = null;
            // A matching package always wins: a match overwrites a default tag, while a default
            // only fills an empty tag. Among several matches the last one loaded wins; among
            // defaults alone, the first one loaded wins.
            for (DynamicObject groupPackage : BusinessDataServiceHelper.load("pssc_grouppackage", "number,default,entryentity", filter.toArray())) {
                for (DynamicObject entry : groupPackage.getDynamicObjectCollection("entryentity")) {
                    if (entry.getLong("material_id") == row.getLongValue("material")) {
                        tag = groupPackage.getString("number");
                    }
                }
                if (tag == null && groupPackage.getBoolean("default")) {
                    tag = groupPackage.getString("number");
                }
            }
            // A row with no match and no default gets no tag key. The input map itself is changed
            // and then returned.
            if (tag != null) {
                row.put("tag", tag);
            }
        }
        return rows;
    }
}
