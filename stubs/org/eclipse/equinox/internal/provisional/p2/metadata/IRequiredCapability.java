// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * A capability that an IU requires.
 */
public interface IRequiredCapability {
    public String getNamespace();

    public String getName();

    public VersionRange getRange();
}
