/*
 * Converts bytes to Base64 text using the A–Z, a–z, 0–9, '+', '/' alphabet with '=' padding. A
 * static block fills encodeTable, which maps each 6-bit value to its character, and decodeTable,
 * which maps character codes back to 6-bit values. encode walks the input three bytes at a time
 * and emits four characters per group. It breaks the output into lines of 19 groups and ends every
 * non-empty result with a newline.
 */
package com.talrezo.analytics.core;

final class Base64Encoder
{
  /**
   * Indexed by character code, with -1 for codes outside the alphabet; 'A' (65) holds 0, 'a' (97)
   * holds 26 and '0' (48) holds 52.
   */
  private static final byte[] decodeTable = new byte[255];
  private static final char[] encodeTable = new char[64];

  static
  {
    int digit = 0;
    for (int i = 0; i < decodeTable.length; i++)
      decodeTable[i] = -1;
    for (int i = 90; i >= 65; i--)
      decodeTable[i] = ((byte)(i - 65));
    for (int i = 122; i >= 97; i--)
      decodeTable[i] = ((byte)(i - 97 + 26));
    for (int i = 57; i >= 48; i--)
      decodeTable[i] = ((byte)(i - 48 + 52));
    decodeTable[43] = 62;
    decodeTable[47] = 63;
    // encodeTable positions 0-25 hold uppercase letters, 26-51 lowercase letters, 52-61 digits.
    for (int i = 0; i <= 25; i++)
      encodeTable[i] = ((char)(i + 65));
    int letterIndex = 26;
    int letter = 0;
    while (letterIndex <= 51)
    {
      encodeTable[letterIndex] = ((char)(letter + 97));
      letterIndex++;
      letter++;
    }
    int digitIndex = 52;
    while (digitIndex <= 61)
    {
      encodeTable[digitIndex] = ((char)(digit + 48));
      digitIndex++;
      digit++;
    }
    encodeTable[62] = '+';
    encodeTable[63] = '/';
  }

  public static String encode(byte[] data)
  {
    String result;
    if (data == null)
    {
      result = null;
    }
    else
    {
      // Null input yields null and empty input yields an empty string; otherwise the length in
      // bits decides how many four-character groups are needed, a partial last group included.
      int bitCount = data.length << 3;
      if (bitCount == 0)
      {
        result = "";
      }
      else
      {
        int remainderBits = bitCount % 24;
        int fullGroups = bitCount / 24;
        int groupCount;
        if (remainderBits != 0)
          groupCount = fullGroups + 1;
        else
          groupCount = fullGroups;
        // 19 groups of four characters per line, each line ends with '\n'
        int lineCount = (groupCount - 1) / 19 + 1;
        // Example: 58 bytes give 464 bits, which is 19 full groups plus 8 leftover bits, so 20
        // groups on 2 lines and an array of 80 + 2 = 82 chars.
        char[] encoded = new char[(groupCount << 2) + lineCount];
        int encodedIndex = 0;
        int dataIndex = 0;
        int group = 0;
        // Every line except the last holds 19 full groups, so these loops need no remainder
        // checks; the partial group, if any, always falls on the final line.
        for (int line = 0; line < lineCount - 1; line++)
        {
          for (int i = 0; i < 19; i++)
          {
            byte b1 = data[dataIndex++];
            byte b2 = data[dataIndex++];
            byte b3 = data[dataIndex++];
            byte low4 = (byte)(b2 & 0xF);
            byte low2 = (byte)(b1 & 3);
            // For a negative byte the arithmetic shift copies the sign bit, and the XOR clears
            // those copies so the index stays in 0..63; b1 = -1 gives (byte)((-1 >> 2) ^ 0xC0) =
            // 63.
            byte high6 = (b1 & ~0x7F) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xC0);
            byte high4 = (b2 & ~0x7F) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 0xF0);
            byte high2 = (b3 & ~0x7F) == 0 ? (byte)(b3 >> 6) : (byte)(b3 >> 6 ^ 0xFC);
            // Example: bytes 'M', 'a', 'n' (77, 97, 110) give indexes 19, 22, 5 and 46, which
            // encode as "TWFu".
            encoded[encodedIndex++] = encodeTable[high6];
            encoded[encodedIndex++] = encodeTable[high4 | low2 << 4];
            encoded[encodedIndex++] = encodeTable[high2 | low4 << 2];
            encoded[encodedIndex++] = encodeTable[b3 & 0x3F];
            group++;
          }
          encoded[encodedIndex++] = '\n';
        }
        for (; group < fullGroups; group++)
        {
          byte b1 = data[dataIndex++];
          byte b2 = data[dataIndex++];
          byte b3 = data[dataIndex++];
          byte low4 = (byte)(b2 & 0xF);
          byte low2 = (byte)(b1 & 3);
          byte high6 = (b1 & ~0x7F) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xC0);
          byte high4 = (b2 & ~0x7F) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 0xF0);
          byte high2 = (b3 & ~0x7F) == 0 ? (byte)(b3 >> 6) : (byte)(b3 >> 6 ^ 0xFC);
          encoded[encodedIndex++] = encodeTable[high6];
          encoded[encodedIndex++] = encodeTable[high4 | low2 << 4];
          encoded[encodedIndex++] = encodeTable[high2 | low4 << 2];
          encoded[encodedIndex++] = encodeTable[b3 & 0x3F];
        }
        // One leftover byte gives two characters and two '=' signs; two leftover bytes give three
        // characters and one '='.
        if (remainderBits == 8)
        {
          byte b1 = data[dataIndex];
          byte low2 = (byte)(b1 & 3);
          byte high6 = (b1 & ~0x7F) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xC0);
          encoded[encodedIndex++] = encodeTable[high6];
          encoded[encodedIndex++] = encodeTable[low2 << 4];
          encoded[encodedIndex++] = '=';
          encoded[encodedIndex++] = '=';
        }
        else if (remainderBits == 16)
        {
          byte b1 = data[dataIndex];
          byte b2 = data[dataIndex + 1];
          byte low4 = (byte)(b2 & 0xF);
          byte low2 = (byte)(b1 & 3);
          byte high6 = (b1 & ~0x7F) == 0 ? (byte)(b1 >> 2) : (byte)(b1 >> 2 ^ 0xC0);
          byte high4 = (b2 & ~0x7F) == 0 ? (byte)(b2 >> 4) : (byte)(b2 >> 4 ^ 0xF0);
          encoded[encodedIndex++] = encodeTable[high6];
          encoded[encodedIndex++] = encodeTable[high4 | low2 << 4];
          encoded[encodedIndex++] = encodeTable[low4 << 2];
          encoded[encodedIndex++] = '=';
        }
        // lineCount reserves this last slot, so every non-empty result ends with '\n' even when it
        // has no full line.
        encoded[encodedIndex] = '\n';
        result = new String(encoded);
      }
    }
    return result;
  }
}
