package io.lanrara.common.util;

import io.lanrara.common.util.type.RandomCharEnumType;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import org.apache.commons.lang3.StringUtils;

/**
 * Random strings for codes and numbers: ticket and claim number prefixes, account numbers, offer
 * codes made from a pattern.
 */
public final class RandomUtil {

    /**
     * In a code pattern, stands for a random upper-case letter or digit.
     */
    public static final char ANY_CHARACTER = '*';

    /**
     * In a code pattern, stands for a random digit.
     */
    public static final char NUMBER_CHARACTER = '#';

    /**
     * Shared by every getRandomCode call; generateRandomString makes a new instance on each call
     * instead.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    private RandomUtil() {
    }

    /**
     * A random string of the given length made of the characters of the given type. When
     * {@code strong}, the random values come from the platform's strong source.
     *
     * @throws NoSuchAlgorithmException when the platform has no such source
     */
    public static String generateRandomString(RandomCharEnumType type, int length, boolean strong) throws NoSuchAlgorithmException {
        // The strong source can block until the platform has gathered enough entropy.
        SecureRandom random = strong ? SecureRandom.getInstanceStrong() : SecureRandom.getInstance("SHA1PRNG");
        // A null type falls back to upper-case letters and digits.
        String characters = type == null ? RandomCharEnumType.CHARACTER_NUMBER.getCharacters() : type.getCharacters();
        return random(random, characters, length);
    }

    /**
     * A random id of the given length made of upper-case letters and digits.
     *
     * @throws NoSuchAlgorithmException when the platform has no random source
     */
    public static String generateRandomId(int length) throws NoSuchAlgorithmException {
        return generateRandomString(RandomCharEnumType.CHARACTER_NUMBER, length, false);
    }

    /**
     * A code made from the pattern, after the prefix: each '*' of the pattern becomes a random
     * upper-case letter or digit, each '#' a random digit, and every other character stays (e.g.
     * "****-****" gives "K3ZQ-09XA").
     */
    public static String getRandomCode(String pattern, String prefix) {
        // The prefix goes in as it is: its '*' and '#' are not replaced. A null prefix adds
        // nothing.
        StringBuilder code = new StringBuilder(StringUtils.defaultString(prefix));
        if (pattern == null) {
            // A null pattern gives the prefix alone, or "" without a prefix.
            return code.toString();
        }
        String any = RandomCharEnumType.CHARACTER_NUMBER.getCharacters();
        String digits = RandomCharEnumType.NUMBER.getCharacters();
        for (char c : pattern.toCharArray()) {
            if (c == ANY_CHARACTER) {
                code.append(any.charAt(RANDOM.nextInt(any.length())));
            } else if (c == NUMBER_CHARACTER) {
                code.append(digits.charAt(RANDOM.nextInt(digits.length())));
            } else {
                // Every character except '*' and '#', such as the '-' in "****-****", is copied
                // unchanged.
                code.append(c);
            }
        }
        return code.toString();
    }

    private static String random(SecureRandom random, String characters, int length) {
        // The max avoids the exception a negative capacity would raise; the loop then runs zero
        // times, so a zero or negative length gives "".
        StringBuilder value = new StringBuilder(Math.max(length, 0));
        for (int i = 0; i < length; i++) {
            // An empty character set makes nextInt(0) throw IllegalArgumentException.
            value.append(characters.charAt(random.nextInt(characters.length())));
        }
        return value.toString();
    }
}
