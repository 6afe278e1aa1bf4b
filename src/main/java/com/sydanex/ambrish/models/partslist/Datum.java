/*
 * One part entry with an id and a name, which Gson fills from "id" and "parts_name". The
 * constructor lets code build entries directly.
 */
package com.sydanex.ambrish.models.partslist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Datum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("parts_name")
    @Expose
    private String partsName;

    public Datum(String id, String partsName) {
        this.id = id;
        this.partsName = partsName;
    }

    public String getId() {
        return id;
    }

    public String getPartsName() {
        return partsName;
    }
}
