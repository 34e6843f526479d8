/*
 * Gson target for one station record in the directory response, each field filled from the JSON
 * key named in its SerializedName. Only radio_name has a setter; the other fields are read-only
 * once parsed. RemoteData reads just the name, for search suggestions.
 */
package com.jalreza.ultimateradioplayerethiopia.ui.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchData {

    @SerializedName("radio_name")
    @Expose
    private String radio_name;

    public String getRadio_name() {
        return radio_name;
    }

    public void setRadio_name(String radio_name) {
        this.radio_name = radio_name;
    }

    @SerializedName("radio_icon")
    @Expose
    private String radio_icon;

    public String getRadio_icon() {
        return radio_icon;
    }

    @SerializedName("radio_link")
    @Expose
    private String radio_link;

    public String getRadio_link() {
        return radio_link;
    }

    @SerializedName("radio_status")
    @Expose
    private String radio_status;

    public String getRadio_status() {
        return radio_status;
    }
}
