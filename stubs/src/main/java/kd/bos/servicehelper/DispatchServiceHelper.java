// Stand-in for the host platform's service dispatch: calls the method on kd.<cloud>.<app>.mservice.<service less its I>Impl.
package kd.bos.servicehelper;

import java.lang.reflect.Method;

public class DispatchServiceHelper {

    public static Object invokeBizService(String cloudId, String appId, String serviceName, String methodName,
            Object... paras) {
        String className = "kd." + cloudId + "." + appId + ".mservice." + serviceName.substring(1) + "Impl";
        try {
            Class<?> serviceClass = Class.forName(className);
            for (Method method : serviceClass.getMethods()) {
                // Each call makes a new local instance by reflection, whereas the platform sends
                // the call to a deployed service.
                if (method.getName().equals(methodName) && method.getParameterCount() == paras.length) {
                    return method.invoke(serviceClass.getDeclaredConstructor().newInstance(), paras);
                }
            }
            throw new IllegalStateException("no method " + methodName + " on " + className);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("service " + className + " failed", e);
        }
    }
}
