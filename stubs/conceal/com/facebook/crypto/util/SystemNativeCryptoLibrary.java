package com.facebook.crypto.util;

/**
 * Stand-in for Conceal's native cipher: there is no native library to load, the cipher comes from javax.crypto.
 */
public class SystemNativeCryptoLibrary {
}
