/*
 * Opens a bill or a dynamic form from a view. Both openers build a show parameter and pass it to
 * showForm, which sets the form id and show type and hands the parameter to view.showForm.
 */
package kd.scm.pssc.common.utils;

import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;

/**
 * 打开页面
 */
public class OpenFormUtils {

    /**
     * 打开单据页面
     */
    public static void openBillPage(IFormView view, String formId, Long pkId, BillOperationStatus status,
            ShowType showType, Map<String, Object> params, CloseCallBack closeCallBack) {
        BillShowParameter showParameter = new BillShowParameter();
        // A bill form also carries the record's primary key and the operation status it opens in.
        showParameter.setPkId(pkId);
        showParameter.setBillStatus(status);
        showForm(view, showParameter, formId, showType, params, closeCallBack);
    }

    /**
     * 打开动态表单页面
     */
    public static void openDynamicPage(IFormView view, String formId, ShowType showType, Map<String, Object> params,
            CloseCallBack closeCallBack) {
        showForm(view, new FormShowParameter(), formId, showType, params, closeCallBack);
    }

    private static void showForm(IFormView view, FormShowParameter showParameter, String formId, ShowType showType,
            Map<String, Object> params, CloseCallBack closeCallBack) {
        showParameter.setFormId(formId);
        showParameter.getOpenStyle().setShowType(showType);
        // A null params or callback leaves whatever the parameter already holds, so callers may
        // pass null for either.
        if (params != null) {
            showParameter.setCustomParams(params);
        }
        if (closeCallBack != null) {
            showParameter.setCloseCallBack(closeCallBack);
        }
        view.showForm(showParameter);
    }
}
