// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.entity.filter;

import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;
import kd.bos.service.ITimeService;
import kd.bos.service.IUserService;

/** Turns a FilterCondition into one QFilter that needs every row; no row gives no filter. */
public class FilterBuilder {
    private final FilterCondition condition;
    private QFilter qFilter;

    public FilterBuilder(MainEntityType entityType, FilterCondition condition, boolean ignoreInvalid) {
        this.condition = condition;
    }

    public void setTimeService(ITimeService timeService) {
    }

    public void setUserService(IUserService userService) {
    }

    public void buildFilter(boolean ignoreInvalid) {
        for (FilterCondition.SimpleFilterRow row : condition.getFilterRow()) {
            QFilter filter = new QFilter(row.getFieldName(), row.getCompareType(), row.getValue());
            qFilter = qFilter == null ? filter : qFilter.and(filter);
        }
    }

    public QFilter getQFilter() {
        return qFilter;
    }
}
