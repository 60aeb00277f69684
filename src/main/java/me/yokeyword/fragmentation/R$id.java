/*
 * Exposes two static integer id constants; the private constructor prevents instantiation.
 */
package me.yokeyword.fragmentation;

public final class R$id {
    public static final int hierarchy = 2131231175;
    public static final int isexpand = 2131231215;

    private R$id() {
    }
}
