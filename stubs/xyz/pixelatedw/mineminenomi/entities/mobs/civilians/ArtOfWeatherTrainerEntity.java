// Stand-in for mineminenomi's ArtOfWeatherTrainerEntity: only what the mod uses.
package xyz.pixelatedw.mineminenomi.entities.mobs.civilians;

public class ArtOfWeatherTrainerEntity {
}
