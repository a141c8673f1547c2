package kd.scm.pssc.common.constant;

/**
 * @Description 业务单据模板常量类
 */
public class BillTplConst extends PmBillConst{
    // 备注
    public static final String COMMENT = "comment";

    // 结算组织
    public static final String SETTLEORG = "settleorg";

    //组织视图额度
    public static final String INPUTAMOUNT = "inputamount";

    // 操作人
    public static final String OPERATORID = "operatorid";

    //操作人组类型
    public static final String OPERATORGRPTYPE = "opergrptype";

    //操作人所属组
    public static final String OPERATORGRPID = "operatorgrpid";

}
