package io.lanrara.core.search.service.solr.filter.korean;

/**
 * Splits Korean text into its phonemes (jamo), so that a word can be matched by prefix while it
 * is still being typed: "각" gives "ㄱㅏㄱ", which "가" ("ㄱㅏ") and "가기" ("ㄱㅏㄱㅣ") both start
 * from. A Hangul syllable becomes its initial consonant, its vowel and its final consonant (if
 * any), and compound vowels and final consonants are split further into the letters they are
 * typed with ("과" gives "ㄱㅗㅏ", "값" gives "ㄱㅏㅂㅅ"). A standalone jamo is split the same
 * way; every other character is kept as it is.
 */
public class DefaultKoreanPhonemeParser {

    /**
     * This is the Hangul syllables block: 19 × 21 × 28 = 11172 syllables, so LAST − BASE is 11171.
     */
    private static final char SYLLABLE_BASE = 0xAC00;
    private static final char SYLLABLE_LAST = 0xD7A3;
    /**
     * These must equal the lengths of MEDIALS and FINALS, or parse picks the wrong letters.
     */
    private static final int MEDIAL_COUNT = 21;
    private static final int FINAL_COUNT = 28;

    /**
     * Initial consonants in syllable order.
     */
    private static final String[] INITIALS = {
            "ㄱ", "ㄲ", "ㄴ", "ㄷ", "ㄸ", "ㄹ", "ㅁ", "ㅂ", "ㅃ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅉ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ"
    };

    /**
     * Vowels in syllable order, compound vowels written as the two vowels typed for them.
     */
    private static final String[] MEDIALS = {
            "ㅏ", "ㅐ", "ㅑ", "ㅒ", "ㅓ", "ㅔ", "ㅕ", "ㅖ", "ㅗ", "ㅗㅏ", "ㅗㅐ", "ㅗㅣ", "ㅛ", "ㅜ", "ㅜㅓ", "ㅜㅔ", "ㅜㅣ", "ㅠ", "ㅡ", "ㅡㅣ", "ㅣ"
    };

    /**
     * Final consonants in syllable order (the first is none), compound ones written as the two
     * consonants typed for them.
     */
    private static final String[] FINALS = {
            "", "ㄱ", "ㄲ", "ㄱㅅ", "ㄴ", "ㄴㅈ", "ㄴㅎ", "ㄷ", "ㄹ", "ㄹㄱ", "ㄹㅁ", "ㄹㅂ", "ㄹㅅ", "ㄹㅌ", "ㄹㅍ", "ㄹㅎ", "ㅁ", "ㅂ", "ㅂㅅ", "ㅅ", "ㅆ", "ㅇ", "ㅈ", "ㅊ", "ㅋ", "ㅌ", "ㅍ", "ㅎ"
    };

    /**
     * Compound standalone jamo and the letters they are typed with.
     */
    private static final String COMPOUND_JAMO = "ㄳㄵㄶㄺㄻㄼㄽㄾㄿㅀㅄㅘㅙㅚㅝㅞㅟㅢ";
    /**
     * Same order and length as COMPOUND_JAMO; a character's position there picks its letters here.
     */
    private static final String[] COMPOUND_JAMO_PARTS = {
            "ㄱㅅ", "ㄴㅈ", "ㄴㅎ", "ㄹㄱ", "ㄹㅁ", "ㄹㅂ", "ㄹㅅ", "ㄹㅌ", "ㄹㅍ", "ㄹㅎ", "ㅂㅅ", "ㅗㅏ", "ㅗㅐ", "ㅗㅣ", "ㅜㅓ", "ㅜㅔ", "ㅜㅣ", "ㅡㅣ"
    };

    /**
     * The phonemes of the text, or null for null text.
     */
    public String parse(String text) {
        if (text == null) {
            return null;
        }
        // This is only a starting capacity. A syllable with a compound vowel and a compound final
        // gives five chars.
        StringBuilder sb = new StringBuilder(text.length() * 3);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= SYLLABLE_BASE && c <= SYLLABLE_LAST) {
                int index = c - SYLLABLE_BASE;
                // "과" (U+ACFC) gives index 252: initial 252 / 588 = 0 (ㄱ), medial (252 % 588) / 28
                // = 9 (ㅗㅏ), final 252 % 28 = 0 (none).
                int initial = index / (MEDIAL_COUNT * FINAL_COUNT);
                int medial = (index % (MEDIAL_COUNT * FINAL_COUNT)) / FINAL_COUNT;
                int fin = index % FINAL_COUNT;
                sb.append(INITIALS[initial]).append(MEDIALS[medial]).append(FINALS[fin]);
            } else {
                int compound = COMPOUND_JAMO.indexOf(c);
                if (compound >= 0) {
                    sb.append(COMPOUND_JAMO_PARTS[compound]);
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }
}
