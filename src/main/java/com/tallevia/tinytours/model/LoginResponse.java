/*
 * Holds the fields of a login reply, including account and user ids, contact details, an access
 * token, role, registration values, device ids, and a response code and message, with getters and
 * setters. Fields keep capitalized names, and the accessors for ResponceCode and ResponceMessage
 * spell the word as Response, so field names and property names differ there; keep both in mind
 * before renaming either.
 */
package com.tallevia.tinytours.model;

public class LoginResponse {

    private String Password;

    private String EmailID;

    private String UserID;

    private String AccountStatus;

    private String Access_Token;

    private String RoleID;

    private String RegisteredOnStr;

    private String ApplicationID;

    private String MobileNo;

    /**
     * Email and EmailID are separate fields with their own accessors, and setting one never
     * changes the other.
     */
    private String Email;

    private String UserName;

    private String GCMID;

    private String RegisteredOn;

    /**
     * Both long fields are primitives, so when they are never set they read as 0 rather than null.
     */
    private long UserAccountID;

    private long ResponceCode;

    private String ResponceMessage;

    private String DeviceID;

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getMobileNo() {
        return MobileNo;
    }

    public void setMobileNo(String mobileNo) {
        MobileNo = mobileNo;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Reads the ResponceCode field despite the differing spelling of the method name.
     */
    public long getResponseCode() {
        return ResponceCode;
    }

    public void setResponseCode(long responseCode) {
        ResponceCode = responseCode;
    }

    public String getResponseMessage() {
        return ResponceMessage;
    }

    public void setResponseMessage(String responseMessage) {
        ResponceMessage = responseMessage;
    }

    public long getUserAccountID() {
        return UserAccountID;
    }

    public void setUserAccountID(long userAccountID) {
        UserAccountID = userAccountID;
    }

    public String getPassword ()
    {
        return Password;
    }

    public String getUserName() {
        // Unlike the other getters, a missing user name comes back as an empty string, so callers
        // can use it without a null check.
        if (UserName == null) {
            return "";
        }
        return UserName;
    }

    public void setPassword (String Password)
    {
        this.Password = Password;
    }

    public String getEmailID ()
    {
        return EmailID;
    }

    public void setEmailID (String EmailID)
    {
        this.EmailID = EmailID;
    }

    public String getGCMID ()
    {
        return GCMID;
    }

    public void setGCMID (String GCMID)
    {
        this.GCMID = GCMID;
    }

    public String getDeviceID ()
    {
        return DeviceID;
    }

    public void setDeviceID (String DeviceID)
    {
        this.DeviceID = DeviceID;
    }

    public String getAccess_Token ()
    {
        return Access_Token;
    }

    public void setAccess_Token (String Access_Token)
    {
        this.Access_Token = Access_Token;
    }

    /**
     * RegisteredOn and RegisteredOnStr are stored as separate strings, and neither is derived from
     * the other.
     */
    public String getRegisteredOn ()
    {
        return RegisteredOn;
    }

    public void setRegisteredOn (String RegisteredOn)
    {
        this.RegisteredOn = RegisteredOn;
    }

    public String getRoleID ()
    {
        return RoleID;
    }

    public void setRoleID (String RoleID)
    {
        this.RoleID = RoleID;
    }

    public String getAccountStatus ()
    {
        return AccountStatus;
    }

    public void setAccountStatus (String AccountStatus)
    {
        this.AccountStatus = AccountStatus;
    }

    public String getUserID ()
    {
        return UserID;
    }

    public void setUserID (String UserID)
    {
        this.UserID = UserID;
    }

    public String getRegisteredOnStr ()
    {
        return RegisteredOnStr;
    }

    public void setRegisteredOnStr (String RegisteredOnStr)
    {
        this.RegisteredOnStr = RegisteredOnStr;
    }

    public String getApplicationID ()
    {
        return ApplicationID;
    }

    public void setApplicationID (String ApplicationID)
    {
        this.ApplicationID = ApplicationID;
    }

    @Override
    public String toString()
    {
        // Reads UserName directly, so a missing name prints as "null" here, while getUserName
        // would return an empty string.
        return "ClassPojo [MobileNo = "+MobileNo+", EmailID = "+EmailID+", UserName = "+UserName+", GCMID = "+GCMID+", DeviceID = "+DeviceID+", Access_Token = "+Access_Token+", RegisteredOn = "+RegisteredOn+", RoleID = "+RoleID+", AccountStatus = "+AccountStatus+", UserID = "+UserID+", RegisteredOnStr = "+RegisteredOnStr+", ApplicationID = "+ApplicationID+", Password = "+Password+"]";
    }
}
