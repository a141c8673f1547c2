// Stand-in for the application SDK's extension point: the task properties a push splits bills by.
package kd.sdk.scm.pssc.task;

import java.util.List;

public interface IPsscTaskSplitBillBasis {

    void splitBillBasisProperties(String type, List<String> properties);
}
