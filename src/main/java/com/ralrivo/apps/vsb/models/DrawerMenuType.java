/*
 * Integer constants naming drawer menu row kinds: header, info item, separator.
 */
package com.ralrivo.apps.vsb.models;

public class DrawerMenuType {
    public static final int Header = 0x001;
    public static final int ItemInfo = 0x002;
    public static final int Separator = 0x003;
}
