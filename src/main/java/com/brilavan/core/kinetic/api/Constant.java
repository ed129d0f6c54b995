package com.brilavan.core.kinetic.api;

public class Constant {
    /** Which configuration finished loading. */
    public enum CFGTYPE { CTYPE_AD, CTYPE_MM, CTYPE_GAME }

    /** How it went. */
    public enum CFGCODE { SUCCESS, FAIL }
}
