/*
 * Holds the state of one bill operation as it passes between steps: form view, operation key, bill
 * object, rows, target objects, handled ids and permit item id. The success, verify and handle
 * flags start true, so a step reports failure by setting one false. Messages accumulate: after the
 * first, each setMessage or setVerifyMessage call adds a newline and its text.
 */
package kd.scm.pssc.common;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;

/**
 *
 * Description 操作上下文
 *
 * */
public class PsscOperationContext{

    public IFormView getView() {
        return view;
    }
    public void setView(IFormView view) {
        this.view = view;
    }
    public String getOperationKey() {
        return operationKey;
    }
    public void setOperationKey(String operationKey) {
        this.operationKey = operationKey;
    }
    public DynamicObject getBillObj() {
        return billObj;
    }
    public void setBillObj(DynamicObject billObj) {
        this.billObj = billObj;
    }
    public boolean isSucced() {
        return isSucced;
    }
    public void setSucced(boolean isSucced) {
        this.isSucced = isSucced;
    }
    /**
     * Null until a setMessage call; the live builder is returned, so appending to it changes this
     * context's message.
     */
    public StringBuilder getMessage() {
        return message;
    }
    /**
     * 设置信息，当message为空或长度为0时，新建；否则换行后补加
     * @param message
     */
	public void setMessage(String message) {
		if (this.message == null || this.message.length() == 0) {
			this.message = new StringBuilder(message);
		} else {
			this.message.append('\n').append(message);
		}
	}
	 /**
     * 设置信息，当message为空或长度为0时，直接使用传入对象；否则换行后补加
     * @param message
     */
	public void setMessage(StringBuilder message) {
		if (this.message == null || this.message.length() == 0) {
			this.message = message;
		} else {
			this.message.append('\n').append(message);
		}
	}
    public void setTargetObjs(List<DynamicObject> targetObjs) {
        this.targetObjs = targetObjs;
    }
    public List<DynamicObject> getTargetObjs() {
        return targetObjs;
    }

    public boolean isVerifyOk(){
        return this.isVerifyOk;
    }
    public void setVerifyOk(boolean isVerifyOk){
        this.isVerifyOk = isVerifyOk;
    }

    public boolean isHandleOk() {
		return isHandleOk;
	}
	/**
	 * Starts as an empty set and is returned live, so callers can add ids directly.
	 */
	public Set<Long> getHandleIds() {
        return handleIds;
    }
    public void setHandleIds(Set<Long> handleIds) {
        this.handleIds = handleIds;
    }
    /**
     * verifyMessage starts empty, so the first call swaps in a new builder and later calls join
     * with a newline.
     */
    public void setVerifyMessage(String message){
        if (this.verifyMessage == null || this.verifyMessage.length() == 0) {
            this.verifyMessage = new StringBuilder(message);
		} else {
            this.verifyMessage.append('\n').append(message);
		}
    }

     public StringBuilder getVerifyMessage(){
         return this.verifyMessage;
    }

    public DynamicObject[] getRows() {
        return rows;
    }
    public void setRows(DynamicObject[] rows) {
        this.rows = rows;
    }
    
    public String getPermitItemId() {
		return permitItemId;
	}

	public void setPermitItemId(String permitItemId) {
		this.permitItemId = permitItemId;
	}

	private IFormView view;//操作视图
    private DynamicObject billObj;//单据对象
    private String operationKey;//操作标识
    private boolean isSucced = true;//是否成功
    private StringBuilder message;//错误信息
    private String permitItemId;//准入准出项id
    
    //处理标识字段
    private boolean isVerifyOk = true;
    private boolean isHandleOk = true;
    private Set<Long> handleIds = new HashSet<>();
    private StringBuilder verifyMessage = new StringBuilder();
    private DynamicObject[] rows;
    private List<DynamicObject> targetObjs;
}
