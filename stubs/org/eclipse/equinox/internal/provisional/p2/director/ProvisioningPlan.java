// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.director;

import org.eclipse.equinox.internal.provisional.p2.engine.Operand;

/**
 * The steps that the director plans for a request.
 */
public class ProvisioningPlan {
    private final Operand[] operands;

    public ProvisioningPlan(Operand... operands) {
        this.operands = operands;
    }

    public Operand[] getOperands() {
        return operands;
    }
}
