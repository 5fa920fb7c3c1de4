/*
 * Splits an int into a new four-byte array.
 */
package com.tencent.mm.u3b1;

public final class u3b2_2
{
  // Little-endian byte order
  public static byte[] α(int value)
  {
    byte[] bytes = new byte[4];
    for (int i = 0; i < bytes.length; i++)
    {
      // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}.
      bytes[i] = ((byte)(0xFF & value >> i * 8));
    }
    return bytes;
  }
}
