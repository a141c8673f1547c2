package kd.scm.pssc.common.constant;

/**
 * desc:采购云开发类全局变量设置
 */
public class PmEntityConst {

    /*采购云常见业务单据*/
    //单据类型参数
    public static final String ENTITY_BILLTYPEPARAMETER = "pm_billtypeparameter";
    //采购申请单
    public static final String ENTITY_REQUIRAPPLYBILL = "pm_requirapplybill";
    //用款申请单
    public static final String ENTITY_PURAPPLYBILL = "pm_purapplybill";
    //采购订单
    public static final String ENTITY_PURORDERBILL = "pm_purorderbill";
    //委外采购订单
    public static final String ENTITY_OMPURORDERBILL = "pm_om_purorderbill";
    //预计采购计划单
    public static final String ENTITY_PM_XPURPLANBILL = "pm_xpurplanbill";
    //需求汇总方案
    public static final String ENTITY_REQSUMSCHEME = "pm_reqsumscheme";
    //VMI结算单
    public static final String ENTITY_VMISETTLEMENT = "pm_vmisettlement";
    //VMI采购订单
    public static final String ENTITY_VMIPURORDERBILL = "pm_vmipurorderbill";
    // 需求汇总申请表
    public static final String ENTITY_PM_REQSUMAPPLY = "pm_reqsumapply";
    // 操作人组
    public static final String ENTITY_OPERATORGROUP = "bd_operatorgroup";
    // 操作人
    public static final String ENTITY_OPERATOR = "bd_operator";
}
