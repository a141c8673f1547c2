package kd.scm.pssc.common.constant;

/**
 * 单据头常量类
 */
public class PmBillConst {
    // 单据ID
    public static final String ID = "id";

    // 单据类型(基础字段库常量)
    public static final String BILLTYPE = "billtype";

    // 业务类型(基础字段库常量)
    public static final String BIZTYPE = "biztype";

    // 单据状态
    public static final String BILLSTATUS = "billstatus";

    // 审核人
    public static final String AUDITOR = "auditor";

    // 审核日期
    public static final String AUDITDATE = "auditdate";

    // 关闭人
    public static final String CLOSER = "closer";

    // 关闭日期
    public static final String CLOSEDATE = "closedate";

    // 关闭状态
    public static final String CLOSESTATUS = "closestatus";

    // 作废人
    public static final String CANCELER = "canceler";

    // 作废日期
    public static final String CANCELDATE = "canceldate";

    // 作废状态
    public static final String CANCELSTATUS = "cancelstatus";

    // 业务日期
    public static final String BIZTIME = "biztime";

    //组织
    public static final String ORG= "org";
    //部门
    public static final String DEPT = "dept";
    //申请人
    public static final String BIZUSER = "bizuser";

    // 供应商
    public static final String SUPPLIER = "supplier";

    //交货供应商
    public static final String PROVIDERSUPPLIER = "providersupplier";

    //发票供应商
    public static final String INVOICESUPPLIER = "invoicesupplier";

    //收款供应商
    public static final String RECEIVESUPPLIER = "receivesupplier";

    //币别
    public static final String CURRENCY = "currency";

    // 结算方式
    public static final String SETTLETYPE = "settletype";

    // 含税
    public static final String ISTAX = "istax";

    // 税额合计
    public static final String TOTALTAXAMOUNT = "totaltaxamount";

    // 价税合计
    public static final String TOTALALLAMOUNT = "totalallamount";

    //补货部门
    public static final String OP_DEPT = "opdept";

    //补货人
    public static final String OPERATOR = "operator";

    //补货人组
    public static final String OPERATORGROUP = "operatorgroup";
}
