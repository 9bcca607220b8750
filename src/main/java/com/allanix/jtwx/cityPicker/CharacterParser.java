package com.allanix.jtwx.cityPicker;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into its pinyin initials ("乌鲁木齐市" -> "wlmqs") for sorting and for the
 * search box. The first-level characters of GB2312 are ordered by pinyin, so the initial of such a
 * character follows from the range its GB2312 code falls in. Characters of the bundled area data
 * outside that level are listed in EXTRA_CHARS. Any other character is kept as it is.
 */
public class CharacterParser {

    /** First GB2312 code of each initial's range; the last value ends the first level. */
    private static final int[] RANGE_STARTS = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};

    private static final char[] INITIALS = {
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l',
            'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y',
            'z'};

    /** Characters of the area data that are not in GB2312's first level, and their initials. */
    private static final String EXTRA_CHARS = "鄯";
    private static final String EXTRA_INITIALS = "s";

    private static final Charset GB2312 = Charset.forName("GB2312");

    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    public String getSelling(String chs) {
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char convert(char ch) {
        int extra = EXTRA_CHARS.indexOf(ch);
        if (extra != -1) {
            return EXTRA_INITIALS.charAt(extra);
        }
        byte[] bytes = String.valueOf(ch).getBytes(GB2312);
        if (bytes.length != 2) {
            return ch;
        }
        int code = ((bytes[0] & 0xff) << 8) | (bytes[1] & 0xff);
        if (code < RANGE_STARTS[0] || code >= RANGE_STARTS[RANGE_STARTS.length - 1]) {
            return ch;
        }
        int i = INITIALS.length - 1;
        while (code < RANGE_STARTS[i]) {
            i--;
        }
        return INITIALS[i];
    }
}
