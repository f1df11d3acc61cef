/*
 * Logs a deprecated feature and a deprecated method twice each. It expects each formatted message
 * exactly once in logs/ivy.log, so a repeated warning for the same instance is not logged again.
 */
package ch.veltavan.ivy.log.deprecation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.junit.jupiter.api.Test;

class DeprecationLoggerTest
{
  @Test
  void featureAndMethodWarnedOnce() throws IOException
  {
    // A random instance name keeps the counts free of lines from earlier tests or runs, since the
    // log file is read whole.
    var instance = "Process " + UUID.randomUUID();
    for (int i = 0; i < 2; i++)
    {
      DeprecationLogger.deprecatedFeature("old start", instance).forRemoval().message("Use a new start").log();
      DeprecationLogger.deprecatedMethod(DeprecationLoggerTest.class, instance + "()")
          .message("Too old").insteadUseMethod("now()").log();
    }
    var log = Files.readString(Path.of("logs", "ivy.log"));
    assertEquals(1, StringUtils.countMatches(log, instance
        + " is using the deprecated old start. This feature will be removed in a future version. Use a new start."));
    assertEquals(1, StringUtils.countMatches(log, "Method " + instance + "() of class "
        + DeprecationLoggerTest.class.getName() + " is deprecated. Too old. Instead use now() method."));
  }
}
