// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.print.api;

import java.util.ArrayList;
import java.util.List;

public class PrintWork {
    private String printLang;
    private Boolean horEconomizePaper;
    private Boolean verEconomizePaper;
    private boolean pageSeparation;
    private List<PrintTask> taskList = new ArrayList<>();

    public void setPrintLang(String printLang) {
        this.printLang = printLang;
    }

    public void setHorEconomizePaper(Boolean horEconomizePaper) {
        this.horEconomizePaper = horEconomizePaper;
    }

    public void setVerEconomizePaper(Boolean verEconomizePaper) {
        this.verEconomizePaper = verEconomizePaper;
    }

    public void setPageSeparation(boolean pageSeparation) {
        this.pageSeparation = pageSeparation;
    }

    public List<PrintTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<PrintTask> taskList) {
        this.taskList = taskList;
    }
}
