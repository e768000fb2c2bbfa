/*
 * Helpers for installing contents: reading a file as UTF-8 text, unpacking a zip stream under a
 * target directory, deleting a file tree, and ordering two version strings. readAll is the shared
 * byte loop behind file reading. unzip writes each entry through one reused buffer and stops at
 * the first entry that resolves outside the target. All methods are static and keep no state.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File work for contents: reading a contents file, unpacking an archive, comparing versions.
 */
public class ContentsUtils {

    /** Reads the whole file as UTF-8 text. Throws when it cannot be read. */
    public static String readContentsFile(Context context, String path) throws IOException {
        try (InputStream in = new FileInputStream(new File(path))) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    /**
     * Reads until the end of the stream and returns every byte; the caller closes the stream.
     */
    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * Unpacks a zip into targetDir. Entries that would land outside targetDir are refused.
     */
    static void unzip(InputStream zipStream, File targetDir) throws IOException {
        // The trailing separator makes the prefix test below match only paths inside the
        // directory, so a sibling such as /data/contents2 does not pass for /data/contents.
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zin = new ZipInputStream(zipStream)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                // Canonical paths resolve ".." segments, so an entry named ../x is refused here
                // before anything is written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Zip entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                // Parents are created even when the archive lists no directory entry for them.
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("Cannot create " + parent);
                }
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    while ((n = zin.read(buffer)) > 0) {
                        fos.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    static void deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles gives null for a plain file, so only directories recurse, and their children
        // go first so the directory is empty before its own delete.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Compares two contents versions: both numeric compare as numbers, else as text. A null or
     * empty version is the lowest.
     */
    static int compareVersion(String a, String b) {
        // Example: "10" against "9" parses both and returns a positive value; "1.10" against "1.2"
        // fails to parse and falls back to text order, where '1' before '2' makes it negative.
        boolean emptyA = a == null || a.trim().isEmpty();
        boolean emptyB = b == null || b.trim().isEmpty();
        if (emptyA || emptyB) {
            return emptyA == emptyB ? 0 : (emptyA ? -1 : 1);
        }
        try {
            return Long.compare(Long.parseLong(a.trim()), Long.parseLong(b.trim()));
        } catch (NumberFormatException e) {
            return a.trim().compareTo(b.trim());
        }
    }
}
