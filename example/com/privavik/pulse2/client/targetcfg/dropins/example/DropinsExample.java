/*
 * Starts an OSGi framework, installs and starts the plug-in, takes the
 * IDropinsSynchronizerListener service it registers and makes the three reconciler callbacks on
 * it, printing what DropinsStatusService reports after each. launch must run before getListener,
 * because the service exists only once the bundle has started. The IUs built in main cover each
 * outcome: one the plan adds, one it removes, one with an unmet requirement, one that depends on
 * that one, and one already in the profile.
 */
package com.privavik.pulse2.client.targetcfg.dropins.example;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import com.privavik.pulse2.client.targetcfg.dropins.DropinsStatusService;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.equinox.internal.provisional.p2.director.ProfileChangeRequest;
import org.eclipse.equinox.internal.provisional.p2.director.ProvisioningPlan;
import org.eclipse.equinox.internal.provisional.p2.dropins.IDropinsSynchronizerListener;
import org.eclipse.equinox.internal.provisional.p2.engine.InstallableUnitOperand;
import org.eclipse.equinox.internal.provisional.p2.engine.Profile;
import org.eclipse.equinox.internal.provisional.p2.engine.ProvisioningContext;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.IProvidedCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.IRequiredCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.InstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.ProvidedCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.RequiredCapability;
import org.eclipse.osgi.service.resolver.VersionRange;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.Version;
import org.osgi.framework.launch.Framework;
import org.osgi.framework.launch.FrameworkFactory;

/**
 * The plug-in's host, in short: launches Equinox with the plug-in, plays p2's drop-ins reconciler
 * through the listener service, and plays the screen that reads the results after each call.
 */
public class DropinsExample {
    private static final String P2 = "org.eclipse.equinox.internal.provisional.p2.";

    /**
     * Launches Equinox, with its storage under target/, and starts the plug-in in it.
     */
    public static Framework launch() throws Exception {
        Map<String, String> config = new HashMap<String, String>();
        config.put(Constants.FRAMEWORK_STORAGE, "target/osgi");
        // Wipes target/osgi when the framework is first initialized, so a launch does not resume
        // bundles kept from an earlier run.
        config.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        // The bundle and its host share one copy of each class.
        config.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
        // Makes the framework's own class loader, not the boot loader, the parent that boot
        // delegation goes to, so the "*" above reaches the application class path.
        config.put("osgi.parentClassloader", "fwk");
        // Exports these packages from the system bundle, so a bundle importing them resolves
        // without any bundle providing them.
        config.put(Constants.FRAMEWORK_SYSTEMPACKAGES_EXTRA, "org.eclipse.core.runtime," + P2 + "director,"
            + P2 + "dropins," + P2 + "engine," + P2 + "metadata," + P2 + "metadata.query," + P2 + "query");
        Framework framework = ServiceLoader.load(FrameworkFactory.class).iterator().next().newFramework(config);
        framework.start();
        // A reference: location installs the directory in place rather than copying it into
        // storage; starting it at once registers the listener before getListener looks for it.
        framework.getBundleContext().installBundle("reference:" + new File("target/classes").toURI()).start();
        return framework;
    }

    /**
     * Takes the synchronizer from the framework's registry, as p2's reconciler does.
     */
    public static IDropinsSynchronizerListener getListener(Framework framework) {
        BundleContext context = framework.getBundleContext();
        // With no registration, getServiceReference gives null, so this needs the bundle already
        // started by launch.
        return context.getService(context.getServiceReference(IDropinsSynchronizerListener.class));
    }

    /**
     * An IU at version 1.0.0 that provides itself and requires what is given.
     */
    public static IInstallableUnit createIU(String id, IRequiredCapability... required) {
        Version version = new Version(1, 0, 0);
        // The single provided capability is in the IU namespace under the IU's own id, so a
        // requirement such as example.dependent's on example.broken matches it when the range is
        // null or includes 1.0.0.
        return new InstallableUnit(id, version, new IProvidedCapability[] {
            new ProvidedCapability("org.eclipse.equinox.p2.iu", id, version)}, required);
    }

    public static void main(String[] args) throws Exception {
        Framework framework = launch();
        IDropinsSynchronizerListener reconciler = getListener(framework);
        IInstallableUnit installable = createIU("example.installable");
        // No IU here provides the osgi.bundle example.missing, so this requested addition cannot
        // be met.
        IInstallableUnit broken = createIU("example.broken",
            new RequiredCapability("osgi.bundle", "example.missing", new VersionRange("[1.0.0,2.0.0)")));
        IInstallableUnit dependent = createIU("example.dependent",
            new RequiredCapability("org.eclipse.equinox.p2.iu", "example.broken", null));
        IInstallableUnit installed = createIU("example.installed");
        IInstallableUnit removed = createIU("example.removed");
        ProvisioningContext context = new ProvisioningContext();
        // installed is already in the profile, so asking for it again does not make it a failure;
        // removed is asked to go.
        ProfileChangeRequest request = new ProfileChangeRequest(new Profile(installed, removed),
            new IInstallableUnit[] {installable, broken, dependent, installed}, new IInstallableUnit[] {removed});
        // The director adds what it can install and removes what is gone.
        ProvisioningPlan plan = new ProvisioningPlan(new InstallableUnitOperand(null, installable),
            new InstallableUnitOperand(removed, null));

        // As the tests bear out, this prints additions [example.installable 1.0.0], removals
        // [example.removed 1.0.0], and example.broken and example.dependent as failed: the first
        // for its missing bundle, the second for depending on a drop-in that is not installable.
        reconciler.reconcileAttempted(context, request, plan, Status.OK_STATUS);
        printStatus("reconcileAttempted");
        // A failed plan is logged but keeps the additions, removals and failures of the attempt
        // above, so they print again unchanged.
        reconciler.reconcileFailed(context, request, plan,
            new Status(IStatus.ERROR, "example", "the plan could not be carried out"));
        printStatus("reconcileFailed");
        // The bypass status is stored as the reconciler error until the next reconcileAttempted,
        // and makes hasInterestingState true.
        reconciler.dropinsSynchronizationBypassed(
            new Status(IStatus.ERROR, "example", "the drop-ins folder could not be read"));
        printStatus("dropinsSynchronizationBypassed");
        framework.stop();
        framework.waitForStop(0);
    }

    /**
     * Prints what the status service tells the client's screens.
     */
    private static void printStatus(String call) {
        System.out.println("After " + call + ":");
        System.out.println("  successful additions: " + DropinsStatusService.getSuccessfulAdditions());
        System.out.println("  successful removals: " + DropinsStatusService.getSuccessfulRemovals());
        System.out.println("  failed additions: " + DropinsStatusService.getFailedAdditions());
        System.out.println("  reconciler error: " + DropinsStatusService.getReconcilerError());
        System.out.println("  interesting state: " + DropinsStatusService.hasInterestingState());
    }
}
