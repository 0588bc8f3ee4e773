/* Stand-in for the host platform's request context, written for this project from its callers. */
package kd.bos.context;

/** One context for the whole process; the example or a test sets the current user. */
public final class RequestContext {
    private static final RequestContext CURRENT = new RequestContext();

    private volatile long currUserId;

    private RequestContext() {
    }

    public static RequestContext get() {
        return CURRENT;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }
}
