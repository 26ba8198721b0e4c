package com.ixlevia.utils;

/**
 * Server endpoints. Every app endpoint is BASE + "/api/" + its own name.
 */
public class Urls {

    public static final String BASE = System.getProperty("ixlevia.server", "http://localhost:8080");

    // Login and sign-up
    public static final String validateLogin = BASE + "/api/validateLogin";
    public static final String sendAndroidOTP = BASE + "/api/sendAndroidOTP";
    public static final String verifyAndroidOTP = BASE + "/api/verifyAndroidOTP";
    public static final String registerUser = BASE + "/api/registerUser";
    public static final String changePasswordUsingOTP = BASE + "/api/changePasswordUsingOTP";

    // User and investor registration
    public static final String getUser = BASE + "/api/getUser";
    public static final String registerInvestorWithNse = BASE + "/api/registerInvestorWithNse";
    public static final String verifyPAN = BASE + "/api/verifyPAN";
    public static final String savePanDetails = BASE + "/api/savePanDetails";
    public static final String saveInvestorInfo = BASE + "/api/saveInvestorInfo";
    public static final String getPincodeDetails = BASE + "/api/getPincodeDetails";
    public static final String saveContactInfo = BASE + "/api/saveContactInfo";
    public static final String saveNseNomineeInfo = BASE + "/api/saveNseNomineeInfo";
    public static final String saveBankInfo = BASE + "/api/saveBankInfo";
    // The caller appends the IFSC code.
    public static final String getBankDetailsByIFSC = BASE + "/ifsc/";

    // Portfolio, family, admin
    public static final String getInvestorPortfolio = BASE + "/api/getInvestorPortfolio";
    public static final String getFamilyDetails = BASE + "/api/getFamilyDetails";
    public static final String getFamilyPortfolio = BASE + "/api/getFamilyPortfolio";
    public static final String getAllInvestors = BASE + "/api/getAllInvestors";
    public static final String getUserFolio = BASE + "/api/getUserFolio";
    public static final String getFinancialYears = BASE + "/api/getFinancialYears";
    public static final String getMonthlyTransactions = BASE + "/api/getMonthlyTransactions";

    // Articles
    public static final String getAllBlogs = BASE + "/api/getAllBlogs";
    public static final String getBlogById = BASE + "/api/getBlogById";

    // Investing, cart and redemption
    public static final String checkIfSchemeValidForPurchase = BASE + "/api/checkIfSchemeValidForPurchase";
    public static final String getNseMandateInfo = BASE + "/api/getNseMandateInfo";
    public static final String getNseSipMaster = BASE + "/api/getNseSipMaster";
    public static final String nseSipPurchase = BASE + "/api/nseSipPurchase";
    public static final String nseLumpsumPurchase = BASE + "/api/nseLumpsumPurchase";
    public static final String nseRedemption = BASE + "/api/nseRedemption";
    public static final String getCartSchemes = BASE + "/api/getCartSchemes";
    public static final String purchaseRelianceLiquidFund = BASE + "/api/purchaseRelianceLiquidFund";
    public static final String purchaseRelianceLiquidFundByMandate = BASE + "/api/purchaseRelianceLiquidFundByMandate";
    public static final String redeemRelianceLiquidFund = BASE + "/api/redeemRelianceLiquidFund";

    // Products
    public static final String getGoalSIPAmount = BASE + "/api/getGoalSIPAmount";
    public static final String getGoalSuggestedSchemes = BASE + "/api/getGoalSuggestedSchemes";
    public static final String getGoalAlternateSchemes = BASE + "/api/getGoalAlternateSchemes";
    public static final String getModelPortfolioFunds = BASE + "/api/getModelPortfolioFunds";
    public static final String getModelPortfolioReturns = BASE + "/api/getModelPortfolioReturns";
    public static final String getTop50SmartMoneyFunds = BASE + "/api/getTop50SmartMoneyFunds";
    public static final String getCategorySchemes = BASE + "/api/getCategorySchemes";

    // Fund data (called through ApiAccessor.getAdvisorkhojMfApiFormattedUrl)
    public static final String schemeInfo = BASE + "/mfapi/schemeInfo";
    public static final String schemeYearlyPerformanceGraph = BASE + "/mfapi/schemeYearlyPerformanceGraph";
    public static final String schemeNavMovement = BASE + "/mfapi/schemeNavMovement";
}
