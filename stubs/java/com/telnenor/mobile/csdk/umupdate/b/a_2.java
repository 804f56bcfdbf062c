/*
 * Stand-in for the update SDK's list of update servers (outside code that can't be had here): a
 * setting that the start and the tests point at the stand-in server.
 */
package com.telnenor.mobile.csdk.umupdate.b;

public class a_2 {
    public static String[] a = {"http://update.example/update"};
}
