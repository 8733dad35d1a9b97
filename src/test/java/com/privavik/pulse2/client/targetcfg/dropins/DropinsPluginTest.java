/*
 * JUnit tests that launch a fresh framework before each test through DropinsExample, call the
 * plug-in's listener service directly and check the static getters of DropinsStatusService.
 * attempt turns a profile, the requested additions and removals and the plan's operands into one
 * reconcileAttempted call; set builds the expected results.
 */
package com.privavik.pulse2.client.targetcfg.dropins;

import static com.privavik.pulse2.client.targetcfg.dropins.example.DropinsExample.createIU;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.TreeSet;

import com.privavik.pulse2.client.targetcfg.dropins.example.DropinsExample;
import com.privavik.pulse2.client.targetcfg.dropins.internal.DropinsActivator;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.provisional.p2.director.ProfileChangeRequest;
import org.eclipse.equinox.internal.provisional.p2.director.ProvisioningPlan;
import org.eclipse.equinox.internal.provisional.p2.dropins.IDropinsSynchronizerListener;
import org.eclipse.equinox.internal.provisional.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.internal.provisional.p2.engine.Operand;
import org.eclipse.equinox.internal.provisional.p2.engine.Profile;
import org.eclipse.equinox.internal.provisional.p2.engine.ProvisioningContext;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.IProvidedCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.IRequiredCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.InstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.RequiredCapability;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Version;
import org.osgi.framework.launch.Framework;

/**
 * The plug-in launched in Equinox as the example launches it, driven through its listener service
 * and read back through the status service.
 */
public class DropinsPluginTest {
    private Framework framework;

    private IDropinsSynchronizerListener listener;

    @Before
    public void launch() throws Exception {
        // Storage is cleaned when each new framework first initializes, so a test never reuses the
        // bundle installed by the test before it.
        framework = DropinsExample.launch();
        listener = DropinsExample.getListener(framework);
    }

    @After
    public void stop() throws Exception {
        framework.stop();
        framework.waitForStop(0);
    }

    /**
     * Reconciles a request against a profile and the plan that the director made for it.
     */
    private void attempt(IInstallableUnit[] installed, IInstallableUnit[] added,
        IInstallableUnit[] removed, Operand... operands) {
        listener.reconcileAttempted(new ProvisioningContext(), new ProfileChangeRequest(
            new Profile(installed), added, removed), new ProvisioningPlan(operands), Status.OK_STATUS);
    }

    private static TreeSet<IInstallableUnit> set(IInstallableUnit... ius) {
        // TreeSet equality is size plus containsAll through compareTo (id, then version), so
        // assertEquals passes against any set holding the same IUs.
        return new TreeSet<IInstallableUnit>(Arrays.asList(ius));
    }

    @Test
    public void startRegistersTheSynchronizerAndStopClearsTheSingleton() throws Exception {
        assertNotNull(DropinsActivator.getDefault());
        assertNotNull(listener);
        // Calls the @After method early to see the activator's singleton cleared on stop; @After
        // then calls stop again on the stopped framework.
        stop();
        assertNull(DropinsActivator.getDefault());
    }

    @Test
    public void bypassStoresTheReconcilerErrorUntilTheNextAttempt() {
        assertFalse(DropinsStatusService.hasInterestingState());
        IStatus error = new Status(IStatus.ERROR, "test", "bypassed");
        listener.dropinsSynchronizationBypassed(error);
        assertSame(error, DropinsStatusService.getReconcilerError());
        assertTrue(DropinsStatusService.hasInterestingState());

        // An attempt with nothing requested and an empty plan still clears the stored error, and
        // with no results left nothing is of interest.
        attempt(new IInstallableUnit[0], new IInstallableUnit[0], new IInstallableUnit[0]);
        assertNull(DropinsStatusService.getReconcilerError());
        assertFalse(DropinsStatusService.hasInterestingState());
    }

