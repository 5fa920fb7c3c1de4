package com.opera.max.vpn;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the system side of VpnService.Builder, which Robolectric does not provide (its
 * addresses are parsed by a libcore call the JVM lacks, and no system service establishes
 * interfaces). Keeps what the service configures and establishes a file descriptor in place of
 * the tun device. Tests that use it also take {@link Descriptor}.
 */
@Implements(VpnService.Builder.class)
public class ShadowVpnServiceBuilder {
    /** The addresses, routes ("address/prefix") and MTU of the last tunnel established. */
    static final List<String> addresses = new ArrayList<String>();
    static final List<String> routes = new ArrayList<String>();
    static int mtu;
    /** Thrown by establish instead of establishing, as the system does when it cannot. */
    static Throwable failure;

    @RealObject
    private VpnService.Builder builder;
    private final List<String> ownAddresses = new ArrayList<String>();
    private final List<String> ownRoutes = new ArrayList<String>();
    private int ownMtu;

    @Implementation
    protected VpnService.Builder setMtu(int value) {
        ownMtu = value;
        return builder;
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        ownAddresses.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        ownRoutes.add(address + "/" + prefixLength);
        return builder;
    }

    @Implementation
    protected ParcelFileDescriptor establish() throws Throwable {
        if (failure != null) {
            throw failure;
        }
        synchronized (ShadowVpnServiceBuilder.class) {
            addresses.clear();
            addresses.addAll(ownAddresses);
            routes.clear();
            routes.addAll(ownRoutes);
            mtu = ownMtu;
        }
        File tun = File.createTempFile("tun", null);
        tun.deleteOnExit();
        return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
    }

    /**
     * Robolectric's descriptors read and clear their number through a private JDK field, which
     * the module system closes on Java 17; this finds the number among the process's open
     * descriptors instead, and closes the file without touching the field.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class Descriptor extends ShadowParcelFileDescriptor {
        @Override
        @Implementation
        protected int getFd() {
            File file = ReflectionHelpers.getField(this, "origFile");
            if (file == null || (Boolean) ReflectionHelpers.getField(this, "closed")) {
                return super.getFd();
            }
            getFileDescriptor();
            Path target = file.toPath().toAbsolutePath();
            try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
                for (Path fd : fds) {
                    try {
                        if (target.equals(Files.readSymbolicLink(fd))) {
                            return Integer.parseInt(fd.getFileName().toString());
                        }
                    } catch (IOException ignored) {
                        // Closed while listed.
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return super.getFd();
        }

        @Override
        @Implementation
        protected void close() throws IOException {
            RandomAccessFile file = ReflectionHelpers.getField(this, "file");
            ReflectionHelpers.setField(this, "closed", true);
            if (file != null) {
                file.close();
            }
        }
    }
}
