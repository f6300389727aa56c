// Stand-in for Minecraft's Advancement: keeps its id, parent, display, criteria and requirements,
// and gives them back as the advancement file's JSON.
package net.minecraft.advancements;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.data.ExistingFileHelper;

import org.jetbrains.annotations.Nullable;

public class Advancement {
    private final ResourceLocation id;
    @Nullable
    private final Advancement parent;
    @Nullable
    private final DisplayInfo display;
    private final Map<String, Criterion> criteria;
    private final String[][] requirements;

    public Advancement(ResourceLocation id, @Nullable Advancement parent, @Nullable DisplayInfo display,
                       Map<String, Criterion> criteria, String[][] requirements) {
        this.id = id;
        this.parent = parent;
        this.display = display;
        this.criteria = Collections.unmodifiableMap(new LinkedHashMap<>(criteria));
        this.requirements = requirements;
    }

    /** getId */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** getParent */
    @Nullable
    public Advancement m_138319_() {
        return parent;
    }

    /** getDisplay */
    @Nullable
    public DisplayInfo m_138320_() {
        return display;
    }

    /** getRewards */
    public AdvancementRewards m_138321_() {
        // Always the empty rewards, since none are stored, whereas Minecraft's advancement returns
        // the rewards its builder was given.
        return AdvancementRewards.f_9978_;
    }

    /** getCriteria */
    public Map<String, Criterion> m_138325_() {
        return criteria;
    }

    /** getRequirements */
    public String[][] getRequirements() {
        return requirements;
    }

    /** deconstruct: a builder holding this advancement's parts. */
    public Builder m_138313_() {
        Builder builder = new Builder();
        builder.parent = parent;
        builder.display = display;
        builder.criteria.putAll(criteria);
        builder.requirements = requirements;
        return builder;
    }

    public static class Builder {
        @Nullable
        private Advancement parent;
        @Nullable
        private DisplayInfo display;
        private final Map<String, Criterion> criteria = new LinkedHashMap<>();
        private RequirementsStrategy strategy = RequirementsStrategy.f_15978_;
        @Nullable
        private String[][] requirements;

        /** advancement */
        public static Builder m_138353_() {
            return new Builder();
        }

        /** parent */
        public Builder m_138398_(Advancement parent) {
            this.parent = parent;
            return this;
        }

        /** display */
        public Builder m_138362_(ItemStack icon, Component title, Component description,
                                 @Nullable ResourceLocation background, FrameType frame, boolean showToast,
                                 boolean announceToChat, boolean hidden) {
            this.display = new DisplayInfo(icon, title, description, background, frame, showToast, announceToChat,
                    hidden);
            return this;
        }

        /** requirements */
        public Builder m_138360_(RequirementsStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** addCriterion */
        public Builder m_138386_(String name, CriterionTriggerInstance trigger) {
            if (criteria.put(name, new Criterion(trigger)) != null) {
                throw new IllegalArgumentException("Duplicate criterion " + name);
            }
            return this;
        }

        /** build */
        public Advancement build(ResourceLocation id) {
            if (criteria.isEmpty()) {
                throw new IllegalStateException("Advancement " + id + " has no criteria");
            }
            return new Advancement(id, parent, display, criteria, requirements());
        }

        /** save: builds the advancement and hands it to the saver. */
        public Advancement m_138389_(Consumer<Advancement> saver, String id) {
            Advancement advancement = build(new ResourceLocation(id));
            saver.accept(advancement);
            return advancement;
        }

        /** Forge's save, which also records the file as generated for later existence checks. */
        public Advancement save(Consumer<Advancement> saver, ResourceLocation id, ExistingFileHelper fileHelper) {
            Advancement advancement = m_138389_(saver, id.toString());
            fileHelper.trackGenerated(id, PackType.SERVER_DATA, ".json", "advancements");
            return advancement;
        }

        private String[][] requirements() {
            return requirements != null ? requirements : strategy.createRequirements(criteria.keySet());
        }

        /** serializeToJson: the advancement file. */
        public JsonObject m_138400_() {
            // No rewards entry is written, while Minecraft's builder also adds the rewards' JSON
            // to the file.
            JsonObject json = new JsonObject();
            if (parent != null) {
                json.addProperty("parent", parent.m_138327_().toString());
            }
            if (display != null) {
                json.add("display", display.serializeToJson());
            }
            JsonObject criteriaJson = new JsonObject();
            criteria.forEach((name, criterion) -> criteriaJson.add(name, criterion.serializeToJson()));
            json.add("criteria", criteriaJson);
            JsonArray requirementsJson = new JsonArray();
            for (String[] group : requirements()) {
                JsonArray groupJson = new JsonArray();
                for (String name : group) {
                    groupJson.add(name);
                }
                requirementsJson.add(groupJson);
            }
            json.add("requirements", requirementsJson);
            return json;
        }
    }
}
