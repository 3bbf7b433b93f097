// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.core.service;

import java.util.List;

/** The outcome of a print task: its id and its attachments. */
public class PrtAttach {
    private final String taskId;
    private final List<AttachDetail> attachDetail;

    public PrtAttach(String taskId, List<AttachDetail> attachDetail) {
        this.taskId = taskId;
        this.attachDetail = attachDetail;
    }

    public String getTaskId() {
        return taskId;
    }

    public List<AttachDetail> getAttachDetail() {
        return attachDetail;
    }

    public static class AttachDetail {
        private final String attachId;

        public AttachDetail(String attachId) {
            this.attachId = attachId;
        }

        public String getAttachId() {
            return attachId;
        }
    }
}
