package com.garrezo.inosky.client;

/**
 * Hair tints for the skypiean skin variants.
 */
final class SkypieanHair {

    /**
     * Indexed by skin variant 0 to 7, the same range SkypieanSkins produces.
     */
    static final int[] COLOURS = {
            0xecde96,
            0x785234,
            0xc4b0d6,
            0xaa4c30,
            0x1c181c,
            0xeceae6,
            0xce6e34,
            0x563a70,
    };

    private SkypieanHair() {
    }
}
