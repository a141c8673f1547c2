/*
 * Names the string keys of fields, entries and parameters shared across the pssc code; interface
 * fields are implicitly public static final, so they are read as PsscCommonConstant.X or inherited
 * by implementing classes. Most values are lowercase field keys, while a few are camelCase (PKID,
 * PERMIT_ID) or suffixes (_HANDLE). Several keys pair a current value with a replacement prefixed
 * new, as PURMETHOD with NEWPURMETHOD.
 */
package kd.scm.pssc.common.constant;

public interface PsscCommonConstant {

	// 任务标题
	String REQTITLE = "reqtitle";

	// 采购方式
	String PURMETHOD = "purmethod";

	// 新采购方式
	String NEWPURMETHOD = "newpurmethod";

	// 合作伙伴
	String PARTNERS = "partners";

	// 需求池id
	String REQPOOLID = "reqpoolid";

	// 处理人
	String HANDLER = "handler";

	// 新处理人
	String NEWHANDLER = "newhandler";

	// 处理状态
	String HANDLESTATUS = "handlestatus";

	// 终止前状态
	String STATUSBEFOREEND = "statusbeforeend";

	// 接受状态
	String HANDSTATUS = "handstatus";

	// 意见
	String OPINION = "opinion";

	// 采购组
	String PURGROUP = "purgroup";

	// 处理人
	String HANDLEUSER = "handleuser";

	// 接收时间
	String ACCEPTTIME = "accepttime";

	// 采购紧急度
	String PRIORITY = "priority";

	// 新采购紧急度
	String NEWPRIORITY = "newpriority";

	// 新物料
	String MATERIAL_NEW = "material_new";

	// 需求池分录标识
	String PSSC_REQPOOL_ = "pssc_reqpool_";

	// 明细
	String DETAIL = "detail";

	// 处理时间
	String HANDLEDATE = "handledate";

	// 操作类型
	String HANDLETYPE = "handletype";

	// 操作类型
	String OPTYPE = "optype";

	// 来源业务标识
	String OPKEY = "opkey";

	// 需求池单据id
	String BILLID = "billid";

	// 来源分录标识
	String ENTITYKEY = "entitykey";

	// 编码
	String NUMBER = "number";

	// 任务分类
	String CATEGORY = "category";

	// 任务完成时间
	String TASKFINISHTIME = "taskfinishtime";

	// 最后更新人
	String LAST_UPDATE_USER = "lastupdateuser";

	// 最后更新时间
	String LAST_UPDATE_TIME = "lastupdatetime";

	// 主键
	String ID = "id";

	// 分录
	String ENTRYENTITY = "entryentity";

	// 币别
	String CURRENCY = "currency";

	// 汇率
	String EXRATE = "exrate";

	// 价格精度
	String PRICEPRECISION = "priceprecision";
	
	// 申请单类型
    String REQTYPE = "reqtype";
    
    String SRCBILLNO = "srcbillno";
    
    // 物料名称
    String MATERIALNAME = "materialnane";
    // 物料
    String MATERIAL = "material";
    // 单位
    String UNIT = "unit";
    // 数量
    String QTY = "qty";
    // 上游单据id
    String SRCBILLID = "srcbillid";
    // pkId
    String PKID = "pkId";
    // 上游单据分录id
    String SRCENTRYID = "srcentryid";
    // 技术参数及商务要求
    String BIDATTACH = "bidattach";
    
    // 本位币
    String LOCCURR = "loccurr";
    // 报价单
    String QUOTATION = "quotation";
    
    // 汇率表
    String EXRATE_TABLE = "exratetable";
    
    // 汇率表id
    String EXRATE_TABLE_ID = "exratetable_id";
    
    // 汇率日期
    String EXRATE_DATE = "exratedate";
    
    // 名称
    String NAME = "name";
    
    // 来源项目
    String SRC_PROJECT = "src_project";
    
    // 处理单id集合
    String HANDLE_IDS = "handle_ids";
    
    // 处理结果
    String RESULT = "result";
    
    // 确认
    String CONFIRM  = "confirm";
    
    String ISAUTOREFRESH = "isautorefresh";
    
    String ISAUTOCLOSE = "isautoclose";
    
    String FBASEDATAID = "fbasedataid";
    
    // 来源类型
    String SOURCETYPE = "sourcetype";
    
    // 来源类型
    String SRCTYPE = "srctype";
    
    // 用于后缀-_handle
    String _HANDLE = "_handle";
    
    // 刷新
    String REFRESH = "refresh";

    // 关闭
    String CLOSE = "close";
    
    // 修改
    String MODIFY = "modify";
    
    // 单据类型
    String SRCBILLTYPE = "srcbilltype";

    /**
     * The key "tbmainentry" in RequirApplyBillEntryConst ends with this same text.
     */
    String ENTRY = "entry";
    
    String REQUESTNAME = "requestname";
    
    String PURTYPE = "purtype";
    
    String _ID = "_id";
    
    String SRC_FLOW_CONFIG = "srcflowconfig";
    
    /**
     * Same string as SRCBILLID, so the two constants are interchangeable wherever the value is
     * compared.
     */
    String SRC_BILL_ID = "srcbillid";
    
    String DECISIONITEM = "decisionitem";

    /**
     * AMOUNT and TAXAMOUNT repeat the values of PmBillEntryConst.AMOUNT and TAXAMOUNT, so either
     * class names the same keys.
     */
    String AMOUNT = "amount";

    String TAXAMOUNT = "taxamount";

    String SCENEAMOUNT = "sceneamount";

    String SCENETAXAMOUNT = "scenetaxamount";

    String SOURCEORG = "sourceorg";

    /**
     * Pairs with SOURCEORG the way NEWPURMETHOD, NEWHANDLER and NEWPRIORITY pair with their base
     * keys.
     */
    String NEWSOURCEORG = "newsourceorg";

    String PURORG = "purorg";

    String TASKCREATETIME = "taskcreatetime";

    /**
     * A numeric value held as a String; its 19 digits still fit in a long, whose maximum is
     * 9223372036854775807, if a caller parses it.
     */
    String TASKPOOLTODEMANDBOTP = "1873292497963603968";

    String PACKAGE_GROUP = "packagegroup";

    String REMOTECHANNELID = "3GRW8435ZJMD";

    String CONTACT_NUMBER = "contactnums";
    
    /**
     * Same text as the permitItemId field name in PsscOperationContext, and camelCase like PKID.
     */
    String PERMIT_ID= "permitItemId";

}
