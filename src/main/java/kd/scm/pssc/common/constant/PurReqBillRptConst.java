package kd.scm.pssc.common.constant;

/**
 * 采购申请单报表，参数常量类
 */
public class PurReqBillRptConst {

    //组织
    public static final String ORG = "orgfield";
    //申请部门
    public static final String REQ_DEPT = "reqdeptfield";
    //申请人
    public static final String APPLY_MAN = "applymanfield";
    //物料
    public static final String MATERIAL = "materialfield";
    //开始日期
    public static final String START_DATE = "startdatefield";
    //结束日期
    public static final String END_DATE = "enddatefield";
    //项目
    public static final String PROJECT = "projectfield";
    //补货人
    public static final String OPERATOR = "operatorfield";

}
