/*
 * Writes a set of files into one zip archive. Each ArchiveEntry names a source file and an
 * optional folder inside the archive. zipFiles streams each file into its own entry and, once the
 * archive is closed, logs every file's uncompressed byte count as a single message.
 */
package app.log;

import com.jalvibex.library.util.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FilenameUtils;

public class ZipUtils {

    private static final String TAG = "w";

    /**
     * A null or empty pathInArchive places the file at the archive root.
     */
    public static class ArchiveEntry {

        public ArchiveEntry(String inputPath) {
            this.path = inputPath;
            this.pathInArchive = null;
        }

        public ArchiveEntry(String inputPath, String pathInArchive) {
            this.path = inputPath;
            this.pathInArchive = pathInArchive;
        }

        public final String path;
        public final String pathInArchive;

        @Override
        public String toString() {
            return "Path{" +
                    "InputPath='" + path + '\'' +
                    ", PathInArchive='" + pathInArchive + '\'' +
                    '}';
        }
    }

    /**
     * Opening output creates or truncates the file before any input is read. Entries with a null
     * or empty path are skipped. Two entries that resolve to the same name make putNextEntry throw
     * ZipException, which propagates to the caller.
     */
    public static void zipFiles(ArchiveEntry[] archiveEntries, String output) throws IOException {
        ZipOutputStream zipOut = null;
        int len;
        final int bufferSize = 8192;
        byte[] data = new byte[bufferSize];
        BufferedInputStream bufferedZipInput = null;
        String logString = "";

        FileOutputStream zipFileOutput = new FileOutputStream(output);

        try {
            zipOut = new ZipOutputStream(new BufferedOutputStream(zipFileOutput));
            for (int i = 0; i < archiveEntries.length; ++i) {
                if (StringUtils.isNullOrEmpty(archiveEntries[i].path)) {
                    continue;
                }

                FileInputStream inputZipStream = new FileInputStream(archiveEntries[i].path);
                try {
                    bufferedZipInput = new BufferedInputStream(inputZipStream, bufferSize);
                    ZipEntry ze = new ZipEntry(archiveEntryName(archiveEntries[i]));
                    int size = 0;
                    zipOut.putNextEntry(ze);
                    // Copies in chunks of up to 8192 bytes; size sums the bytes read, so the log
                    // reports sizes before compression.
                    while ((len = bufferedZipInput.read(data, 0, bufferSize)) != -1) {
                        zipOut.write(data, 0, len);
                        size += len;
                    }
                    logString += StringUtils.formatWithDefaultLocale("Got {0} bytes from {1}", String.valueOf(size), archiveEntries[i].path);
                    logString += StringUtils.getLineSeparator();
                } finally {
                    if (bufferedZipInput != null) {
                        bufferedZipInput.close();
                    }
                }
            }
        } finally {
            if (zipOut != null) {
                // finish completes the open entry and writes the archive's central directory, then
                // close releases the file; this also runs when a file fails.
                zipOut.finish();
                zipOut.flush();
                zipOut.close();
            }
            if (logString.length() > 0) {
                Logger.log(TAG, "Size before compression. " + logString, true);
            }
        }
    }

    /**
     * Example: path /data/logs/app.log with pathInArchive logs gives logs/app.log, and without
     * pathInArchive it is just app.log.
     */
    private static String archiveEntryName(ArchiveEntry entry) {
        final String fileName = FilenameUtils.getName(entry.path);
        if (StringUtils.isNullOrEmpty(entry.pathInArchive)) {
            return fileName;
        } else {
            return FilenameUtils.concat(entry.pathInArchive, fileName);
        }
    }
}
