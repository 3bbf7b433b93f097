// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.algo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/** An inner join: join(...).on(left, right).select(leftFields).finish(). */
public class JoinDataSet {
    private final DataSet left;
    private final DataSet right;
    private final List<String[]> on = new ArrayList<>();
    private List<String> leftFields = new ArrayList<>();

    JoinDataSet(DataSet left, DataSet right) {
        this.left = left;
        this.right = right;
    }

    public JoinDataSet on(String leftField, String rightField) {
        on.add(new String[]{leftField, rightField});
        return this;
    }

    public JoinDataSet select(String[] leftFields) {
        this.leftFields = Arrays.asList(leftFields);
        return this;
    }

    /**
     * Nested-loop inner join that copies only the selected left fields, whereas the platform's
     * select can also take right-side fields.
     */
    public DataSet finish() {
        List<Row> rows = new ArrayList<>();
        for (Row l : left.rows()) {
            for (Row r : right.rows()) {
                boolean same = true;
                for (String[] pair : on) {
                    same &= Objects.equals(l.getString(pair[0]), r.getString(pair[1]));
                }
                if (same) {
                    rows.add(pick(l));
                }
            }
        }
        return new DataSet(rows);
    }

    private Row pick(Row l) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String field : leftFields) {
            values.put(field, l.get(field));
        }
        return new Row(values);
    }
}
