package kd.scm.pssc.common.constant;

/**
 * 单据行常量类
 */
public class PmBillEntryConst {
    //单据行
    public static final String DT = "billentry";

    // 单据行类型
    public static final String LINETYPE = "linetype";

    // 物料
    public static final String MATERIAL = "material";

    // 物料名称
    public static final String MATERIALNAME = "materialname";

    // 物料版本
    public static final String MATERIALVERSION = "materialversion";

    // 辅助属性
    public static final String AUXPTY = "auxpty";

    // 数量
    public static final String QTY = "qty";

    // 计量单位
    public static final String UNIT = "unit";

    // 辅助单位
    public static final String AUXUNIT = "auxunit";

    // 辅助数量
    public static final String AUXQTY = "auxqty";

    // 基本单位
    public static final String BASEUNIT = "baseunit";

    // 基本数量
    public static final String BASEQTY = "baseqty";

    // 单价
    public static final String PRICE = "price";

    // 含税单价
    public static final String PRICEANDTAX = "priceandtax";

    // 税率ID
    public static final String TAXRATEID = "taxrateid";

    //税率
    public static final String TAXRATE = "taxrate";

    // 金额
    public static final String AMOUNT = "amount";

    // 本位币金额
    public static final String CURAMOUNT = "curamount";

    // 税额
    public static final String TAXAMOUNT = "taxamount";

    // 价税合计
    public static final String AMOUNTANDTAX = "amountandtax";

    // 项目
    public static final String PROJECT = "project";

    // WBS
    public static final String WBS = "wbs";

    // 物料主档ID
    public static final String MATERIALMASTERID = "materialmasterid";

    // 上游单据ID
    public static final String SRCBILLID = "srcbillid";

    //上游单据分录ID
    public static final String SRCBILLENTRYID = "srcbillentryid";

    //需求来源
    public static final String REQSOURCE = "reqsource";

    //审核选项
    public static final String AUDITOPTION = "auditoption";

    //阻止生单标识
    public static final String OPTION = "option";

}
