package ch.veltavan.ivy.vars.validation;

import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationMessage.Severity;
import ch.veltavan.ivy.resource.validation.restricted.IvyValidationResult;
import ch.veltavan.ivy.vars.datamodel.IVariableConfig;

import java.io.StringReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Map;
import java.util.StringJoiner;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.MarkedYAMLException;
import org.yaml.snakeyaml.events.CollectionEndEvent;
import org.yaml.snakeyaml.events.CollectionStartEvent;
import org.yaml.snakeyaml.events.Event;
import org.yaml.snakeyaml.events.MappingStartEvent;
import org.yaml.snakeyaml.events.NodeEvent;
import org.yaml.snakeyaml.events.ScalarEvent;

/**
 * Validates a variables file: YAML errors, and a structure other than a mapping with the key
 * <code>Variables</code> whose value is a mapping. Each message carries the path of its YAML node
 * (keys joined with dots) as attribute <code>yaml</code>.
 */
public class VariableValidator {

  private static final String VARIABLES = "Variables";

  /** A mapping or sequence the parser is in; for a mapping, the key whose value it reads. */
  private static final class Level {
    private final boolean mapping;
    private String key;

    private Level(boolean mapping) {
      this.mapping = mapping;
    }
  }

  /**
   * @param monitor progress monitor; this validation reports no progress, so it may be null
   */
  public void validate(IVariableConfig config, IvyValidationResult result, Object monitor) {
    Deque<Level> levels = new ArrayDeque<>();
    try {
      for (Event event : new Yaml().parse(new StringReader(config.content()))) {
        var level = levels.peek();
        if (event instanceof CollectionEndEvent) {
          levels.pop();
          valueRead(levels.peek());
        } else if (level != null && level.mapping && level.key == null && event instanceof ScalarEvent key) {
          level.key = key.getValue();
          if (levels.size() == 1 && !VARIABLES.equals(level.key)) {
            result.add(message(Severity.WARNING, "Unknown key '" + level.key + "'", levels));
          }
        } else if (event instanceof NodeEvent) {
          if ((levels.isEmpty() || levels.size() == 1 && VARIABLES.equals(level.key)) && !mappingOrEmpty(event)) {
            result.add(message(Severity.WARNING, "Unknown structure: a mapping is expected", levels));
          }
          if (event instanceof CollectionStartEvent) {
            levels.push(new Level(event instanceof MappingStartEvent));
          } else {
            valueRead(level);
          }
        }
      }
    } catch (MarkedYAMLException ex) {
      var line = ex.getProblemMark() == null ? "" : " (line " + (ex.getProblemMark().getLine() + 1) + ")";
      result.add(message(Severity.ERROR, ex.getProblem() + line, levels));
    }
  }

  private static void valueRead(Level level) {
    if (level != null) {
      level.key = null;
    }
  }

  private static boolean mappingOrEmpty(Event event) {
    return event instanceof MappingStartEvent || event instanceof ScalarEvent scalar && scalar.getValue().isEmpty();
  }

  private static IvyValidationMessage message(Severity severity, String text, Deque<Level> levels) {
    var path = new StringJoiner(".");
    levels.descendingIterator().forEachRemaining(level -> {
      if (level.key != null) {
        path.add(level.key);
      }
    });
    return new IvyValidationMessage(severity, text, Map.of("yaml", path.toString()));
  }

}
