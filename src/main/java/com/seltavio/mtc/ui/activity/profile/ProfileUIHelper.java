/*
 * Declares an empty public class with no fields or methods.
 */
package com.seltavio.mtc.ui.activity.profile;

public class ProfileUIHelper {

}
