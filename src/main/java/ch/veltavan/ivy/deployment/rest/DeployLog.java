/*
 * Turns deployment log messages into lines that start with an HH:mm:ss.SSS time, then the level, a
 * colon and the text, and end in a newline. Each line is handed to a consumer, such as a string
 * buffer or a chunked response. For messages with a throwable, the stack trace follows as its own
 * write.
 */
package ch.veltavan.ivy.deployment.rest;

import ch.veltavan.ivy.deployment.IDeploymentLogger;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.function.Consumer;

import org.apache.commons.lang3.exception.ExceptionUtils;

class DeployLog implements IDeploymentLogger {

  private final Consumer<String> writer;

  public DeployLog(Consumer<String> writer) {
    this.writer = writer;
  }

  @Override
  public void info(String message) {
    print("Info", message);
  }

  @Override
  public void warning(String message) {
    print("Warning", message);
  }

  @Override
  public void warning(String message, Throwable t) {
    print("Warning", message, t);
  }

  @Override
  public void error(String message) {
    print("Error", message);
  }

  @Override
  public void error(String message, Throwable t) {
    print("Error", message, t);
  }

  private void print(String level, String message, Throwable t) {
    print(level, message);
    // The stack trace is a separate write, so a chunked consumer sends it as a chunk of its own.
    write(ExceptionUtils.getStackTrace(t));
  }

  private void print(String level, String message) {
    var line = new StringBuilder()
            .append(getCurrentTime()).append(" ").append(level)
            .append(": ").append(message)
            .append("\n")
            .toString();
    write(line);
  }

  private void write(String lines) {
    writer.accept(lines);
  }

  static String getCurrentTime() {
    // A new formatter per call avoids sharing SimpleDateFormat, which is not thread-safe, and it
    // uses the default time zone.
    return new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
  }

}
