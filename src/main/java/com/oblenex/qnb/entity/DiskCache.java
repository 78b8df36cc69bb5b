/*
 * File-backed key-value cache in which each key maps to one file in a cache directory and a value
 * may carry an expiry header. Instances are shared per directory and process through a static map.
 * Each owns a SizeLimitedStore that tracks total bytes and file count and evicts the least
 * recently accessed file when a write would exceed either limit. Writes go through putString then
 * admitFile, and reads go through touchFile so a read counts as an access. Expired values are
 * detected on read and deleted after the reader closes. The store's totals start at zero and are
 * filled in by a background scan of existing files.
 */
package com.oblenex.qnb.entity;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

/**
 * ACache file based KV cache.
 * <p>
 * This cache enforces size and item count boundaries to ensure at most
 * maxSize bytes are used. Old entries may be evicted to reduce cache size.
 */

public class DiskCache {

    /**
     * A value with expiry is stored as a 13-digit zero-padded creation time in milliseconds, a
     * dash, the lifetime in seconds and a space, then the content; for example, created at 1000 ms
     * for 60 seconds gives "0000000001000-60 " plus the content.
     */
    private static class CacheValueCodec {
		/* Adds and reads the "creationTime-keepSeconds " expiry header of a cache value */

        private static boolean isExpired(String user) {
            return isExpiredBytes(user.getBytes());
        }

        /**
         * Strips the leading zeros of the creation time before parsing, then reports expiry when
         * now exceeds creation + duration * 1000; for "0000000001000-60 " that is any time after
         * 61000 ms. Values without a header never expire.
         */
        private static boolean isExpiredBytes(byte[] data) {
            String[] headerParts = splitHeader(data);
            if (headerParts != null && headerParts.length == 2) {
                String timeCreateStr = headerParts[0];
                while (timeCreateStr.startsWith("0")) {
                    timeCreateStr = timeCreateStr
                            .substring(1, timeCreateStr.length());
                }
                Long timeCreated = Long.valueOf(timeCreateStr);
                Long duration = Long.valueOf(headerParts[1]);

                if (System.currentTimeMillis() > timeCreated + duration * 1000) {
                    return true;
                }
            }
            return false;
        }

        private static String encodeWithHeader(int keepSec, String content) {
            return buildHeader(keepSec) + content;
        }

        /**
         * When a header is present, drops everything up to and including the first space, so
         * "0000000001000-60 abc" becomes "abc"; null and header-less values come back unchanged.
         */
        private static String decodeValue(String value) {
            if (value == null) {
                return value;
            } else {
                byte[] dataStr = value.getBytes();
                return hasHeader(dataStr) ? value.substring(value.indexOf(' ') + 1,
                        value.length()) : value;
            }
        }

        /**
         * A header is recognized by shape alone: more than 15 bytes, a dash at index 13 and the
         * first space after index 14, which rules out an empty lifetime.
         */
        private static boolean hasHeader(byte[] data) {
            return data != null && data.length > 15 && data[13] == '-'
                    && indexOfChar(data, ' ') > 14;
        }

        /**
         * Returns the creation-time digits (bytes 0 to 12) and the lifetime digits (from 14 up to
         * the first space), or null when hasHeader fails.
         */
        private static String[] splitHeader(byte[] data) {
            String[] retval = null;
            if (hasHeader(data)) {
                retval = new String[2];
                retval[0] = new String(copyRange(data, 0, 13));
                int spaceIdx = indexOfChar(data, ' ');
                retval[1] = new String(copyRange(data, 14, spaceIdx));
            }
            return retval;
        }

        private static int indexOfChar(byte[] data, char target) {
            int retVal = -1;
            for (int i = 0; i < data.length; i++) {
                if (data[i] == target) {
                    retVal = i;
                    break;
                }
            }
            return retVal;
        }

        /**
         * Copies end - begin bytes, clamped to what remains in source, and throws when end comes
         * before begin.
         */
        private static byte[] copyRange(byte[] source, int begin, int end) {
            byte[] retval = null;
            int size = end - begin;
            if (size >= 0) {
                retval = new byte[size];
                System.arraycopy(source, begin, retval, 0,
                        Math.min(source.length - begin, size));
            } else {
                throw new IllegalArgumentException(begin + " > " + end);
            }
            return retval;
        }

