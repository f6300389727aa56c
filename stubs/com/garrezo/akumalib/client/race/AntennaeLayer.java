// Stand-in for akumalib's AntennaeLayer: only what the mod uses.
package com.garrezo.akumalib.client.race;

public class AntennaeLayer {
}
