package com.example.androidtutorial.be.main.model;

/**
 * Language of a phrase text. Each value is a map key and also the position of its name in the
 * ch, py, pl, pl_file, ch_file arrays.
 */
public final class LanguageType {
    public static final int CHINESE = 0;
    public static final int PINYIN = 1;
    public static final int POLISH = 2;

    private LanguageType() {
    }
}
