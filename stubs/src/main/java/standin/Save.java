// Part of the stand-in host: writes the world to run/ and reads it back (players, creatures, blocks, time, saved data).
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;

final class Save {
    private Save() {}

    static void write(Path dir, ServerLevel level) throws IOException {
        CompoundTag world = new CompoundTag();
        world.putLong("GameTime", level.getGameTime());
        world.putLong("DayTime", level.getDayTime());
        ListTag entities = new ListTag();
        for (Entity entity : level.getEntities()) if (!(entity instanceof ServerPlayer) && entity.isAlive()) entities.add(entity.save());
        world.put("Entities", entities);
        ListTag blocks = new ListTag();
        level.placedBlocks().forEach((pos, state) -> {
            CompoundTag block = new CompoundTag();
            block.putLong("Pos", pos.asLong());
            block.putString("Block", String.valueOf(BuiltInRegistries.BLOCK.getKey(state.getBlock())));
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) block.put("Data", blockEntity.saveWithoutMetadata(RegistryAccess.INSTANCE));
            blocks.add(block);
        });
        world.put("Blocks", blocks);
        // Time, entities and placed blocks all go to this one level.dat, unlike vanilla, which
        // keeps entities and blocks in region files.
        NbtIo.write(world, dir.resolve("level.dat"));
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) writePlayer(dir, player);
        level.getDataStorage().save();
    }

    static void writePlayer(Path dir, ServerPlayer player) throws IOException {
        // Player files are named by profile name under players/, unlike vanilla, which names them
        // by UUID under playerdata/.
        NbtIo.write(player.save(), dir.resolve("players").resolve(player.getGameProfile().getName() + ".dat"));
    }

    static void read(Path dir, ServerLevel level) throws IOException {
        Path file = dir.resolve("level.dat");
        if (!Files.exists(file)) return;
        CompoundTag world = NbtIo.read(file);
        level.setTimes(world.getLong("GameTime"), world.getLong("DayTime"));
        for (Tag tag : world.getList("Blocks", Tag.TAG_COMPOUND)) {
            CompoundTag block = (CompoundTag) tag;
            BlockPos pos = BlockPos.of(block.getLong("Pos"));
            Block type = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block.getString("Block")));
            if (type == null) continue;
            level.setBlockAndUpdate(pos, type.defaultBlockState());
            BlockEntity blockEntity = level.getBlockEntity(pos);
            if (blockEntity != null) blockEntity.loadWithComponents(block.getCompound("Data"), RegistryAccess.INSTANCE);
        }
        for (Tag tag : world.getList("Entities", Tag.TAG_COMPOUND)) {
            CompoundTag saved = (CompoundTag) tag;
            EntityType.byString(saved.getString("id")).map(type -> type.create(level)).ifPresent(entity -> {
                entity.load(saved);
                level.addFreshEntity(entity);
            });
        }
    }

    /** Loads a saved player into the given fresh one; false when there is no save. */
    static boolean readPlayer(Path dir, ServerPlayer player) throws IOException {
        Path file = dir.resolve("players").resolve(player.getGameProfile().getName() + ".dat");
        if (!Files.exists(file)) return false;
        player.load(NbtIo.read(file));
        return true;
    }
}
