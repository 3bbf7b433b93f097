// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.service;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.orm.query.QFilter;
import kd.bos.print.api.PrintWork;
import kd.bos.print.core.service.PrtAttach;
import kd.bos.servicehelper.QueryServiceHelper;

public class BosPrintServiceHelper {
    private static final AtomicLong SEQUENCE = new AtomicLong(1);

    /** A template is new when its bos_printtemplate row has type "B". */
    public static Boolean isNewTpl(String tplNumber) {
        return QueryServiceHelper.exists("bos_printtemplate",
                new QFilter[]{new QFilter("number", "=", tplNumber), new QFilter("type", "=", "B")});
    }

    /** Runs the work as one task with one attachment. */
    public static PrtAttach execPrint(PrintWork printWork) {
        String taskId = String.valueOf(SEQUENCE.getAndIncrement());
        String attachId = taskId + "-" + printWork.getTaskList().get(0).getTplId();
        return new PrtAttach(taskId, Collections.singletonList(new PrtAttach.AttachDetail(attachId)));
    }
}
