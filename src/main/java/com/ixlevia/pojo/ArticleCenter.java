/*
 * Mutable holder for one article row: every field starts at Java's default, 0 or null, and is
 * filled through its setter, with the image kept twice, as the image text and, once decoded, as a
 * Bitmap.
 */
package com.ixlevia.pojo;

import android.graphics.Bitmap;

/**
 * One article in the article list, filled by hand from the reply. The bitmap is the downloaded
 * image, kept so a row does not fetch it again.
 */
public class ArticleCenter {

    /**
     * id and viewedCount are primitive ints, so an unset value reads as 0, the same as a real
     * zero.
     */
    private int id;
    private String title;
    private String authorName;
    private String categoryName;
    private int viewedCount;
    private String createDate;
    private String shortContent;
    /**
     * image and bitmap are set separately; getBitmap() returns null until setBitmap runs, so a row
     * must check before drawing.
     */
    private String image;
    private Bitmap bitmap;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getViewedCount() {
        return viewedCount;
    }

    public void setViewedCount(int viewedCount) {
        this.viewedCount = viewedCount;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setShortContent(String shortContent) {
        this.shortContent = shortContent;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
