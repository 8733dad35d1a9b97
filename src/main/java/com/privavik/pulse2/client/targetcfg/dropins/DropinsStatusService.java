package com.privavik.pulse2.client.targetcfg.dropins;

import com.privavik.pulse2.client.targetcfg.dropins.internal.DropinsActivator;

import java.util.SortedMap;
import java.util.SortedSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;

/**
 * Status service for drop-ins. In the current implementation the data is stored
 * in the plug-in.
 */
public class DropinsStatusService {
    /**
     * Only static accessors are offered, so instances are never needed.
     */
    private DropinsStatusService() {
    }

    /**
     * @return the set of all IUs that have been added to the profile because 
     * of their presence in the drop-ins location.
     */
    public static SortedSet<IInstallableUnit> getSuccessfulAdditions(){
        // Every accessor goes through the activator singleton, which is null before the bundle
        // starts and after it stops; calling then throws NullPointerException.
        return DropinsActivator.getDefault().getSuccessfulAdditions();
    }

    /**
     * @return the set of all IUs that have been removed from the profile 
     * because their drop-in is no longer present.
     */
    public static SortedSet<IInstallableUnit> getSuccessfulRemovals(){
        return DropinsActivator.getDefault().getSuccessfulRemovals();
    }

    /**
     * @return the IUs that have been found in the drop-ins directory
     * but couldn't be installed because their dependencies weren't satisfied.
     * The value is a user-friendly explanation of what was missing.
     */
    public static SortedMap<IInstallableUnit,String> getFailedAdditions(){
        return DropinsActivator.getDefault().getFailedAdditions();
    }
    
    /**
     * @return if an unexpected error occurred during drop-ins reconciliation, 
     * this returns the error details.
     */
    public static IStatus getReconcilerError(){
        return DropinsActivator.getDefault().getReconcilerError();
    }
    
    /**
     * @return whether any successful additions, removals, failed additions 
     * or a reconciler error have occurred.
     */
    public static boolean hasInterestingState(){
        // Each getter is read again here, so the answer reflects whatever the synchronizer stored
        // last; the checks short-circuit in the order written.
        return !getSuccessfulAdditions().isEmpty()||
            !getSuccessfulRemovals().isEmpty()||
            !getFailedAdditions().isEmpty()||
            getReconcilerError()!=null;
    }
}
