// Stand-in for the host platform's page close callback.
package kd.bos.form;

public class CloseCallBack {

    private final Object plugin;

    private final String actionId;

    public CloseCallBack(Object plugin, String actionId) {
        this.plugin = plugin;
        this.actionId = actionId;
    }
}