        /**
         * Pads the current time with leading zeros to at least 13 digits so the dash always lands
         * at index 13, as hasHeader expects.
         */
        private static String buildHeader(int keepSec) {
            String timeCreatedStr = System.currentTimeMillis() + "";
            while (timeCreatedStr.length() < 13) {
                timeCreatedStr = "0" + timeCreatedStr;
            }
            return timeCreatedStr + "-" + keepSec + " ";
        }
    }

    /**
     * Keyed by absolute directory path plus "_" and the process id.
     */
    private static Map<String, DiskCache> instances = new HashMap<>();

    public static DiskCache getDefault(Context context) {
        return getNamed(context, "ACache");
    }

    public static DiskCache getNamed(Context context, String cacheName) {
        File dir = new File(context.getCacheDir(), cacheName);
        // The default limits are 50,000,000 bytes and Integer.MAX_VALUE files.
        return getForFile(dir, 50 * 1000 * 1000, Integer.MAX_VALUE);
    }

    public static DiskCache getForFile(File dir, long maxSize, int maxCount) {
        // A File's string form is its path, so getAbsoluteFile() here and getAbsolutePath() below
        // build the same key.
        String cacheKey = dir.getAbsoluteFile() + getProcessSuffix();
        DiskCache manager = instances.get(cacheKey);
        if (manager == null) {
            manager = new DiskCache(dir, maxSize, maxCount);
            cacheKey = dir.getAbsolutePath() + getProcessSuffix();
            instances.put(cacheKey, manager);
        }
        return manager;
    }

    private static String getProcessSuffix() {
        return "_" + android.os.Process.myPid();
    }

    private SizeLimitedStore storage;

