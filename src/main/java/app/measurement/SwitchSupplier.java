/*
 * Holds an int type that decides what get supplies, along with static helpers used elsewhere:
 * formatting DNS message records, addresses and class codes into a StringBuilder, closing a
 * resource without losing an earlier error, looking up a value in two parallel arrays, and reading
 * the google_app_id string resource. get reads one flag value per type; e and
 * createIntegrityListener each return a new object on every call.
 */
package app.measurement;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.google.android.gms.internal.measurement.I5_2;
import com.google.android.gms.internal.measurement.J5_2;
import com.google.android.gms.internal.measurement.j5_2;
import com.google.android.gms.internal.measurement.j6_2;
import com.google.android.gms.internal.measurement.k6_2;

import app.consent.ConsentHelper;
import app.net.Endpoint;
import boost.process.MultiHolder;
import checks.ArgumentChecks;
import dns.DnsMessage;
import dns.DnsSection;
import errors.Exceptions;
import provider.ContextProvider;
import text.TextConstants;

import java.io.CharConversionException;
import java.net.SocketAddress;
import java.util.LinkedHashMap;
import java.util.List;

public class SwitchSupplier implements ValueProvider, ContextProvider, com.google.gson.internal.i_2 , io.sentry.hints.m_2 {

    /**
     * Seven shared instances, one for each type 0 to 6 that get handles.
     */
    public static final SwitchSupplier INSTANCE_0 = new SwitchSupplier(0);
    public static final SwitchSupplier INSTANCE_3 = new SwitchSupplier(3);
    public static final SwitchSupplier INSTANCE_2 = new SwitchSupplier(2);
    public static final SwitchSupplier INSTANCE_1 = new SwitchSupplier(1);
    public static final SwitchSupplier INSTANCE_6 = new SwitchSupplier(6);
    public static final SwitchSupplier INSTANCE_4 = new SwitchSupplier(4);
    public static final SwitchSupplier INSTANCE_5 = new SwitchSupplier(5);

    public final int type;

    public SwitchSupplier(int type) {
        this.type = type;
    }

    /**
     * Type 12 has no case of its own in get, so it falls to the default branch, the same as type
     * 6.
     */
    public SwitchSupplier(MultiHolder holder) {
        this.type = 12;
    }


    /**
     * If close throws, that error is attached to the primary error as suppressed instead of
     * replacing it; nothing is rethrown here.
     */
    public static final void closeWithSuppressed(io.sentry.util.a_2.a_3 lifecycle, Throwable error) {
        try {
            lifecycle.close();
        } catch (Throwable closeError) {
            Exceptions.addSuppressed(error, closeError);
        }
    }

    /**
     * Each record of the section goes on its own line, indented by a tab; a section with count 0
     * appends nothing.
     */
    public static void appendRecords(StringBuilder builder, DnsMessage response, DnsSection section) {
        int count = response.count(section);
        for (int i = 0; i < count; i++) {
            builder.append(TextConstants.NEWLINE).append('\t');
            builder.append(response.recordAt(section, i));
        }
    }

    public static void appendAddresses(StringBuilder builder, DnsMessage response) {
        // Only Endpoint responses carry addresses; anything else appends nothing.
        if (response instanceof Endpoint) {
            Endpoint endpoint = (Endpoint) response;
            SocketAddress address = endpoint.localAddress();
            // Each address is written only when present, with a trailing comma and space, so the
            // caller's next text follows directly.
            if (address != null) {
                builder.append("from: ").append(address).append(", ");
            }

            SocketAddress remote = endpoint.remoteAddress();
            if (remote != null) {
                builder.append("to: ").append(remote).append(", ");
            }
        }
    }

    /**
     * Always throws; it never returns normally.
     */
    public static void throwUnsupportedEndianness(String endianness) throws CharConversionException {
        throw new CharConversionException(ConsentHelper.concat3("Unsupported UCS-4 endianness (", endianness, ") detected"));
    }

    public static com.google.android.play.core.integrity.m_2 integrityManager;

    public static void appendDnsClass(StringBuilder builder, int i) {
        String description;
        // Only the low 16 bits count, so 65537 masks to 1 and prints "IN".
        int dnsClassCode = i & 0xFFFF;
        switch (dnsClassCode) {
            case 1:
                description = "IN";
                break;
            case 2:
                description = "CSNET";
                break;
            case 3:
                description = "CHAOS";
                break;
            case 4:
                description = "HESIOD";
                break;
            case 254:
                description = "NONE";
                break;
            case 255:
                description = "ANY";
                break;
            default:
                description = null;
                break;
        }

        if (description != null) {
            builder.append(description);
        } else {
            // Codes without a name print with their number, e.g. 5 gives "UNKNOWN(5)".
            builder.append("UNKNOWN").append('(').append(dnsClassCode).append(')');
        }

    }

    public static String lookupValue(String name, String[] namesArr, String[] valuesArr) {
        // Only indexes present in both arrays are searched; with names {"a","b"} and values {"x"},
        // looking up "b" returns null.
        int commonLength = Math.min(namesArr.length, valuesArr.length);

        for (int i = 0; i < commonLength; i++) {
            String expected = namesArr[i];
            // A null name matches a null entry; the first match wins.
            boolean matched = (name == null && expected == null) || (name != null && name.equals(expected));
            if (matched) {
                return valuesArr[i];
            }
        }

        return null;
    }

    public static String getGoogleAppId(Context context, String appName) {
        ArgumentChecks.checkNotNull(context);
        Resources resources = context.getResources();

        // A null or empty appName means the context's own resource package is searched.
        int resourceId = resources.getIdentifier("google_app_id", "string", TextUtils.isEmpty(appName) ? DismissListener.resourcePackageName(context) : appName);
        // getIdentifier returns 0 when no such resource exists.
        if (resourceId == 0) {
            return null;
        }

        try {
            return resources.getString(resourceId);
        } catch (Resources.NotFoundException notFoundException) {
            return null;
        }
    }

    @Override
    public Object get() {
        // Reading the flag list makes sure its holder class is initialized first.
        switch (type) {
            // Type 0 returns a Boolean; types 3, 4 and 5 narrow their values to int.
            case 0: {
                boolean enabled = ((J5_2) I5_2.e.d.d).a();
                return new Boolean(enabled);
            }
            case 1: {
                List flags = CopyUidListener.FLAGS;
                return j5_2.e.get().M();
            }
            case 2: {
                List flags = CopyUidListener.FLAGS;
                return j5_2.e.get().I();
            }
            case 3: {
                List flags = CopyUidListener.FLAGS;
                return (int) j5_2.e.get().l();
            }
            case 4: {
                List flags = CopyUidListener.FLAGS;
                return (int) j5_2.e.get().h0();
            }
            case 5: {
                List flags = CopyUidListener.FLAGS;
                return (int) j5_2.e.get().G();
            }
            // Covers type 6 and type 12.
            default: {
                List flags = CopyUidListener.FLAGS;
                return ((k6_2) j6_2.e.d.d).b();
            }
        }
    }

    @Override
    public Object e() {
        // A new, empty, insertion-ordered map on every call.
        return new LinkedHashMap();
    }

    @Override
    public Object createIntegrityListener() {
        return new com.google.android.play.core.integrity.l_2();
    }
}
