// Stand-in for mineminenomi's ArenaStyle: the kinds of arena a challenge can be fought in.
package xyz.pixelatedw.mineminenomi.api.challenges;

public enum ArenaStyle {
    SIMPLE
}
