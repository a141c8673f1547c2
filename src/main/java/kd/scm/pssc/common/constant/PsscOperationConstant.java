/*
 * Operation keys as interface fields, implicitly public static final; each value is the constant
 * name lowercased with underscores removed, as UN_SUBMIT gives "unsubmit", except
 * FORMPLUGIN_PACKGE_NAME, which holds a hyphenated name instead.
 */
package kd.scm.pssc.common.constant;

/**
 * description:操作标识
 */
public interface PsscOperationConstant {
	String ACCEPT = "accept";
	String ALLOCATE = "allocate";
	String APPROVE = "approve";
	String ATTACH = "attach";
	String ENTRUST = "entrust";
	String EXECUTE = "execute";
	String LOGQUERY = "logquery";
	String MERGE = "merge";
	String PEND = "pend";
	String PRICE = "price";
	String PRIORITY = "priority";
	String RECYCLE = "recycle";
	String REJECT = "reject";
	String REPLACE = "replace";
	String SPLIT = "split";
	String STRATEGY = "strategy";
	String TERMINATE = "terminate";
	String TRANSMIT = "transmit";
	String USESTOCK = "usestock";
	String SUBMIT = "submit";
	String UN_SUBMIT = "unsubmit";
	String AUDIT = "audit";
    String UN_AUDIT = "unaudit";
    String DELETE = "delete";
	String FORMPLUGIN_PACKGE_NAME = "scm-pssc-formplugin";
}
