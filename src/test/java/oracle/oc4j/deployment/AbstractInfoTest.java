/*
 * Checks the logger returned by AbstractInfo.getLogger by pointing System.out at a buffer. Each
 * record must print its level, then the calling class and method, then the message. A logged
 * exception must also print its stack trace.
 */
package oracle.oc4j.deployment;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Test;

public class AbstractInfoTest {

    @Test
    public void traceLoggerPrintsLevelMethodMessageAndStackTrace() {
        Logger logger = AbstractInfo.getLogger(AbstractInfoTest.class);
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Auto-flush is on so each printed line reaches the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        try {
            logger.info("started");
            logger.log(Level.WARNING, "failed", new IllegalStateException("boom"));
        } finally {
            // Restored in finally so that a failing log call cannot leave System.out redirected
            // for later tests.
            System.setOut(out);
        }
        String text = printed.toString();
        assertTrue(text, text.startsWith("INFO: AbstractInfoTest.traceLoggerPrintsLevelMethodMessageAndStackTrace started"));
        assertTrue(text, text.contains("WARNING: AbstractInfoTest.traceLoggerPrintsLevelMethodMessageAndStackTrace failed"));
        assertTrue(text, text.contains("java.lang.IllegalStateException: boom"));
    }
}
