package kd.scm.pssc.common.constant;

/**
 * @Description 需求汇总表常量
 */
public class PmReqforsumofneedsConst {
    // 需求汇总表
    public final static String DT = "pm_reqforsumofneeds";

    // 组织
    public final static String ORG = "org";

    // 需求组织
    public final static String REQUIREORG = "requireorg";

    // 申请部门
    public final static String QUERYDEPT = "querydept";

    // 申请单类型
    public final static String BILLTYPE = "billtype";

    // 申请日期起
    public final static String APPLYDATE_STARTDATE = "applydate_startdate";

    // 申请日期止
    public final static String APPLYDATE_ENDDATE = "applydate_enddate";

    // 申请人
    public final static String QUERYBIZUSER = "querybizuser";

    // 查询物料
    public final static String QUERYMATERIAL = "querymaterial";

    // 项目条件
    public final static String PROJECTITEM = "projectitem";

    // 汇总类型
    public final static String REQPATHSUM = "reqpathsum";

    //汇总部门
    public final static String SUMDEPT = "sumdept";

    //补货人
    public final static String OPERATOR = "operator";

    // 需汇总申请表-申请日期起
    public final static String SUM_APPLYDATE_STARTDATE = "sumapplydate_startdate";

    // 需汇总申请表-申请日期止
    public final static String SUM_APPLYDATE_ENDDATE = "sumapplydate_enddate";

    // 所有字段
    public final static String AllProperty = ORG + ", "
                                            + REQUIREORG + ", "
                                            + QUERYDEPT + ", "
                                            + BILLTYPE + ", "
                                            + APPLYDATE_STARTDATE + ", "
                                            + APPLYDATE_ENDDATE + ", "
                                            + QUERYBIZUSER + ", "
                                            + QUERYMATERIAL + ", "
                                            + PROJECTITEM + ", "
                                            + REQPATHSUM;

    // F7控件字段
    public final static String[] AllF7FIELDS = new String[] {ORG,
            REQUIREORG,
            QUERYDEPT,
            QUERYMATERIAL,
            PROJECTITEM,
            REQPATHSUM,
            BILLTYPE,
            OPERATOR};
}
