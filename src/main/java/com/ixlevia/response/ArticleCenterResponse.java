package com.ixlevia.response;

import com.ixlevia.pojo.ArticleCenter;

import java.util.List;

/**
 * One page of articles with the paging counts. Filled by hand from the reply; the articles come
 * from its "list" array.
 */
public class ArticleCenterResponse {

    private int status;
    private String status_msg;
    private String msg;
    private int pageid;
    private int pageCount;
    private int totalCount;
    private List<ArticleCenter> articleCenterList;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public List<ArticleCenter> getArticleCenterList() {
        return articleCenterList;
    }

    public void setArticleCenterList(List<ArticleCenter> articleCenterList) {
        this.articleCenterList = articleCenterList;
    }
}
