/*
 * The example, written for this project: it plays the platform's part. It loads the sample data,
 * sets the current user, opens the form whose id is given on the command line and prints what
 * the view shows.
 */
package kd.bos.stub;

import java.util.HashMap;

import kd.bos.context.RequestContext;

public final class Example {

    private static final long SAMPLE_USER_ID = 1001L;

    private Example() {
    }

    public static void main(String[] args) {
        String formId = args.length > 0 ? args[0] : "wtss_problemlist";
        DataStore.load("sample-data.json");
        RequestContext.get().setCurrUserId(SAMPLE_USER_ID);
        FormView view = FormView.open(formId, new HashMap<>());
        if (view == null) {
            System.out.println("form " + formId + " has no metadata");
            return;
        }
        view.print(System.out);
    }
}
