// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.director;

import org.eclipse.equinox.internal.provisional.p2.engine.IProfile;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;

/**
 * The IUs that are asked to be added to and removed from a profile.
 */
public class ProfileChangeRequest {
    private final IProfile profile;

    private final IInstallableUnit[] addedInstallableUnits;

    private final IInstallableUnit[] removedInstallableUnits;

    public ProfileChangeRequest(IProfile profile, IInstallableUnit[] addedInstallableUnits,
        IInstallableUnit[] removedInstallableUnits) {
        this.profile = profile;
        this.addedInstallableUnits = addedInstallableUnits;
        this.removedInstallableUnits = removedInstallableUnits;
    }

    public IProfile getProfile() {
        return profile;
    }

    public IInstallableUnit[] getAddedInstallableUnits() {
        return addedInstallableUnits;
    }

    public IInstallableUnit[] getRemovedInstallableUnits() {
        return removedInstallableUnits;
    }
}
