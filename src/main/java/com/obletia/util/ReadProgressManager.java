/*
 * Keeps one comic's reading position in memory and writes it as a JSON file in the "ls" folder
 * under the app's private files directory, one file per comic and source. An instance is driven by
 * start, then any number of position updates, then stop. start loads the saved record and posts a
 * main-looper task that rewrites the file every second while running; stop cancels that task and
 * writes once more. The static methods read, list and delete the same files without an instance,
 * so every method that builds a file name must agree with getFileName.
 */
package com.obletia.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ReadProgressManager {

    private static final String TAG = "ReadProgressManager";
    private static final String DIR_NAME = "ls";
    /**
     * Milliseconds between automatic saves; each tick writes the file even when nothing has
     * changed.
     */
    private static final long SAVE_INTERVAL = 1000;

    private final Context context;
    private final Handler handler;
    /**
     * Set by start and cleared by stop; the periodic task checks it so it stops reposting itself
     * once stop has run.
     */
    private boolean isRunning = false;

    private String comicID;
    private String comicTitle;
    private String comicCover;
    private String source;
    /**
     * Epoch milliseconds of the last position change; start and the update methods set it to now,
     * and a loaded record with a positive time replaces it.
     */
    private long lastReadTime;
    private int chapterIndex;
    private String chapterID;
    private String chapterName;
    private int imagePosition;
    private boolean completed;

    /**
     * Saves, then reposts itself with the same delay, so after start the file is rewritten about
     * once a second until stop.
     */
    private final Runnable saveRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                saveProgress();
                handler.postDelayed(this, SAVE_INTERVAL);
            }
        }
    };

    public ReadProgressManager(Context context) {
        this.context = context;
        // The handler is bound to the main looper, so the periodic saves and their file writes run
        // on the main thread whichever thread calls start.
        this.handler = new Handler(context.getMainLooper());
    }

    public void start(String comicID, String comicTitle, String comicCover, String source) {
        this.comicID = comicID;
        this.comicTitle = comicTitle;
        this.comicCover = comicCover;
        this.source = source;
        this.lastReadTime = System.currentTimeMillis();
        this.isRunning = true;
        // A reused manager keeps nothing of the previous comic; one without a file starts at its
        // beginning.
        chapterIndex = 0; chapterID = null; chapterName = null; imagePosition = 0; completed = false;
        // Loading after the reset lets saved fields overwrite the defaults, while a missing or
        // unreadable file leaves the defaults in place.
        loadProgress();
        // Reopening a finished comic clears its completed flag and writes that at once, so the
        // static isCompleted reports false until markCompleted is called again.
        if (completed) { completed = false; saveProgress(); }
        // The first automatic save comes one interval after start, not immediately.
        handler.postDelayed(saveRunnable, SAVE_INTERVAL);
        Log.d(TAG, "开始记录阅读进度: " + comicID);
    }

    public void stop() {
        isRunning = false;
        handler.removeCallbacks(saveRunnable);
        // The final write comes after the timer is removed, so a position set within the last
        // second is still stored.
        saveProgress();
        Log.d(TAG, "停止记录阅读进度: " + comicID);
    }

    /**
     * Only changes memory; the file sees it on the next tick, on stop or on markCompleted.
     */
    public void updatePosition(int chapterIndex, String chapterID,
                               String chapterName, int imagePosition) {
        this.chapterIndex = chapterIndex;
        this.chapterID = chapterID;
        this.chapterName = chapterName;
        this.imagePosition = imagePosition;
        this.lastReadTime = System.currentTimeMillis();
    }

    public void updateImagePosition(int imagePosition) {
        this.imagePosition = imagePosition;
        this.lastReadTime = System.currentTimeMillis();
    }

    private void saveProgress() {
        // Without a comic ID there is no file name, so nothing is written; this also covers calls
        // made before start.
        if (comicID == null || comicID.isEmpty()) return;
        try {
            File dir = new File(context.getFilesDir(), DIR_NAME);
            // If the folder cannot be created, the FileWriter below throws and the catch logs it,
            // so a save never passes an exception to the caller.
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, getFileName(comicID, source));
            JSONObject json = new JSONObject();
            json.put("comicID", comicID);
            // Null strings are stored as empty strings, so after a reload getChapterID and
            // getChapterName return "" where they returned null before any file existed.
            json.put("comicTitle", comicTitle != null ? comicTitle : "");
            json.put("comicCover", comicCover != null ? comicCover : "");
            json.put("chapterIndex", chapterIndex);
            json.put("chapterID", chapterID != null ? chapterID : "");
            json.put("chapterName", chapterName != null ? chapterName : "");
            json.put("imagePosition", imagePosition);
            json.put("lastReadTime", lastReadTime);
            // The formatted copy is for display; loadProgress reads back only the numeric
            // lastReadTime.
            json.put("lastReadTimeStr", formatTime(lastReadTime));
            json.put("completed", completed);
            json.put("source", source != null ? source : "");
            // Replaces the whole file every time.
            FileWriter writer = new FileWriter(file);
            try { writer.write(json.toString()); writer.flush(); } finally { writer.close(); }
            Log.d(TAG, "进度已保存: " + file.getAbsolutePath());
        } catch (Exception e) {
            Log.e(TAG, "保存进度失败: " + e.getMessage());
        }
    }

    private void loadProgress() {
        if (comicID == null || comicID.isEmpty()) return;
        try {
            File dir = new File(context.getFilesDir(), DIR_NAME);
            File file = new File(dir, getFileName(comicID, source));
            if (!file.exists()) return;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, which does no harm because saveProgress writes the JSON
            // on a single line.
            try { while ((line = reader.readLine()) != null) sb.append(line); } finally { reader.close(); }
            // A parse error throws here, before any field is assigned, so the defaults set by
            // start remain.
            JSONObject json = new JSONObject(sb.toString());
            chapterIndex = json.optInt("chapterIndex", 0);
            chapterID = json.optString("chapterID", "");
            chapterName = json.optString("chapterName", "");
            imagePosition = json.optInt("imagePosition", 0);
            completed = json.optBoolean("completed", false);
            long savedTime = json.optLong("lastReadTime", 0);
            // A zero or missing time keeps the value start set instead of going back to 0.
            if (savedTime > 0) lastReadTime = savedTime;
            Log.d(TAG, "已加载进度: 章节=" + chapterName + " 图片位置=" + imagePosition);
        } catch (Exception e) {
            Log.e(TAG, "加载进度失败: " + e.getMessage());
        }
    }

    /**
     * Only checks that the file exists; its content is not read.
     */
    public boolean hasProgress() {
        if (comicID == null || comicID.isEmpty()) return false;
        File file = new File(new File(context.getFilesDir(), DIR_NAME), getFileName(comicID, source));
        return file.exists();
    }

    /**
     * Writes at once rather than on the next tick, so the flag is on disk even if stop is never
     * called.
     */
    public void markCompleted() {
        completed = true;
        saveProgress();
    }

    public boolean isCompleted() { return completed; }
    public int getChapterIndex() { return chapterIndex; }
    public String getChapterID() { return chapterID; }
    public String getChapterName() { return chapterName; }
    public int getImagePosition() { return imagePosition; }

    public static List<JSONObject> getAllHistory(Context context) {
        return getAllHistory(context, null);
    }

    /**
     * Reads every .json file in the folder, keeps those whose stored source equals the given one,
     * and returns them newest first. A null or empty source turns the filter off, and a file that
     * cannot be read or parsed is logged and skipped, so one bad file does not hide the rest.
     */
    public static List<JSONObject> getAllHistory(Context context, String source) {
        List<JSONObject> list = new ArrayList<>();
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists() || !dir.isDirectory()) return list;
        File[] files = dir.listFiles();
        if (files == null) return list;
        for (File file : files) {
            if (!file.getName().endsWith(".json")) continue;
            try {
                BufferedReader reader = new BufferedReader(new FileReader(file));
                StringBuilder sb = new StringBuilder();
                String line;
                try { while ((line = reader.readLine()) != null) sb.append(line); } finally { reader.close(); }
                JSONObject json = new JSONObject(sb.toString());
                if (source != null && !source.isEmpty()) {
                    String fileSource = json.optString("source", "");
                    // Records saved without a source store "" and so never match a non-empty
                    // filter.
                    if (!source.equals(fileSource)) continue;
                }
                list.add(json);
            } catch (Exception e) {
                Log.e(TAG, "读取历史记录失败: " + file.getName() + " " + e.getMessage());
            }
        }
        // Sorted by lastReadTime descending; a record without that key counts as 0 and goes last.
        Collections.sort(list, (a, b) -> {
            long ta = a.optLong("lastReadTime", 0);
            long tb = b.optLong("lastReadTime", 0);
            return Long.compare(tb, ta);
        });
        return list;
    }

    public static boolean isCompleted(Context context, String comicID) {
        return isCompleted(context, comicID, null);
    }

    /**
     * Returns false for an empty ID, a missing file or one that cannot be parsed, so callers
     * cannot tell an unfinished comic from an absent or unreadable record.
     */
    public static boolean isCompleted(Context context, String comicID, String source) {
        if (comicID == null || comicID.isEmpty()) return false;
        File file = new File(new File(context.getFilesDir(), DIR_NAME), getFileName(comicID, source));
        if (!file.exists()) return false;
        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));
            StringBuilder sb = new StringBuilder();
            String line;
            try { while ((line = reader.readLine()) != null) sb.append(line); } finally { reader.close(); }
            JSONObject json = new JSONObject(sb.toString());
            return json.optBoolean("completed", false);
        } catch (Exception e) { return false; }
    }

    public static void deleteHistory(Context context, String comicID) {
        deleteHistory(context, comicID, null);
    }

    /**
     * The source must match the one used when saving: a null source targets the unprefixed file
     * and leaves a record stored under a source untouched.
     */
    public static void deleteHistory(Context context, String comicID, String source) {
        File file = new File(new File(context.getFilesDir(), DIR_NAME), getFileName(comicID, source));
        if (file.exists()) file.delete();
    }

    public static void clearAllHistory(Context context) {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            // Only .json files are removed; the folder itself stays.
            if (file.getName().endsWith(".json")) file.delete();
        }
    }

    public static void clearHistoryBySource(Context context, String source) {
        if (source == null || source.isEmpty()) return;
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists() || !dir.isDirectory()) return;
        File[] files = dir.listFiles();
        if (files == null) return;
        // Rebuilds the same prefix as getFileName, so both must change together. Records saved
        // without a source carry no prefix and are kept.
        String hashStr = String.valueOf(source.hashCode());
        if (hashStr.startsWith("-")) hashStr = "s" + hashStr.substring(1);
        String prefix = hashStr + "_";
        for (File file : files) {
            if (file.getName().endsWith(".json") && file.getName().startsWith(prefix)) {
                file.delete();
            }
        }
    }

    /**
     * Without a source the name is the ID plus ".json"; with one, the source's String.hashCode
     * comes first, with a leading minus turned into "s". For example, source "a" (hash 97) and
     * comic "123" give "97_123.json", and a hash of -5 gives the prefix "s5". Two sources with the
     * same hash share a prefix.
     */
    private static String getFileName(String comicID, String source) {
        if (source == null || source.isEmpty()) {
            return comicID + ".json";
        }
        String hashPart = String.valueOf(source.hashCode());
        if (hashPart.startsWith("-")) hashPart = "s" + hashPart.substring(1);
        return hashPart + "_" + comicID + ".json";
    }

    /**
     * Returns "" for zero or negative times; otherwise it formats in the default time zone and
     * locale, building a new SimpleDateFormat per call so no formatter state is shared between
     * callers.
     */
    public static String formatTime(long timeMs) {
        if (timeMs <= 0) return "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        return sdf.format(new Date(timeMs));
    }
}
