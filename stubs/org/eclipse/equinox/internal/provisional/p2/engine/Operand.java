// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.engine;

/**
 * One step of a provisioning plan.
 */
public abstract class Operand {
}
