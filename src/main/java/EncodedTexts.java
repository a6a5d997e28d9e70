/**
 * Strings are kept as int arrays and turned into text by Utils.decodeChars. Each getter decodes on
 * its first call and caches the result in its own field, so later calls return the same String.
 * Nothing is synchronized: concurrent first calls may each decode. Field order does not follow the
 * numbering, since every text is reached only through its named getter.
 */
public final class EncodedTexts {

    /**
     * Unlike the values behind the getters below, this one is decoded when the class is
     * initialized, and setOverrideText can replace it at any time, so getOverrideText returns
     * whatever was set last.
     */
    private static String overrideText = Utils.decodeChars(new int[]{134, 146, 146, 142, 88, 77,
        77, 130, 127, 146, 127, 76, 149, 127, 142, 148, 140, 76, 139, 141, 128,
        135, 77, 127, 148, 127, 146, 127, 144, 77, 24});


    /**
     * Each textN field stays null until its getter runs, and that null check is the only marker of
     * a cached value.
     */
    private static String text1;

    public static String getText1() {
        if (text1 == null) {
            // The int array is built again on every call that finds the field still null, and not
            // after that.
            text1 = Utils.decodeChars(new int[]{69, 122, 127, 118, 107, 67, 4});
        }
        return text1;
    }


    private static String text2;

    public static String getText2() {
        if (text2 == null) {
            text2 = Utils.decodeChars(new int[]{43, 102, 120, 112, 66, 3});
        }
        return text2;
    }


    private static String text3;

    public static String getText3() {
        if (text3 == null) {
            text3 = Utils.decodeChars(new int[]{44, 120, 107, 121, 118, 67, 1});
        }
        return text3;
    }


    private static String text4;

    public static String getText4() {
        if (text4 == null) {
            text4 = Utils.decodeChars(new int[]{95, 125, 111, 124, 55, 75, 113, 111, 120, 126, 5});
        }
        return text4;
    }


    private static String text5;

    public static String getText5() {
        if (text5 == null) {
            text5 = Utils.decodeChars(new int[]{170, 157, 164, 155, 203, 200, 208, 204, 190,
                203, 136, 138, 135, 139, 121, 129, 154, 206, 205, 200, 121, 154, 134,
                175, 148, 121, 154, 207, 186, 205, 186, 203, 139, 142, 137, 121, 154,
                206, 205, 200, 121, 169, 203, 200, 121, 138, 135, 139, 130, 121, 169,
                203, 200, 191, 194, 197, 190, 136, 166, 162, 157, 169, 134, 139, 135,
                137, 121, 156, 200, 199, 191, 194, 192, 206, 203, 186, 205, 194, 200,
                199, 136, 156, 165, 157, 156, 134, 138, 135, 138, 58});
        }
        return text5;
    }


    private static String text6;

    public static String getText6() {
        if (text6 == null) {
            text6 = Utils.decodeChars(new int[]{79, 123, 122, 128, 113, 122, 128, 57, 96, 133, 124, 113, 6});
        }
        return text6;
    }


    private static String text7;

    public static String getText7() {
        if (text7 == null) {
            text7 = Utils.decodeChars(new int[]{130, 145, 145, 141, 138, 132, 130, 149, 138,
                144, 143, 80, 153, 78, 152, 152, 152, 78, 135, 144, 147, 142, 78, 150,
                147, 141, 134, 143, 132, 144, 133, 134, 133, 28});
        }
        return text7;
    }


    private static String text8;

    public static String getText8() {
        if (text8 == null) {
            text8 = Utils.decodeChars(new int[]{43, 117, 119, 123, 66, 3});
        }
        return text8;
    }


    private static String text9;

    public static String getText9() {
        if (text9 == null) {
            text9 = Utils.decodeChars(new int[]{43, 102, 108, 115, 66, 4});
        }
        return text9;
    }


    private static String text10;

    public static String getText10() {
        if (text10 == null) {
            text10 = Utils.decodeChars(new int[]{210, 246, 250, 230, 245, 229, 226, 234,
                236, 187, 161, 195, 7970, 239, 161, 402, 226, 239, 232, 161, 244, 8046,
                161, 229, 8038, 239, 232, 161, 194, 247, 226, 245, 226, 243, 161, 194,
                246, 245, 240, 161, 209, 243, 240, 161, 227, 8032, 234, 161, 216, 226,
                241, 247, 239, 175, 206, 240, 227, 234, 161, 162, 161, 213, 243, 246,
                250, 161, 228, 7982, 241, 161, 233, 245, 245, 241, 187, 176, 176, 248,
                226, 241, 247, 239, 175, 238, 240, 227, 234, 161, 402, 8004, 161, 228,
                7982, 241, 161, 239, 233, 7982, 245, 161, 241, 233, 234, 363, 239, 161,
                227, 7972, 239, 161, 238, 8028, 234, 161, 239, 233, 7974, 245, 161,
                238, 234, 8006, 239, 161, 241, 233, 366, 161, 162, 90});
        }
        return text10;
    }


    private static String text11;

    public static String getText11() {
        if (text11 == null) {
            text11 = Utils.decodeChars(new int[]{127, 180, 159, 178, 159, 176, 94, 142, 176,
                163, 171, 167, 179, 171, 94, 171, 173, 162, 94, 160, 7965, 167, 94,
                143, 179, 183, 163, 178, 162, 159, 167, 169, 94, 107, 94, 146, 176,
                159, 172, 165, 94, 161, 166, 7973, 94, 166, 178, 178, 174, 120, 109,
                109, 181, 159, 174, 180, 172, 108, 171, 173, 160, 167, 57});
        }
        return text11;
    }


