// Stand-in for the host platform's operation result, filled by the host.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.validate.ValidateResultCollection;

public class OperationResult {

    private final List<Object> successPkIds = new ArrayList<>();

    private final Map<Object, String> billNos = new HashMap<>();

    private final ValidateResultCollection validateResult = new ValidateResultCollection();

    private int billCount;

    private boolean showMessage = true;

    public List<Object> getSuccessPkIds() {
        return successPkIds;
    }

    public Map<Object, String> getBillNos() {
        return billNos;
    }

    public ValidateResultCollection getValidateResult() {
        return validateResult;
    }

    public int getBillCount() {
        return billCount;
    }

    public void setBillCount(int billCount) {
        this.billCount = billCount;
    }

    public void setShowMessage(boolean showMessage) {
        this.showMessage = showMessage;
    }
}
