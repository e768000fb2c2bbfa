/*
 * Maps the login API's member JSON onto public fields and turns its Y/N and code strings into
 * booleans. The annotation values, not the field names, are the JSON keys, so renaming a field
 * keeps the format.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

/**
 * The logged-in member as the login API returns it; stored as JSON by PreferenceLoginManager.
 */
public class LoginInfoData {

    @SerializedName("UserName")
    public String userName;

    @SerializedName("UserEmail")
    public String userEmail;

    @SerializedName("Gender")
    public String gender;

    @SerializedName("MemberAgeGroup")
    public String memberAgeGroup;

    @SerializedName("CustType")
    public String custType;

    @SerializedName("ReviewerType")
    public String reviewerType;

    @SerializedName("ReviewerGrade")
    public String reviewerGrade;

    @SerializedName("ProfileDspName")
    public String profileDspName;

    @SerializedName("UserGrade")
    public String userGrade;

    @SerializedName("MemberKind")
    public String memberKind;

    @SerializedName("OpenAffiliateCode")
    public String openAffiliateCode;

    @SerializedName("AffiliateUserYn")
    public String affiliateUserYn;

    @SerializedName("PrimeClubYn")
    public String primeClubYn;

    @SerializedName("QpayUseYn")
    public String qpayUseYn;

    @SerializedName("AdultYn")
    public String adultYn;

    @SerializedName("CustImgPath")
    public String custImgPath;

    /**
     * Getters cover only some fields; the rest are read as public fields.
     */
    public String getUserName() {
        return userName;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getOpenAffiliateCode() {
        return openAffiliateCode;
    }

    public String getMemberKind() {
        return memberKind;
    }

    public String getCustImgPath() {
        return custImgPath;
    }

    public String getUserGrade() {
        return userGrade;
    }

    /**
     * Returns the raw PrimeClubYn string, unlike isPrimeClubUser, which reduces it to a boolean.
     */
    public String getIsPrimeClub() {
        return primeClubYn;
    }

    /** Seller customer types are EC and EP. */
    public boolean isSeller() {
        // Matches case-sensitively, unlike the Y/N checks below, so "ec" or a null custType is not
        // a seller.
        return "EC".equals(custType) || "EP".equals(custType);
    }

    /** A member whose kind is "M"; a guest or an unknown kind is not. */
    public boolean isMember() {
        return "M".equalsIgnoreCase(memberKind);
    }

    /**
     * True for "Y" or "y"; null, "N" or any other value gives false, and the three checks below
     * follow the same rule.
     */
    public boolean isAffiliateUser() {
        return "Y".equalsIgnoreCase(affiliateUserYn);
    }

    public boolean isPrimeClubUser() {
        return "Y".equalsIgnoreCase(primeClubYn);
    }

    /** An adult-verified member. */
    public boolean isAdult() {
        return "Y".equalsIgnoreCase(adultYn);
    }

    public boolean isQpayUseYn() {
        return "Y".equalsIgnoreCase(qpayUseYn);
    }
}
