// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.dropins;

import org.eclipse.equinox.internal.provisional.p2.director.ProfileChangeRequest;
import org.eclipse.equinox.internal.provisional.p2.director.ProvisioningPlan;
import org.eclipse.equinox.internal.provisional.p2.engine.ProvisioningContext;
import org.eclipse.core.runtime.IStatus;

/**
 * Told by the drop-ins reconciler how each reconciliation went.
 */
public interface IDropinsSynchronizerListener {
    public void reconcileAttempted(ProvisioningContext context, ProfileChangeRequest request,
        ProvisioningPlan plan, IStatus status);

    public void reconcileFailed(ProvisioningContext context, ProfileChangeRequest request,
        ProvisioningPlan plan, IStatus status);

    public void dropinsSynchronizationBypassed(IStatus status);
}
