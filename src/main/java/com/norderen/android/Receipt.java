/*
 * Holds one captured receipt image with its upload status, processed flag, expense type, email and
 * userpass. It converts to and from a fixed nine-entry string array. Equality and hashing use the
 * image path alone, so two records for the same file count as one in sets and list lookups.
 */
package com.norderen.android;

class Receipt {
    private String email = "";
    /**
     * New receipts default to the corporate expense type; time alone starts null rather than
     * empty.
     */
    private String expenseType = "corporate";
    private String id = "";
    private String imagePath = "";
    private String imageUri = "";
    private boolean processed = false;
    private String status = "";
    private String time;
    private String userpass = "";

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isProcessed() {
        return this.processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUri() {
        return this.imageUri;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImagePath() {
        return this.imagePath;
    }

    public void setExpenseType(String expenseType) {
        this.expenseType = expenseType;
    }

    public String getExpenseType() {
        return this.expenseType;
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

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return this.time;
    }

    public Receipt() {
    }

    /**
     * This field order is the layout that initFromSerializableData reads back, so change
     * both together. The time entry stays null until setTime is called.
     */
    public String[] getSerializableData() {
        return new String[]{this.id, this.imageUri, this.imagePath, this.status, String.valueOf(this.processed), this.expenseType, this.email, this.userpass, this.time};
    }

    /**
     * Reads entries 0 to 8 in the order getSerializableData writes them; an array shorter than
     * nine entries throws ArrayIndexOutOfBoundsException.
     */
    public void initFromSerializableData(String[] data) {
        this.id = data[0];
        this.imageUri = data[1];
        this.imagePath = data[2];
        this.status = data[3];
        // Boolean.parseBoolean yields true only for "true" in any letter case, so null or any
        // other text restores processed as false.
        this.processed = Boolean.parseBoolean(data[4]);
        this.expenseType = data[5];
        this.email = data[6];
        this.userpass = data[7];
        this.time = data[8];
    }

    public String toString() {
        return this.imagePath + ":" + this.email;
    }

    /**
     * Only imagePath is checked, so receipts that differ in status, email or time still count as
     * equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof Receipt) {
            Receipt obj2 = (Receipt) obj;
            return obj2.getImagePath().equals(this.imagePath);
        }
        return false;
    }

    public int hashCode() {
        // Hashing by imagePath alone matches equals; String.valueOf maps a null path to the text
        // "null" before hashing.
        return String.valueOf(this.imagePath).hashCode();
    }
}
