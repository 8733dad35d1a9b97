// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata;

import org.osgi.framework.Version;

/**
 * A plain IU, equal to another of the same id and version.
 */
public class InstallableUnit implements IInstallableUnit {
    private final String id;

    private final Version version;

    private final IProvidedCapability[] providedCapabilities;

    private final IRequiredCapability[] requiredCapabilities;

    public InstallableUnit(String id, Version version,
        IProvidedCapability[] providedCapabilities,
        IRequiredCapability[] requiredCapabilities) {
        this.id = id;
        this.version = version;
        this.providedCapabilities = providedCapabilities;
        this.requiredCapabilities = requiredCapabilities;
    }

    public String getId() {
        return id;
    }

    public Version getVersion() {
        return version;
    }

    public IRequiredCapability[] getRequiredCapabilities() {
        return requiredCapabilities;
    }

    public IProvidedCapability[] getProvidedCapabilities() {
        return providedCapabilities;
    }

    public int compareTo(IInstallableUnit other) {
        int comp = id.compareTo(other.getId());
        return comp != 0 ? comp : version.compareTo(other.getVersion());
    }

    @Override
    public boolean equals(Object object) {
        return object instanceof IInstallableUnit && compareTo((IInstallableUnit)object) == 0;
    }

    @Override
    public int hashCode() {
        return id.hashCode() * 31 + version.hashCode();
    }

    @Override
    public String toString() {
        return id + ' ' + version;
    }
}
