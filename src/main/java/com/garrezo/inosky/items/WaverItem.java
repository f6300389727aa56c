/*
 * Right-clicking with the item traces the player's look, fluids included, and places a WaverEntity
 * where the trace meets a block, turned to the player's rotation. The use passes on a miss, when
 * the player's eye lies inside the grown box of a nearby entity, or when the hit is of any other
 * kind. It fails when the new entity's box collides. Only the server adds the entity and uses up
 * one item, while both sides record the stat and return success.
 */
package com.garrezo.inosky.items;

import com.garrezo.inosky.entities.WaverEntity;

import java.util.List;

import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySelector;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Places a {@link WaverEntity} on the block or fluid the player looks at.
 */
public class WaverItem extends Item
{
    public WaverItem(Properties properties)
    {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        ItemStack stack = player.m_21120_(hand);
        // Fluids count as a place to put it.
        BlockHitResult result = Item.m_41435_(level, player, ClipContext.Fluid.ANY);
        // A miss hands the stack back untouched, so nothing is spent.
        if (result.m_6662_() == HitResult.Type.MISS)
            return InteractionResultHolder.m_19098_(stack);
        // Not placed while the player's eyes are inside a pickable entity in reach.
        Vec3 look = player.m_20252_(1.0F);
        // The search box is the player's box stretched five blocks along the look and grown by one
        // on every side; spectators and entities that are not pickable are left out.
        List<Entity> entities = level.m_6249_(player, player.m_20191_().m_82369_(look.m_82490_(5.0D)).m_82400_(1.0D), EntitySelector.f_20408_.and(Entity::m_6087_));
        Vec3 eye = player.m_146892_();
        // Each entity's box is grown by its own pick radius before the eye point is tested against
        // it.
        for (Entity entity : entities)
            if (entity.m_20191_().m_82400_(entity.m_6143_()).m_82390_(eye))
                return InteractionResultHolder.m_19098_(stack);
        if (result.m_6662_() == HitResult.Type.BLOCK)
        {
            Vec3 at = result.m_82450_();
            WaverEntity waver = new WaverEntity(level, at.f_82479_, at.f_82480_, at.f_82481_);
            waver.m_146922_(player.m_146908_());
            // If the waver's box collides at that spot, the use fails before anything is added or
            // spent.
            if (!level.m_45756_(waver, waver.m_20191_()))
                return InteractionResultHolder.m_19100_(stack);
            if (!level.f_46443_)
            {
                level.m_7967_(waver);
                level.m_220400_(player, GameEvent.f_157810_, at);
                // A player with the instant-build ability keeps the stack; any other player loses
                // one item.
                if (!player.m_150110_().f_35937_)
                    stack.m_41774_(1);
            }
            player.m_36246_(Stats.f_12982_.m_12902_(this));
            // The success result is sided by the level's client flag.
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
        // Any hit that is neither a miss nor a block passes.
        return InteractionResultHolder.m_19098_(stack);
    }
}
