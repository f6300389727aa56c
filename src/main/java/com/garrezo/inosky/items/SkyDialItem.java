/*
 * Places dial blocks, or uses them from the hand. In the hand, m_7203_ runs only on the server and
 * only when the player is not crouching, then picks the static effect for the dial's kind. Every
 * effect returns whether it did anything. A dial is spent and the cooldown started only on
 * success. The jet effect writes a game-time deadline into the player's persistent data; the fall
 * event handler reads that deadline, removes it and may cancel the fall. Heat dials also burn as
 * furnace fuel.
 */
package com.garrezo.inosky.items;

import com.garrezo.inosky.blocks.SkyDialBlock;
import com.garrezo.inosky.config.SkyConfig;
import com.garrezo.inosky.init.SkyDials;
import com.garrezo.inosky.network.SkyNetwork;
import com.garrezo.inosky.network.VisionPhotoPackets;

import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;

/**
 * A dial carrying one sky effect, used from the hand: cooking what the other hand holds, a jet
 * leap, a cloud platform, a water beam, or a photograph. Each use spends one dial and starts a
 * short cooldown.
 */
@Mod.EventBusSubscriber(modid = "inosky")
public class SkyDialItem extends BlockItem {
  /**
   * Cooldown in ticks, put on this item after each successful use.
   */
  public static final int COOLDOWN = 10;

  public static final int HEAT_BURN_TICKS = 20000;
  /**
   * The look vector is scaled by this speed, then JET_LIFT is added upward; looking level gives
   * 2.2 forward and 0.35 up.
   */
  public static final double JET_SPEED = 2.2D;
  public static final double JET_LIFT = 0.35D;
  /**
   * Delay in ticks before each placed cloud block gets its scheduled tick.
   */
  public static final int BALL_TICKS = 100;
  /** How far the beam reaches, and the strength it shoves entities with. */
  public static final double WATER_REACH = 6.0D;
  /**
   * Knockback strength given to each entity the beam hits.
   */
  public static final double WATER_PUSH = 1.2D;
  /** The ticks a jetted player is spared fall damage. */
  public static final int JET_SPARED_FOR = 200;
  /**
   * Persistent-data key holding the game time up to which a fall is spared.
   */
  public static final String JET_FLIGHT = "InoskyJetFlight";

  private final SkyDialBlock.Kind kind;

  public SkyDialItem(SkyDialBlock block, Properties properties) {
    // Dials stack to 16.
    super(block, properties.m_41487_(16));
    this.kind = block.kind();
  }

  public SkyDialBlock.Kind kind() {
    return kind;
  }

  /** Heat dials burn as furnace fuel. */
  @Override
  public int getBurnTime(ItemStack stack, @Nullable RecipeType<?> recipeType) {
    return kind == SkyDialBlock.Kind.HEAT ? HEAT_BURN_TICKS : super.getBurnTime(stack, recipeType);
  }

