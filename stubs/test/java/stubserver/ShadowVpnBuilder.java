// Stand-in for the kernel's tun device behind VpnService.Builder: a Robolectric shadow whose establish() hands out a
// descriptor of a plain temporary file, and whose addDisallowedApplication checks the package with the application's
// PackageManager. The String forms of addAddress/addRoute go to the InetAddress forms, because the real
// ones call Android's InetAddress.parseNumericAddress, which the JVM lacks. The other Builder methods run unshadowed.
// Tests read what the last established builder was given through the static accessors.
package stubserver;

import android.content.pm.PackageManager;
import android.net.LinkAddress;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    private static List<String> lastDisallowedApplications = new ArrayList<>();
    private static String lastAddress;

    @RealObject
    private VpnService.Builder realBuilder;
    private final List<String> disallowedApplications = new ArrayList<>();

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) {
        return realBuilder.addAddress(numeric(address), prefixLength);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) {
        return realBuilder.addRoute(numeric(address), prefixLength);
    }

    /**
     * Skips the UnsupportedOperationException Android throws when addAllowedApplication was called
     * first.
     */
    @Implementation
    protected VpnService.Builder addDisallowedApplication(String packageName)
            throws PackageManager.NameNotFoundException {
        RuntimeEnvironment.getApplication().getPackageManager().getApplicationInfo(packageName, 0);
        disallowedApplications.add(packageName);
        return realBuilder;
    }

    /**
     * Always returns a descriptor, whereas Android's establish returns null when the app has not
     * been prepared.
     */
    @Implementation
    protected ParcelFileDescriptor establish() {
        try {
            File tun = File.createTempFile("tun", ".dev");
            tun.deleteOnExit();
            ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(tun,
                    ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
            List<LinkAddress> addresses = ReflectionHelpers.getField(realBuilder, "mAddresses");
            lastDisallowedApplications = new ArrayList<>(disallowedApplications);
            lastAddress = addresses.isEmpty() ? null : addresses.get(0).toString();
            return descriptor;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static InetAddress numeric(String address) {
        try {
            return InetAddress.getByName(address);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException("Bad address", e);
        }
    }

    public static List<String> getDisallowedApplications() {
        return lastDisallowedApplications;
    }

    // "a.b.c.d/prefix" as given to addAddress, or null when none was given.
    public static String getAddress() {
        return lastAddress;
    }

    @Resetter
    public static void reset() {
        lastDisallowedApplications = new ArrayList<>();
        lastAddress = null;
    }
}
