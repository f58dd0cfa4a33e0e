package com.obletia.util;

import android.content.Context;
import android.text.format.Formatter;

import com.obletia.activity.main;
import com.obletia.list.list_chapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Chapter cache under filesDir/comic_cache/&lt;comicID&gt;: info.json holds comicID, comicTitle and
 * comicCover; each chapter folder holds its pages named 0, 1, ... and a chapter.json written only
 * once every page is on disk, so a chapter counts as cached only when chapter.json exists.
 */
public class CacheManager {
    private static final String DIR_NAME = "comic_cache";
    /**
     * One thread for all tasks, so chapters download one after another and later comics wait.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write, so the UI can iterate while the download thread updates counts and removes
     * failed chapters.
     */
    private static final List<DownloadTask> activeTasks = new CopyOnWriteArrayList<>();

    public static class DownloadTask {
        public String comicID;
        public String comicTitle;
        public String comicCover;
        /**
         * Copy-on-write, so runTask's loop walks a snapshot. Chapters added meanwhile stay waiting
         * for the next queued runTask.
         */
        public List<ChapterDownload> chapters = new CopyOnWriteArrayList<>();
        /**
         * Counts only chapters still in the task, since a failed chapter lowers totalChapters.
         */
        public volatile int completedChapters;
        public volatile int totalChapters;

        public static class ChapterDownload {
            public String chapterID;
            public String chapterName;
            /**
             * Position in the list given to startDownload; getCachedChapters sorts by it.
             */
            public int index;
            /**
             * "waiting", "downloading", "completed" or "failed" (then dropped from the task).
             */
            public volatile String status = "waiting";
            public volatile int totalImages;
            public volatile int downloadedImages;
        }
    }

    /**
     * The same live list on every call; CacheProgressActivity keeps it and only notifies.
     */
    public static List<DownloadTask> getActiveTasks() {
        return activeTasks;
    }

    private static File root(Context context) {
        return new File(context.getFilesDir(), DIR_NAME);
    }

    /**
     * Queues the selected chapters of a comic; a comic already in the list gets them added to its
     * own task. Must be called on the UI thread.
     */
    public static void startDownload(Context context, String comicID, String comicTitle, String comicCover, List<list_chapter> chapters) {
        DownloadTask task = null;
        // startDownload adds at most one task per comicID, so at most one task matches.
        for (DownloadTask t : activeTasks) {
            if (t.comicID.equals(comicID)) task = t;
        }
        if (task == null) {
            task = new DownloadTask();
            task.comicID = comicID;
            task.comicTitle = comicTitle;
            task.comicCover = comicCover;
            activeTasks.add(task);
        }
        for (int i = 0; i < chapters.size(); i++) {
            list_chapter chapter = chapters.get(i);
            // Chapters that are unselected or already have chapter.json are skipped. A chapter
            // already waiting or downloading in this task is not excluded.
            if (!chapter.isSelected() || isChapterCached(context, comicID, chapter.getId())) continue;
            DownloadTask.ChapterDownload cd = new DownloadTask.ChapterDownload();
            cd.chapterID = chapter.getId();
            cd.chapterName = chapter.getTitle();
            // i counts every chapter, selected or not, so index keeps the comic's order. For
            // example, the fifth chapter is stored with index 4.
            cd.index = i;
            task.chapters.add(cd);
            task.totalChapters++;
        }
        final DownloadTask run = task;
        // The application context lives past the activity that started the download.
        final Context app = context.getApplicationContext();
        // Every call queues another runTask, even with nothing new. That run only takes chapters
        // still waiting.
        executor.execute(() -> runTask(app, run));
    }

