// Stand-in for the ZBar bar code reader (net.sourceforge.zbar.Config): the settings names.
package net.sourceforge.zbar;

public class Config {

    public static final int X_DENSITY = 256;
    public static final int Y_DENSITY = 257;
}
