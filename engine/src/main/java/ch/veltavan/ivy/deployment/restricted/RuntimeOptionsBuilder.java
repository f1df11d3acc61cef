/*
 * Collects four deployment options as named strings, keeps only the non-blank ones, and can render
 * such a map as block-style YAML. The constructor fixes the names and their order; toOptions
 * filters, and toYaml dumps the result.
 */
package ch.veltavan.ivy.deployment.restricted;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Deployment options from the separate form fields of a deployment request.
 */
public class RuntimeOptionsBuilder
{
  /**
   * LinkedHashMap keeps insertion order, so options and YAML list deployTestUsers, targetVersion,
   * targetState, targetFileFormat in that order.
   */
  private final Map<String, String> fields = new LinkedHashMap<>();

  public RuntimeOptionsBuilder(String deployTestUsers, String targetVersion, String targetState, String targetFileFormat)
  {
    fields.put("deployTestUsers", deployTestUsers);
    fields.put("targetVersion", targetVersion);
    fields.put("targetState", targetState);
    fields.put("targetFileFormat", targetFileFormat);
  }

  /**
   * @return the non-blank fields by name, or empty if all are blank
   */
  public Optional<Map<String, String>> toOptions()
  {
    var options = new LinkedHashMap<String, String>();
    fields.forEach((name, value) -> {
      if (StringUtils.isNotBlank(value))
      {
        // Null, "" and "  " are skipped; " 2 " is stored as "2".
        options.put(name, value.strip());
      }
    });
    return options.isEmpty() ? Optional.empty() : Optional.of(options);
  }

  public static String toYaml(Map<String, String> options)
  {
    var dumperOptions = new DumperOptions();
    // BLOCK writes one key: value per line instead of {a: b}.
    dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
    return new Yaml(dumperOptions).dump(options);
  }
}
