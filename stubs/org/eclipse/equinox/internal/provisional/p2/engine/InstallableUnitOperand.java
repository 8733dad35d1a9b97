// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.engine;

import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;

/**
 * A change of one IU: first is the IU before it (null for an addition), second the IU after it
 * (null for a removal).
 */
public class InstallableUnitOperand extends Operand {
    private final IInstallableUnit first;

    private final IInstallableUnit second;

    public InstallableUnitOperand(IInstallableUnit first, IInstallableUnit second) {
        this.first = first;
        this.second = second;
    }

    public IInstallableUnit first() {
        return first;
    }

    public IInstallableUnit second() {
        return second;
    }
}
