/*
 * Plug-in whose running instance holds the outcome of the latest drop-ins reconciliation. On start
 * it publishes itself through getDefault and registers the synchronizer, which later replaces the
 * stored sets, map and error through the setters. The status service reads them back through
 * getDefault and the getters. getDefault returns null before start and after stop.
 */
package com.privavik.pulse2.client.targetcfg.dropins.internal;

import java.util.SortedMap;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.equinox.internal.provisional.p2.dropins.IDropinsSynchronizerListener;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.osgi.framework.BundleContext;

/**
 * Plug-in singleton.
 */
public class DropinsActivator extends Plugin {
    public static final String PLUGIN_ID = "com.privavik.pulse2.client.targetcfg.dropins.internal";

    /**
     * Null outside the span from start to stop; every caller of getDefault depends on it being
     * set.
     */
    private static DropinsActivator plugin;

    /**
     * The three results start empty, so nothing counts as interesting before the first
     * reconciliation; each setter replaces the whole collection.
     */
    private SortedSet<IInstallableUnit> successfulAdditions = new TreeSet<IInstallableUnit>();

    private SortedSet<IInstallableUnit> successfulRemovals = new TreeSet<IInstallableUnit>();

    private SortedMap<IInstallableUnit, String> failedAdditions = new TreeMap<IInstallableUnit, String>();

    /**
     * Null means no error; dropinsSynchronizationBypassed sets it and reconcileAttempted clears it.
     */
    private IStatus reconcilerError;

    @Override
    public void start(BundleContext context) throws Exception {
        super.start(context);
        // Assigned before the synchronizer is registered, since its callbacks reach the stored
        // results through getDefault.
        plugin = this;
        // The reconciler finds the synchronizer here; the framework unregisters it on stop.
        context.registerService(IDropinsSynchronizerListener.class, new PulseDropinsSynchronizer(), null);
    }

    @Override
    public void stop(BundleContext context) throws Exception {
        plugin = null;
        super.stop(context);
    }

    public static DropinsActivator getDefault() {
        return plugin;
    }

    public void setSuccessfulAdditions(
        SortedSet<IInstallableUnit> successfulAdditions) {
        this.successfulAdditions = successfulAdditions;
    }

    public void setSuccessfulRemovals(
        SortedSet<IInstallableUnit> successfulRemovals) {
        this.successfulRemovals = successfulRemovals;
    }

    public void setFailedAdditions(
        SortedMap<IInstallableUnit, String> failedAdditions) {
        this.failedAdditions = failedAdditions;
    }

    public void setReconcilerError(IStatus reconcilerError) {
        this.reconcilerError = reconcilerError;
    }

    public SortedSet<IInstallableUnit> getSuccessfulAdditions() {
        // Hands out the stored set itself, not a copy, so callers see the same instance the setter
        // stored.
        return successfulAdditions;
    }

    public SortedSet<IInstallableUnit> getSuccessfulRemovals() {
        return successfulRemovals;
    }

    public SortedMap<IInstallableUnit, String> getFailedAdditions() {
        return failedAdditions;
    }

    public IStatus getReconcilerError() {
        return reconcilerError;
    }

}
