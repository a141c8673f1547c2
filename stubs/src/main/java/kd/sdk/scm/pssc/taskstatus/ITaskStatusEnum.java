// Stand-in for the application SDK's task status.
package kd.sdk.scm.pssc.taskstatus;

public interface ITaskStatusEnum {

    String getValue();
}
