// Stand-in for the host platform's request context: the current user and account, set by the host.
package kd.bos.context;

public class RequestContext {

    /**
     * One context is shared by all threads here. The platform keeps a separate context per request
     * thread.
     */
    private static RequestContext current = new RequestContext(0L, "", "");

    private final long currUserId;

    private final String userName;

    private final String accountId;

    public RequestContext(long currUserId, String userName, String accountId) {
        this.currUserId = currUserId;
        this.userName = userName;
        this.accountId = accountId;
    }

    public static RequestContext get() {
        return current;
    }

    public static void set(RequestContext context) {
        current = context;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccountId() {
        return accountId;
    }
}
