// Stand-in for the host platform's confirm box callback.
package kd.bos.form;

public class ConfirmCallBackListener {

    private final String callBackId;

    private final Object plugin;

    public ConfirmCallBackListener(String callBackId, Object plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }
}
