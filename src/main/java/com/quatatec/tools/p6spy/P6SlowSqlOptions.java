/*
 * Holds the slow-query threshold in P6Spy's options repository, seeds it with a default of 3000,
 * and lets other code fetch the registered instance. The listener reads the threshold in
 * milliseconds.
 */
package com.quatatec.tools.p6spy;

import com.p6spy.engine.spy.P6LoadableOptions;
import com.p6spy.engine.spy.P6ModuleManager;
import com.p6spy.engine.spy.option.P6OptionsRepository;

import java.util.HashMap;
import java.util.Map;

import javax.management.StandardMBean;

public class P6SlowSqlOptions extends StandardMBean implements P6SlowSqlLoadableOptions {

    public static final String SLOW_THRESHOLD = "slowthreshold";

    public P6SlowSqlOptions(P6OptionsRepository optionsRepository) {
        // The MBean exposes only the P6LoadableOptions interface, and false means it is registered
        // as a standard MBean rather than an MXBean.
        super(P6LoadableOptions.class, false);
        this.optionsRepository = optionsRepository;
    }

    protected static final Map<String, String> defaults = new HashMap<String, String>();

    static {
        defaults.put(SLOW_THRESHOLD, Long.toString(3000));
    }

    private final P6OptionsRepository optionsRepository;

    @Override
    public void setSlowThreshold(String slowThreshold) {
        // The repository stores the value converted to Long, so the getter returns a number for a
        // string such as "500".
        optionsRepository.set(Long.class, SLOW_THRESHOLD, slowThreshold);
    }

    @Override
    public long getSlowThreshold() {
        return optionsRepository.get(Long.class, SLOW_THRESHOLD);
    }

    @Override
    public void load(Map<String, String> options) {
        // The map holds the configured properties. A missing key passes null through to the
        // setter.
        setSlowThreshold(options.get(SLOW_THRESHOLD));
    }

    @Override
    public Map<String, String> getDefaults() {
        return defaults;
    }

    public static P6SlowSqlOptions getActiveInstance() {
        // Looks up the instance that P6ModuleManager registered for this class, rather than
        // building a new one.
        return P6ModuleManager.getInstance().getOptions(P6SlowSqlOptions.class);
    }
}
