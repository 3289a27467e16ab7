// The stand-in host's launcher: boots the mod as NeoForge would for a single-player game, then reads verbs from standard input.
package standin;

import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddReloadListenerEvent;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.valreren.contagion.Contagion;
import net.valreren.contagion.client.ContagionClient;

public final class Game {
    public static final Path RUN = Path.of(System.getProperty("contagion.run", "run"));
    private static boolean booted;
    private static ModContainer mod;

    public MinecraftServer server;
    public Minecraft client;
    public ServerPlayer player;
    private final Map<String, ServerPlayer> offline = new LinkedHashMap<>();

    public static void main(String[] args) throws IOException {
        Game game = new Game();
        game.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) game.run(line.startsWith("suggest ") ? line : line.trim()); // a trailing space asks for the next word
        }
        game.stop();
    }

    /** Loads the mod once per process, then starts the server and the client from run/. */
    public void start() throws IOException {
        if (!booted) boot();
        server = new MinecraftServer(RUN.resolve("world"));
        DataPacks.loadDamageTypes(data());
        reload();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        Save.read(RUN.resolve("world"), server.overworld());
        client = Minecraft.create();
        player = login("Dev");
    }

    private static void boot() {
        booted = true;
        List.of(net.minecraft.world.level.block.Blocks.AIR, net.minecraft.world.item.Items.AIR, EntityType.PLAYER,
                net.minecraft.sounds.SoundEvents.WOLF_GROWL, net.minecraft.world.effect.MobEffects.MOVEMENT_SLOWDOWN,
                net.minecraft.core.particles.ParticleTypes.DUST);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = mod = new ModContainer(Contagion.MOD_ID);
        if (Game.class.getResource("/META-INF/neoforge.mods.toml") == null) throw new IllegalStateException("No mods.toml");
        new Contagion(modBus, container);
        new ContagionClient(modBus, container);
        for (Registry<?> registry : Registry.all()) modBus.post(new RegisterEvent(registry));
        modBus.post(new RegisterPayloadHandlersEvent());
        ClientBoot.fire(modBus);
    }

    /** The configs, then the data-pack reload: tags, recipes and every reload listener, then the sync to players. */
    public void reload() {
        ModConfig.all().forEach(config -> config.load(RUN.resolve("config")));
        ResourceManager data = data();
        DataPacks.loadTags(data);
        DataPacks.loadRecipes(data);
        AddReloadListenerEvent event = NeoForge.EVENT_BUS.post(new AddReloadListenerEvent());
        for (PreparableReloadListener listener : event.getListeners()) listener.reload(data);
        if (player != null) NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), null));
    }

    /** The classpath's data, then each data pack in run/world/datapacks/<pack>/data. */
    private static ResourceManager data() {
        List<Path> packs = new ArrayList<>();
        java.io.File[] dirs = RUN.resolve("world").resolve("datapacks").toFile().listFiles(java.io.File::isDirectory);
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            for (java.io.File dir : dirs) packs.add(dir.toPath().resolve("data"));
        }
        return ResourceManager.of("data", packs);
    }

    public ServerPlayer login(String name) throws IOException {
        ServerLevel level = server.overworld();
        ServerPlayer joined = offline.remove(name);
        if (joined == null) {
            joined = new ServerPlayer(server, level, new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name));
            joined.setPermissionLevel(name.equals("Dev") ? 4 : 0);
            joined.moveTo(0.5, 64, 0.5, 0, 0);
            Save.readPlayer(RUN.resolve("world"), joined);
        }
        level.addFreshEntity(joined);
        server.getPlayerList().add(joined);
        if (name.equals("Dev")) joinClient(joined);
        NeoForge.EVENT_BUS.post(new OnDatapackSyncEvent(server.getPlayerList(), joined));
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        return joined;
    }

    /** Stops the server as a real one does: players saved and logged out, the world saved, the client gone. */
    public void stop() throws IOException {
        Save.write(RUN.resolve("world"), server.overworld());
        for (ServerPlayer online : List.copyOf(server.getPlayerList().getPlayers())) NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(online));
        offline.clear();
        client.leave();
    }

    /** The client joins as this player and is sent the synced attachments of everything it now sees. */
    private void joinClient(ServerPlayer joined) {
        client.join(joined);
        server.overworld().getEntities().forEach(Entity::syncAllData);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
            client.tick();
        }
    }

    /** Runs one verb line; errors in it are printed, not thrown. */
    public void run(String line) {
        try {
            verb(line, line.split("\\s+"));
        } catch (RuntimeException | IOException e) {
            Output.show("error: " + e);
        }
    }

    private void verb(String line, String[] a) throws IOException {
        ServerLevel level = server.overworld();
        if (line.startsWith("/")) {
            server.getCommands().performPrefixedCommand(CommandSourceStack.forPlayer(player), line);
            return;
        }
        switch (a[0]) {
            case "tick" -> tick(a.length > 1 ? Integer.parseInt(a[1]) : 1);
            case "spawn" -> spawn(a);
            case "entities" -> level.getEntities().forEach(e -> Output.show(describe(e)));
            case "use", "eat" -> {
                hold(a[1]);
                use();
            }
            case "useon" -> {
                Entity target = find(a[1]);
                hold(a[2]);
                useOn(target);
            }
            case "useblock" -> {
                hold(a[1]);
                useOn(new BlockPos(Integer.parseInt(a[2]), Integer.parseInt(a[3]), Integer.parseInt(a[4])));
            }
            case "wear" -> {
                ItemStack stack = stack(a[1]);
                EquipmentSlot slot = stack.getItem() instanceof ArmorItem armor ? armor.getEquipmentSlot() : EquipmentSlot.HEAD;
                player.setItemSlot(slot, stack);
                Output.show("wearing " + stack + " on " + slot.name().toLowerCase());
            }
            case "attack" -> player.doHurtTarget(find(a[1]));
            case "bite" -> ((LivingEntity) find(a[1])).doHurtTarget(player);
            case "weather" -> level.setRaining(a[1].equals("rain"));
            case "sprint" -> player.setSprinting(a.length < 2 || !a[1].equals("off"));
            case "mine" -> mine(new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])));
            case "damage" -> player.hurt(level.damageSources().source(a[1], null), a.length > 2 ? Float.parseFloat(a[2]) : 1);
            case "join" -> player = login(a[1]);
            case "as" -> player = server.getPlayerList().getPlayerByName(a[1]);
            case "op" -> server.getPlayerList().getPlayerByName(a[1]).setPermissionLevel(a.length > 2 ? Integer.parseInt(a[2]) : 4);
            case "suggest" -> server.getCommands().getDispatcher().getCompletionSuggestions(server.getCommands().getDispatcher()
                    .parse(line.substring(line.indexOf('/') + 1), CommandSourceStack.forPlayer(player))).join().getList()
                    .forEach(s -> Output.show("suggestion " + s));
            case "quit" -> quit(server.getPlayerList().getPlayerByName(a[1]));
            case "die" -> player.hurt(level.damageSources().generic(), Float.MAX_VALUE);
            case "respawn" -> respawn();
            case "gamemode" -> player.setGameMode(GameType.valueOf(a[1].toUpperCase()));
            case "tp" -> player.moveTo(Double.parseDouble(a[1]), Double.parseDouble(a[2]), Double.parseDouble(a[3]));
            case "time" -> level.setDayTime(Long.parseLong(a[1]));
            case "biome" -> level.setBiome(ResourceLocation.parse(a[1]));
            case "reload" -> reload();
            case "restart" -> {
                stop();
                start();
            }
            case "recipes" -> DataPacks.RECIPES.forEach(id -> Output.show("recipe " + id));
            case "player" -> describePlayer();
            case "key" -> client.pressKey(a[1]);
            case "screen" -> client.renderScreen().forEach(Output::show);
            case "hud" -> client.renderHud().forEach(Output::show);
            case "click" -> client.click(Double.parseDouble(a[1]), Double.parseDouble(a[2]));
            case "scroll" -> client.scroll(Double.parseDouble(a[1]));
            case "esc" -> client.escape();
            case "modconfig" -> client.setScreen(mod.getCustomExtension(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class)
                    .orElseThrow().createScreen(mod, client.screen));
            case "render" -> client.renderEntity(find(a[1])).forEach(Output::show);
            case "sounds" -> {
                level.drainSounds().forEach(s -> Output.show("sound " + s));
                client.drainSounds().forEach(s -> Output.show("client sound " + s));
            }
            case "particles" -> {
                level.drainParticles().forEach(s -> Output.show("particle " + s));
                client.drainParticles().forEach(s -> Output.show("client particle " + s));
            }
            default -> Output.show("unknown verb: " + a[0]);
        }
    }

    private void spawn(String[] a) {
        ServerLevel level = server.overworld();
        Entity entity = EntityType.byString(a[1]).orElseThrow(() -> new IllegalArgumentException("no entity type " + a[1])).create(level);
        if (entity == null) throw new IllegalArgumentException("cannot spawn " + a[1]);
        boolean hasPos = a.length >= 5;
        entity.moveTo(hasPos ? Double.parseDouble(a[2]) : player.getX() + 2, hasPos ? Double.parseDouble(a[3]) : player.getY(),
                hasPos ? Double.parseDouble(a[4]) : player.getZ(), 0, 0);
        boolean natural = a[a.length - 1].equals("natural");
        if (entity instanceof Mob mob) {
            EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(mob.blockPosition()),
                    natural ? MobSpawnType.NATURAL : MobSpawnType.COMMAND, null);
        }
        level.addFreshEntity(entity);
        Output.show("spawned " + describe(entity));
    }

    /** The player digs the block by hand: each tick adds dig speed / hardness / 30 until it breaks. */
    private void mine(BlockPos pos) {
        BlockState state = server.overworld().getBlockState(pos);
        int ticks = 0;
        // Each tick adds dig speed / hardness / 30 whatever the tool, unlike the game, which
        // divides by 100 when the player cannot harvest the block; for example, speed 1 on
        // hardness 1.5 takes about 45 ticks here and 150 in the game.
        for (float progress = 0; progress < 1 && ticks < 12000; ticks++) {
            float speed = Math.max(0, player.getDigSpeed(state, pos));
            // A hardness of zero or below breaks at once; in the game zero is instant too, but a
            // hardness of -1, as bedrock has, never makes any progress.
            progress += state.getDestroySpeed() <= 0 ? 1 : speed / state.getDestroySpeed() / 30;
            tick(1);
        }
        // The block is removed even when the 12000-tick cap ends the loop, and it leaves no drops
        // or tool wear, unlike a player's break in the game.
        server.overworld().removeBlock(pos, false);
        Output.show(String.format("mined %s at %d %d %d in %d ticks (speed %.2f)", state, pos.getX(), pos.getY(), pos.getZ(), ticks,
                player.getDigSpeed(state, pos)));
    }

    /** Puts the item in the main hand as a player picks it: the hotbar slot holding it, else a free one with a new stack, else a new stack in the held slot. */
    private void hold(String id) {
        Item item = stack(id).getItem();
        Inventory inventory = player.getInventory();
        for (int pass = 0; pass < 2 && !inventory.getSelected().is(item); pass++) {
            for (int i = 0; i < 9; i++) {
                if (pass == 0 ? inventory.getItem(i).is(item) : inventory.getItem(i).isEmpty()) {
                    inventory.selected = i;
                    break;
                }
            }
        }
        if (!inventory.getSelected().is(item)) inventory.setItem(inventory.selected, new ItemStack(item));
    }

    private static ItemStack stack(String id) {
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(id));
        if (item == null) throw new IllegalArgumentException("no item " + id);
        return new ItemStack(item);
    }

    /** The current player's client when this process runs it, its player brought up to date as the server keeps it; else null. */
    private LocalPlayer ownClient() {
        if (client.player == null || !client.isFor(player)) return null;
        client.player.copyFrom(player);
        return client.player;
    }

    /**
     * Uses the held item as the game does: not while it cools down; client side, then server side, whose returned
     * stack takes the hand (a creative player keeps the count); then the use ticks until it finishes.
     */
    private void use() {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        ItemStack held = player.getItemInHand(hand);
        if (player.getCooldowns().isOnCooldown(held.getItem())) {
            Output.show("result: PASS (cooling down)");
            return;
        }
        LocalPlayer local = ownClient();
        if (local != null) local.getItemInHand(hand).getItem().use(client.level, local, hand);
        int count = held.getCount();
        InteractionResultHolder<ItemStack> result = held.getItem().use(player.level(), player, hand);
        ItemStack after = result.getObject();
        if (player.isCreative() && after != ItemStack.EMPTY) after.setCount(count);
        player.setItemInHand(hand, after.isEmpty() ? ItemStack.EMPTY : after);
        Output.show("result: " + result.getResult());
        for (int i = 0; i < 200 && player.isUsingItem(); i++) tick(1);
    }

    /**
     * Uses the held item on an entity as the game does: the mob's own answer to the click first (a bone tames a wolf), then client side, then server side on a copy for a creative
     * player; a click the client does not take goes on to a plain use.
     */
    private void useOn(Entity target) {
        InteractionHand hand = InteractionHand.MAIN_HAND;
        if (!(target instanceof LivingEntity living)) {
            use();
            return;
        }
        if (target instanceof Mob mob && mob.interact(player, hand).consumesAction()) {
            Output.show("result: " + InteractionResult.SUCCESS + (mob instanceof net.minecraft.world.entity.TamableAnimal pet && pet.isOwnedBy(player) ? ", tamed" : ""));
            return;
        }
        LocalPlayer local = ownClient();
        InteractionResult clientResult = local == null ? null
                : local.getItemInHand(hand).getItem().interactLivingEntity(local.getItemInHand(hand), local, living, hand);
        ItemStack held = player.getItemInHand(hand);
        ItemStack used = player.getAbilities().instabuild ? held.copy() : held;
        InteractionResult result = used.getItem().interactLivingEntity(used, player, living, hand);
        if (result.consumesAction() && held.isEmpty()) player.setItemInHand(hand, ItemStack.EMPTY);
        Output.show("result: " + result);
        if (!(local != null ? clientResult : result).consumesAction()) use();
    }

    /** Uses the held item on a block's top face as the game does: client side, then server side; a click neither takes goes on to a plain use. */
    private void useOn(BlockPos pos) {
        LocalPlayer local = ownClient();
        InteractionResult clientResult = local == null ? null : useOn(local, client.level, pos);
        InteractionResult result = useOn(player, player.level(), pos);
        Output.show("result: " + result);
        InteractionResult taken = local != null ? clientResult : result;
        if (!taken.consumesAction() && taken != InteractionResult.FAIL) use();
    }

    /** One side's use of the held item on a block: not while it cools down, and a creative player keeps the count. */
    private InteractionResult useOn(Player user, Level level, BlockPos pos) {
        ItemStack stack = user.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.isEmpty() || player.getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        int count = stack.getCount();
        InteractionResult result = stack.getItem().useOn(new UseOnContext(level, user, InteractionHand.MAIN_HAND, pos, Direction.UP));
        if (user.isCreative()) stack.setCount(count);
        return result;
    }

    private Entity find(String ref) {
        ServerLevel level = server.overworld();
        ServerPlayer named = server.getPlayerList().getPlayerByName(ref);
        if (named != null) return named;
        for (Entity e : level.getEntities()) {
            if (String.valueOf(e.getId()).equals(ref) || EntityType.getKey(e.getType()).getPath().equals(ref)) return e;
        }
        throw new IllegalArgumentException("no entity " + ref);
    }

    private void quit(ServerPlayer leaving) throws IOException {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(leaving));
        Save.writePlayer(RUN.resolve("world"), leaving);
        server.getPlayerList().remove(leaving);
        leaving.level().removeEntity(leaving);
        offline.put(leaving.getGameProfile().getName(), leaving);
        if (leaving.getGameProfile().getName().equals("Dev")) client.leave();
        if (leaving == player) player = server.getPlayerList().getPlayers().stream().findFirst().orElse(null);
    }

    private void respawn() {
        ServerPlayer old = player;
        ServerPlayer fresh = new ServerPlayer(server, server.overworld(), old.getGameProfile());
        fresh.setPermissionLevel(old.permissionLevel());
        fresh.setGameMode(old.gameMode());
        // The new player always stands at 0.5 64 0.5, unlike the game, which respawns a player at
        // their respawn point or the world spawn.
        fresh.moveTo(0.5, 64, 0.5, 0, 0);
        fresh.copyAttachmentsOnDeath(old);
        server.getPlayerList().replace(old, fresh);
        old.level().removeEntity(old);
        server.overworld().addFreshEntity(fresh);
        NeoForge.EVENT_BUS.post(new PlayerEvent.Clone(fresh, old, true));
        player = fresh;
        if (old.getGameProfile().getName().equals("Dev")) joinClient(fresh);
        Output.show(fresh.getGameProfile().getName() + " respawned");
    }

    public static String describe(Entity e) {
        String base = e.getId() + " " + EntityType.getKey(e.getType()) + " at " + e.blockPosition();
        if (!(e instanceof LivingEntity living)) return e instanceof net.minecraft.world.entity.item.ItemEntity ? base + " " + e.getName().getString() : base;
        String carrier = net.valreren.contagion.entity.CarrierManager.state(e).toString();
        return base + String.format(" health %.1f/%.1f", living.getHealth(), living.getMaxHealth()) + " carrier " + carrier;
    }

    private void describePlayer() {
        Output.show(String.format("%s health %.1f/%.1f food %d saturation %.1f mode %s at %s", player.getGameProfile().getName(),
                player.getHealth(), player.getMaxHealth(), player.getFoodData().getFoodLevel(),
                player.getFoodData().getSaturationLevel(), player.gameMode().name().toLowerCase(), player.blockPosition()));
        for (AttributeInstance attribute : player.getAttributes()) {
            Output.show("attribute " + attribute.getAttribute().unwrapKey().map(k -> k.location().getPath()).orElse("?")
                    + " " + String.format("%.3f", attribute.getValue()) + " modifiers " + attribute.getModifiers());
        }
        for (MobEffectInstance effect : player.getActiveEffects()) Output.show("effect " + effect);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack worn = player.getItemBySlot(slot);
            if (slot.isArmor() && !worn.isEmpty()) Output.show("armour " + slot.name().toLowerCase() + " " + worn);
        }
        List<String> inventory = new ArrayList<>();
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (!player.getInventory().getItem(i).isEmpty()) inventory.add(i + ": " + player.getInventory().getItem(i));
        }
        Output.show("inventory " + inventory);
        List<ItemStack> shown = new ArrayList<>(player.getInventory().items);
        player.getArmorSlots().forEach(shown::add);
        for (ItemStack stack : shown) {
            if (!stack.isEmpty()) Output.show("tooltip " + stack.getItem() + ": " + String.join(" | ", stack.getTooltipLines(
                    Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL).stream().map(Component::getString).toList()));
        }
    }
}
