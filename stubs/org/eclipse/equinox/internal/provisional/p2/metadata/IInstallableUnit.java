// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata;

import org.osgi.framework.Version;

/**
 * An installable unit: ordered by id, then version.
 */
public interface IInstallableUnit extends Comparable<IInstallableUnit> {
    public String getId();

    public Version getVersion();

    public IRequiredCapability[] getRequiredCapabilities();

    public IProvidedCapability[] getProvidedCapabilities();
}
