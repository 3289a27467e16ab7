// Stand-in for Minecraft's EntityArgument: a command argument naming one or many entities or players.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Messages are fixed English text in this stub, while the game builds these errors from
 * translatable components.
 */
public final class EntityArgument implements ArgumentType<EntitySelector> {
    private static final SimpleCommandExceptionType NO_ENTITY = error("No entity was found");
    private static final SimpleCommandExceptionType NO_PLAYER = error("No player was found");
    private static final SimpleCommandExceptionType TOO_MANY_ENTITIES =
            error("Only one entity is allowed, but the provided selector allows more than one");
    private static final SimpleCommandExceptionType TOO_MANY_PLAYERS =
            error("Only one player is allowed, but the provided selector allows more than one");
    private static final SimpleCommandExceptionType ONLY_PLAYERS = error("Only players may be affected by the target selector");

    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() { return new EntityArgument(true, false); }
    public static EntityArgument entities() { return new EntityArgument(false, false); }
    public static EntityArgument player() { return new EntityArgument(true, true); }
    public static EntityArgument players() { return new EntityArgument(false, true); }

    public static Entity getEntity(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<Entity> found = selector(context, name).findEntities(context.getSource());
        if (found.isEmpty()) throw NO_ENTITY.create();
        if (found.size() > 1) throw TOO_MANY_ENTITIES.create();
        return found.get(0);
    }

    public static Collection<? extends Entity> getEntities(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<Entity> found = selector(context, name).findEntities(context.getSource());
        if (found.isEmpty()) throw NO_ENTITY.create();
        return found;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> found = findPlayers(context, name);
        if (found.size() > 1) throw TOO_MANY_PLAYERS.create();
        return found.get(0);
    }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        return findPlayers(context, name);
    }

    private static List<ServerPlayer> findPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : selector(context, name).findEntities(context.getSource())) {
            if (entity instanceof ServerPlayer player) players.add(player);
        }
        if (players.isEmpty()) throw NO_PLAYER.create();
        return players;
    }

    private static EntitySelector selector(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, EntitySelector.class);
    }

    /** Reads a name or selector; a single-target argument refuses selectors that may pick more, a players one non-players. */
    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        EntitySelector selector = EntitySelector.parse(reader);
        int end = reader.getCursor();
        reader.setCursor(start);
        if (single && selector.maxResults() > 1) throw (playersOnly ? TOO_MANY_PLAYERS : TOO_MANY_ENTITIES).createWithContext(reader);
        if (playersOnly && selector.includesEntities()) throw ONLY_PLAYERS.createWithContext(reader);
        reader.setCursor(end);
        return selector;
    }

    /** Online player names and the selectors this argument accepts. */
    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        // Offers only the bare selector heads and online player names; the game also completes
        // selector options inside brackets.
        List<String> options = new ArrayList<>(List.of("@a", "@p", "@r", "@s"));
        if (!playersOnly) options.add("@e");
        if (context.getSource() instanceof CommandSourceStack source) {
            source.getServer().getPlayerList().getPlayers().forEach(p -> options.add(p.getGameProfile().getName()));
        }
        return SharedSuggestionProvider.suggest(options, builder);
    }

    private static SimpleCommandExceptionType error(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }
}
