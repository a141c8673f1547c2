// Stand-in for the host platform's before-operation event.
package kd.bos.form.events;

public class BeforeDoOperationEventArgs {

    private final Object source;

    public BeforeDoOperationEventArgs(Object source) {
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
