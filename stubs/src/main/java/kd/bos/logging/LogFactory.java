// Stand-in for the host platform's logger factory: writes to standard error.
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return new Log() {
            @Override
            public void info(String message) {
                System.err.println("INFO " + type.getSimpleName() + " " + message);
            }

            @Override
            public void error(String message) {
                System.err.println("ERROR " + type.getSimpleName() + " " + message);
            }
        };
    }
}
