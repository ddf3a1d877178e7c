/*
 * Declares a settable, readable slow-query threshold on top of the P6Spy loadable options.
 */
package com.quatatec.tools.p6spy;

import com.p6spy.engine.spy.P6LoadableOptions;

public interface P6SlowSqlLoadableOptions extends P6LoadableOptions {
    void setSlowThreshold(String slowThreshold);

    long getSlowThreshold();
}
