// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.metadata;

import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * A plain required capability: a namespace, a name and a range, which may be null.
 */
public class RequiredCapability implements IRequiredCapability {
    private final String namespace;

    private final String name;

    private final VersionRange range;

    public RequiredCapability(String namespace, String name, VersionRange range) {
        this.namespace = namespace;
        this.name = name;
        this.range = range;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    public VersionRange getRange() {
        return range;
    }

    @Override
    public String toString() {
        return namespace + '/' + name + '/' + range;
    }
}
