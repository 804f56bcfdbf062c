/*
 * Lazily creates one shared AdCache instance; the class holds no other state or behaviour.
 */
package com.fenrimex;

public final class AdCache {
    private static AdCache instance = null;
       
    public static AdCache getInstance() {
        if (instance == null)
            instance = new AdCache();
        return instance;
    }
     
}
