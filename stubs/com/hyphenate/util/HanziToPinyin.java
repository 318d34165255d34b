package com.hyphenate.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Stand-in for the chat SDK's HanziToPinyin, whose lookup needs Android's ICU collator and gives
 * wrong readings on the JVM's; it hands on to pinyin4j. Splits a text into tokens: a run of
 * Latin characters is one LATIN token, each Chinese character a PINYIN token whose target is its
 * upper-case reading, any other character an UNKNOWN token; spaces separate tokens.
 */
public class HanziToPinyin {

    private static final HanziToPinyin instance = new HanziToPinyin();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public static class Token {
        public static final int LATIN = 1;
        public static final int PINYIN = 2;
        public static final int UNKNOWN = 3;

        public int type;
        public String source;
        public String target;

        public Token(int type, String source, String target) {
            this.type = type;
            this.source = source;
            this.target = target;
        }
    }

    private HanziToPinyin() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static HanziToPinyin getInstance() {
        return instance;
    }

    public ArrayList<Token> get(String input) {
        ArrayList<Token> tokens = new ArrayList<>();
        if (input == null) {
            return tokens;
        }
        StringBuilder latin = new StringBuilder();
        for (char c : input.toCharArray()) {
            if (c < 128 && c != ' ') {
                latin.append(c);
                continue;
            }
            addLatin(latin, tokens);
            if (c == ' ') {
                continue;
            }
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                e.printStackTrace();
            }
            String source = String.valueOf(c);
            if (readings != null && readings.length > 0) {
                tokens.add(new Token(Token.PINYIN, source, readings[0]));
            } else {
                tokens.add(new Token(Token.UNKNOWN, source, source));
            }
        }
        addLatin(latin, tokens);
        return tokens;
    }

    private void addLatin(StringBuilder latin, ArrayList<Token> tokens) {
        if (latin.length() > 0) {
            tokens.add(new Token(Token.LATIN, latin.toString(), latin.toString()));
            latin.setLength(0);
        }
    }
}
