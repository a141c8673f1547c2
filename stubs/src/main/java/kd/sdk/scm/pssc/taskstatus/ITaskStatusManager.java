// Stand-in for the application SDK's extension point that may replace the status calculators.
package kd.sdk.scm.pssc.taskstatus;

import java.util.List;

public interface ITaskStatusManager {

    void replaceStandardCalculator(List<ITaskStatusCalculator> taskStatusCalculator);
}
