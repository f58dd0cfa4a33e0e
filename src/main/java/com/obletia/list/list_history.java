/*
 * Records where a comic was last read: the comic's ID, title and cover, the chapter by index, ID
 * and name, the image position within that chapter, and the read time as a raw long plus a
 * preformatted display string. All fields are set only by the constructor and exposed through
 * getters. Recording new progress therefore means building a new instance.
 */
package com.obletia.list;

public class list_history {
    private String comicID;           // 作品ID
    private String comicTitle;        // 作品标题
    private String comicCover;        // 封面图片URL
    private int chapterIndex;         // 章节索引
    private String chapterID;         // 章节ID
    private String chapterName;       // 章节名称
    private int imagePosition;        // 图片位置
    private long lastReadTime;        // 最后阅读时间
    private String lastReadTimeStr;   // 最后阅读时间显示字符串
    private String source;            // 来源

    /**
     * Stores every argument as given with no checks, so nothing here keeps lastReadTime and
     * lastReadTimeStr in agreement; callers must pass matching values.
     */
    public list_history(String comicID, String comicTitle, String comicCover, 
                       int chapterIndex, String chapterID, String chapterName, 
                       int imagePosition, long lastReadTime, String lastReadTimeStr, 
                       String source) {
        this.comicID = comicID;
        this.comicTitle = comicTitle;
        this.comicCover = comicCover;
        this.chapterIndex = chapterIndex;
        this.chapterID = chapterID;
        this.chapterName = chapterName;
        this.imagePosition = imagePosition;
        this.lastReadTime = lastReadTime;
        this.lastReadTimeStr = lastReadTimeStr;
        this.source = source;
    }

    public String getComicID() {
        return comicID;
    }

    public String getComicTitle() {
        return comicTitle;
    }

    public String getComicCover() {
        return comicCover;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterID() {
        return chapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getImagePosition() {
        return imagePosition;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public String getLastReadTimeStr() {
        return lastReadTimeStr;
    }

    public String getSource() {
        return source;
    }
}
