// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.service.upgrade;

/** An upgrade step that the host runs before and after the app's SQL files; each part is optional. */
public interface IUpgradeService {
    default UpgradeResult beforeExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        return new UpgradeResult();
    }

    default UpgradeResult afterExecuteSqlWithResult(String ver, String iteration, String dbKey, String sqlFileName) {
        return new UpgradeResult();
    }
}
