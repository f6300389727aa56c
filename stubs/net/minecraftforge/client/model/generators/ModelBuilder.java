// Stand-in for Forge's ModelBuilder: keeps a model's parent, textures, render type, gui light,
// elements and display transforms, and writes them as the model file.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class ModelBuilder<T extends ModelBuilder<T>> extends ModelFile {
    protected final ExistingFileHelper existingFileHelper;
    @Nullable
    protected ModelFile parent;
    protected final Map<String, String> textures = new LinkedHashMap<>();
    @Nullable
    protected String renderType;
    @Nullable
    protected BlockModel.GuiLight guiLight;
    protected final List<ElementBuilder> elements = new ArrayList<>();
    protected final TransformsBuilder transforms = new TransformsBuilder();

    protected ModelBuilder(ResourceLocation outputLocation, ExistingFileHelper existingFileHelper) {
        super(outputLocation);
        this.existingFileHelper = existingFileHelper;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    @Override
    protected boolean exists() {
        return true;
    }

    public T parent(ModelFile parent) {
        parent.assertExistence();
        this.parent = parent;
        return self();
    }

    /** A texture by key; "#key" refers to another key, anything else must be an existing texture. */
    public T texture(String key, String texture) {
        if (texture.charAt(0) == '#') {
            textures.put(key, texture);
            return self();
        }
        return texture(key, new ResourceLocation(texture));
    }

    public T texture(String key, ResourceLocation texture) {
        if (existingFileHelper != null && !existingFileHelper.exists(texture, ExistingFileHelper.TEXTURE)) {
            throw new IllegalArgumentException("Texture " + texture + " does not exist in any known resource pack");
        }
        textures.put(key, texture.toString());
        return self();
    }

    public T renderType(String renderType) {
        this.renderType = new ResourceLocation(renderType).toString();
        return self();
    }

    public T guiLight(BlockModel.GuiLight light) {
        this.guiLight = light;
        return self();
    }

    public ElementBuilder element() {
        ElementBuilder element = new ElementBuilder();
        elements.add(element);
        return element;
    }

    public TransformsBuilder transforms() {
        return transforms;
    }

    /** The model file. */
    public JsonObject toJson() {
        JsonObject json = new JsonObject();
        if (parent != null) {
            json.addProperty("parent", parent.getUncheckedLocation().toString());
        }
        if (renderType != null) {
            json.addProperty("render_type", renderType);
        }
        if (guiLight != null) {
            json.addProperty("gui_light", guiLight.name().toLowerCase(Locale.ROOT));
        }
        if (!transforms.transforms.isEmpty()) {
            JsonObject display = new JsonObject();
            transforms.transforms.forEach((context, transform) -> display.add(displayName(context), transform.toJson()));
            json.add("display", display);
        }
        if (!textures.isEmpty()) {
            JsonObject texturesJson = new JsonObject();
            textures.forEach(texturesJson::addProperty);
            json.add("textures", texturesJson);
        }
        if (!elements.isEmpty()) {
            JsonArray elementsJson = new JsonArray();
            elements.forEach(element -> elementsJson.add(element.toJson()));
            json.add("elements", elementsJson);
        }
        return json;
    }

    /** The display name of a context, e.g. thirdperson_righthand. */
    private static String displayName(ItemDisplayContext context) {
        return context.name().toLowerCase(Locale.ROOT).replace("_person_", "person_")
                .replace("right_hand", "righthand").replace("left_hand", "lefthand");
    }

    private static JsonArray vector(float x, float y, float z) {
        JsonArray array = new JsonArray();
        array.add(x);
        array.add(y);
        array.add(z);
        return array;
    }

    public class ElementBuilder {
        private float[] from = {0, 0, 0};
        private float[] to = {16, 16, 16};
        private final Map<Direction, FaceBuilder> faces = new EnumMap<>(Direction.class);

        /**
         * Forge rejects element coordinates outside -16 to 32; this stub keeps any value given to
         * from or to.
         */
        public ElementBuilder from(float x, float y, float z) {
            this.from = new float[] {x, y, z};
            return this;
        }

        public ElementBuilder to(float x, float y, float z) {
            this.to = new float[] {x, y, z};
            return this;
        }

        public FaceBuilder face(Direction direction) {
            return faces.computeIfAbsent(direction, FaceBuilder::new);
        }

        public ElementBuilder allFaces(BiConsumer<Direction, FaceBuilder> action) {
            for (Direction direction : Direction.values()) {
                action.accept(direction, face(direction));
            }
            return this;
        }

        public T end() {
            return self();
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.add("from", vector(from[0], from[1], from[2]));
            json.add("to", vector(to[0], to[1], to[2]));
            JsonObject facesJson = new JsonObject();
            faces.forEach((direction, face) -> facesJson.add(direction.name().toLowerCase(Locale.ROOT), face.toJson()));
            json.add("faces", facesJson);
            return json;
        }

        public class FaceBuilder {
            private String texture;
            private int tintIndex = -1;
            @Nullable
            private float[] uvs;

            FaceBuilder(Direction direction) {
            }

            public FaceBuilder texture(String texture) {
                this.texture = texture;
                return this;
            }

            public FaceBuilder tintindex(int index) {
                this.tintIndex = index;
                return this;
            }

            public FaceBuilder uvs(float u1, float v1, float u2, float v2) {
                this.uvs = new float[] {u1, v1, u2, v2};
                return this;
            }

            public ElementBuilder end() {
                return ElementBuilder.this;
            }

            JsonObject toJson() {
                if (texture == null) {
                    throw new IllegalStateException("A model face needs a texture");
                }
                JsonObject json = new JsonObject();
                json.addProperty("texture", texture);
                if (uvs != null) {
                    JsonArray uv = new JsonArray();
                    for (float value : uvs) {
                        uv.add(value);
                    }
                    json.add("uv", uv);
                }
                if (tintIndex != -1) {
                    json.addProperty("tintindex", tintIndex);
                }
                return json;
            }
        }
    }

    public class TransformsBuilder {
        private final Map<ItemDisplayContext, TransformVecBuilder> transforms = new LinkedHashMap<>();

        public TransformVecBuilder transform(ItemDisplayContext context) {
            return transforms.computeIfAbsent(context, key -> new TransformVecBuilder());
        }

        public T end() {
            return self();
        }

        public class TransformVecBuilder {
            private float[] rotation = {0, 0, 0};
            private float[] translation = {0, 0, 0};
            private float[] scale = {1, 1, 1};

            public TransformVecBuilder rotation(float x, float y, float z) {
                this.rotation = new float[] {x, y, z};
                return this;
            }

            public TransformVecBuilder translation(float x, float y, float z) {
                this.translation = new float[] {x, y, z};
                return this;
            }

            public TransformVecBuilder scale(float scale) {
                this.scale = new float[] {scale, scale, scale};
                return this;
            }

            public TransformsBuilder end() {
                return TransformsBuilder.this;
            }

            /**
             * Rotation, translation and scale are always written here, even at their defaults.
             * Forge leaves out each vector that equals its default, and skips a context whose
             * transform is the identity.
             */
            JsonObject toJson() {
                JsonObject json = new JsonObject();
                json.add("rotation", vector(rotation[0], rotation[1], rotation[2]));
                json.add("translation", vector(translation[0], translation[1], translation[2]));
                json.add("scale", vector(scale[0], scale[1], scale[2]));
                return json;
            }
        }
    }
}
