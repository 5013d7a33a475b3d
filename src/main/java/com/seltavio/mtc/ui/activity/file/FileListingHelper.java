/*
 * Holds no fields or methods; it is an empty class.
 */
package com.seltavio.mtc.ui.activity.file;

public class FileListingHelper {}