    private static void runTask(Context context, DownloadTask task) {
        File dir = new File(root(context), task.comicID);
        try {
            // info.json is rewritten on every run, with the title and cover the task was created
            // with.
            JSONObject info = new JSONObject().put("comicID", task.comicID).put("comicTitle", task.comicTitle).put("comicCover", task.comicCover);
            dir.mkdirs();
            Files.write(new File(dir, "info.json").toPath(), info.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // If info.json can't be written, no chapter is tried in this run and they all stay
            // waiting.
            return;
        }
        // Iterates a snapshot, so removing a failed chapter inside the loop is allowed.
        for (DownloadTask.ChapterDownload cd : task.chapters) {
            // Skips chapters an earlier run already handled, so repeated runs for one comic don't
            // fetch them again.
            if (!"waiting".equals(cd.status)) continue;
            cd.status = "downloading";
            try {
                downloadChapter(new File(dir, cd.chapterID), cd);
                cd.status = "completed";
                task.completedChapters++;
            } catch (Exception e) {
                // A failed chapter leaves the task, so the rest can still show as finished and
                // selecting the chapter again queues it anew.
                main.log("缓存失败：" + cd.chapterID + " " + e);
                cd.status = "failed";
                task.chapters.remove(cd);
                task.totalChapters--;
            }
        }
    }

    private static void downloadChapter(File dir, DownloadTask.ChapterDownload cd) throws Exception {
        Request r = new Request.Builder().get().url(main.API + "?action=getChapterImages&id=" + cd.chapterID).build();
        JSONArray images;
        try (Response response = HttpClientProvider.getSharedClient().newCall(r).execute()) {
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            // Same shape vwcomic reads: data is an object or a JSON string holding "images".
            JSONObject data = new JSONObject(new JSONObject(response.body().string().trim()).optString("data"));
            // A response without images throws here, and the chapter fails.
            images = data.getJSONArray("images");
        }
        // Created only once the image list is known, so a failed list request leaves no folder.
        dir.mkdirs();
        // Set before any page loads, so progress reads as downloadedImages of totalImages, e.g. 3
        // of 20.
        cd.totalImages = images.length();
        for (int i = 0; i < images.length(); i++) {
            Request img = new Request.Builder().get().url(images.getJSONObject(i).optString("url")).build();
            try (Response response = HttpClientProvider.getSharedClient().newCall(img).execute()) {
                if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
                // Pages are named by position, so page 0 is file "0". A file left by an earlier
                // attempt is overwritten.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(new File(dir, String.valueOf(i)))) {
                    in.transferTo(out);
                }
            }
            // Counted only after the page file is closed.
            cd.downloadedImages++;
        }
        // A failed page leaves earlier page files but no chapter.json, so the chapter still counts
        // as uncached and is fetched whole next time.
        JSONObject meta = new JSONObject().put("id", cd.chapterID).put("chapterName", cd.chapterName).put("index", cd.index).put("images", images.length());
        Files.write(new File(dir, "chapter.json").toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns null for a missing or unparsable file, so callers treat both as absent.
     */
    private static JSONObject readJson(File file) {
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isChapterCached(Context context, String comicID, String chapterID) {
        // Only chapter.json is checked, not the page files.
        return new File(root(context), comicID + "/" + chapterID + "/chapter.json").exists();
    }

    /**
     * Cached chapters of a comic in the comic's chapter order, each with id, chapterName, index
     * and images.
     */
    public static List<JSONObject> getCachedChapters(Context context, String comicID) {
        List<JSONObject> list = new ArrayList<>();
        // Null when the comic folder doesn't exist, which gives an empty list.
        File[] dirs = new File(root(context), comicID).listFiles(File::isDirectory);
        if (dirs == null) return list;
        for (File dir : dirs) {
            // Folders without chapter.json, whether failed or still downloading, are left out.
            JSONObject chapter = readJson(new File(dir, "chapter.json"));
            if (chapter != null) list.add(chapter);
        }
        // optInt gives 0 when index is missing, so such entries sort first.
        list.sort((a, b) -> Integer.compare(a.optInt("index"), b.optInt("index")));
        return list;
    }

    /**
     * Comics with at least one cached chapter, as their info.json objects.
     */
    public static List<JSONObject> getCachedComics(Context context) {
        List<JSONObject> list = new ArrayList<>();
        File[] dirs = root(context).listFiles(File::isDirectory);
        if (dirs == null) return list;
        for (File dir : dirs) {
            JSONObject info = readJson(new File(dir, "info.json"));
            // A folder with info.json but no finished chapter is not listed.
            if (info != null && !getCachedChapters(context, dir.getName()).isEmpty()) list.add(info);
        }
        return list;
    }

    /**
     * Client for reading a comic offline: getComicChapters and getChapterImages are answered from
     * the cache in the comic API's own shape, with page files as image urls; nothing goes out.
     */
    public static OkHttpClient offlineClient(Context context, String comicID) {
        File dir = new File(root(context), comicID);
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl url = chain.request().url();
            String id = url.queryParameter("id");
            try {
                // Built for every request. It is the answer for any action other than
                // getChapterImages.
                Object data = new JSONArray(getCachedChapters(context, comicID));
                if ("getChapterImages".equals(url.queryParameter("action"))) {
                    // An unknown id gives null here, and so an empty images array rather than an
                    // error.
                    JSONObject chapter = readJson(new File(dir, id + "/chapter.json"));
                    JSONArray images = new JSONArray();
                    for (int i = 0; chapter != null && i < chapter.optInt("images"); i++) {
                        // The url is a local file path, not an http url.
                        images.put(new JSONObject().put("url", new File(dir, id + "/" + i).getPath()));
                    }
                    data = new JSONObject().put("images", images);
                }
                String body = new JSONObject().put("data", data).toString();
                return new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(body, MediaType.get("application/json"))).build();
            } catch (org.json.JSONException e) {
                // JSONException is checked, and intercept only declares IOException.
                throw new IOException(e);
            }
        }).build();
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // listFiles is null for a plain file, so its length is counted; a missing path counts as
        // 0.
        if (files == null) return file.length();
        long total = 0;
        for (File f : files) total += size(f);
        return total;
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) for (File f : files) delete(f);
        // Children go first because a folder can only be deleted once it is empty.
        file.delete();
    }

    public static String getCacheSizeFormatted(Context context) {
        // Formatted for display with the units of the context's locale.
        return Formatter.formatFileSize(context, size(root(context)));
    }

    public static void deleteComicCache(Context context, String comicID) {
        delete(new File(root(context), comicID));
    }

    public static void clearAllCache(Context context) {
        // Removes the comic_cache folder itself; runTask's mkdirs creates it again on the next
        // download.
        delete(root(context));
    }
}