    @Test
    public void reconcileAttemptedSortsEachRequestedIUAndReplacesEarlierResults() {
        IInstallableUnit planned = createIU("planned");
        IInstallableUnit skipped = createIU("skipped");
        IInstallableUnit installed = createIU("installed");
        IInstallableUnit removed = createIU("removed");
        IInstallableUnit kept = createIU("kept");
        // Same id as skipped but version 2.0.0, so its presence in the profile does not count as
        // skipped 1.0.0 being installed.
        IInstallableUnit otherVersion = new InstallableUnit("skipped", new Version(2, 0, 0),
            new IProvidedCapability[0], new IRequiredCapability[0]);
        // Profile: installed, removed, kept, skipped 2.0.0; the plan adds planned and removes
        // removed. So additions are {planned}, removals {removed}, failures {skipped}; installed
        // is already present, and kept, asked to go but not planned, is in no set.
        attempt(new IInstallableUnit[] {installed, removed, kept, otherVersion},
            new IInstallableUnit[] {planned, skipped, installed}, new IInstallableUnit[] {removed, kept},
            new InstallableUnitOperand(null, planned), new InstallableUnitOperand(removed, null));
        assertEquals(set(planned), DropinsStatusService.getSuccessfulAdditions());
        assertEquals(set(removed), DropinsStatusService.getSuccessfulRemovals());
        assertEquals(set(skipped), DropinsStatusService.getFailedAdditions().keySet());

        // An empty attempt replaces every earlier result rather than adding to them.
        attempt(new IInstallableUnit[0], new IInstallableUnit[0], new IInstallableUnit[0]);
        assertFalse(DropinsStatusService.hasInterestingState());
    }

    @Test
    public void failureReasonListsMissingRequirementsOrBlamesAnotherDropin() {
        IInstallableUnit extra = createIU("extra");
        IInstallableUnit installed = createIU("installed");
        IInstallableUnit missing = createIU("missing",
            new RequiredCapability("java.package", "c.d", null),
            new RequiredCapability("org.eclipse.equinox.p2.iu", "extra", null),
            new RequiredCapability("other.namespace", "b.c", VersionRange.emptyRange),
            new RequiredCapability("osgi.bundle", "a.b", new VersionRange("[1.0.0,2.0.0)")),
            new RequiredCapability("org.eclipse.equinox.p2.iu", "e.f", new VersionRange("1.0.0")));
        IInstallableUnit dependent = createIU("dependent",
            new RequiredCapability("org.eclipse.equinox.p2.iu", "extra", null),
            new RequiredCapability("org.eclipse.equinox.p2.iu", "missing", null),
            new RequiredCapability("org.eclipse.equinox.p2.iu", "installed", null));
        // The empty plan adds nothing, so both requested IUs fail; the context's extra IU counts
        // as available.
        listener.reconcileAttempted(new ProvisioningContext(extra), new ProfileChangeRequest(
            new Profile(installed), new IInstallableUnit[] {missing, dependent}, new IInstallableUnit[0]),
            new ProvisioningPlan(), Status.OK_STATUS);
        // Lists only unmet requirements, ordered by name (a.b, b.c, c.d, e.f) whatever the
        // declared order, with osgi.bundle, java.package and the IU namespace shortened; extra is
        // left out as the context provides it, and a null or empty range prints none.
        assertEquals("missing: bundle a.b [1.0.0,2.0.0), other.namespace b.c, package c.d, iu e.f 1.0.0",
            DropinsStatusService.getFailedAdditions().get(missing));
        // Every requirement of dependent is met except missing, itself a requested IU that failed,
        // so the reason names the other drop-in instead of listing requirements.
        assertEquals("dependent on drop-in which is not installable",
            DropinsStatusService.getFailedAdditions().get(dependent));
    }

    @Test
    public void reconcileFailedIsLoggedAndKeepsTheAttemptedResults() {
        IInstallableUnit planned = createIU("planned");
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures what both calls below print, with autoflush; finally restores System.out even
        // if a call throws.
        System.setOut(new PrintStream(log, true));
        try {
            attempt(new IInstallableUnit[0], new IInstallableUnit[] {planned}, new IInstallableUnit[0],
                new InstallableUnitOperand(null, planned));
            // Context, request and plan are null here; the getter check below shows the failure
            // keeps the additions from the preceding attempt.
            listener.reconcileFailed(null, null, null, new Status(IStatus.ERROR, "test", "the plan failed"));
        } finally {
            System.setOut(out);
        }
        assertTrue(log.toString(), log.toString().contains("successful additions: [planned 1.0.0]"));
        assertTrue(log.toString(), log.toString().contains("ERROR") && log.toString().contains("the plan failed"));
        assertEquals(set(planned), DropinsStatusService.getSuccessfulAdditions());
    }
}
