// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * A condition on a property path (=, in, >=, >, <, <=, !=) with and/or nests, read left to right.
 * A path through an entry matches when any row does. Numbers compare by value, dates by time,
 * references by their id, else by text.
 */
public class QFilter {
    private static final Pattern EXPRESSION = Pattern.compile("\\s*([\\w.]+)\\s*(>=|<=|!=|<>|=|>|<|in)\\s*\\(?\\?\\)?\\s*");
    private final String property;
    private final String cp;
    private final Object value;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public static QFilter of(String expression, Object... params) {
        Matcher matcher = EXPRESSION.matcher(expression);
        if (!matcher.matches()) {
            throw new IllegalArgumentException("unsupported filter: " + expression);
        }
        return new QFilter(matcher.group(1), matcher.group(2), params[0]);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[]{"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[]{"or", filter});
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String toSerializedString() {
        return JSON.toJSONString(toMap());
    }

    private Map<String, Object> toMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("property", property);
        map.put("cp", cp);
        map.put("value", value);
        List<Object> nestMaps = new ArrayList<>();
        for (Object[] nest : nests) {
            Map<String, Object> nestMap = new LinkedHashMap<>();
            nestMap.put("op", nest[0]);
            nestMap.put("filter", ((QFilter) nest[1]).toMap());
            nestMaps.add(nestMap);
        }
        map.put("nests", nestMaps);
        return map;
    }

    /** Whether the row meets this filter and its nests. */
    public boolean test(DynamicObject row) {
        boolean result = testSelf(row);
        for (Object[] nest : nests) {
            boolean next = ((QFilter) nest[1]).test(row);
            result = "and".equals(nest[0]) ? result && next : result || next;
        }
        return result;
    }

    public static boolean testAll(QFilter[] filters, DynamicObject row) {
        if (filters != null) {
            for (QFilter filter : filters) {
                if (filter != null && !filter.test(row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testSelf(DynamicObject row) {
        List<Object> found = new ArrayList<>();
        collect(row, property.split("\\."), 0, found);
        for (Object actual : found) {
            if (matches(actual)) {
                return true;
            }
        }
        return false;
    }

    private static void collect(DynamicObject row, String[] path, int index, List<Object> found) {
        Object raw = row.getRaw(path[index]);
        if (index == path.length - 1) {
            Object value = raw == null ? row.get(path[index]) : raw;
            found.add(value instanceof DynamicObject ? ((DynamicObject) value).getPkValue() : value);
        } else if (raw instanceof Collection) {
            for (Object item : (Collection<?>) raw) {
                collect((DynamicObject) item, path, index + 1, found);
            }
        } else if (index + 1 == path.length - 1 && "id".equals(path[index + 1])) {
            found.add(raw instanceof DynamicObject ? ((DynamicObject) raw).getPkValue() : raw);
        } else {
            Object next = row.get(path[index]);
            if (next instanceof DynamicObject) {
                collect((DynamicObject) next, path, index + 1, found);
            }
        }
    }

    private boolean matches(Object actual) {
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
            case "<>":
                return !same(actual, value);
            case "in":
                Collection<?> options = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Arrays.asList(value);
                for (Object option : options) {
                    if (same(actual, option)) {
                        return true;
                    }
                }
                return false;
            // Any operator other than =, !=, <> and in reaches this branch and is tested as <=.
            // That includes like, which the platform's QFilter treats as a pattern match.
            default:
                if (actual == null || value == null) {
                    return false;
                }
                int order = compare(actual, value);
                return ">".equals(cp) ? order > 0 : ">=".equals(cp) ? order >= 0 : "<".equals(cp) ? order < 0 : order <= 0;
        }
    }

    private static boolean same(Object a, Object b) {
        a = a instanceof DynamicObject ? ((DynamicObject) a).getPkValue() : a;
        b = b instanceof DynamicObject ? ((DynamicObject) b).getPkValue() : b;
        if (a == null || b == null) {
            return a == b;
        }
        return compare(a, b) == 0;
    }

    public static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return new BigDecimal(a.toString()).compareTo(new BigDecimal(b.toString()));
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        return a.toString().compareTo(b.toString());
    }
}
