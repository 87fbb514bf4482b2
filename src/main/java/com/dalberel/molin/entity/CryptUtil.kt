package com.dalberel.molin.entity

import crypto.aes.util.AESEncodeAndDecode

object CryptUtil {
    // Values of exactly 11 characters are returned unchanged, all others are decrypted
    @JvmStatic
    fun decryptIfEncoded(str: String?): String {
        // A null input yields the text "null", so the result is never null.
        if (str == null) return "null"
        return if (str.length == 11) str else AESEncodeAndDecode.decryptWithKey(
            str,
            "AES_KEY_16_BYTES"
        )
    }
}
