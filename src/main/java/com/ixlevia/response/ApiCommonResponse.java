package com.ixlevia.response;

import com.ixlevia.pojo.ApiInvestorSearch;
import com.ixlevia.pojo.ApiMandateDetails;
import com.ixlevia.pojo.BseSIPMaster;
import com.ixlevia.pojo.GoalSipSchemeList;
import com.ixlevia.pojo.IfscBank;
import com.ixlevia.pojo.InvestorPortfolioResponse;
import com.ixlevia.pojo.Pincode;
import com.ixlevia.pojo.Top50SmartMoneyFunds;
import com.ixlevia.pojo.Users;
import com.ixlevia.pojo.UsersPortfolioTotal;
import com.ixlevia.utils.Utils;

import java.util.List;

/**
 * The reply envelope most endpoints share. Gson fills it from the whole reply, so each field name
 * is the JSON key; an endpoint sends only the keys it needs. Some screens fill it by hand instead.
 * status is 1 (Utils.SUCCESS) on success and stays 0 when absent.
 */
public class ApiCommonResponse {

    private int status;
    private String status_msg;
    private String msg;

    private Users user;
    private String pan;
    private String pan_name;
    private Pincode pincode;

    private InvestorPortfolioResponse investorPortfolioResponse;
    private List<UsersPortfolioTotal> usersPortfolioTotalList;
    private List<InvestorPortfolioResponse> investorPortfolioResponseList;
    private List<String> portfolioFinancialYearList;

    private List<String> folioList;
    private List<ApiMandateDetails> mandate_list;
    private List<BseSIPMaster> sip_scheme_details_list;
    private String paymentGatewayHtml;

    private List<Top50SmartMoneyFunds> top50SmartMoneyFunds;
    private List<GoalSipSchemeList> goal_scheme_list;
    /**
     * Plain text list, e.g. alternate scheme names or article categories.
     */
    private List<String> list;

    private Double target_amount;
    private String years;
    private String inflation;
    private String sip_amount;

    private int pageCount;
    private int totalCount;
    private List<ApiInvestorSearch> user_list;

    /**
     * Set by the app, not sent by the server: the IFSC lookup result, and the scheme and list
     * position a task carries to its onPostExecute.
     */
    private IfscBank ifscBank;
    private String scheme;
    private String position;

    /** The reply of a request that failed or whose reply could not be read: a failure with Utils.REQUEST_FAILED. */
    public static ApiCommonResponse requestFailed() {
        ApiCommonResponse failed = new ApiCommonResponse();
        failed.setStatus(Utils.FAILURE);
        failed.setMsg(Utils.REQUEST_FAILED);
        return failed;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatus_msg(String status_msg) {
        this.status_msg = status_msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Users getUser() {
        return user;
    }

    public void setUser(Users user) {
        this.user = user;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getPan_name() {
        return pan_name;
    }

    public void setPan_name(String pan_name) {
        this.pan_name = pan_name;
    }

    public Pincode getPincode() {
        return pincode;
    }

    public void setPincode(Pincode pincode) {
        this.pincode = pincode;
    }

    public InvestorPortfolioResponse getInvestorPortfolioResponse() {
        return investorPortfolioResponse;
    }

    public List<UsersPortfolioTotal> getUsersPortfolioTotalList() {
        return usersPortfolioTotalList;
    }

    public List<InvestorPortfolioResponse> getInvestorPortfolioResponseList() {
        return investorPortfolioResponseList;
    }

    public List<String> getPortfolioFinancialYearList() {
        return portfolioFinancialYearList;
    }

    public List<String> getFolioList() {
        return folioList;
    }

    public void setFolioList(List<String> folioList) {
        this.folioList = folioList;
    }

    public List<ApiMandateDetails> getMandate_list() {
        return mandate_list;
    }

    public void setMandate_list(List<ApiMandateDetails> mandate_list) {
        this.mandate_list = mandate_list;
    }

    public List<BseSIPMaster> getSip_scheme_details_list() {
        return sip_scheme_details_list;
    }

    public void setSip_scheme_details_list(List<BseSIPMaster> sip_scheme_details_list) {
        this.sip_scheme_details_list = sip_scheme_details_list;
    }

    public String getPaymentGatewayHtml() {
        return paymentGatewayHtml;
    }

    public List<Top50SmartMoneyFunds> getTop50SmartMoneyFunds() {
        return top50SmartMoneyFunds;
    }

    public List<GoalSipSchemeList> getGoal_scheme_list() {
        return goal_scheme_list;
    }

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public Double getTarget_amount() {
        return target_amount;
    }

    public String getYears() {
        return years;
    }

    public String getInflation() {
        return inflation;
    }

    public String getSip_amount() {
        return sip_amount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public List<ApiInvestorSearch> getUser_list() {
        return user_list;
    }

    public IfscBank getIfscBank() {
        return ifscBank;
    }

    public void setIfscBank(IfscBank ifscBank) {
        this.ifscBank = ifscBank;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