  /** Adds the dial's description line to the tooltip. */
  @Override
  public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
      TooltipFlag isAdvanced) {
    super.m_7373_(stack, level, tooltip, isAdvanced);
    tooltip.add(Component.m_237115_(m_5524_() + ".desc").m_130940_(ChatFormatting.GRAY));
  }

  /** Whether this kind of dial is used from the hand rather than placed. */
  public boolean usedInHand() {
    return switch (kind) {
      case HEAT, JET, BALL, WATER, VISION -> true;
      default -> false;
    };
  }

  @Override
  public InteractionResult m_6225_(UseOnContext context) {
    Player player = context.m_43723_();
    // Lets hand-use dials work when aimed at a block; crouching, or a placeable kind, falls
    // through to placing the block.
    if (player != null && usedInHand() && !player.m_6144_()) {
      return m_7203_(context.m_43725_(), player, context.m_43724_()).m_19089_();
    }
    return super.m_6225_(context);
  }

  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack dial = player.m_21120_(hand);
    // The client and crouching players get a pass, so every effect below runs on the server, which
    // is what makes the ServerLevel casts hold.
    if (level.f_46443_ || player.m_6144_()) {
      return InteractionResultHolder.m_19098_(dial);
    }
    boolean used = switch (kind) {
      // Heat cooks what the other hand holds: a dial in the main hand cooks the off-hand stack.
      case HEAT -> cook(level, player, hand == InteractionHand.MAIN_HAND
          ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
      case JET -> jet(player);
      case BALL -> ball((ServerLevel) level, player);
      // The pushed count is never negative, so a water use always counts as used, even when
      // nothing is hit.
      case WATER -> water((ServerLevel) level, player) >= 0;
      case VISION -> photo(level, player);
      default -> false;
    };
    if (!used) {
      return InteractionResultHolder.m_19098_(dial);
    }
    // Reached only on success; a failed use keeps the dial and starts no cooldown.
    player.m_36335_().m_41524_(this, COOLDOWN);
    dial.m_41774_(1);
    return InteractionResultHolder.m_19096_(dial);
  }

  /** Smelts the stack in the other hand all at once, when the smelted result is food. */
  public static boolean cook(Level level, Player player, InteractionHand other) {
    ItemStack raw = player.m_21120_(other);
    if (raw.m_41619_()) {
      return false;
    }
    // The whole raw stack is offered in a one-slot container to find a smelting recipe.
    Optional<SmeltingRecipe> recipe = level.m_7465_().m_44015_(RecipeType.f_44108_,
        new SimpleContainer(raw), level);
    if (recipe.isEmpty()) {
      return false;
    }
    // A copy, so changing the count below leaves the recipe's own result untouched.
    ItemStack cooked = recipe.get().m_8043_(level.m_9598_()).m_41777_();
    // Recipes whose result is not food, such as ores, are refused.
    if (!cooked.m_41614_()) {
      return false;
    }
    // Count = raw count × result count, capped at the max stack size; 64 raw with a result of 2
    // gives 64 rather than 128, and the rest is lost.
    cooked.m_41764_(Math.min(cooked.m_41741_(), raw.m_41613_() * cooked.m_41613_()));
    // The cooked stack replaces the raw stack in the other hand.
    player.m_21008_(other, cooked);
    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11907_, SoundSource.PLAYERS, 1.2F, 1.0F);
    if (level instanceof ServerLevel server) {
      server.m_8767_(ParticleTypes.f_123762_, player.m_20185_(), player.m_20186_() + 1.2, player.m_20189_(),
          10, 0.2, 0.2, 0.2, 0.02);
    }
    return true;
  }

  /** Launches the player along the look direction and spares the next fall while the grace lasts. */
  public static boolean jet(Player player) {
    Vec3 way = player.m_20154_().m_82490_(JET_SPEED).m_82520_(0.0, JET_LIFT, 0.0);
    player.m_20256_(way);
    // Clears fall distance built up before the launch.
    player.f_19789_ = 0.0F;
    // The deadline is the current game time plus 200; a jet at time 1000 spares falls until 1200.
    player.getPersistentData().m_128356_(JET_FLIGHT, player.m_9236_().m_46467_() + JET_SPARED_FOR);
    if (player instanceof ServerPlayer server) {
      // Sends the new velocity to the player's client.
      server.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(server));
    }
    player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11932_,
        SoundSource.PLAYERS, 1.2F, 0.8F);
    if (player.m_9236_() instanceof ServerLevel level) {
      level.m_8767_(ParticleTypes.f_123796_, player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
          12, 0.3, 0.2, 0.3, 0.05);
    }
    return true;
  }

  /** Cancels the first fall after a jet if the grace period is still running. */
  @SubscribeEvent
  public static void landing(LivingFallEvent event) {
    CompoundTag data = event.getEntity().getPersistentData();
    if (data.m_128441_(JET_FLIGHT)) {
      // Checked before removal; a landing at 1150 after a 1200 deadline is in time.
      boolean inTime = event.getEntity().m_9236_().m_46467_() <= data.m_128454_(JET_FLIGHT);
      // Removed on the first fall either way, so only one fall is spared, and a late landing just
      // clears the key.
      data.m_128473_(JET_FLIGHT);
      if (inTime) {
        event.setCanceled(true);
      }
    }
  }

  /** Lays a short-lived cloud platform under the player's feet. */
  public static boolean ball(ServerLevel level, Player player) {
    // Half a block below the feet, the block the player stands in or on.
    BlockPos under = BlockPos.m_274561_(player.m_20185_(), player.m_20186_() - 0.5, player.m_20189_());
    int set = 0;
    // A 3x3 square centred under the player.
    for (BlockPos at : BlockPos.m_121940_(under.m_7918_(-1, 0, -1), under.m_7918_(1, 0, 1))) {
      // Each spot must be air, modifiable by and buildable for this player, and free of entities.
      if (level.m_8055_(at).m_60795_()
          && level.m_7966_(player, at)
          && player.m_36326_()
          && level.m_45933_(player, new AABB(at)).isEmpty()) {
        // Flag 3 updates neighbours and sends the change to clients.
        level.m_7731_(at, SkyDials.BALL_CLOUD.get().m_49966_(), 3);
        // Loop positions are mutable and reused, so an immutable copy is scheduled.
        level.m_186460_(at.m_7949_(), SkyDials.BALL_CLOUD.get(), BALL_TICKS);
        set++;
      }
    }
    // If no block was placed, the dial is not spent.
    if (set == 0) {
      return false;
    }
    // Stands the player on top of the new platform.
    player.f_19789_ = 0.0F;
    // Keeps horizontal motion but zeroes vertical motion so the player does not sink through.
    player.m_20256_(player.m_20184_().m_82542_(1.0, 0.0, 1.0));
    if (player instanceof ServerPlayer server) {
      // Teleports to the top face of the platform layer.
      server.f_8906_.m_9774_(player.m_20185_(), under.m_123342_() + 1.0, player.m_20189_(),
          player.m_146908_(), player.m_146909_());
      server.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(server));
    }
    level.m_5594_(null, under, SoundEvents.f_12642_, SoundSource.PLAYERS, 1.2F, 0.8F);
    level.m_8767_(ParticleTypes.f_123796_, under.m_123341_() + 0.5, under.m_123342_() + 1.0, under.m_123343_() + 0.5,
        16, 0.8, 0.1, 0.8, 0.02);
    return true;
  }

  /** Puts out fire along the look line and pushes living things in front of the player away; returns how many. */
  public static int water(ServerLevel level, Player player) {
    Vec3 eye = player.m_146892_();
    Vec3 look = player.m_20154_();
    // The player is extinguished too.
    player.m_20095_();
    int pushed = 0;
    for (LivingEntity body : level.m_45976_(LivingEntity.class,
        player.m_20191_().m_82400_(WATER_REACH))) {
      // Vector from the eye to the entity's mid-height.
      Vec3 to = body.m_20182_().m_82520_(0.0, body.m_20206_() * 0.5, 0.0).m_82546_(eye);
      // Skips self, dead entities, anything beyond reach, and anything outside a cone where the
      // cosine to the look direction is below 0.7 (about 45 degrees).
      if (body == player || !body.m_6084_() || to.m_82553_() > WATER_REACH
          || to.m_82541_().m_82526_(look) < 0.7) {
        continue;
      }
      // Other players are hit only when the server allows PvP and this player may harm them.
      if (body instanceof Player other
          && !(level.m_7654_().m_129799_() && player.m_7099_(other))) {
        continue;
      }
      body.m_20095_();
      // Knocked back along the beam.
      body.m_147240_(WATER_PUSH, -look.f_82479_, -look.f_82481_);
      // Marks the entity so its new motion is synced to clients.
      body.f_19864_ = true;
      pushed++;
    }
    // Six steps, at 1 to 6 blocks along the look line.
    for (double along = 1.0; along <= WATER_REACH; along += 1.0) {
      BlockPos at = BlockPos.m_274446_(eye.m_82549_(look.m_82490_(along)));
      // A box 3 wide, reaching from two blocks below to one above each step, so fire on the floor
      // under the line is reached.
      for (BlockPos near : BlockPos.m_121940_(at.m_7918_(-1, -2, -1), at.m_7918_(1, 1, 1))) {
        if (level.m_8055_(near).m_204336_(BlockTags.f_13076_)) {
          level.m_7731_(near, Blocks.f_50016_.m_49966_(), 3);
        }
      }
      Vec3 drop = eye.m_82549_(look.m_82490_(along));
      level.m_8767_(ParticleTypes.f_123769_, drop.f_82479_, drop.f_82480_, drop.f_82481_, 8, 0.25, 0.25, 0.25, 0.1);
    }
    level.m_5594_(null, player.m_20183_(), SoundEvents.f_11778_, SoundSource.PLAYERS, 1.2F, 1.0F);
    return pushed;
  }

  public static boolean photo(Level level, Player player) {
    // The config decides whether a picture is captured.
    return photo(level, player, SkyConfig.visionPictures());
  }

  /** Gives the player a photo of where they stand; with a picture, the player's client is asked to capture it. */
  public static boolean photo(Level level, Player player, boolean picture) {
    ItemStack photo = VisionPhotoItem.of(level, player.m_20183_());
    // Only real server players can capture a picture; fake players get a plain photo.
    if (picture && player instanceof ServerPlayer taker && !(player instanceof FakePlayer)) {
      // The reserved number goes on the photo, and that player's client is asked to take the same
      // picture.
      int number = VisionPictures.awaitFrom(taker);
      photo.m_41784_().m_128405_(VisionPhotoItem.PICTURE, number);
      SkyNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> taker), new VisionPhotoPackets.Take(number));
    }
    // With a full inventory, the photo is dropped at the player.
    if (!player.m_150109_().m_36054_(photo)) {
      player.m_36176_(photo, false);
    }
    level.m_5594_(null, player.m_20183_(), SoundEvents.f_12493_, SoundSource.PLAYERS, 1.0F, 1.2F);
    return true;
  }
}
