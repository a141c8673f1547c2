// Stand-in for the host platform's entity event: the business keys of the bills it is about.
package kd.bos.bec.model;

import java.util.List;

public class EntityEvent extends KDBizEvent {

    private final List<String> businesskeys;

    public EntityEvent(List<String> businesskeys) {
        this.businesskeys = businesskeys;
    }

    public List<String> getBusinesskeys() {
        return businesskeys;
    }
}
