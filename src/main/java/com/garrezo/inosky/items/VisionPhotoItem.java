package com.garrezo.inosky.items;

import com.garrezo.inosky.client.VisionPhotoClient;
import com.garrezo.inosky.client.VisionPhotoRenderer;
import com.garrezo.inosky.init.SkyDials;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.fml.DistExecutor;

import org.jetbrains.annotations.Nullable;

/** A photo that records where it was taken; using it opens it for viewing on the client. */
public class VisionPhotoItem extends Item {
  /**
   * Key of the compound holding where the photo was taken.
   */
  public static final String PLACE = "InoskyPlace";
  /** The number of the captured picture, when one was taken. */
  public static final String PICTURE = "InoskyPicture";
  public static final String TAKEN_AT = "item.inosky.vision_photo.taken_at";

  /** The picture number stored on a stack, or 0 if there is none. */
  public static int picture(ItemStack stack) {
    // Missing tags and missing keys both give 0, so 0 always means no picture.
    return stack.m_41783_() == null ? 0 : stack.m_41783_().m_128451_(PICTURE);
  }

  public VisionPhotoItem(Properties properties) {
    // Photos do not stack, so each keeps its own tags.
    super(properties.m_41487_(1));
  }

  /** Using the photo opens it for viewing on the client. */
  @Override
  public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
    ItemStack stack = player.m_21120_(hand);
    if (level.f_46443_) {
      // The viewer is only reachable on the client side.
      DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> VisionPhotoClient.look(stack));
    }
    // Reports success on the client and pass on the server.
    return InteractionResultHolder.m_19092_(stack, level.f_46443_);
  }

  /** Draws the photo with its own item renderer. */
  @Override
  public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    consumer.accept(new IClientItemExtensions() {
      @Override
      public BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return VisionPhotoRenderer.instance();
      }
    });
  }

  public static ItemStack of(Level level, BlockPos pos) {
    ItemStack photo = new ItemStack(SkyDials.VISION_PHOTO.get());
    CompoundTag place = new CompoundTag();
    place.m_128405_("X", pos.m_123341_());
    place.m_128405_("Y", pos.m_123342_());
    place.m_128405_("Z", pos.m_123343_());
    place.m_128359_("World", level.m_46472_().m_135782_().toString());
    // The biome id falls back to "?" when the biome has no registry key.
    place.m_128359_("Land", level.m_204166_(pos).m_203543_()
        .map(key -> key.m_135782_().toString()).orElse("?"));
    photo.m_41784_().m_128365_(PLACE, place);
    return photo;
  }

  /** A registry id as a translatable name, falling back to its path with underscores as spaces, capitalised. */
  private static Component named(String kind, String id) {
    // For "minecraft:plains" this gives "plains" and then "Plains"; an id with no colon keeps its
    // full text.
    String path = id.substring(id.indexOf(':') + 1).replace('_', ' ');
    String readable = path.isEmpty() ? id : Character.toUpperCase(path.charAt(0)) + path.substring(1);
    // The translation key is the kind followed by the id with colons as dots, e.g.
    // "biome.minecraft.plains".
    return Component.m_264568_(kind + "." + id.replace(':', '.'), readable);
  }

  @Override
  public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip,
      TooltipFlag isAdvanced) {
    CompoundTag place = stack.m_41783_() == null ? null : stack.m_41783_().m_128469_(PLACE);
    // Stacks without a recorded world show no place line.
    if (place == null || !place.m_128441_("World")) {
      return;
    }
    tooltip.add(Component.m_237110_(TAKEN_AT, place.m_128451_("X"), place.m_128451_("Y"), place.m_128451_("Z"),
            named("biome", place.m_128461_("Land")), named("dimension", place.m_128461_("World")))
        .m_130940_(ChatFormatting.GRAY));
  }
}
