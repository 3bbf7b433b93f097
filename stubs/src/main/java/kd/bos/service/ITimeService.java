// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.service;

import java.util.Date;

public interface ITimeService {
    Date getCurrentSystemTime();
}
