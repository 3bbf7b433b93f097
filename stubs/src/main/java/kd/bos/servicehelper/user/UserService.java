// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.user;

import kd.bos.context.RequestContext;
import kd.bos.service.IUserService;

public class UserService implements IUserService, kd.bos.print.core.service.IUserService {
    public long getCurrentUserId() {
        return RequestContext.get().getCurrUserId();
    }
}
