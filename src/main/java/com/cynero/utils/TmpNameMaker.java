/*
 * Builds random names from 62 ASCII letters and digits using SecureRandom; length 0 gives an empty
 * string.
 */
package com.cynero.utils;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 生成临时名称
 */
public class TmpNameMaker {

    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static final Random RANDOM = new SecureRandom();

    /**
     * 指定长度的随机字母与数字
     */
    public static String createTmpName(int length) {
        // A negative length makes the StringBuilder constructor throw.
        StringBuilder name = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            name.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return name.toString();
    }
}
