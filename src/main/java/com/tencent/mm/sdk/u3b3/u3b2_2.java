/*
 * Parses a string into a boxed value chosen by a type code: 1 Integer, 2 Long, 3 the string
 * itself, 4 Boolean, 5 Float, 6 Double. Unknown codes and parse failures return null; (1, "42")
 * gives 42 and (1, "x") gives null.
 */
package com.tencent.mm.sdk.u3b3;

public final class u3b2_2
{
  public static Object α(int type, String value)
  {
    try
    {
      switch (type)
      {
      case 1:
        return Integer.valueOf(value);
      case 2:
        return Long.valueOf(value);
      case 3:
        return value;
      case 4:
        // Anything other than "true", ignoring case, becomes false.
        return Boolean.valueOf(value);
      case 5:
        return Float.valueOf(value);
      case 6:
        return Double.valueOf(value);
      default:
        com.tencent.mm.sdk.u3b2.u3b1_2.α("MicroMsg.SDK.PluginProvider.Resolver", "unknown type");
        break;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return null;
  }
}
