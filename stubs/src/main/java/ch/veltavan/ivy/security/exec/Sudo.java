// Stand-in for the engine's security: runs code as system; the stand-in has no permissions to lift.
package ch.veltavan.ivy.security.exec;

import java.util.function.Supplier;

public final class Sudo
{
  private Sudo()
  {
  }

  public static <T> T get(Supplier<T> code)
  {
    return code.get();
  }

  public static void run(Runnable code)
  {
    code.run();
  }
}
