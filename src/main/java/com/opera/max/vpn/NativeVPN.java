/*
 * Connects Java to a native VPN library: the static block loads the native libraries, native
 * methods are declared as entry points, and static methods let callers reach VpnNativeBridge and
 * VpnManager. Most helpers build option records as byte arrays: one opcode byte, then, by record
 * type, a single byte, a 4-byte int, or a 4-byte count or length followed by the data, with every
 * int in the device's native byte order. Strings use String.getBytes(), so their bytes follow the
 * platform default charset.
 */
package com.opera.max.vpn;

import android.util.SparseArray;

import com.opera.max.BoostApplication;
import com.opera.max.core.vpn.VpnFlags;
import com.opera.max.core.vpn.VpnNativeBridge;
import com.opera.max.core.util.StringUtils;
import com.opera.max.util.UsedByNative;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collection;

@UsedByNative
public class NativeVPN {
    static {
        // Runs once when the class is initialized, before any native method here can be called.
        BoostApplication.loadNativeLibraries();
    }

    public static native int runLoop(final int tunfd,
                                     final int mtu,
                                     final String deviceId,
                                     final int expiration,
                                     final int maxconn,
                                     final int country_id,
                                     final int compress_level,
                                     final boolean loggar_on,
                                     final boolean logcat_on,
                                     final boolean ad_protect,
                                     final boolean turboEnable,
                                     final boolean pm_enable,
                                     final boolean adaptive_reconnect_multiplier,
                                     final String device_mode,
                                     final int network_mode,
                                     final int network_type,
                                     final String opera_version,
                                     final String gw0,
                                     final String gw1,
                                     final String product_token,
                                     final String proxyhost,
                                     final String version_info,
                                     final String extra_info,
                                     final byte[] option_feild,
                                     final int app_install_time);

    public static boolean isTunManReady() {
        // Skips the native test when the library is not loaded, since calling an unbound native
        // method would throw UnsatisfiedLinkError.
        return BoostApplication.isNativeLoaded() ? 
                testTunManConnectivity() : false;
    }

    private static native boolean testTunManConnectivity();

    public static native void enableAdBlock(final int intValue);

    public static native void tryStartAutoRestartProcess(final String appPath,
                                                         final String args,
                                                         final boolean bKillItself,
                                                         final long killPid);

    public static native int tryStartFeedbackProcess(final String appPath,
                                                     final String logPath,
                                                     final String commandLine,
                                                     final boolean headless,
                                                     final long timeout,
                                                     final String context_info);

    public static native String getDefaultIp(final boolean v6);

    public static native byte[] getPrivateData(final int intValue);

    private static void putOpCode(ByteBuffer bb, byte opcode) {
        bb.put(opcode);
    }

    /**
     * Opcode 0 list record; for example {7, 9} becomes 13 bytes: the opcode, count 2, then 7 and 9
     * as 4-byte ints.
     */
    public static byte[] encodeInts(int[] ints) {
        return encodeOpInts((byte) 0, ints);
    }

    public static byte[] encodeIntsType11(int[] ints) {
        return encodeOpInts((byte) 11, ints);
    }

    /**
     * Same layout as encodeOpInts with a count of 3, so always 17 bytes.
     */
    public static byte[] encodeThreeInts(int int1, int int2, int int3) {
        return encodeOpInts((byte) 7, new int[] { int1, int2, int3 });
    }

    /**
     * Boolean records are two bytes: the opcode, then 1 for true or 0 for false.
     */
    public static byte[] encodeBool(boolean booleanValue) {
        return encodeOpBool((byte) 1, booleanValue);
    }

    public static byte[] encodeBoolType6(boolean booleanValue) {
        return encodeOpBool((byte) 6, booleanValue);
    }

    public static byte[] encodeBoolType3(boolean booleanValue) {
        return encodeOpBool((byte) 3, booleanValue);
    }

    public static byte[] encodeBoolType16(boolean booleanValue) {
        return encodeOpBool((byte) 16, booleanValue);
    }

    public static byte[] encodeIntsType103(int[] ints) {
        return encodeOpInts((byte) 103, ints);
    }

    public static byte[] encodeIntsType101(int[] ints) {
        return encodeOpInts((byte) 101, ints);
    }

