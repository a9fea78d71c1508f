/*
 * A fixed list of font file paths under the app's assets folder.
 */
package dradeno.lock.screen.diamond.utils;

/**
 * Asset paths of the fonts on offer for the clock and the name
 */
public class FontNames {

    public static final String[] FONT_LIST = {
            "fonts/DejaVuSans.ttf",
            "fonts/DejaVuSerif.ttf",
            "fonts/DejaVuSansMono.ttf"
    };
}
