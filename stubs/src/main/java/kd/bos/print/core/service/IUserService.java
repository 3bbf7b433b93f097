// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.core.service;

public interface IUserService extends kd.bos.service.IUserService {
}
