/*
 * Tests a slow-SQL module for the p6spy JDBC driver that logs a WARN only for statements slower
 * than its threshold, asserted here to be 200 ms. Each test reaches an in-memory H2 database
 * through the "jdbc:p6spy:" URL prefix. The threshold lives on the shared active options instance,
 * so a test that changes it must restore it.
 */
package com.quatatec.tools.p6spy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.slf4j.LoggerFactory;

public class SlowSqlLogTest {

    @Test
    public void enablesModule() throws SQLException {
        // The connection is opened before the options instance is checked.
        DriverManager.getConnection("jdbc:p6spy:h2:mem:").close();
        assertNotNull(P6SlowSqlOptions.getActiveInstance());
    }

    @Test
    public void logsOnlySlowSql() throws SQLException {
        // A 0 ms call stays under 200 ms and logs nothing. A 300 ms call exceeds it and logs one
        // WARN showing the bound value.
        assertTrue(sleep(0).isEmpty());
        List<ILoggingEvent> events = sleep(300);
        assertEquals(1, events.size());
        assertEquals(Level.WARN, events.get(0).getLevel());
        assertTrue(events.get(0).getFormattedMessage().contains("CALL SLEEP(300)"));
    }

    @Test
    public void setsThreshold() throws SQLException {
        P6SlowSqlOptions options = P6SlowSqlOptions.getActiveInstance();
        assertEquals(200, options.getSlowThreshold());
        // Loading an empty map leaves the threshold unchanged rather than resetting it.
        options.load(Collections.<String, String>emptyMap());
        assertEquals(200, options.getSlowThreshold());
        options.setSlowThreshold("10");
        try {
            // With a 10 ms threshold, a 50 ms sleep counts as slow.
            assertEquals(1, sleep(50).size());
        } finally {
            // Restored in finally so later tests see 200 even if the assertion fails.
            options.setSlowThreshold("200");
        }
    }

    /** Runs a statement that sleeps for the given milliseconds; returns what the listener logged. */
    private static List<ILoggingEvent> sleep(long millis) throws SQLException {
        ListAppender<ILoggingEvent> appender = new ListAppender<ILoggingEvent>();
        appender.start();
        Logger logger = (Logger) LoggerFactory.getLogger(SlowSqlJdbcEventListener.class);
        try (Connection connection = DriverManager.getConnection("jdbc:p6spy:h2:mem:")) {
            // The alias is created before the appender is attached, so this setup statement is
            // never captured.
            connection.createStatement().execute("CREATE ALIAS SLEEP FOR \"java.lang.Thread.sleep\"");
            logger.addAppender(appender);
            PreparedStatement statement = connection.prepareStatement("CALL SLEEP(?)");
            statement.setLong(1, millis);
            statement.execute();
        } finally {
            logger.detachAppender(appender);
        }
        return appender.list;
    }
}
