// Stand-in for Minecraft's BlockBehaviour: a block's physical properties.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    public Properties properties() {
        return properties;
    }

    public static class Properties {
        boolean collision = true;
        boolean air;
        boolean replaceable;
        boolean noLootTable;
        MapColor mapColor = MapColor.NONE;
        SoundType sound = SoundType.STONE;
        PushReaction pushReaction = PushReaction.NORMAL;
        float destroyTime = 1;

        public static Properties of() { return new Properties(); }
        public Properties mapColor(MapColor color) { mapColor = color; return this; }
        public Properties noCollission() { collision = false; return this; }
        /**
         * Does nothing here; Minecraft clears the block's occlusion.
         */
        public Properties noOcclusion() { return this; }
        public Properties instabreak() { destroyTime = 0; return this; }
        public Properties replaceable() { replaceable = true; return this; }
        public Properties noLootTable() { noLootTable = true; return this; }
        public Properties sound(SoundType type) { sound = type; return this; }
        public Properties pushReaction(PushReaction reaction) { pushReaction = reaction; return this; }
        /**
         * Also clears collision and sets replaceable, which Minecraft's air() leaves to
         * noCollission() and replaceable().
         */
        public Properties air() { air = true; collision = false; replaceable = true; return this; }
    }
}