    /**
     * Builds the same counted-string layout as encodeStringsType104, but through a stream, with
     * opcode 102; write(int) keeps only the low byte. For ["ab"] the result is 11 bytes: the
     * opcode, count 1, length 2, then the two bytes. The catch exists because
     * OutputStream.write(byte[]) declares IOException, which a ByteArrayOutputStream does not
     * raise in practice.
     */
    public static byte[] encodeStrings(Collection<String> strings) {
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(102);
        try {
            byteStream.write(toNativeIntBytes(strings.size()));
            for (String str : strings) {
                final byte[] data = str.getBytes();
                byteStream.write(toNativeIntBytes(data.length));
                byteStream.write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteStream.toByteArray();
    }

    /**
     * The buffer wraps b, so putInt fills b directly in native order; on a little-endian device
     * 258 becomes 02 01 00 00.
     */
    private static byte[] toNativeIntBytes(int i) {
        final byte[] b = new byte[4];
        final ByteBuffer b_int = ByteBuffer.wrap(b);
        b_int.order(ByteOrder.nativeOrder());
        b_int.putInt(i);
        ((Buffer) b_int).flip();

        return b;
    }

    /**
     * Single-int record without a count: opcode 2, then four bytes, five bytes in total.
     */
    public static byte[] encodeInt(int i) {
        return encodeOpInt((byte) 2, i);
    }

    public static byte[] encodeBoolType4(boolean booleanValue) {
        return encodeOpBool((byte) 4, booleanValue);
    }

    /**
     * Reuses one 4-byte buffer. After each putInt, flip sets the position back to 0, so the next
     * putInt overwrites the same four bytes once they have been copied into the stream. Without
     * the flip, the second putInt would throw BufferOverflowException. The layout is opcode 5 and
     * the entry count, then for each entry its key, the byte length and the bytes.
     */
    public static byte[] encodeSparseStrings(SparseArray<String> values) {
        byte[] b = new byte[4];
        final ByteBuffer b_int = ByteBuffer.wrap(b);
        b_int.order(ByteOrder.nativeOrder());
        final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        try {
            byteStream.write(5);
            b_int.putInt(values.size());
            ((Buffer) b_int).flip();
            byteStream.write(b);
            for (int i = 0; i < values.size(); i++) {
                int key = values.keyAt(i);
                b_int.putInt(key);
                ((Buffer) b_int).flip();
                byteStream.write(b);
                // A null value for a key makes getBytes throw NullPointerException, which the
                // IOException catch does not handle.
                final byte[] data = values.get(key).getBytes();
                b_int.putInt(data.length);
                ((Buffer) b_int).flip();
                byteStream.write(b);
                byteStream.write(data);
            }
        } catch (IOException e) {
            // Unlike encodeStrings, an I/O failure here returns null rather than a partial array.
            e.printStackTrace();
            return  null;
        }
        return byteStream.toByteArray();
    }

    public static byte[] encodeString(String str) {
        return encodeOpString((byte) 9, str);
    }

    public static byte[] encodeIntsType10(int[] ints) {
        return encodeOpInts((byte) 10, ints);
    }


    /**
     * Both branches use opcode 12 with different layouts. With fromVideo, the ints are written
     * after a count. Otherwise the record is a bare -1, which is opcode 12 followed by FF FF FF FF
     * in either byte order.
     */
    public static byte[] encodeIntsOrDefault(boolean fromVideo, int[] allAppExcudeUid) {
        if (fromVideo) {
            return encodeOpInts((byte) 12, allAppExcudeUid);
        } else {
            return encodeOpInt((byte) 12, -1);
        }
    }



    public static byte[] encodeStringType13(String str) {
        return encodeOpString((byte) 13, str);
    }

    public static byte[] encodeStringType105(String str) {
        return encodeOpString((byte) 105, str);
    }

    public static byte[] encodeBytes(byte[] data) {
        return encodeOpBytes((byte) 14, data);
    }

    /**
     * The cast keeps only the low 8 bits of i, so 300 is written as 44.
     */
    public static byte[] encodeByteOp15(int i) {
        return encodeOpByte((byte) 15, (byte) i);
    }

    /**
     * Sizes the array in a first pass so the second pass fills it exactly; getBytes runs twice per
     * string. For ["a", "bcd"] the size is 5 + (4+1) + (4+3) = 17 bytes.
     */
    public static byte[] encodeStringsType104(Collection<String> strings) {
        // opcode (1B), string_count (4B)
        // string_len (4B), string_data (string_len)
        int data_len = 1 + 4;
        for (String str : strings) {
            data_len = data_len + 4 + str.getBytes().length;
        }
        final byte[] data = new byte[data_len];
        final ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.nativeOrder());
        putOpCode(bb, (byte) 104);
        bb.putInt(strings.size());
        for (String str : strings) {
            final byte[] url = str.getBytes();
            bb.putInt(url.length);
            bb.put(url);
        }

        // The assert is checked only when assertions are enabled; it confirms that the precomputed
        // size equals what was written.
        assert bb.remaining() == 0;
        return data;
    }

    /**
     * A null string is encoded like an empty one: the opcode and a length of 0, five bytes in
     * total.
     */
    private static byte[] encodeOpString(byte opcode, String str) {
        if (str == null) {
            str = "";
        }
        final byte[] str_array = str.getBytes();
        // opcode (1B) ,  str_len (4B),   str_data (str_len)
        final byte[] data = new byte[1 + 4 + str_array.length];
        final ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.nativeOrder());

        putOpCode(bb, opcode);
        bb.putInt(str_array.length);
        bb.put(str_array);

        assert bb.remaining() == 0;
        return data;
    }

    private static byte[] encodeOpByte(byte opcode, byte aByte) {
        // opcode (1B) ,  byte_data (1B)
        final byte[] data = new byte[1 + 1];
        final ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.nativeOrder());

        putOpCode(bb, opcode);
        bb.put(aByte);

