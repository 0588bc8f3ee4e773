/*
 * Marker interface of the PC personal home page and its dialogs. It declares nothing, so the
 * plugins that implement it keep the members of their platform base classes.
 */
package kd.wtc.wtss.common.constants;

/**
 * PC端员工首页常量
 */
public interface PersonHomePCConstants {
}
