package com.garrezo.inosky.entities;

import com.garrezo.inosky.structures.AltarPiece;
import com.garrezo.inosky.worldgen.SkyShandoraPools;
import com.garrezo.inosky.worldgen.SkyStructureData;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Turns nearby Shandia warriors on a player who opens a container or breaks a
 * block inside Shandora or inside an altar piece.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public final class ShandiaAlarm
{
    public static final double RADIUS = 48.0;

    private ShandiaAlarm() {}

    @SubscribeEvent
    public static void openedSomething(PlayerInteractEvent.RightClickBlock event)
    {
        if (!(event.getLevel() instanceof ServerLevel level)
                || !(level.m_7702_(event.getPos()) instanceof Container))
            return;
        alarmIfInShandora(level, event.getEntity(), event.getPos());
    }

    @SubscribeEvent
    public static void brokeSomething(BlockEvent.BreakEvent event)
    {
        if (!(event.getLevel() instanceof ServerLevel level))
            return;
        alarmIfInShandora(level, event.getPlayer(), event.getPos());
    }

    /** Sounds the alarm when {@code pos} is in Shandora or at an altar. */
    private static void alarmIfInShandora(ServerLevel level, Player player, BlockPos pos)
    {
        if (inShandora(level, pos) || atAnAltar(level, pos))
            alarm(level, player, pos);
    }

    /** Whether {@code pos} lies in a Shandora or gold Shandora structure. */
    public static boolean inShandora(ServerLevel level, BlockPos pos)
    {
        var space = level.m_9598_();
        var structures = level.m_215010_();
        for (var key : List.of(SkyShandoraPools.SHANDORA, SkyShandoraPools.SHANDORA_GOLD))
        {
            var structure = space.m_175515_(Registries.f_256944_).m_6246_(key);
            // The structure may be missing from the registry; then that key is skipped.
            if (structure != null && structures.m_220524_(pos, structure).m_73603_())
                return true;
        }
        return false;
    }
    
    /** Whether {@code pos} lies inside an altar piece. */
    public static boolean atAnAltar(ServerLevel level, BlockPos pos)
    {
        var structure = level.m_9598_().m_175515_(Registries.f_256944_).m_6246_(SkyStructureData.ALTAR);
        if (structure == null)
            return false;
        for (var piece : level.m_215010_().m_220524_(pos, structure).m_73602_())
            if (piece instanceof AltarPiece && piece.m_73547_().m_71051_(pos))
				return true;
		return false;
    }
    
    /** Every warrior within {@link #RADIUS} swears vengeance on {@code player}; returns how many. */
    public static int alarm(ServerLevel level, Player player, BlockPos pos)
	{
		List<ShandiaWarriorEntity> warriors = level.m_45976_(ShandiaWarriorEntity.class,
													   new AABB(pos).m_82400_(RADIUS));
		for (ShandiaWarriorEntity warrior : warriors)
			warrior.swearVengeance(player);
		// Counts all warriors found, whatever swearVengeance does with each.
		return warriors.size();
	}
}
