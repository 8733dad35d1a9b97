// Stand-in for p2's provisional API, which no registry serves: only what the plug-in calls.
package org.eclipse.equinox.internal.provisional.p2.query;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects what a query hands it.
 */
public class Collector {
    private final List<Object> collected = new ArrayList<Object>();

    /**
     * Keeps the object; returning false would stop the query.
     */
    public boolean accept(Object object) {
        collected.add(object);
        return true;
    }

    public boolean isEmpty() {
        return collected.isEmpty();
    }
}
