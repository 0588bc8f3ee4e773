/* Stand-in for the host platform's mobile form plug-in base class, written for this project from its callers. */
package kd.bos.form.plugin;

public abstract class AbstractMobFormPlugin extends AbstractFormPlugin {
}
