/*
 * Lists a comic's chapters in two modes switched by setSelectMode. In normal mode each row shows
 * whether CacheManager holds the chapter for the comic id kept statically in vwcomic, highlights
 * the row at vwcomic.chaptercheck, and a tap loads that chapter, redraws the list, scrolls to it
 * and saves reading progress when the context is the viewer. In select mode rows show a checkbox
 * tied to each chapter's selected flag, and changes report the new selected count to an optional
 * listener. Selection is stored on the chapter objects themselves, so it survives rebinding and is
 * counted by scanning the whole list.
 */
package com.obletia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obletia.R;
import com.obletia.activity.main;
import com.obletia.activity.vwcomic;
import com.obletia.list.list_chapter;
import com.obletia.util.CacheManager;
import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class chapteradapter extends RecyclerView.Adapter<chapteradapter.holder> {
    private Context context;
    private List<list_chapter> listChapters;
    /**
     * Decides which of the two row layouts onBindViewHolder draws; it changes only through
     * setSelectMode.
     */
    private boolean selectMode = false;

    public chapteradapter(Context context, List<list_chapter> listChapters) {
        this.context = context;
        this.listChapters = listChapters;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        // Leaving select mode clears every flag, while entering it keeps existing ones; the full
        // redraw is needed because every row switches layout.
        if (!selectMode) {
            // 退出选择模式时，清空所有选择
            for (list_chapter chapter : listChapters) {
                chapter.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Marks every chapter and reports a count equal to the list size; it changes selections only,
     * not the mode.
     */
    public void selectAll() {
        for (list_chapter chapter : listChapters) {
            chapter.setSelected(true);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    public void deselectAll() {
        for (list_chapter chapter : listChapters) {
            chapter.setSelected(false);
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Scans the whole list on each call, so the cost grows with the number of chapters.
     */
    public int getSelectedCount() {
        int count = 0;
        for (list_chapter chapter : listChapters) {
            if (chapter.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int selectedCount);
    }

    private OnSelectionChangedListener selectionListener;

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Does nothing until a listener is set; otherwise it passes a freshly scanned count.
     */
    private void notifySelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedCount());
        }
    }

    @Override
    public chapteradapter.holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_chapter, parent, false);
        return new chapteradapter.holder(view);
    }

    @Override
    public void onBindViewHolder(chapteradapter.holder holder, final int position) {
        final list_chapter chapter = listChapters.get(position);
        
        holder.title.setText(chapter.getTitle());
        
        if (selectMode) {
            // 选择模式：显示复选框，隐藏普通卡片，隐藏缓存状态
            holder.checkbox.setVisibility(View.VISIBLE);
            holder.card.setVisibility(View.GONE);
            holder.cacheStatus.setVisibility(View.GONE);
            // 选择模式下使用默认颜色
            holder.title.setTextColor(Color.parseColor("#2c2c2c"));
            
            // 设置复选框监听器
            holder.checkbox.setOnCheckedChangeListener(null); // 先移除旧的监听器
            holder.checkbox.setChecked(chapter.isSelected()); // 设置状态，不触发监听器
            // Attached only after the checked state is set, so binding a reused row cannot flip
            // the previous chapter's flag or report a change; a user toggle then updates this
            // chapter and reports the count.
            holder.checkbox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                chapter.setSelected(isChecked);
                notifySelectionChanged();
            });
            
            // 选择模式下点击整个项目区域来切换选中状态
            holder.loadcomic.setOnClickListener((v) -> {
                // Flips the chapter's flag and mirrors it on the checkbox, so tapping anywhere on
                // the row acts like tapping the box.
                chapter.setSelected(!chapter.isSelected());
                holder.checkbox.setChecked(chapter.isSelected());
                notifySelectionChanged();
            });
        } else {
            // 普通模式：隐藏复选框，显示卡片，检查缓存状态
            holder.checkbox.setVisibility(View.GONE);
            holder.card.setVisibility(View.VISIBLE);
            
            // 检查章节是否已缓存
            boolean isCached = CacheManager.isChapterCached(context, vwcomic.comicID, chapter.getId());
            if (isCached) {
                holder.cacheStatus.setVisibility(View.VISIBLE);
            } else {
                holder.cacheStatus.setVisibility(View.GONE);
            }
            
            // The highlight follows the position stored in vwcomic.chaptercheck, not a chapter id,
            // so reordering the list moves it to whatever chapter sits there.
            if (vwcomic.chaptercheck == position) {
                holder.title.setTextColor(Color.parseColor(main.Appcolor));
                holder.card.setCardBackgroundColor(Color.parseColor(main.Appcolor));
            } else {
                holder.title.setTextColor(Color.parseColor("#2c2c2c"));
                // A fully transparent background clears a highlight left on a reused card.
                holder.card.setCardBackgroundColor(Color.parseColor("#00000000"));
            }

            holder.loadcomic.setOnClickListener((v) -> {
                // Set before the redraw so the rebind moves the highlight to this row; loading,
                // redrawing and scrolling all go through vwcomic's static members.
                vwcomic.chaptercheck = position;
                vwcomic.loadcomicimages(context, chapter.getId(),false);
                vwcomic.chapterlist.getAdapter().notifyDataSetChanged();
                vwcomic.setchapterlistposition(position);
                // 切换章节时自动保存进度
                if (context instanceof vwcomic) {
                    ((vwcomic) context).updateProgressFromAdapter(position, chapter.getId(), chapter.getTitle());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listChapters.size();
    }

    public static class holder extends RecyclerView.ViewHolder {
        MaterialCardView card;
        TextView title;
        LinearLayout loadcomic;
        CheckBox checkbox;
        TextView cacheStatus;

        public holder(View holderView) {
            super(holderView);
            card = holderView.findViewById(R.id.card);
            title = holderView.findViewById(R.id.title);
            loadcomic = holderView.findViewById(R.id.loadcomic);
            checkbox = holderView.findViewById(R.id.chapter_checkbox);
            cacheStatus = holderView.findViewById(R.id.cache_status);
        }
    }
}
