// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.context;

import java.util.UUID;

import kd.bos.lang.Lang;

/** The caller's context: user, org, trace id and language, set by whoever plays the host. */
public class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();
    private String accountId = "";
    private long userId;
    private String userName = "";
    private long orgId;
    private String traceId = UUID.randomUUID().toString();
    private Lang lang = Lang.zh_CN;

    public static RequestContext get() {
        return CURRENT;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getUserId() {
        return String.valueOf(userId);
    }

    public long getCurrUserId() {
        return userId;
    }

    public void setCurrUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getOrgId() {
        return orgId;
    }

    public void setOrgId(long orgId) {
        this.orgId = orgId;
    }

    public String getTraceId() {
        return traceId;
    }

    public Lang getLang() {
        return lang;
    }
}