        assert bb.remaining() == 0;
        return data;
    }

    private static byte[] encodeOpBool(byte opcode, boolean bool) {
        return encodeOpByte(opcode, bool ? (byte) 1 : 0);
    }

    private static byte[] encodeOpInt(byte opcode, int value) {
        // opcode (1B) ,  value (4B)
        final byte[] data = new byte[1 + 4];
        final ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.nativeOrder());

        putOpCode(bb, opcode);
        bb.putInt(value);

        assert bb.remaining() == 0;
        return data;
    }

    /**
     * A null array throws at ints.length; an empty array gives the opcode plus a zero count, five
     * bytes.
     */
    private static byte[] encodeOpInts(byte opcode, int[] ints) {
        //opcode(1B), ints_count(4B),     ints(ints_count * 4)
        final byte[] data = new byte[1 + 4 + ints.length * 4];
        final ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.nativeOrder());

        putOpCode(bb, opcode);
        bb.putInt(ints.length);
        for (int i : ints) {
            bb.putInt(i);
        }

        assert bb.remaining() == 0;
        return data;
    }

    /**
     * For example, encodeBytes(new byte[]{1, 2, 3}) yields 8 bytes: 14, length 3, then 1 2 3.
     */
    private static byte[] encodeOpBytes(byte opcode, byte[] bytes) {
        //opcode (1B) ,  bytes_len (4B),   bytes_data (bytes_len)
        final byte[] data = new byte[1 + 4 + bytes.length];
        final ByteBuffer bb = ByteBuffer.wrap(data);
        bb.order(ByteOrder.nativeOrder());

        putOpCode(bb, opcode);
        bb.putInt(bytes.length);
        bb.put(bytes);

        assert bb.remaining() == 0;
        return data;
    }

    /**
     * This method and those below only forward to VpnNativeBridge or VpnManager, except getNewTUN;
     * the two turbo connection methods pass a fixed boolean.
     */
    @UsedByNative
    public static void reportAdBlockAction(long uid, int action) {
        VpnNativeBridge.reportAdBlockAction(uid, action);
    }

    public static boolean protect(int socket, int targetUid) {
        return VpnNativeBridge.protect(socket, targetUid);
    }

    /**
     * VpnManager hands the array to the worker it holds between start and stop.
     */
    public static void updateDataUsage(long[] result) {
        VpnManager.reportUsage(result);
    }

    public static void notifyBlocked(int[] result) {
        VpnManager.reportBlocked(result);
    }

    @UsedByNative
    public static void reportTurboError(int reason, int lastErrNo, String message, String ip, String port) {
        VpnNativeBridge.reportTurboError(reason, lastErrNo, message, ip, port);
    }

    public static void notifyVideoStatsPending(int[] result) {
        VpnNativeBridge.onVideoStatsPending(result);
    }

    public static void notifyTurboConnectionFailed() {
        VpnNativeBridge.onTurboConnectionResult(false);
    }

    public static void notifyTurboConnectionSucceeded() {
        VpnNativeBridge.onTurboConnectionResult(true);
    }

    public static void notifyGeoIpBlocked() {
        VpnNativeBridge.onGeoIpBlocked();
    }

    /**
     * When a VpnFlags switch is off, or the IPv4 address is null or empty, that family's address
     * is cleared and its enabled flag set false. The bridge is called only if at least one enabled
     * flag survives, and it receives both address strings as they now stand; otherwise -1 is
     * returned. Example: with the IPv6 switch off, ("A", true, "B", true) calls getNewTun("A",
     * "").
     */
    public static int getNewTUN(String ipv4, boolean ipv4Enabled, String ipv6, boolean ipv6Enabled) {
        if (!VpnFlags.ipv6Enabled) {
            ipv6 = "";
            ipv6Enabled = false;
        }
        if ((!VpnFlags.ipv4Enabled) || (StringUtils.isNullOrEmpty(ipv4))) {
            ipv4 = "";
            ipv4Enabled = false;
        }
        if (ipv4Enabled || ipv6Enabled) {
            return VpnNativeBridge.getNewTun(ipv4, ipv6);
        }
        return -1;
    }

    public static void onTunmanError(int err) {
        VpnNativeBridge.onTunmanError(err);
    }

    @UsedByNative
    public static void onMaxBeBlocked(boolean enabled) {
        VpnNativeBridge.onMaxBeBlocked(enabled);
    }

    public static void notifyPush(int cont, int type, byte[] body) {
        VpnNativeBridge.onPush(cont, type, body);
    }

    public static void updateSuggestedServer(String suggestedSoxySSL) {
        VpnNativeBridge.updateSuggestedServer(suggestedSoxySSL);
    }

    public static String getCurrentOperaHost(String defhost) {
        return VpnNativeBridge.getCurrentOperaHost(defhost);
    }

    public static boolean registerAuthenticatedConnection(String authMethod, String secret) {
        return VpnNativeBridge.registerAuthenticatedConnection(authMethod, secret);
    }

    public static void unregisterAuthenticatedConnection(String authMethod) {
        VpnNativeBridge.unregisterAuthenticatedConnection(authMethod);
    }
}
