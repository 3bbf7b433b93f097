// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.user;

public class UserService implements kd.bos.print.core.service.IUserService {
}
