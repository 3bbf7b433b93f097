/*
 * Holds fifteen values describing one recorded exception, with plain getters and setters and a
 * nested builder. A caller gets a builder from builder(), sets values with chained calls in any
 * order, and calls build(), which hands the builder to the public constructor. No field is checked
 * or given a default anywhere, so any value never set stays null.
 */
package kd.fi.dhc.domain;

import java.util.Date;

public class RecordExceptionDO {
    private String excType;
    private String billType;
    /**
     * A Long wrapper, so an id that was never set is null rather than 0.
     */
    private Long billId;
    private String billNumber;
    private String classname;
    private String methodName;
    private String traceId;
    private String excReason;
    private String excReason_tag;
    private String excArgument;
    private String excArgument_tag;
    /**
     * The Date is stored by plain assignment, not copied, so the getter returns the same mutable
     * object and any later change to it shows up here.
     */
    private Date excCreateTime;
    /**
     * A Boolean wrapper, so it has three states: true, false, or null when never set. Unboxing it
     * into a boolean throws a NullPointerException on null.
     */
    private Boolean canRetry;
    private String state;
    private Date retryTime;

    public String getExcType() {
        return excType;
    }

    public void setExcType(String excType) {
        this.excType = excType;
    }

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getExcReason() {
        return excReason;
    }

    public void setExcReason(String excReason) {
        this.excReason = excReason;
    }

    public String getExcReason_tag() {
        return excReason_tag;
    }

    public void setExcReason_tag(String excReason_tag) {
        this.excReason_tag = excReason_tag;
    }

    public String getExcArgument() {
        return excArgument;
    }

    public void setExcArgument(String excArgument) {
        this.excArgument = excArgument;
    }

    public String getExcArgument_tag() {
        return excArgument_tag;
    }

    public void setExcArgument_tag(String excArgument_tag) {
        this.excArgument_tag = excArgument_tag;
    }

    public Date getExcCreateTime() {
        return excCreateTime;
    }

    public void setExcCreateTime(Date excCreateTime) {
        this.excCreateTime = excCreateTime;
    }

    public Boolean getCanRetry() {
        return canRetry;
    }

    public void setCanRetry(Boolean canRetry) {
        this.canRetry = canRetry;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Date getRetryTime() {
        return retryTime;
    }

    public void setRetryTime(Date retryTime) {
        this.retryTime = retryTime;
    }

    /**
     * Copies all fifteen builder fields one to one, so the object reflects the builder's state at
     * the moment of the call. Later setter calls on that builder do not change an object already
     * built. A null builder throws a NullPointerException on the first field read.
     */
    public RecordExceptionDO(RecordExceptionDOBuilder builder) {
        this.excType = builder.excType;
        this.billType = builder.billType;
        this.billId = builder.billId;
        this.billNumber = builder.billNumber;
        this.classname = builder.classname;
        this.methodName = builder.methodName;
        this.traceId = builder.traceId;
        this.excReason = builder.excReason;
        this.excReason_tag = builder.excReason_tag;
        this.excArgument = builder.excArgument;
        this.excArgument_tag = builder.excArgument_tag;
        this.excCreateTime = builder.excCreateTime;
        this.canRetry = builder.canRetry;
        this.state = builder.state;
        this.retryTime = builder.retryTime;
    }

    /**
     * Each call returns a fresh builder with every field null, so no values carry over from one
     * record to the next.
     */
    public static RecordExceptionDOBuilder builder() {
        return new RecordExceptionDOBuilder();
    }

    /**
     * Mirrors the outer class field for field, and every setter stores its argument and returns
     * this so calls can be chained. A value set twice keeps the last one. Example:
     * builder().excType("1").billId(5L).build() gives an object whose excType is "1" and billId is
     * 5, with the other thirteen fields null.
     */
    public static class RecordExceptionDOBuilder {
        private String excType;
        private String billType;
        private Long billId;
        private String billNumber;
        private String classname;
        private String methodName;
        private String traceId;
        private String excReason;
        private String excReason_tag;
        private String excArgument;
        private String excArgument_tag;
        private Date excCreateTime;
        private Boolean canRetry;
        private String state;
        private Date retryTime;

        public RecordExceptionDOBuilder excType(String excType) {
            this.excType = excType;
            return this;
        }

        public RecordExceptionDOBuilder billType(String billType) {
            this.billType = billType;
            return this;
        }

        public RecordExceptionDOBuilder billId(Long billId) {
            this.billId = billId;
            return this;
        }

        public RecordExceptionDOBuilder billNumber(String billNumber) {
            this.billNumber = billNumber;
            return this;
        }

        public RecordExceptionDOBuilder classname(String classname) {
            this.classname = classname;
            return this;
        }

        public RecordExceptionDOBuilder methodName(String methodName) {
            this.methodName = methodName;
            return this;
        }

        public RecordExceptionDOBuilder traceId(String traceId) {
            this.traceId = traceId;
            return this;
        }

        public RecordExceptionDOBuilder excReason(String excReason) {
            this.excReason = excReason;
            return this;
        }

        public RecordExceptionDOBuilder excReason_tag(String excReason_tag) {
            this.excReason_tag = excReason_tag;
            return this;
        }

        public RecordExceptionDOBuilder excArgument(String excArgument) {
            this.excArgument = excArgument;
            return this;
        }

        public RecordExceptionDOBuilder excArgument_tag(String excArgument_tag) {
            this.excArgument_tag = excArgument_tag;
            return this;
        }

        public RecordExceptionDOBuilder excCreateTime(Date excCreateTime) {
            this.excCreateTime = excCreateTime;
            return this;
        }

        public RecordExceptionDOBuilder canRetry(Boolean canRetry) {
            this.canRetry = canRetry;
            return this;
        }

        public RecordExceptionDOBuilder state(String state) {
            this.state = state;
            return this;
        }

        // sets the retry time
        public RecordExceptionDOBuilder ip(Date retryTime) {
            // This is the only builder method that writes retryTime, and the constructor copies
            // that field into the outer retryTime.
            this.retryTime = retryTime;
            return this;
        }

        /**
         * Each call creates a new object, so one builder can produce several separate records.
         * They share its current values, including the same Date references.
         */
        public RecordExceptionDO build() {
            return new RecordExceptionDO(this);
        }

    }
}
