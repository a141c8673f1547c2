/*
 * Extends the bill-entry key constants with requisition entry keys; WBS and PROJECT redeclare the
 * inherited values unchanged, so references through either class give the same strings.
 */
package kd.scm.pssc.common.constant;

public class RequirApplyBillEntryConst extends PmBillEntryConst{

    // 组织
    public static final String ENTRYORG = "entryorg";

    // WBS
    public static final String WBS = "wbs";

    // 供应商
    public static final String SUPPLIER = "supplier";

    // 项目
    public static final String PROJECT = "project";

    //行业务终止状态
    public static final String ROWTERMINATESTATUS = "rowterminatestatus";

    //行关闭状态
    public static final String ROWCLOSESTATUS = "rowclosestatus";

    /**
    * 功能说明：   分录的父类tbmain+ entry名称  ——
     * 给单据体分录加按钮——   加+"entry"后缀
    */
    public static final String BAR_TBMAINENTRY = "tbmainentry";

}
