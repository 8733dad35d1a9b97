// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata;

import org.osgi.framework.Version;

/**
 * A plain provided capability: a namespace, a name and a version.
 */
public class ProvidedCapability implements IProvidedCapability {
    private final String namespace;

    private final String name;

    private final Version version;

    public ProvidedCapability(String namespace, String name, Version version) {
        this.namespace = namespace;
        this.name = name;
        this.version = version;
    }

    /**
     * Same namespace and name, and the version inside the required range; a null range takes any.
     */
    public boolean satisfies(IRequiredCapability candidate) {
        return namespace.equals(candidate.getNamespace()) && name.equals(candidate.getName())
            && (candidate.getRange() == null || candidate.getRange().isIncluded(version));
    }
}
