// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.engine;

import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.query.InstallableUnitQuery;
import org.eclipse.equinox.internal.provisional.p2.query.Collector;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A plain profile that holds its IUs.
 */
public class Profile implements IProfile {
    private final IInstallableUnit[] ius;

    public Profile(IInstallableUnit... ius) {
        this.ius = ius;
    }

    public void query(InstallableUnitQuery query, Collector collector, IProgressMonitor monitor) {
        for (IInstallableUnit iu : ius) {
            if (query.isMatch(iu) && !collector.accept(iu))
                return;
        }
    }
}
