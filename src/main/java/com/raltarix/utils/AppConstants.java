package com.raltarix.utils;

public class AppConstants {
    /**
     * When true, ad requests ask for non-personalised ads (NPA_RequestMaker). Nothing sets it yet.
     */
    public static boolean isNonePA = false;
}
