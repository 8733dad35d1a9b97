// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata;

/**
 * A capability that an IU provides.
 */
public interface IProvidedCapability {
    public boolean satisfies(IRequiredCapability candidate);
}
