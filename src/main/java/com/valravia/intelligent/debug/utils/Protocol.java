/*
 * Shared string tokens and int codes for device attributes, sources, commands and control values,
 * grouped by name prefix per device family (VIDEO, HMD, BGM, AIR and others). The class holds only
 * constants and no methods. The nested AbilityProtocol holds ability and attribute names, and
 * CdmProtocol holds one set of integer modes. Many string values repeat across groups, so a string
 * alone does not tell which group it came from. Every string here is lowercase ASCII, so a
 * case-sensitive equals match needs lowercase input.
 */
package com.valravia.intelligent.debug.utils;

public class Protocol {
    /**
     * Three top-level attribute category tokens. They are distinct from every value in the groups
     * below.
     */
    public static final String ATTRIBUTE_CONST = "const";
    public static final String ATTRIBUTE_CTL = "ctl";
    public static final String ATTRIBUTE_STATUS = "status";


    /**
     * VIDEO_SOURCE holds "source", the same text as AbilityProtocol.SOURCE. The constants after it
     * hold the individual source names.
     */
    public static final String VIDEO_SOURCE = "source";
    public static final String VIDEO_SOURCE_TV = "tv";
    public static final String VIDEO_SOURCE_BD = "bd";
    public static final String VIDEO_SOURCE_VGA = "vga";
    public static final String VIDEO_SOURCE_AV = "av";
    public static final String VIDEO_SOURCE_NET = "net";
    public static final String VIDEO_SOURCE_RADIO = "radio";
    public static final String VIDEO_SOURCE_HDMI = "hdmi";
    public static final String VIDEO_SOURCE_GAME = "game";
    public static final String VIDEO_SOURCE_SET = "set";
    public static final String VIDEO_SOURCE_PHONE = "phone";
    public static final String VIDEO_SOURCE_TUNER = "tuner";
    public static final String VIDEO_SOURCE_USB = "usb";
    public static final String VIDEO_SOURCE_DVR = "dvr";
    public static final String VIDEO_SOURCE_PC = "pc";
    public static final String VIDEO_SOURCE_3D = "3d";
    public static final String VIDEO_SOURCE_RATIO = "ratio";
    public static final String VIDEO_SOURCE_AUX = "aux";
    /**
     * "hdmi", "hdmi1" and "hdmi2" are three separate tokens. A prefix or contains test on "hdmi"
     * would match all three, so compare whole strings.
     */
    public static final String VIDEO_SOURCE_HDMI1 = "hdmi1";
    public static final String VIDEO_SOURCE_HDMI2 = "hdmi2";
    public static final String VIDEO_SOURCE_VIDEO = "video";



    /**
     * "volup" and "voldown" also appear as HMD_VOLUP/HMD_VOLDOWN and BGM_VOL_UP/BGM_VOL_DOWN. A
     * switch on the raw string cannot separate these groups.
     */
    public static final String VIDEO_VOL_UP = "volup";
    public static final String VIDEO_VOL_DOWN = "voldown";
    public static final String VIDEO_VOL_MUTE = "mute";
    public static final String VIDEO_CH_UP = "chup";
    public static final String VIDEO_CH_DOWN = "chdown";

    /**
     * Each digit token is "num" followed by the digit, the same prefix as AbilityProtocol.NUM. For
     * example, "num" + 5 gives "num5", which equals VIDEO_num_5.
     */
    public static final String VIDEO_num_1 = "num1";
    public static final String VIDEO_num_2 = "num2";
    public static final String VIDEO_num_3 = "num3";
    public static final String VIDEO_num_4 = "num4";
    public static final String VIDEO_num_5 = "num5";
    public static final String VIDEO_num_6 = "num6";
    public static final String VIDEO_num_7 = "num7";
    public static final String VIDEO_num_8 = "num8";
    public static final String VIDEO_num_9 = "num9";
    public static final String VIDEO_num_0 = "num0";

    public static final String VOICE_SCENE = "voicescene";





