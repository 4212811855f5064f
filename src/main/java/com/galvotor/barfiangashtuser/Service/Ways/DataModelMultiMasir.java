/*
 * Gson-mapped record with a name, an id taken from the JSON "_id" key, and an error string. It
 * offers only plain getters and setters, with no logic.
 */
package com.galvotor.barfiangashtuser.Service.Ways;

import com.google.gson.annotations.SerializedName;

public class DataModelMultiMasir {

    @SerializedName("name")
    String name;
    @SerializedName("_id")
    String id_des;
    @SerializedName("error")
    String error;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getId_des() {
        return id_des;
    }

    public void setId_des(String id_des) {
        this.id_des = id_des;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