    private DiskCache(File cacheDir, long maxSize, int maxCount) {
        // Creates the directory on first use; if it cannot be created, construction fails with a
        // RuntimeException.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in "
                    + cacheDir.getAbsolutePath());
        }
        storage = new SizeLimitedStore(cacheDir, maxSize, maxCount);
    }

    public void putString(String key, String value) {
        File file = storage.fileFor(key);
        storage.deleteEntry(key);
        BufferedWriter out = null;
        boolean failed = false;
        try {
            out = new BufferedWriter(new FileWriter(file), 1024);
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        } finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    failed = true;
                }
            }
            // Runs in finally; a file whose write threw is deleted rather than counted.
            if (failed) {
                file.delete();
            } else {
                storage.admitFile(file);
            }
        }
    }

    public void putStringWithExpiry(String key, String value, int durationSeconds) {
        String takeAndMake = CacheValueCodec.encodeWithHeader(durationSeconds, value);
        putString(key, takeAndMake);
    }

    public String getString(String key) {
        String dataString = "";
        BufferedReader in = null;
        // touchFile refreshes the tracked access time only of a file the store already tracks.
        File file = storage.touchFile(key);
        if (!file.exists()) {
            return null;
        }
        boolean expired = false;
        try {
            in = new BufferedReader(new FileReader(file));
            char[] buffer = new char[1024];
            int readCount;
            while ((readCount = in.read(buffer)) != -1) {
                dataString += new String(buffer, 0, readCount);
            }
            // The expiry check runs on the raw concatenated text, before decodeValue strips the
            // header.
            if (CacheValueCodec.isExpired(dataString)) {
                expired = true;
                return null;
            }
            dataString = CacheValueCodec.decodeValue(dataString);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // expired entries are removed after the reader is closed
            if (expired) {
                // Deletion waits for finally so the file is no longer open for reading when it is
                // removed.
                remove(key);
            }
        }
        return dataString;
    }

    public void putJson(String key, JSONObject json, int durationSeconds) {
        String stringToStore = json.toString();
        putStringWithExpiry(key, stringToStore, durationSeconds);
    }

    public JSONObject getJson(String key) {
        // A missing or expired key yields null from getString, which JSONObject rejects; that and
        // any parse failure are caught and the method returns null.
        String JsonStr = getString(key);
        JSONObject json = null;
        try {
            json = new JSONObject(JsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public boolean remove(String key) {
        // Returns File.delete's result, so false when no file exists for the key.
        return storage.deleteEntry(key);
    }

    public class SizeLimitedStore {

        private final long maxSize;

        private final int maxCount;

        private final AtomicLong currentSize;

        private final AtomicInteger currentCount;

        @SuppressWarnings("FieldCanBeLocal")
        protected File cacheDir;

        /**
         * Holds the access time of each file so evictOldest can choose the least recently used
         * one; Collections.synchronizedMap makes single calls thread-safe.
         */
        private final Map<File, Long> accessTimes = Collections
                .synchronizedMap(new HashMap<File, Long>());

        private SizeLimitedStore(File dir, long maxSize, int maxFiles) {
            this.cacheDir = dir;
            this.maxSize = maxSize;
            this.maxCount = maxFiles;
            currentSize = new AtomicLong();
            currentCount = new AtomicInteger();
            scanExistingFiles();
        }

        /**
         * On a separate thread, sums the sizes and count of files already on disk and seeds
         * accessTimes with their last-modified times; the totals stay zero until the scan
         * finishes.
         */
        private void scanExistingFiles() {
            Thread scanThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    int tempCurrentCount = 0;
                    int tempCurrentSize = 0;
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            synchronized (accessTimes) {
                                if (accessTimes.containsKey(file) || !file.exists()) {
                                    continue;
                                }
                                accessTimes.put(file, file.lastModified());
                            }
                            tempCurrentSize += fileSize(file);
                            tempCurrentCount += 1;
                        }
                        currentSize.addAndGet(tempCurrentSize);
                        currentCount.addAndGet(tempCurrentCount);
                    }
                }
            });
            scanThread.start();
        }

        /**
         * First evicts until one more file fits under maxCount, then evicts until the new file's
         * size fits under maxSize, then adds the size and stamps the access time. With maxCount 2
         * and two files tracked, one eviction runs and the count returns to 2.
         */
        private void admitFile(File file) {
            // Check limits:
            int transientCount = currentCount.get();
            while (transientCount + 1 > maxCount) {
                long transientSize = evictOldest();
                currentSize.addAndGet(-transientSize);
                transientCount = currentCount.addAndGet(-1);
            }

            currentCount.addAndGet(1);

            long fileSize = fileSize(file);
            long transientSize = currentSize.get();
            while (transientSize + fileSize > maxSize) {
                transientSize = evictOldest();
                // Each evicted file's size is subtracted from currentSize, and the loop compares
                // against the total this call returns.
                transientSize = currentSize.addAndGet(-transientSize);
            }
            currentSize.addAndGet(fileSize);

            Long nowMS = System.currentTimeMillis();
            file.setLastModified(nowMS);
            accessTimes.put(file, nowMS);
        }

        private File touchFile(String key) {
            File file = fileFor(key);
            Long nowMS = System.currentTimeMillis();
            file.setLastModified(nowMS);
            synchronized (accessTimes) {
                if (accessTimes.containsKey(file)) {
                    accessTimes.put(file, nowMS);
                }
            }
            return file;
        }

        private File fileFor(String key) {
            // The file name is the key's decimal String.hashCode; for example, "a" maps to file
            // "97", and a negative hash code gives a name starting with "-".
            return new File(cacheDir, key.hashCode() + "");
        }

        private boolean deleteEntry(String key) {
            // Resolves the file through touchFile, which also updates lastModified and the access
            // map before the delete.
            File existingFile = touchFile(key);
            long size = fileSize(existingFile);
            boolean deleted = existingFile.delete();
            if (deleted && accessTimes.remove(existingFile) != null) {
                currentSize.addAndGet(-size);
                currentCount.addAndGet(-1);
            }
            return deleted;
        }

        /**
         * Returns the size of the deleted file, or 0 when no file is tracked; the entry leaves the
         * map only if the delete succeeds.
         */
        private long evictOldest() {
            if (accessTimes.isEmpty()) {
                return 0L;
            }

            // Find the least recently used file
            Set<Map.Entry<File, Long>> es = accessTimes.entrySet();
            Long min = null;
            File minFile = null;
            // Iterating a synchronized map's entry set requires holding the map's own lock;
            // otherwise a concurrent put could throw during the scan.
            synchronized (accessTimes) {
                for (Map.Entry<File, Long> entry : es) {
                    if (min == null) {
                        min = entry.getValue();
                        minFile = entry.getKey();
                    } else {
                        Long accessTime = entry.getValue();
                        if (accessTime < min) {
                            min = entry.getValue();
                            minFile = entry.getKey();
                        }
                    }
                }
            }

            long fileSize = fileSize(minFile);
            if (minFile.delete()) {
                accessTimes.remove(minFile);
            }
            return fileSize;
        }

        private long fileSize(File file) {
            return file.length();
        }
    }
}
