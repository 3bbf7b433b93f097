// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.db;

import java.sql.ResultSet;

public interface ResultSetHandler<T> {
    T handle(ResultSet resultSet) throws Exception;
}
