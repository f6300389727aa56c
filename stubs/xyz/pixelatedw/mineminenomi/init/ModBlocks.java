// Stand-in for mineminenomi's ModBlocks: the poneglyph, the dials and the spawner that inosky names.
package xyz.pixelatedw.mineminenomi.init;

import java.util.List;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import xyz.pixelatedw.mineminenomi.api.WyRegistry;
import xyz.pixelatedw.mineminenomi.blocks.DialBlock;
import xyz.pixelatedw.mineminenomi.blocks.PoneglyphBlock;
import xyz.pixelatedw.mineminenomi.blocks.blockentity.PoneglyphBlockEntity;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(WyRegistry.<Block>key("block"), WyRegistry.MOD_ID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(WyRegistry.<BlockEntityType<?>>key("block_entity_type"), WyRegistry.MOD_ID);

    /** The dials inosky names by id, each a block with its item. */
    public static final List<String> DIALS = List.of("flame_dial", "impact_dial", "breath_dial", "milky_dial",
            "flash_dial", "eisen_dial", "axe_dial", "reject_dial");

    public static final RegistryObject<Block> PONEGLYPH = BLOCKS.register("poneglyph",
            () -> new PoneglyphBlock(BlockBehaviour.Properties.m_284310_().m_60978_(-1.0F)));
    public static final RegistryObject<Block> CUSTOM_SPAWNER = BLOCKS.register("custom_spawner",
            () -> new Block(BlockBehaviour.Properties.m_284310_().m_60978_(-1.0F).m_60910_()));

    public static final RegistryObject<BlockEntityType<PoneglyphBlockEntity>> PONEGLYPH_BLOCK_ENTITY =
            BLOCK_ENTITY_TYPES.register("poneglyph", () -> BlockEntityType.Builder
                    .m_155273_(PoneglyphBlockEntity::new, PONEGLYPH.get()).m_58966_(null));

    static {
        for (String dial : DIALS) {
            BLOCKS.register(dial, () -> new DialBlock(BlockBehaviour.Properties.m_284310_().m_60978_(0.5F)));
        }
    }

    private ModBlocks() {
    }
}
