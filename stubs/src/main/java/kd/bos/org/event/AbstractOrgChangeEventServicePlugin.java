// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.org.event;

import kd.bos.bec.model.KDBizEvent;
import kd.bos.org.model.OrgChangeCheckReport;

/** An org change event subscriber; the host's event bus calls handleEvent. */
public abstract class AbstractOrgChangeEventServicePlugin {
    public Object handleEvent(KDBizEvent evt) {
        return handleEventAndReturnCheckReport(evt);
    }

    protected abstract OrgChangeCheckReport handleEventAndReturnCheckReport(KDBizEvent evt);
}
