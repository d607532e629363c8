/*
 * Integer key codes and string command names for talking to a TPD device. Several key values equal
 * android.view.KeyEvent codes of the same name, such as HOME 3, DPAD_CENTER 23, VOLUME_UP 24 and
 * MENU 82. The strings are command names and arguments such as "setvolume" or "playcmd" with
 * "next". The class holds only constants and no methods.
 */
package com.valravia.intelligent.debug.utils;

public class TpdProtocol {

    /**
     * The hex literal 0x00000004 is simply 4, one above KEYCODE_HOME.
     */
    public static final int KEYCODE_BACK = 0x00000004;
    public static final int KEYCODE_HOME = 3;///< Home key

    /**
     * The digit codes run consecutively, so digit n maps to KEYCODE_0 + n. For example, 7 + 5 = 12
     * = KEYCODE_5.
     */
    public static final int KEYCODE_0 = 7;	/* keycode_0 */
    public static final int KEYCODE_1 = 8;	/* keycode_1 */
    public static final int KEYCODE_2 = 9;	/* keycode_2 */
    public static final int KEYCODE_3 = 10; /* keycode_3 */
    public static final int KEYCODE_4 = 11; /* keycode_4 */
    public static final int KEYCODE_5 = 12; /* keycode_5 */
    public static final int KEYCODE_6 = 13; /* keycode_6 */
    public static final int KEYCODE_7 = 14; /* keycode_7 */
    public static final int KEYCODE_8 = 15; /* keycode_8 */
    public static final int KEYCODE_9 = 16; /* keycode_9 */

    /**
     * The D-pad runs 19–23 and continues straight into the volume (24–25) and power (26) codes.
     */
    public static final int KEYCODE_DPAD_UP = 19;/**< 向上 */
    public static final int KEYCODE_DPAD_DOWN = 20;/**< 向下 */
    public static final int KEYCODE_DPAD_LEFT = 21;/**< 向左 */
    public static final int KEYCODE_DPAD_RIGHT = 22;/**< 向右 */
    public static final int KEYCODE_DPAD_CENTER = 23;/**< 中间OK */

    public static final int KEYCODE_VOLUME_UP = 24;
    public static final int KEYCODE_VOLUME_DOWN = 25;

    public static final int KEYCODE_POWER = 26;

    /**
     * KEYCODE_3D (1005) and KEYCODE_OUTPUT (1001) lie above 1000, apart from the small values the
     * other keys use.
     */
    public static final int KEYCODE_3D = 1005;

    /**
     * Backspace (backward delete).
     */
    public static final int KEYCODE_FORWARD_DEL = 67;

    public static final int KEYCODE_MEDIA_PLAY_PAUSE = 85;

    public static final int KEYCODE_OUTPUT = 1001;

    /**
     * PAGE_DOWN is 93 and PAGE_UP is 92, so down is the higher number.
     */
    public static final int KEYCODE_PAGE_DOWN = 93;
    public static final int KEYCODE_PAGE_UP = 92;

    public static final int KEYCODE_MENU = 82;

    /**
     * Command names are plain lowercase strings. Match incoming text by value, since a constant's
     * name can differ from its text; GETPLAYINFO, for example, holds "getplayerinfo".
     */
    public static final String SWITCHTOAUX = "switchtoaux";
    public static final String SWITCHTOFM = "switchtofm";
    public static final String GETLOCALFMFREQ = "getlocalfmfreq";

    public static final String GETMUTE = "getmute";
    public static final String GETVOLUME = "getvolume";
    public static final String SETMUTE = "setmute";
    public static final String SETVOLUME = "setvolume";
    public static final String SETKEY = "setkey";
    public static final String STARTAPK = "startapk";
    public static final String GETRADIO = "getradio";
    public static final String GETPLAYSTAT = "getplaystat";
    public static final String GETAPK = "getapk";
    public static final String GETAPKICON = "getapkicon";
    public static final String GETPOSTERLIST = "getposterlist";
    public static final String GETPLAYINFO = "getplayerinfo";
    public static final String PLAYCMD = "playcmd";
    /**
     * These four hold the strings "prev", "next", "pause" and "resume".
     */
    public static final String PLAYCMD_PREV = "prev";
    public static final String PLAYCMD_NEXT = "next";
    public static final String PLAYCMD_PAUSE = "pause";
    public static final String PLAYCMD_RESUME = "resume";
    public static final String PLAYBIGFILM = "playbigfilm";
    public static final String PLAYPOSTER = "playposter";
    public static final String PLAYRECORD = "playrecord";
    public static final String GETPLAYRECORD = "getplayrecord";
    public static final String GETFAVLIST = "getfavlist";
    public static final String PLAYFAVLIST = "playfavlist";
    public static final String GETPLAYINGINFO = "getplayinginfo";
    public static final String PLAYCLOUDRADIO = "playcloudradio";
    public static final String PLAYLOCALFM = "playlocalfm";
    public static final String SEARCHLOCALMUSIC = "searchlocalmusic";
    public static final String PLAYLOCALMUSIC = "playlocalmusic";
    public static final String PLAYLONGKEY = "playlongkey";
    /**
     * The two long-press values are "longdown" and "longup", without the "set" prefix their
     * constant names carry.
     */
    public static final String SETLONGDOWN = "longdown";
    public static final String SETLONGUP = "longup";

    /**
     * "open" and "close" are the same strings as Protocol.POWER_OPEN and Protocol.POWER_CLOSE.
     */
    public static final String SETDEV_START_OPEN = "open";
    public static final String SETDEV_START_CLOSE = "close";
    public static final String GETDEVSTAT = "getdevstat";
    public static final String SETDEVSTAT = "setdevstat";

}
