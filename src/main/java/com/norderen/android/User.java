/*
 * Keeps one account profile: its name, email, password, currency, country, server user id and
 * whether it is the selected one. Each field can be set, and the profile goes to and from a fixed
 * eight-string array through getSerializableData and initFromSerializableData.
 */
package com.norderen.android;

/**
 * One stored account profile. The selected profile is the one receipts are sent under.
 */
class User {
    /**
     * Every text field starts as "", so a profile built through setters alone still serializes
     * with no null entries unless a setter is given null.
     */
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
     * This field order is the layout that initFromSerializableData reads back, so change
     * both together.
     */
    public String[] getSerializableData() {
        return new String[]{this.firstname, this.lastname, this.email, this.userpass, this.currency, this.country, this.userid, String.valueOf(this.selected)};
    }

    /**
     * data must have at least eight entries in getSerializableData's order; a shorter array throws
     * ArrayIndexOutOfBoundsException.
     */
    public void initFromSerializableData(String[] data) {
        this.firstname = data[0];
        this.lastname = data[1];
        this.email = data[2];
        this.userpass = data[3];
        this.currency = data[4];
        this.country = data[5];
        this.userid = data[6];
        // Only "true", in any letter case, reads back as selected; any other text, null included,
        // reads as false.
        this.selected = Boolean.parseBoolean(data[7]);
    }

    public String toString() {
        return this.email + ":" + this.selected;
    }
}
