package com.facebook.crypto;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for Conceal's native cipher: the name a stream is sealed under, used as the cipher's associated data.
 */
public class Entity {
    private final String name;

    public Entity(String name) {
        this.name = name;
    }

    public byte[] getBytes() {
        return name.getBytes(StandardCharsets.UTF_8);
    }
}
