/*
 * Shows the download queue, one row per CacheManager download task, choosing one of three
 * displays. A task with a chapter in the "downloading" state shows that chapter's name and image
 * progress. Otherwise a task whose completed chapter count has reached its total is shown as
 * finished, and any other task is shown as waiting with image progress summed over all of its
 * chapters. Rows only change when the owner of the task list notifies the adapter, since progress
 * is read from the task objects at bind time.
 */
package com.obletia.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.util.CacheManager;

import java.util.List;

public class cachetaskadapter extends RecyclerView.Adapter<cachetaskadapter.holder> {
    /**
     * Held by reference and read on every bind; whoever updates the tasks must notify the adapter
     * for progress to appear.
     */
    private List<CacheManager.DownloadTask> tasks;

    public cachetaskadapter(List<CacheManager.DownloadTask> tasks) {
        this.tasks = tasks;
    }

    @Override
    public cachetaskadapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_cache_task, parent, false);
        return new cachetaskadapter.holder(view);
    }

    @Override
    public void onBindViewHolder(cachetaskadapter.holder holder, int position) {
        final CacheManager.DownloadTask task = tasks.get(position);
        // 显示漫画标题
        holder.comicTitle.setText(task.comicTitle);
        
        // 找到正在下载的章节（"downloading"状态）
        CacheManager.DownloadTask.ChapterDownload downloadingChapter = null;
        // Stops at the first chapter in the "downloading" state, so only one chapter per task is
        // shown; the constant-first equals makes a null status simply not match.
        for (CacheManager.DownloadTask.ChapterDownload chapter : task.chapters) {
            if ("downloading".equals(chapter.status)) {
                downloadingChapter = chapter;
                break; // 找到第一个正在下载的章节就停止
            }
        }
        
        if (downloadingChapter != null) {
            // 显示正在下载的章节信息
            holder.chapterName.setText(downloadingChapter.chapterName);
            int chapterProgress = 0;
            // Guards against dividing by zero when a chapter's image count is still 0; otherwise,
            // for example, 7 of 20 images gives (int) 35.0, so the bar shows 35.
            if (downloadingChapter.totalImages > 0) {
                chapterProgress = (int) (downloadingChapter.downloadedImages * 100.0 / downloadingChapter.totalImages);
            }
            holder.progressBar.setProgress(chapterProgress);
            holder.progressText.setText(downloadingChapter.downloadedImages + "/" + downloadingChapter.totalImages);
            
            holder.status.setText("下载中");
            holder.status.setBackgroundColor(Color.parseColor("#fc6979"));
        } else if (task.completedChapters >= task.totalChapters) {
            // 所有章节已完成
            holder.chapterName.setText("所有章节已缓存");
            // Reached when no chapter is downloading and completedChapters is at least
            // totalChapters, which also holds for a task whose two counts are both zero; the bar
            // is forced full.
            holder.progressBar.setProgress(100);
            holder.progressText.setText(task.completedChapters + "/" + task.totalChapters);
            holder.status.setText("已完成");
            holder.status.setBackgroundColor(Color.parseColor("#4CAF50"));
        } else {
            // 显示整体进度（等待中的漫画）
            int totalProgress = 0;
            int totalImages = 0;
            int downloadedImages = 0;
            
            // Sums every chapter whatever its status, so finished and pending chapters both count;
            // chapters at 10/10 and 0/30 give 10 of 40 images, shown as 25.
            for (CacheManager.DownloadTask.ChapterDownload chapter : task.chapters) {
                totalImages += chapter.totalImages;
                downloadedImages += chapter.downloadedImages;
            }
            
            if (totalImages > 0) {
                totalProgress = (int) (downloadedImages * 100.0 / totalImages);
            }
            
            holder.chapterName.setText("已缓存 " + task.completedChapters + " 章节");
            holder.progressBar.setProgress(totalProgress);
            // The text counts chapters while the bar above reflects images, so the two can show
            // different fractions.
            holder.progressText.setText(task.completedChapters + "/" + task.totalChapters + " 章节");
            
            holder.status.setText("等待中");
            holder.status.setBackgroundColor(Color.parseColor("#FF9800")); // 橙色
        }
    }
    @Override
    public int getItemCount() {
        return tasks.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        TextView comicTitle;
        TextView chapterName;
        TextView status;
        ProgressBar progressBar;
        TextView progressText;
        TextView speedText;

        public holder(View holderView) {
            super(holderView);
            comicTitle = holderView.findViewById(R.id.comic_title);
            chapterName = holderView.findViewById(R.id.chapter_name);
            status = holderView.findViewById(R.id.status);
            progressBar = holderView.findViewById(R.id.progress_bar);
            progressText = holderView.findViewById(R.id.progress_text);
            speedText = holderView.findViewById(R.id.speed_text);
        }
    }
}
