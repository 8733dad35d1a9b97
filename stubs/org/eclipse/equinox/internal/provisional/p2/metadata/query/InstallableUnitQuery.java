// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata.query;

import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.osgi.framework.Version;

/**
 * Matches the IUs of one id at exactly one version, or, as ANY, every IU.
 */
public class InstallableUnitQuery {
    public static final InstallableUnitQuery ANY = new InstallableUnitQuery(null, null);

    private final String id;

    private final Version version;

    public InstallableUnitQuery(String id, Version version) {
        this.id = id;
        this.version = version;
    }

    public boolean isMatch(IInstallableUnit iu) {
        return id == null || id.equals(iu.getId()) && version.equals(iu.getVersion());
    }
}
