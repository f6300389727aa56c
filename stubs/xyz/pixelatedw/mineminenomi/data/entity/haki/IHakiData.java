// Stand-in for mineminenomi's IHakiData: the haki experience of a body.
package xyz.pixelatedw.mineminenomi.data.entity.haki;

public interface IHakiData {
    float getBusoshokuHakiExp();

    void setBusoshokuHakiExp(float exp);

    float getKenbunshokuHakiExp();

    void setKenbunshokuHakiExp(float exp);
}
