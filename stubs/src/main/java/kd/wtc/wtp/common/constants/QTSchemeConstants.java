/*
 * Stand-in for the sibling module's quota scheme constants, written for this project from its
 * callers.
 */
package kd.wtc.wtp.common.constants;

public final class QTSchemeConstants {

    /** The most quota indicators the self-service home page shows. */
    public static final int WTSS_QT_MAX_SHOW_SIZE = 8;

    private QTSchemeConstants() {
    }
}
