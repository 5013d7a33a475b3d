package com.facebook.crypto.exception;

/**
 * Stand-in for Conceal's native cipher: the key could not be had.
 */
public class KeyChainException extends Exception {
}