    /**
     * This pair is "poweron"/"poweroff". POWER_OPEN/POWER_CLOSE further down use the different
     * tokens "open"/"close".
     */
    public static final String POWER_ON = "poweron";
    public static final String POWER_OFF = "poweroff";

    public static final String LOCK = "lock";
    public static final String UNLOCK = "unlock";


    public static final String ALARM_ON= "alarmon";
    public static final String ALARM_OFF= "alarmoff";

    public static final String FLOORHOT= "floorhot";
    public static final String SYNHOT= "synhot";


    /**
     * The HMD navigation tokens (up, down, left, right, ok) and home/back/menu are the same
     * strings as the VIDEO_CTRL_* and VIDEO_MENU_* tokens.
     */
    public static final String HMD_BLOCKBUSTER = "blockbuster";
    public static final String HMD_SERIES = "series";
    public static final String HMD_VOLUP  = "volup";
    public static final String HMD_VOLDOWN  = "voldown";
    public static final String HMD_HOME  = "home";
    public static final String HMD_BACK  = "back";
    public static final String HMD_LEFT  = "left";
    public static final String HMD_RIGHT  = "right";
    public static final String HMD_UP  = "up";
    public static final String HMD_DOWN  = "down";
    public static final String HMD_OK  = "ok";
    public static final String HMD_MENU = "menu";


    public static final String HMD_LCOAL_QUERY= "localquery";




    public static final String BGM_VOL_UP = "volup";
    public static final String BGM_VOL_DOWN = "voldown";
    public static final String BGM_CONTROL_PAUSE = "suspend";
    public static final String BGM_CONTROL_PLAY = "play";
    public static final String BGM_CONTROL_PRE = "pre";
    public static final String BGM_CONTROL_NEXT = "next";
    public static final String BGM_FM_PRE = "prefm";
    public static final String BGM_FM_NEXT = "nextfm";



    public static final String VIDEO_MENU_MENU = "menu";
    public static final String VIDEO_MENU_BACK = "back";
    public static final String VIDEO_MENU_HOME = "home";
    public static final String VIDEO_MENU_TITLE = "title";
    public static final String VIDEO_MENU_TRACK = "track";
    public static final String VIDEO_MENU_SETUP = "setup";
    public static final String VIDEO_MENU_OPTION = "option";
    /**
     * VIDEO_MENU_TIANMAO_M and VIDEO_TIANMAO_M both hold "m", so the two names are interchangeable
     * by value.
     */
    public static final String VIDEO_MENU_TIANMAO_M = "m";

    public static final String VIDEO_TIANMAO_M = "m";
    public static final String VIDEO_TIANMAO_VOICE = "voice";




    public static final String VIDEO_CTRL_UP = "up";
    public static final String VIDEO_CTRL_DOWN = "down";
    public static final String VIDEO_CTRL_LEFT = "left";
    public static final String VIDEO_CTRL_RIGHT = "right";
    public static final String VIDEO_CTRL_OK = "ok";
    /**
     * Video pause is "suspeed", while BGM_CONTROL_PAUSE is "suspend". One string cannot match
     * both.
     */
    public static final String VIDEO_CTRL_PAUSE = "suspeed";
    public static final String VIDEO_CTRL_STOP = "stop";
    public static final String VIDEO_CTRL_FASTBACK = "fastback";
    public static final String VIDEO_CTRL_FASTGO = "fastgo";
    public static final String VIDEO_CTRL_PLAY = "play";
    public static final String VIDEO_CTRL_PAGE_DOWN = "pagedown";
    public static final String VIDEO_CTRL_PAGE_UP = "pageup";
    public static final String VIDEO_CTRL_INOUT = "inout";
    public static final String VIDEO_CTRL_BOUNCE = "bounce";
    public static final String VIDEO_CTRL_JUMP = "jump";

    public static final String POWER_OPEN = "open";
    public static final String POWER_CLOSE = "close";


