/*
 * Declares an empty final class with no members.
 */
package com.tencent.mm.sdk.u3b3;

public final class u3b1_2
{
}
