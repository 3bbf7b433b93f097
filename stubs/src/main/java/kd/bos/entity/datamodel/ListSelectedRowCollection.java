// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.Collection;

public class ListSelectedRowCollection extends ArrayList<ListSelectedRow> {
    private static final long serialVersionUID = 1L;

    public ListSelectedRowCollection(Collection<ListSelectedRow> rows) {
        super(rows);
    }
}
