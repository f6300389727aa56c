// Stand-in for Minecraft's SoundEvents: the vanilla sounds the mod plays. Sounds are never read back,
// so each stands under its SRG name rather than its real id.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Each constant is only a fresh SoundEvent made through createVariableRangeEvent and put in no
 * registry, unlike Minecraft, which registers every vanilla sound in its built-in sound registry.
 * The one Holder.Reference is built straight from a key under Registries.f_256840_ instead of
 * being taken from that registry.
 */
public class SoundEvents {
    public static final SoundEvent f_11668_ = register("f_11668_");
    public static final SoundEvent f_11669_ = register("f_11669_");
    public static final SoundEvent f_11699_ = register("f_11699_");
    public static final SoundEvent f_11700_ = register("f_11700_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11745_ = register("f_11745_");
    public static final SoundEvent f_11759_ = register("f_11759_");
    public static final SoundEvent f_11760_ = register("f_11760_");
    public static final SoundEvent f_11761_ = register("f_11761_");
    public static final SoundEvent f_11774_ = register("f_11774_");
    public static final SoundEvent f_11778_ = register("f_11778_");
    public static final SoundEvent f_11789_ = register("f_11789_");
    public static final SoundEvent f_11794_ = register("f_11794_");
    public static final SoundEvent f_11842_ = register("f_11842_");
    public static final SoundEvent f_11874_ = register("f_11874_");
    public static final SoundEvent f_11886_ = register("f_11886_");
    public static final SoundEvent f_11894_ = register("f_11894_");
    public static final SoundEvent f_11907_ = register("f_11907_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_11928_ = register("f_11928_");
    public static final SoundEvent f_11932_ = register("f_11932_");
    public static final SoundEvent f_11938_ = register("f_11938_");
    public static final SoundEvent f_11941_ = register("f_11941_");
    public static final SoundEvent f_11944_ = register("f_11944_");
    public static final SoundEvent f_11946_ = register("f_11946_");
    public static final SoundEvent f_11948_ = register("f_11948_");
    public static final SoundEvent f_11950_ = register("f_11950_");
    public static final SoundEvent f_12011_ = register("f_12011_");
    public static final SoundEvent f_12034_ = register("f_12034_");
    public static final SoundEvent f_12087_ = register("f_12087_");
    public static final SoundEvent f_12089_ = register("f_12089_");
    public static final SoundEvent f_12090_ = register("f_12090_");
    public static final SoundEvent f_12098_ = register("f_12098_");
    public static final SoundEvent f_12188_ = register("f_12188_");
    public static final SoundEvent f_12189_ = register("f_12189_");
    public static final SoundEvent f_12192_ = register("f_12192_");
    public static final Holder.Reference<SoundEvent> f_12208_ = holder("f_12208_");
    public static final SoundEvent f_12227_ = register("f_12227_");
    public static final SoundEvent f_12228_ = register("f_12228_");
    public static final SoundEvent f_12230_ = register("f_12230_");
    public static final SoundEvent f_12277_ = register("f_12277_");
    public static final SoundEvent f_12278_ = register("f_12278_");
    public static final SoundEvent f_12290_ = register("f_12290_");
    public static final SoundEvent f_12313_ = register("f_12313_");
    public static final SoundEvent f_12314_ = register("f_12314_");
    public static final SoundEvent f_12316_ = register("f_12316_");
    public static final SoundEvent f_12317_ = register("f_12317_");
    public static final SoundEvent f_12321_ = register("f_12321_");
    public static final SoundEvent f_12328_ = register("f_12328_");
    public static final SoundEvent f_12330_ = register("f_12330_");
    public static final SoundEvent f_12346_ = register("f_12346_");
    public static final SoundEvent f_12356_ = register("f_12356_");
    public static final SoundEvent f_12359_ = register("f_12359_");
    public static final SoundEvent f_12360_ = register("f_12360_");
    public static final SoundEvent f_12363_ = register("f_12363_");
    public static final SoundEvent f_12382_ = register("f_12382_");
    public static final SoundEvent f_12387_ = register("f_12387_");
    public static final SoundEvent f_12392_ = register("f_12392_");
    public static final SoundEvent f_12435_ = register("f_12435_");
    public static final SoundEvent f_12449_ = register("f_12449_");
    public static final SoundEvent f_12485_ = register("f_12485_");
    public static final SoundEvent f_12493_ = register("f_12493_");
    public static final SoundEvent f_12507_ = register("f_12507_");
    public static final SoundEvent f_12509_ = register("f_12509_");
    public static final SoundEvent f_12512_ = register("f_12512_");
    public static final SoundEvent f_12514_ = register("f_12514_");
    public static final SoundEvent f_12517_ = register("f_12517_");
    public static final SoundEvent f_12520_ = register("f_12520_");
    public static final SoundEvent f_12521_ = register("f_12521_");
    public static final SoundEvent f_12532_ = register("f_12532_");
    public static final SoundEvent f_12591_ = register("f_12591_");
    public static final SoundEvent f_12617_ = register("f_12617_");
    public static final SoundEvent f_12618_ = register("f_12618_");
    public static final SoundEvent f_12619_ = register("f_12619_");
    public static final SoundEvent f_12621_ = register("f_12621_");
    public static final SoundEvent f_12625_ = register("f_12625_");
    public static final SoundEvent f_12639_ = register("f_12639_");
    public static final SoundEvent f_12642_ = register("f_12642_");
    public static final SoundEvent f_144076_ = register("f_144076_");
    public static final SoundEvent f_144089_ = register("f_144089_");
    public static final SoundEvent f_144149_ = register("f_144149_");
    public static final SoundEvent f_144163_ = register("f_144163_");
    public static final SoundEvent f_144164_ = register("f_144164_");
    public static final SoundEvent f_144166_ = register("f_144166_");
    public static final SoundEvent f_144167_ = register("f_144167_");
    public static final SoundEvent f_144243_ = register("f_144243_");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", name));
    }

    private static Holder.Reference<SoundEvent> holder(String name) {
        ResourceLocation location = new ResourceLocation("minecraft", name);
        return new Holder.Reference<>(ResourceKey.m_135785_(Registries.f_256840_, location), SoundEvent.m_262824_(location));
    }
}
