// Stand-in for the application SDK's task status calculator.
package kd.sdk.scm.pssc.taskstatus;

import java.util.Map;
import java.util.Set;

public interface ITaskStatusCalculator {

    Map<String, ? extends ITaskStatusEnum> calculate(Set<String> applyentryIds);
}
