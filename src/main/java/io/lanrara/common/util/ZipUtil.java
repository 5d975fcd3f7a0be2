/*
 * Extracts a ZIP archive into a directory with java.util.zip and NIO, copying each file entry in 8
 * KB chunks and creating folders as it goes.
 */
package io.lanrara.common.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ZIP archive helpers.
 */
public final class ZipUtil {

    private ZipUtil() {
    }

    /**
     * Extracts the ZIP archive into the target directory (created as needed), keeping the
     * archive's folders.
     *
     * @throws IOException when the archive cannot be read or a file cannot be written
     */
    public static void decompress(String zipFilePath, String targetDirectory) throws IOException {
        // The target is made absolute and normalized so the later startsWith check compares
        // normalized paths.
        Path target = new File(targetDirectory).toPath().toAbsolutePath().normalize();
        Files.createDirectories(target);
        try (ZipFile zip = new ZipFile(zipFilePath)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                Path path = target.resolve(entry.getName()).normalize();
                // An entry whose normalized path leaves the target, such as "../x", stops
                // extraction with an IOException; files already written stay.
                if (!path.startsWith(target)) {
                    throw new IOException("Entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                    continue;
                }
                // Parent folders are created here because an archive need not list directory
                // entries before their files.
                if (path.getParent() != null) {
                    Files.createDirectories(path.getParent());
                }
                // newOutputStream with no options truncates an existing file, so earlier content
                // at that path is overwritten.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = Files.newOutputStream(path)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }
                }
            }
        }
    }
}
