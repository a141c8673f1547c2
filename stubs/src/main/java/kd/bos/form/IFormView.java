// Stand-in for the host platform's page view.
package kd.bos.form;

import kd.bos.entity.datamodel.AbstractFormDataModel;

public interface IFormView {

    String getEntityId();

    FormShowParameter getFormShowParameter();

    AbstractFormDataModel getModel();

    <T> T getControl(String key);

    void showForm(FormShowParameter parameter);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
            ConfirmCallBackListener callBack);

    void showSuccessNotification(String message, Integer showTime);

    void showTipNotification(String message);

    void updateView(String key);
}
