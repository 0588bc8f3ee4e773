/* Stand-in for the host platform's operation result, written for this project from its callers. */
package kd.bos.form.events;

public class OperationResult {
    private final boolean success;

    public OperationResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
