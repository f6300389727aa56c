// Stand-in for Minecraft's BlockStateProperties: the shared block-state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

/**
 * Declares the shared properties as static constants, each made once through its type's factory,
 * so that blocks compare them by identity.
 */
public class BlockStateProperties {
    /** FACING */
    public static final DirectionProperty f_61372_ = DirectionProperty.m_61549_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH,
            Direction.WEST, Direction.UP, Direction.DOWN);
    /** HORIZONTAL_FACING */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156018_("facing", side -> side.m_122434_() != Direction.Axis.Y);
    /** AXIS */
    public static final EnumProperty<Direction.Axis> f_61365_ = EnumProperty.m_61587_("axis", Direction.Axis.class);
    /** WATERLOGGED */
    public static final BooleanProperty f_61362_ = BooleanProperty.m_61465_("waterlogged");
    /** HANGING */
    public static final BooleanProperty f_61435_ = BooleanProperty.m_61465_("hanging");
    /** LIT */
    public static final BooleanProperty f_61443_ = BooleanProperty.m_61465_("lit");
    /** SIGNAL_FIRE */
    public static final BooleanProperty f_61442_ = BooleanProperty.m_61465_("signal_fire");
    /** OPEN */
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    /** POWERED */
    public static final BooleanProperty f_61448_ = BooleanProperty.m_61465_("powered");
    /** TRIGGERED */
    public static final BooleanProperty f_61360_ = BooleanProperty.m_61465_("triggered");
    /** PERSISTENT */
    public static final BooleanProperty f_61447_ = BooleanProperty.m_61465_("persistent");
    /** DRAG_DOWN */
    public static final BooleanProperty f_61384_ = BooleanProperty.m_61465_("drag");
    /** UP */
    public static final BooleanProperty f_61366_ = BooleanProperty.m_61465_("up");
    /** NORTH */
    public static final BooleanProperty f_61368_ = BooleanProperty.m_61465_("north");
    /** EAST */
    public static final BooleanProperty f_61369_ = BooleanProperty.m_61465_("east");
    /** SOUTH */
    public static final BooleanProperty f_61370_ = BooleanProperty.m_61465_("south");
    /** WEST */
    public static final BooleanProperty f_61371_ = BooleanProperty.m_61465_("west");
    /** MOISTURE */
    public static final IntegerProperty f_61423_ = IntegerProperty.m_61631_("moisture", 0, 7);
    /** AGE_7 */
    public static final IntegerProperty f_61409_ = IntegerProperty.m_61631_("age", 0, 7);
    /** DISTANCE (leaves) */
    public static final IntegerProperty f_61414_ = IntegerProperty.m_61631_("distance", 1, 7);
    /** LEVEL (fluids) */
    public static final IntegerProperty f_61422_ = IntegerProperty.m_61631_("level", 0, 15);
    /** LEVEL_FLOWING */
    public static final IntegerProperty f_61421_ = IntegerProperty.m_61631_("level", 1, 8);
    /** FALLING */
    public static final BooleanProperty f_61434_ = BooleanProperty.m_61465_("falling");
    /** HALF */
    public static final EnumProperty<Half> f_61402_ = EnumProperty.m_61587_("half", Half.class);
    /** DOUBLE_BLOCK_HALF */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** SLAB_TYPE */
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
    /** STAIRS_SHAPE */
    public static final EnumProperty<StairsShape> f_61398_ = EnumProperty.m_61587_("shape", StairsShape.class);
    /** DOOR_HINGE */
    public static final EnumProperty<DoorHingeSide> f_61394_ = EnumProperty.m_61587_("hinge", DoorHingeSide.class);
}
