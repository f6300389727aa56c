// Stand-in for mineminenomi's OPBossEntity: a fighter met in a challenge, made ready once on its first tick.
package xyz.pixelatedw.mineminenomi.entities.mobs;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeDifficulty;
import xyz.pixelatedw.mineminenomi.api.challenges.ChallengeInfo;
import xyz.pixelatedw.mineminenomi.api.challenges.InProgressChallenge;

public abstract class OPBossEntity extends OPEntity {
    /** Standard for a boss made outside any challenge. */
    private ChallengeInfo challengeInfo;
    private boolean bossReady;
    private boolean loaded;

    protected OPBossEntity(EntityType<? extends OPBossEntity> type, Level level) {
        super(type, level);
        this.challengeInfo = ChallengeInfo.standard();
    }

    protected OPBossEntity(EntityType<? extends OPBossEntity> type, InProgressChallenge challenge) {
        super(type, challenge.getShard());
        this.challengeInfo = ChallengeInfo.of(challenge);
    }

    /** Never null: a boss made outside any challenge, or asked while being built, is standard. */
    public ChallengeInfo getChallengeInfo() {
        return this.challengeInfo == null ? ChallengeInfo.standard() : this.challengeInfo;
    }

    /** Sets the boss's stats, equipment and goals for its challenge's difficulty. */
    public void initBoss() {
    }

    /**
     * On its first server tick the boss is made ready; a boss not read from a save then starts at
     * the full health its difficulty gives it.
     */
    @Override
    public void m_8119_() {
        if (!this.bossReady && !this.m_9236_().f_46443_) {
            this.bossReady = true;
            this.initBoss();
            if (!this.loaded) {
                this.m_21153_(this.m_21233_());
            }
        }
        super.m_8119_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("ChallengeDifficulty", this.getChallengeInfo().getDifficulty().name());
    }

    /** A boss read from a save keeps its difficulty, and its saved health. */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.loaded = true;
        if (tag.m_128441_("ChallengeDifficulty")) {
            this.challengeInfo = new ChallengeInfo(ChallengeDifficulty.valueOf(tag.m_128461_("ChallengeDifficulty")),
                    this.getChallengeInfo().getCore());
        }
    }
}
