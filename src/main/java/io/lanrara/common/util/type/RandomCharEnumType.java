/*
 * Named character pools for building random strings: each constant passes its pool as the friendly
 * type of the two-argument EnumType constructor, and getCharacters reads it back from there.
 */
package io.lanrara.common.util.type;

import io.lanrara.common.enumeration.EnumType;

/**
 * The characters a random string is made of (the friendly type holds them).
 */
public class RandomCharEnumType extends EnumType<RandomCharEnumType> {

    private static final long serialVersionUID = 1L;

    public static final RandomCharEnumType NUMBER = new RandomCharEnumType("NUMBER", "0123456789");
    public static final RandomCharEnumType CHARACTER = new RandomCharEnumType("CHARACTER", "ABCDEFGHIJKLMNOPQRSTUVWXYZ");
    public static final RandomCharEnumType LOWER_CHARACTER = new RandomCharEnumType("LOWER_CHARACTER", "abcdefghijklmnopqrstuvwxyz");
    public static final RandomCharEnumType CHARACTER_NUMBER = new RandomCharEnumType("CHARACTER_NUMBER", "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789");

    public RandomCharEnumType(String type, String friendlyType) {
        super(type, friendlyType);
    }

    /**
     * The characters to pick from.
     */
    public String getCharacters() {
        // Returns the pool string as stored, so its length is the number of distinct characters to
        // pick from (36 for CHARACTER_NUMBER: 26 letters and 10 digits).
        return getFriendlyType();
    }
}
