/*
 * Keeps one shared model per normalized variables file path, holding the file's text in memory.
 * content() rereads the file whenever its modification time differs from the one recorded at the
 * last read or save, while content(String) changes only memory until save writes it. rootNode
 * parses the current content as YAML.
 */
package ch.veltavan.ivy.vars.datamodel;

import ch.veltavan.ivy.vars.restricted.ProjectVarNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.eclipse.core.resources.IResource;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * One model per variables file, read from the file when first asked for and again when the file
 * changed on disk since the model last read or wrote it.
 */
final class VariableConfig implements IVariableConfig {

  /**
   * Keyed by the absolute normalized path, so different spellings of one file share a model;
   * entries are never removed.
   */
  private static final Map<Path, VariableConfig> MODELS = new ConcurrentHashMap<>();

  private final Path file;
  private volatile String content;
  private volatile long lastModified;

  private VariableConfig(Path file) {
    this.file = file;
    read();
  }

  private void read() {
    try {
      // Taking the time before reading means that a write landing during the read shows up as a
      // changed time on the next content() call; a missing file gives 0 and empty content.
      lastModified = file.toFile().lastModified();
      content = Files.exists(file) ? Files.readString(file) : "";
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  static VariableConfig of(Path file) {
    return MODELS.computeIfAbsent(file.toAbsolutePath().normalize(), VariableConfig::new);
  }

  @Override
  public IResource getResource() {
    return file::toUri;
  }

  @Override
  public String content() {
    // An unsaved content(String) edit is discarded here if the file changed on disk in the
    // meantime.
    if (file.toFile().lastModified() != lastModified) {
      read();
    }
    return content;
  }

  @Override
  public void content(String newContent) {
    content = newContent;
  }

  @Override
  public void save() {
    try {
      Files.createDirectories(file.getParent());
      Files.writeString(file, content);
      // Recording the time after writing keeps content() from rereading the file that was just
      // saved.
      lastModified = file.toFile().lastModified();
    } catch (IOException ex) {
      throw new UncheckedIOException(ex);
    }
  }

  @Override
  public ProjectVarNode rootNode() {
    try {
      // Anything other than a YAML mapping at the top, including empty content, gives an empty
      // root.
      if (new Yaml().load(content()) instanceof Map<?, ?> yaml) {
        return new ProjectVarNode("", yaml.get("Variables"));
      }
    } catch (YAMLException ex) {
      // the validation reports it
    }
    return new ProjectVarNode();
  }

}
