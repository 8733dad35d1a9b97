// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.engine;

import java.util.Arrays;
import java.util.List;

import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;

/**
 * What a provisioning operation may see beside the profile: its extra IUs.
 */
public class ProvisioningContext {
    private final List<IInstallableUnit> extraIUs;

    public ProvisioningContext(IInstallableUnit... extraIUs) {
        this.extraIUs = Arrays.asList(extraIUs);
    }

    public List<IInstallableUnit> getExtraIUs() {
        return extraIUs;
    }
}
