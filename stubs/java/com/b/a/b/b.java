package com.b.a.b;

/**
 * Stand-in for a colour-picker library: holds the picker's listener type, so that the builder
 * com.b.a.b.a, which extends this, can be named with it as com.b.a.b.a.a.
 */
public class b {

    public interface a {
        void a(String hexVal);
    }
}
