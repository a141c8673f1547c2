// Stand-in for the host platform's page: records what it is asked to show, for the host to read.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxOptions;

public class FormView implements IFormView {

    public final List<FormShowParameter> shownForms = new ArrayList<>();

    public final List<String> confirms = new ArrayList<>();

    public final List<String> successNotifications = new ArrayList<>();

    public final List<String> tipNotifications = new ArrayList<>();

    public final Map<String, Object> controls = new HashMap<>();

    private final String entityId;

    private final FormShowParameter formShowParameter;

    private final AbstractFormDataModel model;

    public FormView(String entityId, FormShowParameter formShowParameter, AbstractFormDataModel model) {
        this.entityId = entityId;
        this.formShowParameter = formShowParameter;
        this.model = model;
    }

    @Override
    public String getEntityId() {
        return entityId;
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public AbstractFormDataModel getModel() {
        return model;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        shownForms.add(parameter);
    }

    /**
     * Records the message, then the detail on the next line.
     */
    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
            ConfirmCallBackListener callBack) {
        // The callback listener is never called here, while the platform calls it once the user
        // answers the box.
        confirms.add(message + "\n" + detail);
    }

    @Override
    public void showSuccessNotification(String message, Integer showTime) {
        successNotifications.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        tipNotifications.add(message);
    }

    /**
     * Does nothing here, while the platform's view redraws the named control on the client.
     */
    @Override
    public void updateView(String key) {
    }
}
