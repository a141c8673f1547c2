// Stand-in for the host platform's list export operation.
package kd.bos.form.operate.listop;

import kd.bos.dataentity.OperateOption;
import kd.bos.form.operate.AbstractOperate;

public class ExportList extends AbstractOperate {

    public ExportList(String operateKey, OperateOption option) {
        super(operateKey, option);
    }
}
