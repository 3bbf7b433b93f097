// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.metadata.dao;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.metadata.form.FormMetadata;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/** Form metadata over the bos_formmeta rows of the data store (id, number, entityid). */
public class MetadataDao {

    public static String getIdByNumber(String number, MetaCategory category) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle("bos_formmeta", new QFilter("number", "=", number).toArray());
        return row == null ? null : row.getString("id");
    }

    public static String getNumberById(String id) {
        DynamicObject row = ORM.findById("bos_formmeta", id);
        return row == null ? null : row.getString("number");
    }

    public static Object readMeta(String id, MetaCategory category) {
        DynamicObject row = ORM.findById("bos_formmeta", id);
        if (row == null) {
            return null;
        }
        String entityId = row.getString("entityid");
        return new FormMetadata(entityId == null ? id : entityId);
    }
}
