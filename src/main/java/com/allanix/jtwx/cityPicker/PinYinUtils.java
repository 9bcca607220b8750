package com.allanix.jtwx.cityPicker;

/**
 * Pinyin of a name for the section letters of the city lists (see CharacterParser).
 */
public class PinYinUtils {

    public String getStringPinYin(String str) {
        return CharacterParser.getInstance().getSelling(str);
    }
}
