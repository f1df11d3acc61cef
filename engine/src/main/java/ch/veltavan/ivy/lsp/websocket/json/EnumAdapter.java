/*
 * A Gson factory that gives every enum type an adapter which writes and reads the constant's name;
 * configureEnum registers it on a builder.
 */
package ch.veltavan.ivy.lsp.websocket.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes and reads enums by their names (e.g. <code>"ERROR"</code>), where JSON-RPC would use
 * numbers.
 */
public class EnumAdapter implements TypeAdapterFactory {

  public static void configureEnum(GsonBuilder builder) {
    builder.registerTypeAdapterFactory(new EnumAdapter());
  }

  @Override
  @SuppressWarnings({"unchecked", "rawtypes"})
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    Class<? super T> raw = type.getRawType();
    // Returning null tells Gson this factory does not handle the type, so Gson tries other
    // adapters.
    if (!raw.isEnum()) {
      return null;
    }
    return new TypeAdapter<T>() {
      @Override
      public void write(JsonWriter out, T value) throws IOException {
        // A null value is written as JSON null. Otherwise name() is written, so toString overrides
        // and ordinals play no part.
        out.value(value == null ? null : ((Enum<?>) value).name());
      }

      @Override
      public T read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
          in.nextNull();
          return null;
        }
        // Enum.valueOf matches exactly and is case-sensitive; an unknown name throws
        // IllegalArgumentException.
        return (T) Enum.valueOf((Class) raw, in.nextString());
      }
    };
  }

}
