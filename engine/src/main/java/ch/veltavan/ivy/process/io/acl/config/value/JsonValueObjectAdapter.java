package ch.veltavan.ivy.process.io.acl.config.value;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Optional;

/**
 * Converts a value object of a process element to JSON and back; empty where there is nothing to
 * write or read.
 */
public interface JsonValueObjectAdapter<T>
{
  Optional<JsonNode> toJson(T value);

  Optional<T> toValue(JsonNode json);
}
