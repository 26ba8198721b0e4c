package com.ixlevia.response;

import com.ixlevia.pojo.RmInvestorResponse;

import java.util.List;

/**
 * Reply of the family members request: the members under "list". Field names are the JSON keys.
 * status is boxed, so a reply without it leaves null.
 */
public class ApiFamilyDetailsResponse {

    private Integer status;
    private String msg;
    private List<RmInvestorResponse> list;

    public Integer getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<RmInvestorResponse> getList() {
        return list;
    }
}
