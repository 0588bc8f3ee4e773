/* Stand-in for the host platform's text resources, written for this project from its callers. */
package kd.bos.dataentity.resource;

/** Returns the given text itself; {0}, {1}, ... are replaced with the arguments when there are any. */
public final class ResManager {
    private ResManager() {
    }

    public static String loadKDString(String text, String resId, String project, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        String result = text;
        for (int i = 0; i < args.length; i++) {
            result = result.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return result;
    }
}
