/*
 * Plugs the slow-SQL module into P6Spy by supplying its options object, built on the given
 * repository, and one shared event listener for every statement.
 */
package com.quatatec.tools.p6spy;

import com.p6spy.engine.event.JdbcEventListener;
import com.p6spy.engine.spy.P6Factory;
import com.p6spy.engine.spy.P6LoadableOptions;
import com.p6spy.engine.spy.option.P6OptionsRepository;

public class P6SlowSqlLogFactory implements P6Factory {
    @Override
    public P6LoadableOptions getOptions(P6OptionsRepository optionsRepository) {
        return new P6SlowSqlOptions(optionsRepository);
    }

    @Override
    public JdbcEventListener getJdbcEventListener() {
        return SlowSqlJdbcEventListener.INSTANCE;
    }
}
