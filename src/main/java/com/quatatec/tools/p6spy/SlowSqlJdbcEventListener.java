/*
 * Logs a warning with the SQL and its bound values whenever a statement runs for longer than the
 * configured threshold.
 */
package com.quatatec.tools.p6spy;

import com.p6spy.engine.common.StatementInformation;
import com.p6spy.engine.event.SimpleJdbcEventListener;

import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SlowSqlJdbcEventListener extends SimpleJdbcEventListener {

    public static final SlowSqlJdbcEventListener INSTANCE = new SlowSqlJdbcEventListener();

    Logger logger = LoggerFactory.getLogger(this.getClass());

    private SlowSqlJdbcEventListener() {
    }

    @Override
    public void onAfterAnyExecute(StatementInformation statementInformation, long timeElapsedNanos, SQLException e) {
        // Truncates to whole milliseconds, so 3000.9 ms becomes 3000, which does not exceed the
        // default of 3000.
        long elapsedMillis = TimeUnit.NANOSECONDS.toMillis(timeElapsedNanos);
        // The threshold is read again on each call, so a changed option applies to the next
        // statement. The exception is not checked, so failed executions are timed too.
        if (elapsedMillis > P6SlowSqlOptions.getActiveInstance().getSlowThreshold()) {
            logger.warn("Slow SQL took {} ms: {}", elapsedMillis, statementInformation.getSqlWithValues());
        }
    }
}
