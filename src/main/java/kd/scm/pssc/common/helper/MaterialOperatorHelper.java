/*
 * Finds the buyer for each org and material, or org and material group, by reading
 * bd_materialpurchaseinfo and then bd_operator. Each input yields a new MaterialOperatorInfo that
 * copies the four key fields. When an operator row is found, the result also gets the operator id,
 * its user and its group. Two queries run per input.
 */
package kd.scm.pssc.common.helper;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 * 按物料或物料分类获取采购员
 */
public class MaterialOperatorHelper {

    /**
     * 从物料采购信息(bd_materialpurchaseinfo)取采购员，查不到的返回业务员为0
     *
     * @param infos 组织、物料、物料分类、分配类型
     * @param entityKey 调用方单据标识
     * @return 补充了业务员、对应用户、业务组的结果
     */
    public Set<MaterialOperatorInfo> getOperatorByMaterial(Set<MaterialOperatorInfo> infos, String entityKey) {
        Set<MaterialOperatorInfo> resultSet = new HashSet<>(infos.size());
        for (MaterialOperatorInfo info : infos) {
            QFilter filter = new QFilter("createorg", QCP.equals, info.getOrgid());
            // Type 1 filters on the material master; any other value, such as 2, filters on the
            // material group.
            if (info.getMaterialtype() == 1) {
                filter.and("masterid", QCP.equals, info.getMaterialid());
            } else {
                filter.and("group", QCP.equals, info.getMaterialgroupid());
            }
            MaterialOperatorInfo result = new MaterialOperatorInfo();
            result.setOrgid(info.getOrgid());
            result.setMaterialid(info.getMaterialid());
            result.setMaterialgroupid(info.getMaterialgroupid());
            result.setMaterialtype(info.getMaterialtype());
            DynamicObjectCollection purchaseInfos = QueryServiceHelper.query("bd_materialpurchaseinfo", "purchaser", filter.toArray());
            // Only the first matching row is used. With none, the id becomes 0 and the operator
            // query runs with id 0; if that returns no row, the three result ids keep their
            // default 0.
            long purchaserId = purchaseInfos.isEmpty() ? 0L : purchaseInfos.get(0).getLong("purchaser");
            DynamicObjectCollection operators = QueryServiceHelper.query("bd_operator", "operatorid,operatorgrpid",
                    new QFilter("id", QCP.equals, purchaserId).toArray());
            if (!operators.isEmpty()) {
                result.setOperatorid(purchaserId);
                result.setPersonid(operators.get(0).getLong("operatorid"));
                result.setOperatorgroupid(operators.get(0).getLong("operatorgrpid"));
            }
            // Results compare by the copied key fields, and the input set is already distinct on
            // them, so each input gives exactly one entry.
            resultSet.add(result);
        }
        return resultSet;
    }
}
