/*
 * Builds a one-line reason why a drop-in IU could not be installed. It gathers every IU the
 * resolver could see: the context's extra IUs, the IUs the request adds and each IU already in the
 * request's profile. It keeps each required capability of the failed IU that none of them
 * provides, and turns that sorted set into text. The three steps run in sequence from
 * getReasonForFailure and share no state.
 */
package com.privavik.pulse2.client.targetcfg.dropins.internal;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.equinox.internal.provisional.p2.director.ProfileChangeRequest;
import org.eclipse.equinox.internal.provisional.p2.engine.ProvisioningContext;
import org.eclipse.equinox.internal.provisional.p2.metadata.IInstallableUnit;
import org.eclipse.equinox.internal.provisional.p2.metadata.IProvidedCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.IRequiredCapability;
import org.eclipse.equinox.internal.provisional.p2.metadata.query.InstallableUnitQuery;
import org.eclipse.equinox.internal.provisional.p2.query.Collector;
import org.eclipse.osgi.service.resolver.VersionRange;

/**
 * Generate a user-friendly explanation for why a drop-in IU failed to install.
 */
public class DropinFailureExplaner {
    
    public static String getReasonForFailure(ProvisioningContext context,
        ProfileChangeRequest request, IInstallableUnit failedIU) {
        Set<IInstallableUnit> allIUs = findAllIUs(context, request);
        
        Set<IRequiredCapability> failures = findMissingCapabilities(failedIU,
            allIUs);
        
        return describeFailures(failures);
    }

    private static Set<IRequiredCapability> findMissingCapabilities(
        IInstallableUnit failedIU, Set<IInstallableUnit> allIUs) {
        // Orders by name, then by the full toString, so the message lists requirements
        // alphabetically; two requirements equal on both count as one entry.
        Set<IRequiredCapability> failures = new TreeSet<IRequiredCapability>(
            new Comparator<IRequiredCapability>() {
                public int compare(IRequiredCapability o1, IRequiredCapability o2) {
                    int comp = o1.getName().compareTo(o2.getName());
                    if (comp != 0)
                        return comp;
                    
                    comp = o1.toString().compareTo(o2.toString());
                    if (comp != 0)
                        return comp;
                    
                    return 0;
                }
            });
        // A requirement is missing only if no provided capability of any gathered IU satisfies it;
        // the first match jumps to the next requirement, so satisfied ones never reach the add.
        requiredCapability: for (IRequiredCapability rc : failedIU
            .getRequiredCapabilities()) {
            for (IInstallableUnit iu : allIUs) {
                for (IProvidedCapability pc : iu.getProvidedCapabilities()) {
                    if (pc.satisfies(rc))
                        continue requiredCapability;
                }
            }
    
            failures.add(rc);
        }
        return failures;
    }

    private static String describeFailures(Set<IRequiredCapability> failures) {
        // An empty set means every requirement has a provider among the gathered IUs, so the
        // failure is put down to a dependency instead.
        if (failures.isEmpty())
            return "dependent on drop-in which is not installable";
        
        StringBuffer result = new StringBuffer();
        result.append("missing: ");
        boolean first = true;
        for (IRequiredCapability rc : failures) {
            if (!first)
                result.append(", ");
            else
                first = false;
    
            // The three known namespaces get short labels and any other is printed as is. For
            // example, an osgi.bundle requirement named a.b with a non-empty range reads "bundle
            // a.b" followed by the range, and a second requirement follows after ", ".
            if (rc.getNamespace().equals("org.eclipse.equinox.p2.iu"))
                result.append("iu ");
            else if (rc.getNamespace().equals("osgi.bundle"))
                result.append("bundle ");
            else if (rc.getNamespace().equals("java.package"))
                result.append("package ");
            else {
                result.append(rc.getNamespace());
                result.append(' ');
            }
                
            result.append(rc.getName());
            
            // A null or empty range adds nothing, leaving just the kind and the name.
            if (rc.getRange()!=null&&!VersionRange.emptyRange.equals(rc.getRange())) {
                result.append(' ');
                result.append(rc.getRange().toString());
            }
        }
        return result.toString();
    }

    private static Set<IInstallableUnit> findAllIUs(ProvisioningContext context,
        ProfileChangeRequest request) {
        // A HashSet, so an IU found in several sources is held once.
        final Set<IInstallableUnit> allIUs = new HashSet<IInstallableUnit>();
        allIUs.addAll(context.getExtraIUs());
        allIUs.addAll(Arrays.asList(request.getAddedInstallableUnits()));
        request.getProfile().query(InstallableUnitQuery.ANY, new Collector() {
            @Override
            public boolean accept(Object object) {
                allIUs.add((IInstallableUnit)object);
                // Returning true lets the query continue, so every profile IU is added.
                return true;
            }
        }, new NullProgressMonitor());
        return allIUs;
    }
}
