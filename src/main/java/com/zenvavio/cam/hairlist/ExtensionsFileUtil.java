/*
 * Streams the zip entry by entry through one 8KB buffer, recreating folders and files under the
 * output folder and overwriting files that already exist.
 */
package com.zenvavio.cam.hairlist;

import android.content.Context;

import com.zenvavio.cam.login.config.Constants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ExtensionsFileUtil {

    /** Unpacks the downloaded OBB (a zip at Constants.finalDownloadPath) into outputFilePath. */
    public static void unZipObbFile(Context context, String outputFilePath) throws IOException {
        File outDir = new File(outputFilePath);
        String outCanonical = outDir.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(Constants.finalDownloadPath))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File target = new File(outDir, entry.getName());
                // Both paths are canonical, and outCanonical ends in a separator, so an entry such
                // as ../x, or one landing in a sibling folder such as out2, stops the unpack with
                // IOException.
                if (!target.getCanonicalPath().startsWith(outCanonical)) throw new IOException("bad entry " + entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // A file entry can come without a preceding folder entry, so its parent folders
                // are made first.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = zip.read(buffer)) != -1; ) out.write(buffer, 0, n);
                }
            }
        }
    }
}
