// Stand-in for Minecraft's DefaultDispenseItemBehavior: drops one item out of the dispenser's face.
package net.minecraft.core.dispenser;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;

public class DefaultDispenseItemBehavior implements DispenseItemBehavior {
    @Override
    public final ItemStack m_6115_(BlockSource source, ItemStack stack) {
        // Returns execute's result only. Minecraft's final dispense also plays the dispense sound
        // and the smoke animation afterwards.
        return m_7498_(source, stack);
    }

    /** execute: one item of the stack flies out in front */
    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
        ItemStack one = stack.m_41620_(1);
        double x = source.m_7961_().m_123341_() + 0.5 + 0.7 * facing.m_122429_();
        double y = source.m_7961_().m_123342_() + 0.5 + 0.7 * facing.m_122430_() - (facing.m_122434_() == Direction.Axis.Y ? 0.125 : 0.15625);
        double z = source.m_7961_().m_123343_() + 0.5 + 0.7 * facing.m_122431_();
        // The velocity here is fixed. Minecraft's spawnItem randomises the speed and spreads each
        // axis by a triangle distribution.
        source.m_7727_().m_7967_(new ItemEntity(source.m_7727_(), x, y, z, one,
            facing.m_122429_() * 0.3, facing.m_122430_() * 0.3 + 0.2, facing.m_122431_() * 0.3));
        return stack;
    }
}
