package com.ixlevia.response;

/**
 * One article's page. Filled by hand from the reply; android_content is the HTML shown.
 */
public class ArticleDetailsResponse {

    private int status;
    private String status_msg;
    private String msg;
    private int id;
    private String url;
    private String android_content;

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

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAndroid_content() {
        return android_content;
    }

    public void setAndroid_content(String android_content) {
        this.android_content = android_content;
    }
}
