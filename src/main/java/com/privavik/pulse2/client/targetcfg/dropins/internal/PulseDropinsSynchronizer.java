package com.privavik.pulse2.client.targetcfg.dropins.internal;

import java.util.HashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.provisional.p2.director.ProfileChangeRequest;
import org.eclipse.equinox.internal.provisional.p2.director.ProvisioningPlan;
import org.eclipse.equinox.internal.provisional.p2.dropins.IDropinsSynchronizerListener;
import org.eclipse.equinox.internal.provisional.p2.engine.IProfile;
import org.eclipse.equinox.internal.provisional.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.internal.provisional.p2.engine.Operand;
import org.eclipse.equinox.internal.provisional.p2.engine.ProvisioningContext;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.query.InstallableUnitQuery;
import org.eclipse.equinox.internal.provisional.p2.query.Collector;

/**
 * Do the heavy lifting of interpreting the reconciliation.
 * 
 */
public class PulseDropinsSynchronizer implements IDropinsSynchronizerListener {

    /* 
     * Compares the IUs requested for addition/removal with the operands of the
     * provisioning plan. Requested additions that the plan adds are successful;
     * requested additions that the plan doesn't add and that are not already in
     * the profile are failures, with an explanation of what was missing.
     * Requested removals that the plan removes are successful.
     * The results are stored in the plug-in.
     */
    public void reconcileAttempted(ProvisioningContext context,
            ProfileChangeRequest request, ProvisioningPlan plan, IStatus status) {
        // Fresh collections on each call, so results replace the previous reconciliation instead
        // of accumulating.
        final SortedSet<IInstallableUnit> successfulAdditions = new TreeSet<IInstallableUnit>();
        final SortedSet<IInstallableUnit> successfulRemovals = new TreeSet<IInstallableUnit>();
        final SortedMap<IInstallableUnit, String> failedAdditions = new TreeMap<IInstallableUnit, String>();
        
        /* used for detecting failures */
        final Set<IInstallableUnit> plannedAdditions = new HashSet<IInstallableUnit>();
        final Set<IInstallableUnit> plannedRemovals = new HashSet<IInstallableUnit>();
        
        /* collect the IUs the plan removes (first) and adds (second) */
        
        for(Operand o: plan.getOperands()) {
            // Only IU operands matter: first is the IU before the change, second the IU after, so
            // an update counts as both a planned removal and a planned addition.
            if (o instanceof InstallableUnitOperand) {
                InstallableUnitOperand iuo = (InstallableUnitOperand)o;
                IInstallableUnit iu1 = iuo.first();
                if (iu1 != null) {
                    plannedRemovals.add(iu1);
                }
                
                IInstallableUnit iu2 = iuo.second();
                if (iu2 != null) {
                    plannedAdditions.add(iu2);
                }
            }
        }
        
        for(IInstallableUnit iu: request.getAddedInstallableUnits()) {
            if (plannedAdditions.contains(iu)) {
                successfulAdditions.add(iu);
            } else {
                // An addition the plan skips is a failure only if the profile lacks that exact id
                // and version; an already-installed drop-in is neither success nor failure.
                if (!profileAlreadyHasIU(iu, request.getProfile())) {
                    failedAdditions.put(iu, DropinFailureExplaner.getReasonForFailure(context, request, iu));
                }
            }
        }
        
        // Requested removals the plan does not perform are dropped without being reported.
        for(IInstallableUnit iu: request.getRemovedInstallableUnits()) {
            if (plannedRemovals.contains(iu)) {
                successfulRemovals.add(iu);
            }
        }
        
        /* now package them all in a convenient place */
        
        DropinsActivator.getDefault().setSuccessfulAdditions(successfulAdditions);
        // A reconciliation that was attempted clears the error stored by an earlier bypass.
        DropinsActivator.getDefault().setReconcilerError(null);
        DropinsActivator.getDefault().setSuccessfulRemovals(successfulRemovals);
        DropinsActivator.getDefault().setFailedAdditions(failedAdditions);
        
        logDropinReconciliation(context, request, plan, status,
                successfulAdditions, successfulRemovals, failedAdditions);
    }

    private boolean profileAlreadyHasIU(IInstallableUnit iu, IProfile profile) {
        Collector collector = new Collector();
        // The query matches both id and version exactly, so a different installed version does not
        // count.
        profile.query(new InstallableUnitQuery(iu.getId(), iu.getVersion()), collector, new NullProgressMonitor());
        return !collector.isEmpty();
    }

    /**
     * Called when the reconciliation failed; only logs it.
     */
    public void reconcileFailed(ProvisioningContext context,
        ProfileChangeRequest request, ProvisioningPlan plan, IStatus status) {
        // Nulls are passed for the results, and the activator keeps whatever an earlier
        // reconcileAttempted stored.
        logDropinReconciliation(context, request, plan, status,
            null, null, null);
    }

    /**
     * The result collections are null when called from reconcileFailed.
     */
    private void logDropinReconciliation(ProvisioningContext context,
        ProfileChangeRequest request, ProvisioningPlan plan, IStatus status,
        SortedSet<IInstallableUnit> successfulAdditions,
        SortedSet<IInstallableUnit> successfulRemovals,
        SortedMap<IInstallableUnit, String> failedAdditions) {
        StringBuffer message = new StringBuffer("Drop-ins reconciliation: ");
        message.append(status.getMessage());
        if (successfulAdditions != null) {
            message.append("; successful additions: ").append(successfulAdditions);
            message.append("; successful removals: ").append(successfulRemovals);
            message.append("; failed additions: ").append(failedAdditions);
        }
        DropinsActivator.getDefault().getLog().log(new Status(status.getSeverity(),
            DropinsActivator.PLUGIN_ID, message.toString(), status.getException()));
    }

    public void dropinsSynchronizationBypassed(IStatus status) {
        // Kept until the next reconcileAttempted clears it.
        DropinsActivator.getDefault().setReconcilerError(status);
    }
}
