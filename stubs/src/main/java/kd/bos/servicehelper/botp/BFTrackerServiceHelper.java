// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.servicehelper.botp;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;

/** Bill links from the botp_billtracker rows of the data store: sentity, sbillid, tentity, tbillid. */
public class BFTrackerServiceHelper {
    public static Map<String, HashSet<Long>> findSourceBills(String entityNumber, Long[] billIds) {
        Map<String, HashSet<Long>> sources = new HashMap<>();
        for (DynamicObject link : ORM.select("botp_billtracker", new QFilter[]{new QFilter("tentity", "=", entityNumber),
            new QFilter("tbillid", "in", Arrays.asList(billIds))})) {
            sources.computeIfAbsent(link.getString("sentity"), k -> new HashSet<>()).add(link.getLong("sbillid"));
        }
        return sources;
    }
}
