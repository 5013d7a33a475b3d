package com.seltavio.mtc.app.file.parser;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The Class DirectoryListResponse.
 */
public class DirectoryListResponse {

    /**
     * The page.
     */
    @SerializedName("page")
    public int page;

    /**
     * The total.
     */
    @SerializedName("total")
    public String total;

    /**
     * The records.
     */
    @SerializedName("records")
    public String records;

    /**
     * The rows.
     */
    @SerializedName("rows")
    public List<DirectoryListingRows> rows;
}
