/*
 * Holds the user record inside a login reply, filled by Gson. Every value, including the id, is
 * kept as a string and is null when its key is absent.
 */
package com.sydanex.ambrish.models.login;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("fname")
    @Expose
    private String fname;
    @SerializedName("lname")
    @Expose
    private String lname;
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * The JSON key is snake_case, so the annotation maps it to the camel-case field.
     */
    @SerializedName("contact_number")
    @Expose
    private String contactNumber;

    public String getId() {
        return id;
    }

    public String getFname() {
        return fname;
    }

    public String getLname() {
        return lname;
    }

    public String getEmail() {
        return email;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
