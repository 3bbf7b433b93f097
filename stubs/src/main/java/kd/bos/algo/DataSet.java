// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Rows read at once; iterated as a cursor or as a collection. */
public class DataSet implements Iterable<Row>, Iterator<Row>, AutoCloseable {
    private final List<Row> rows;
    private int cursor;

    public DataSet(List<Row> rows) {
        this.rows = rows;
    }

    List<Row> rows() {
        return rows;
    }

    @Override
    public boolean hasNext() {
        return cursor < rows.size();
    }

    @Override
    public Row next() {
        return rows.get(cursor++);
    }

    @Override
    public Iterator<Row> iterator() {
        return rows.subList(cursor, rows.size()).iterator();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public DataSet[] splitByGroup(String[] fields) {
        Map<List<Object>, List<Row>> groups = new LinkedHashMap<>();
        for (Row row : rows) {
            List<Object> key = new ArrayList<>();
            for (String field : fields) {
                key.add(row.get(field));
            }
            groups.computeIfAbsent(key, k -> new ArrayList<>()).add(row);
        }
        List<DataSet> sets = new ArrayList<>();
        for (List<Row> group : groups.values()) {
            sets.add(new DataSet(group));
        }
        return sets.toArray(new DataSet[0]);
    }

    public JoinDataSet join(DataSet other, JoinType type) {
        // This stub ignores the join type and always builds an inner join, unlike the platform,
        // where the JoinType argument chooses the kind of join.
        return new JoinDataSet(this, other);
    }

    @Override
    public void close() {
    }
}
