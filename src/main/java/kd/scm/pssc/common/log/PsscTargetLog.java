/*
 * Builds the log remark for a change of purchase execution method: the current user's name, a
 * space, then a localized message filled with the display name that PurMethodEnums gives for the
 * handled row's purmethod value.
 */
package kd.scm.pssc.common.log;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.scm.pssc.common.enums.PurMethodEnums;

public class PsscTargetLog extends PsscHandleLogService {

    public PsscTargetLog() {
    }

    @Override
    public String getRemark(IFormView view, DynamicObject sourceRow, DynamicObject handleRow, String opName, String customMsg) {
        String purmethod = handleRow.getString("purmethod");
        StringBuilder remarkSb = new StringBuilder();
        String message = String.format(ResManager.loadKDString("调整执行方式为%1$s", "PsscTargetLog_0", "scm-pssc-common"),
                PurMethodEnums.fromVal(purmethod).getName());
        remarkSb.append(RequestContext.get().getUserName()).append(" ").append(message);
        return remarkSb.toString();
    }

}
