package com.seltavio.mtc.app.file.parser;

import com.google.gson.annotations.SerializedName;

/**
 * The Class DirectoryListingRows.
 */
public class DirectoryListingRows {

    /**
     * The cell.
     */
    @SerializedName("cell")
    public Object[] cell;

    /**
     * The row_id.
     */
    @SerializedName("id")
    public String row_id;
}
