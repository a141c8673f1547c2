// Stand-in for the host platform's push pages: shows the report, the target bill or the list of targets.
package kd.bos.form.operate.botp;

import kd.bos.bill.BillShowParameter;
import kd.bos.entity.botp.runtime.ConvertOperationResult;
import kd.bos.entity.botp.runtime.PushArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.list.ListShowParameter;

public class Push {

    public static void showReport(IFormView view, PushArgs args, ConvertOperationResult result) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("botp_report");
        parameter.getCustomParams().put("message", result.getMessage());
        view.showForm(parameter);
    }

    public static void showTargetBill(IFormView view, PushArgs args, ConvertOperationResult result, boolean isDraw) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(args.getTargetEntityNumber());
        parameter.setPkId(result.getTargetBillIds().isEmpty() ? null : result.getTargetBillIds().iterator().next());
        parameter.getCustomParams().put("pageIds", result.getCachePageIds());
        view.showForm(parameter);
    }

    public static void showMultiTargetBills(IFormView view, PushArgs args, ConvertOperationResult result, boolean isDraw) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(args.getTargetEntityNumber());
        result.getTargetBillIds().forEach(parameter::addLinkQueryPkId);
        parameter.getCustomParams().put("pageIds", result.getCachePageIds());
        view.showForm(parameter);
    }
}
