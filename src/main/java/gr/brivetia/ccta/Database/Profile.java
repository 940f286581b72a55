/*
 * Holds one person's profile as twenty plain String fields. The fields are filled through one of
 * three constructors or one at a time through setters, and read back through getters. Any field a
 * constructor does not take stays null until a setter fills it. Equality and hashing look only at
 * userName and userSurname. So two Profile objects with different userId values but the same name
 * and surname count as equal and collapse to one entry in a HashSet or among HashMap keys.
 */
package gr.brivetia.ccta.Database;

public class Profile {
    /**
     * All fields are package-private, so other classes in this package can read or write them
     * directly without going through the setters. None is final and none is checked for null.
     */
    String userId;
    String userName;
    String userSurname;
    String userOrganization1;
    String userOrganization2;
    String userPhotoUrl;
    String userTitle;
    String userDepartment;
    String userDepartment2;
    String userCV;
    String userAdd1;
    String userAdd2;
    String userPhone;
    String userMobile;
    String userCountry;
    String userPostcode;
    String userCorrEmail;
    String userWebsite;
    String userSummary;
    String userCity;

    /**
     * Leaves every field null. userName and userSurname must be set before equals or hashCode is
     * called, since both dereference them.
     */
    public Profile() {
    }

    /**
     * Sets only the id, name, surname and both organisation fields. Photo, title, departments,
     * address, contact, CV, summary and city remain null.
     */
    public Profile(String userId, String userName, String userSurname, String userOrganization1, String userOrganization2) {
        this.userId = userId;
        this.userName = userName;
        this.userSurname = userSurname;
        this.userOrganization1 = userOrganization1;
        this.userOrganization2 = userOrganization2;
    }

    /**
     * The parameter order differs from the order the fields are declared in. Photo URL, title and
     * both departments come before the two organisation fields, and city comes last, after
     * summary. Every parameter is a String, so swapping two arguments still compiles and silently
     * stores values in the wrong fields.
     */
    public Profile(String userId, String userName, String userSurname, String userPhotoUrl, String userTitle, String userDepartment, String userDepartment2, String userOrganization1, String userOrganization2, String userCV, String userAdd1, String userAdd2, String userPhone, String userMobile, String userCountry, String userPostcode, String userCorrEmail, String userWebsite, String userSummary, String userCity) {
        this.userId = userId;
        this.userName = userName;
        this.userSurname = userSurname;
        this.userPhotoUrl = userPhotoUrl;
        this.userTitle = userTitle;
        this.userDepartment = userDepartment;
        this.userDepartment2 = userDepartment2;
        this.userOrganization1 = userOrganization1;
        this.userOrganization2 = userOrganization2;
        this.userCV = userCV;
        this.userAdd1 = userAdd1;
        this.userAdd2 = userAdd2;
        this.userPhone = userPhone;
        this.userMobile = userMobile;
        this.userCountry = userCountry;
        this.userPostcode = userPostcode;
        this.userCorrEmail = userCorrEmail;
        this.userWebsite = userWebsite;
        this.userSummary = userSummary;
        this.userCity = userCity;
    }


    /**
     * Takes the first nine parameters of the full constructor, in the same order. Address,
     * contact, CV, summary and city stay null.
     */
    public Profile(String userId, String userName, String userSurname, String userPhotoUrl, String userTitle, String userDepartment, String userDepartment2, String userOrganization1, String userOrganization2) {
        this.userId = userId;
        this.userName = userName;
        this.userSurname = userSurname;
        this.userPhotoUrl = userPhotoUrl;
        this.userTitle = userTitle;
        this.userDepartment = userDepartment;
        this.userDepartment2 = userDepartment2;
        this.userOrganization1 = userOrganization1;
        this.userOrganization2 = userOrganization2;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass is never equal to a
        // plain Profile, which keeps equals symmetric.
        if (o == null || getClass() != o.getClass()) return false;

        Profile profile = (Profile) o;

        // Only name and surname are compared, and the comparison is case-sensitive. A null
        // userName or userSurname on this object throws NullPointerException, while a null on the
        // other object just makes the result false.
        return userName.equals(profile.userName) && userSurname.equals(profile.userSurname);

    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals uses, so equal profiles get the same hash. For
        // example, name "A" (hash 65) and surname "B" (hash 66) give 31 * 65 + 66 = 2081. A null
        // name or surname throws NullPointerException here too.
        int result = userName.hashCode();
        result = 31 * result + userSurname.hashCode();
        return result;
    }

    public String getUserCity() {
        return userCity;
    }

    public void setUserCity(String userCity) {
        this.userCity = userCity;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSurname() {
        return userSurname;
    }

    public String getUserPhotoUrl() {
        return userPhotoUrl;
    }

    public String getUserTitle() {
        return userTitle;
    }

    public String getUserDepartment() {
        return userDepartment;
    }

    public String getUserDepartment2() {
        return userDepartment2;
    }

    public String getUserOrganization1() {
        return userOrganization1;
    }

    public String getUserOrganization2() {
        return userOrganization2;
    }

    public String getUserCV() {
        return userCV;
    }

    public String getUserAdd1() {
        return userAdd1;
    }

    public String getUserAdd2() {
        return userAdd2;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserCountry() {
        return userCountry;
    }

    public String getUserPostcode() {
        return userPostcode;
    }

    public String getUserCorrEmail() {
        return userCorrEmail;
    }

    public String getUserWebsite() {
        return userWebsite;
    }

    public String getUserSummary() {
        return userSummary;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = userSurname;
    }

    public void setUserPhotoUrl(String userPhotoUrl) {
        this.userPhotoUrl = userPhotoUrl;
    }

    public void setUserTitle(String userTitle) {
        this.userTitle = userTitle;
    }

    public void setUserDepartment(String userDepartment) {
        this.userDepartment = userDepartment;
    }

    public void setUserDepartment2(String userDepartment2) {
        this.userDepartment2 = userDepartment2;
    }

    public void setUserOrganization1(String userOrganization1) {
        this.userOrganization1 = userOrganization1;
    }

    public void setUserOrganization2(String userOrganization2) {
        this.userOrganization2 = userOrganization2;
    }

    public void setUserCV(String userCV) {
        this.userCV = userCV;
    }

    public void setUserAdd1(String userAdd1) {
        this.userAdd1 = userAdd1;
    }

    public void setUserAdd2(String userAdd2) {
        this.userAdd2 = userAdd2;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public void setUserCountry(String userCountry) {
        this.userCountry = userCountry;
    }

    public void setUserPostcode(String userPostcode) {
        this.userPostcode = userPostcode;
    }

    public void setUserCorrEmail(String userCorrEmail) {
        this.userCorrEmail = userCorrEmail;
    }

    public void setUserWebsite(String userWebsite) {
        this.userWebsite = userWebsite;
    }

    public void setUserSummary(String userSummary) {
        this.userSummary = userSummary;
    }
}
