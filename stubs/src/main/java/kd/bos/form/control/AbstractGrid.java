/* Stand-in for the host platform's grid base, written for this project from its callers. */
package kd.bos.form.control;

public abstract class AbstractGrid extends Control {

    /** The page a grid is on, from 1, and its rows per page. */
    public static class GridState {

        private int currentPageIndex = 1;
        private final int pageRows;

        public GridState(int pageRows) {
            this.pageRows = pageRows;
        }

        public int getCurrentPageIndex() {
            return currentPageIndex;
        }

        public void setCurrentPageIndex(int currentPageIndex) {
            this.currentPageIndex = currentPageIndex;
        }

        public int getPageRows() {
            return pageRows;
        }
    }
}
