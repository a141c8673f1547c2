/*
 * Carries one buyer lookup. The org, material, material group and allocation type form the key,
 * and the operator, user and group ids are the answer MaterialOperatorHelper fills in. equals and
 * hashCode use only the key, so a query object and its filled result are equal, and a HashSet
 * holds one per key.
 */
package kd.scm.pssc.common.helper;

import java.util.Objects;

/**
 * 物料采购员查询参数与结果：组织、物料、物料分类、分配类型相同即相等
 */
public class MaterialOperatorInfo {

    /**
     * The boxed ids may be null; Objects.equals treats two nulls as equal, so two null material
     * ids still match.
     */
    private Long orgid;
    private Long materialid;
    private Long materialgroupid;
    // 分配类型 1:按物料 2:按物料分类
    private int materialtype;
    // 业务员(bd_operator)
    private long operatorid;
    // 业务员对应用户
    private long personid;
    // 业务组
    private long operatorgroupid;

    public Long getOrgid() {
        return orgid;
    }

    public void setOrgid(Long orgid) {
        this.orgid = orgid;
    }

    public Long getMaterialid() {
        return materialid;
    }

    public void setMaterialid(Long materialid) {
        this.materialid = materialid;
    }

    public Long getMaterialgroupid() {
        return materialgroupid;
    }

    public void setMaterialgroupid(Long materialgroupid) {
        this.materialgroupid = materialgroupid;
    }

    public int getMaterialtype() {
        return materialtype;
    }

    public void setMaterialtype(int materialtype) {
        this.materialtype = materialtype;
    }

    public long getOperatorid() {
        return operatorid;
    }

    public void setOperatorid(long operatorid) {
        this.operatorid = operatorid;
    }

    public long getPersonid() {
        return personid;
    }

    public void setPersonid(long personid) {
        this.personid = personid;
    }

    public long getOperatorgroupid() {
        return operatorgroupid;
    }

    public void setOperatorgroupid(long operatorgroupid) {
        this.operatorgroupid = operatorgroupid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MaterialOperatorInfo)) {
            return false;
        }
        MaterialOperatorInfo other = (MaterialOperatorInfo) obj;
        return materialtype == other.materialtype && Objects.equals(orgid, other.orgid)
                && Objects.equals(materialid, other.materialid) && Objects.equals(materialgroupid, other.materialgroupid);
    }

    /**
     * Key fields must not change while the object sits in a HashSet; otherwise its hash no longer
     * matches and lookups miss it.
     */
    @Override
    public int hashCode() {
        return Objects.hash(orgid, materialid, materialgroupid, materialtype);
    }
}
