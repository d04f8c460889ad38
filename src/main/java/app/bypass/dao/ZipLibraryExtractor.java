package app.bypass.dao;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Finds a native library inside the app's APKs (lib/ABI/name) so that TunnelingDaoImpl can copy
 * it out when System.loadLibrary fails.
 */
public final class ZipLibraryExtractor {

    public static final class ZipLibrarySource {
        public final ZipFile zipFile;
        public final ZipEntry entryPath;

        public ZipLibrarySource(ZipFile zipFile, ZipEntry entryPath) {
            this.zipFile = zipFile;
            this.entryPath = entryPath;
        }
    }

    private static List<String> sourceDirectories(Context context) {
        ApplicationInfo appInfo = context.getApplicationInfo();
        List<String> dirs = new ArrayList<>();
        // The base APK comes first and splits after it, so the base APK wins when both hold the
        // library.
        dirs.add(appInfo.sourceDir);
        // splitSourceDirs is null when the app has no split APKs.
        if (appInfo.splitSourceDirs != null) {
            dirs.addAll(Arrays.asList(appInfo.splitSourceDirs));
        }
        return dirs;
    }

    /**
     * Returns the first APK entry lib/ABI/libraryFileName for the ABIs in order, or null; the
     * caller closes the zip.
     */
    public static ZipLibrarySource open(Context context, String[] abis, String libraryFileName, TunnelingDaoImpl loader) {
        for (String apk : sourceDirectories(context)) {
            ZipFile zipFile;
            try {
                zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
            } catch (IOException e) {
                // An APK that cannot be opened is skipped, not reported.
                continue;
            }
            // Within one APK the ABIs are tried in the caller's order before the next APK is
            // opened.
            for (String abi : abis) {
                // On Android separatorChar is '/', which matches zip entry names, e.g.
                // "lib/arm64-v8a/libx.so".
                String path = "lib" + File.separatorChar + abi + File.separatorChar + libraryFileName;
                TunnelingDaoImpl.log("Looking for %s in APK %s...", path, apk);
                ZipEntry entry = zipFile.getEntry(path);
                if (entry != null) {
                    // The zip stays open for the caller; only APKs without a match are closed
                    // here.
                    return new ZipLibrarySource(zipFile, entry);
                }
            }
            closeQuietly(zipFile);
        }
        return null;
    }

    /**
     * The ABIs under which the APKs hold libraryFileName.
     */
    public static String[] listEntries(Context context, String libraryFileName) throws IOException {
        Pattern pattern = Pattern.compile("lib" + File.separatorChar + "([^\\" + File.separatorChar + "]*)" + File.separatorChar + libraryFileName);
        Set<String> abis = new HashSet<>();
        for (String apk : sourceDirectories(context)) {
            // Unlike open, an APK that cannot be read throws here instead of being skipped.
            ZipFile zipFile = new ZipFile(new File(apk), ZipFile.OPEN_READ);
            try {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    Matcher matcher = pattern.matcher(entries.nextElement().getName());
                    if (matcher.matches()) {
                        abis.add(matcher.group(1));
                    }
                }
            } finally {
                closeQuietly(zipFile);
            }
        }
        // Taken from a HashSet, so each ABI appears once, in no set order.
        return abis.toArray(new String[0]);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
        }
    }
}
