package com.norderen.android;

/**
 * One stored account profile. The selected profile is the one receipts are sent under.
 */
class User {
    private String country = "";
    private String currency = "";
    private String email = "";
    private String firstname = "";
    private String lastname = "";
    private boolean selected = false;
    private String userid = "";
    private String userpass = "";

    public boolean isSelected() {
        return this.selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return this.email;
    }

    public void setUserpass(String userpass) {
        this.userpass = userpass;
    }

    public String getUserpass() {
        return this.userpass;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public User() {
    }

    /**
     * This field order is the layout that initDataVideoFromSerializableData reads back, so change
     * both together.
     */
    public String[] getSerializableData() {
        return new String[]{this.firstname, this.lastname, this.email, this.userpass, this.currency, this.country, this.userid, String.valueOf(this.selected)};
    }

    public void initDataVideoFromSerializableData(String[] dataVideo) {
        this.firstname = dataVideo[0];
        this.lastname = dataVideo[1];
        this.email = dataVideo[2];
        this.userpass = dataVideo[3];
        this.currency = dataVideo[4];
        this.country = dataVideo[5];
        this.userid = dataVideo[6];
        this.selected = Boolean.parseBoolean(dataVideo[7]);
    }

    public String toString() {
        return String.valueOf(this.email) + ":" + this.selected;
    }
}