    /**
     * "stop" also appears as VIDEO_CTRL_STOP and AbilityProtocol.STOP.
     */
    public static final String POWER_STOP = "stop";

    /**
     * Air-conditioner mode values. AIR_MODE_AUTO is "auto", while the speed constants below use
     * "autosp", so a mode and a speed never share a string.
     */
    public static final String AIR_MODE_AUTO = "auto";
    public static final String AIR_MODE_COOL = "cool";
    public static final String AIR_MODE_HOT = "hot";
    public static final String AIR_MODE_DEHUMID = "dehumid";
    public static final String AIR_MODE_FAN = "fan";
    public static final String AIR_MODE_ADHUMID = "adhumid";


    public static final String AIR_SPEED_AUTO = "autosp";
    public static final String AIR_SPEED_STRONG= "strong";
    public static final String AIR_SPEED_MIDDLE = "middle";
    public static final String AIR_SPEED_WEAK= "weak";

    /**
     * Temperature limit tokens. Unlike AbilityProtocol.TEMP_SET and TEMP_ROOM, they carry no
     * number themselves.
     */
    public static final String AIR_MAXTEMP = "maxtemp";
    public static final String AIR_MINTEMP = "mintemp";

    public static final String SCENE = "scene";
    /**
     * "power" is the same text as AbilityProtocol.POWER.
     */
    public static final String POWER = "power";







    /**
     * This is an inner class without static, but its fields are compile-time constants, so
     * Protocol.AbilityProtocol.MODE is usable with no outer instance. It names the abilities and
     * attributes a device reports or accepts.
     */
    public class AbilityProtocol {

        public static final String ALARM = "alarm";

        public static final String MODE = "mode";
        public static final String SPEED = "speed";
        public static final String ZONE = "zone";
        public static final String TEMP_SET = "tempset";
        public static final String TEMP_ROOM = "temproom";


        /**
         * "mod" and "mode" (MODE above) are different tokens, so the two must not be swapped.
         */
        public static final String MOD = "mod";


        public static final String BGM_INPUT = "input";

        public static final String CONTROL = "control";
        public static final String BGM_FMNAME = "fmname";

        public static final String SOURCE = "source";



        /**
         * Names of environment readings. They share no value with the control tokens above.
         */
        public static final String TEMP = "temp";
        public static final String HUMID = "humid";
        public static final String PM = "pm";
        public static final String CO2 = "co2";
        public static final String VOC = "voc";


        public static final String LUX = "lux";



        public static final String LEVEL = "level";


        public static final String POWER = "power";
        public static final String DIM = "dim";

        /**
         * Colour channel names, one constant per channel.
         */
        public static final String RED = "red";
        public static final String GREEN = "green";
        public static final String BLUE = "blue";

        public static final String UP = "up";
        public static final String DOWN = "down";
        public static final String LEFT = "left";
        public static final String RIGHT = "right";
        public static final String MENU = "menu";
        public static final String STOP = "stop";




        public static final String CH = "ch";

        public static final String VOL = "vol";

        public static final String NUM = "num";


        public static final String PRESS = "press";

        public static final String ZOOMOUT = "zoomout";
        public static final String ZOOMIN = "zoomin";


    }






    /**
     * Mode numbering here is AUTO 0, HAND 1, CLOSE 2. The outer constants below give AUTO 2 and
     * CLOSE 0, so the integer a caller gets depends on which of the two sets it references.
     */
    public static class CdmProtocol {
        public static final int CDM_MODE_AUTO = 0;
        public static final int CDM_MODE_HAND = 1;
        public static final int CDM_MODE_CLOSE = 2;

    }

    /**
     * Outer mode numbering is CLOSE 0, HAND 1, AUTO 2, the reverse of CdmProtocol for AUTO and
     * CLOSE. Only HAND (1) matches between the two sets.
     */
    public static final int CDM_MODE_CLOSE = 0;
    public static final int CDM_MODE_HAND = 1;
    public static final int CDM_MODE_AUTO = 2;



}
