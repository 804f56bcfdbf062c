/*
 * Static fields hold a single download id and a downloading flag, shared by all code in the
 * process.
 */
package com.obsazo.nymfz.model;

public class SyncState {
    public static long downloadId;

    public static boolean downloading;
}