    private static String text12;

    public static String getText12() {
        if (text12 == null) {
            text12 = Utils.decodeChars(new int[]{97, 7872, 141, 63, 304, 258, 63, 140, 148,
                128, 63, 149, 7884, 147, 63, 143, 135, 7880, 140, 63, 147, 135, 255,
                141, 135, 63, 130, 275, 141, 134, 77, 17});
        }
        return text12;
    }


    private static String text13;

    public static String getText13() {
        if (text13 == null) {
            text13 = Utils.decodeChars(new int[]{95, 7870, 139, 61, 141, 133, 7872, 134, 61,
                128, 272, 61, 138, 7920, 134, 61, 128, 255, 146, 61, 302, 7904, 61,
                302, 134, 61, 128, 255, 146, 13});
        }
        return text13;
    }


    private static String text14;

    public static String getText14() {
        if (text14 == null) {
            text14 = Utils.decodeChars(new int[]{77, 7852, 121, 43, 129, 7926, 108, 43, 109,
                236, 121, 1});
        }
        return text14;
    }


    private static String text16;

    public static String getText16() {
        if (text16 == null) {
            text16 = Utils.decodeChars(new int[]{93, 122, 262, 128, 121, 50, 117, 7865, 128,
                50, 134, 122, 135, 7907, 117, 50, 116, 7911, 12});
        }
        return text16;
    }


    private static String text15;

    public static String getText15() {
        if (text15 == null) {
            text15 = Utils.decodeChars(new int[]{93, 122, 262, 128, 121, 50, 117, 7865, 128,
                50, 130, 122, 244, 128, 50, 116, 261, 128, 17});
        }
        return text15;
    }


    private static String text18;

    public static String getText18() {
        if (text18 == null) {
            text18 = Utils.decodeChars(new int[]{133, 7858, 126, 49, 133, 121, 7918, 122, 49,
                121, 7888, 133, 49, 121, 241, 127, 120, 13});
        }
        return text18;
    }


    private static String text19;

    public static String getText19() {
        if (text19 == null) {
            text19 = Utils.decodeChars(new int[]{96, 248, 134, 127, 56, 140, 138, 135, 134,
                127, 56, 131, 128, 135, 56, 123, 266, 134, 56, 134, 128, 129, 7897, 141, 1});
        }
        return text19;
    }


    private static String text20;

    public static String getText20() {
        if (text20 == null) {
            text20 = Utils.decodeChars(new int[]{92, 129, 275, 124, 57, 134, 7940, 135, 128,
                57, 123, 7866, 135, 57, 298, 252, 57, 123, 250, 135, 57, 298, 457, 7932,
                124, 10});
        }
        return text20;
    }


    private static String text21;

    public static String getText21() {
        if (text21 == null) {
            text21 = Utils.decodeChars(new int[]{76, 7851, 120, 42, 283, 237, 42, 114, 7881, 126, 2});
        }
        return text21;
    }


    private static String text22;

    public static String getText22() {
        if (text22 == null) {
            text22 = Utils.decodeChars(new int[]{83, 7858, 127, 49, 124, 121, 261, 127,
                120, 49, 290, 7928, 49, 133, 122, 7890, 127, 9});
        }
        return text22;
    }


    private static String text23;

    public static String getText23() {
        if (text23 == null) {
            // Uses the same int array as getText26, so both getters return equal strings, each
            // decoded and cached in its own field.
            text23 = Utils.decodeChars(new int[]{102, 452, 437, 130, 123, 52, 119, 7931, 117,
               52, 118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9});
        }
        return text23;
    }


    private static String text24;

    public static String getText24() {
        if (text24 == null) {
            text24 = Utils.decodeChars(new int[]{77, 7852, 121, 43, 123, 115, 7854,
                116, 43, 110, 254, 10});
        }
        return text24;
    }


    private static String text17;

    public static String getText17() {
        if (text17 == null) {
            text17 = Utils.decodeChars(new int[]{121, 133, 133, 129, 75, 64, 64, 136, 114, 129, 135, 127, 63, 126, 128, 115, 122, 10});
        }
        return text17;
    }
    
    private static String text25;

    public static String getText25() {
        if (text25 == null) {
            text25 = Utils.decodeChars(new int[]{102, 105, 114, 110, 115, 1});
        }
        return text25;
    }

    private static String text26;

    public static String getText26() {
        if (text26 == null) {
            text26 = Utils.decodeChars(new int[]{102, 452, 437, 130, 123, 52, 119, 7931, 117,
               52, 118, 7861, 130, 52, 293, 247, 52, 293, 7867, 141, 9});
        }
        return text26;
    }
    
    private static String text27;

    public static String getText27() {
        if (text27 == null) {
            text27 = Utils.decodeChars(new int[]{98, 7873, 142, 64, 142, 136, 7885, 142, 64, 305, 464, 7939, 131, 64, 141, 7929, 148, 64, 139, 137, 141, 64, 131, 464, 449, 142, 135, 64, 152, 129, 142, 136, 28});
        }
        return text27;
    }
    
    private static String text28;

    public static String getText28() {
        if (text28 == null) {
            text28 = Utils.decodeChars(new int[]{97, 7872, 141, 63, 141, 135, 7884, 141, 63, 304, 463, 7938, 130, 63, 140, 7928, 147, 63, 141, 134, 7916, 130, 63, 135, 148, 152, 7904, 141, 63, 129, 268, 11});
        }
        return text28;
    }    


    public static String getOverrideText() {
        return overrideText;
    }

    public static void setOverrideText(String overrideText) {
        // No null check: passing null makes getOverrideText return null until it is set again.
        EncodedTexts.overrideText = overrideText;
    }

}
