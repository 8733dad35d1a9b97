// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.engine;

import org.eclipse.equinox.internal.provisional.p2.metadata.query.InstallableUnitQuery;
import org.eclipse.equinox.internal.provisional.p2.query.Collector;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * The IUs installed in one profile.
 */
public interface IProfile {
    /**
     * Hands each IU that the query matches to the collector, until it returns false.
     */
    public void query(InstallableUnitQuery query, Collector collector, IProgressMonitor monitor);
}
