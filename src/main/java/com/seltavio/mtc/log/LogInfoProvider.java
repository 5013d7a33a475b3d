/*
 * Has one static method that takes a message and returns without using it.
 */
package com.seltavio.mtc.log;

public class LogInfoProvider {

    public static void getIfo(String message) {
    }
}
