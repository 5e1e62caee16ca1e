/*
 * Small file helpers that report failure by logging and returning false or null rather than
 * throwing. The path-based copy opens both files and hands them to the stream copy, and reading a
 * file goes through the stream reader, which closes what it reads. Writing checks the parent
 * folder first, and a directory search picks the newest readable file whose name matches a
 * pattern. closeQuietly is how each helper releases its streams.
 */
package com.zendedex.spotlight.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Copies in 1024-byte chunks until read returns -1, then flushes; it never closes either
     * stream, so the caller owns them. Any exception, even partway through, yields false.
     */
    public static boolean copyFile(InputStream src, OutputStream dest) {

        byte[] buf = new byte[1024];
        int len;

        try {

            while ((len = src.read(buf)) != -1) {
                dest.write(buf, 0, len);
            }
            dest.flush();

            return true;
        } catch (Exception e) {
            Log.w(TAG, "copyFile: exception: " + e.getMessage());
        }

        return false;
    }

    public static boolean copyFile(String inputFile, String outputFile) {

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {

            // The input is opened first, so if it fails no output file is touched;
            // FileOutputStream creates the output or truncates an existing one.
            inputStream = new FileInputStream(new File(inputFile));
            outputStream = new FileOutputStream(new File(outputFile));

            return copyFile(inputStream, outputStream);

        } catch (Exception e) {
            Log.w(TAG, "copyFile: inputfile: " + inputFile + " outputFile: " + outputFile
                    + " exception: " + e.getMessage());

        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }

        return false;
    }

    // Read the file
    public static String readFromFile(String fileName) {
        String retval = null;

        File sdcard = new File(fileName);

        try {
            // Not closed here: readFromInputStream closes its DataInputStream wrapper, which also
            // closes this stream.
            InputStream is = new FileInputStream(sdcard);
            retval = readFromInputStream(is);
        } catch (FileNotFoundException e) {
            Log.w(TAG, "Read from file: " + fileName + " failed. Error: " + e.getMessage());
        }

        return retval;
    }

    public static String readFromInputStream(InputStream inputStream) {

        String retval = null;
        DataInputStream in = null;

        try {
            // The buffer is sized from available(), and readFully then blocks until exactly that
            // many bytes are read; the bytes are decoded as UTF-8.
            byte[] buffer = new byte[inputStream.available()];

            in = new DataInputStream(inputStream);
            in.readFully(buffer);
            retval = new String(buffer, "UTF-8");

        } catch (Exception e) {
            Log.w(TAG, "Read from stream failed failed. Message: " + e.getMessage() +
                    " Exception: " + Arrays.toString(e.getStackTrace()));

        } finally {
            closeQuietly(in);
        }

        return retval;
    }

    static public boolean writeToFile(String filename, String content) {

        File file = new File(filename);

        File folder = file.getParentFile();

        // Only the parent folder's write permission is checked; an existing file there is
        // overwritten from the start.
        if (folder.canWrite() == false) {
            Log.w(TAG, "=> Cannot write to: " + filename);
        } else {
            FileOutputStream outputStream = null;

            try {
                outputStream = new FileOutputStream(file);
                // getBytes() uses the platform default charset, while readFromInputStream always
                // decodes UTF-8.
                outputStream.write(content.getBytes());

                Log.d(TAG, "=> Wrote file: " + filename + " successfully");
                return true;

            } catch (IOException e) {
                Log.w(TAG, "Write to: " + filename + " failed.", e);
            } finally {
                closeQuietly(outputStream);
            }
        }

        return false;
    }


    /**
     * Returns only the bare file name, not its path, or null when the directory is missing,
     * unreadable or has no match.
     */
    public static String checkDirForFile(String dir, final String regex) {

        File rootDir = new File(dir);

        if(!rootDir.exists() || !rootDir.canRead() || !rootDir.isDirectory()){
            Log.d(TAG, "=> Dir: " + dir + " doesn't exist or not readable");
            return null;
        }

        File[] files = rootDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                // String.matches must match the whole name, so the regex "config" does not match
                // "config.json".
                return pathname.getName().matches(regex) && pathname.canRead();
            }
        });

        if(files.length > 1) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    // The arguments are swapped to sort newest first: with file a modified at 100
                    // and b at 200, b comes first and is returned.
                    return Long.valueOf(file2.lastModified()).compareTo(file.lastModified());
                }
            });
        }

        if(files.length > 0) {
            String configFileName = files[0].getName();
            Log.d(TAG, "=> Found configuration file: " + configFileName + " under system dir: " + dir);
            return configFileName;
        }

        return null;
    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    public static void closeQuietly(Closeable stream) {

        // A null stream is skipped and any IOException from close is swallowed, so callers can use
        // it in finally blocks without extra checks.
        if (stream != null) {
            try {
                stream.close();

            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
