// Stand-in for the host platform's extension proxy: no extensions are registered, so calls go to the default plugin.
package kd.bos.extplugin;

import java.util.function.Function;

public class PluginProxy<T> {

    private final T defaultPlugin;

    private PluginProxy(T defaultPlugin) {
        this.defaultPlugin = defaultPlugin;
    }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String extensionKey, Object filter) {
        return new PluginProxy<>(defaultPlugin);
    }

    public <R> R callReplace(Function<T, R> call) {
        return call.apply(defaultPlugin);
    }

    public <R> R callAfter(Function<T, R> call) {
        return call.apply(defaultPlugin);
    }
}
