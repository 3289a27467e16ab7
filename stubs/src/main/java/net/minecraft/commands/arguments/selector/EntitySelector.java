// Stand-in for Minecraft's EntitySelector: a player name or a target selector (@s @p @a @e @r with options), resolved for a source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public final class EntitySelector {
    @Nullable
    private final String playerName;
    private final char kind;
    private int limit;
    private boolean onlyPlayers;
    private Predicate<Entity> filter = e -> true;
    private double minDistance = 0, maxDistance = Double.MAX_VALUE;
    private boolean positional;

    private EntitySelector(@Nullable String playerName, char kind) {
        this.playerName = playerName;
        this.kind = kind;
        this.limit = playerName != null || kind == 's' || kind == 'p' || kind == 'r' ? 1 : Integer.MAX_VALUE;
    }

    public int maxResults() { return limit; }

    /** Whether the selector can pick something other than a player. */
    public boolean includesEntities() {
        return kind == 'e' && !onlyPlayers;
    }

    /**
     * A plain word is taken here only as a player name, while the game also accepts an entity UUID
     * in that place and resolves it.
     */
    public static EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!reader.canRead() || reader.peek() != '@') {
            String name = reader.readUnquotedString();
            if (name.isEmpty()) throw error(reader, start, "Invalid name or UUID");
            return new EntitySelector(name, ' ');
        }
        reader.skip();
        if (!reader.canRead()) throw error(reader, start, "Missing selector type");
        char kind = reader.read();
        if ("spaer".indexOf(kind) < 0) throw error(reader, start, "Unknown selector type '@" + kind + "'");
        EntitySelector selector = new EntitySelector(null, kind);
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            while (true) {
                skipSpaces(reader);
                if (!reader.canRead()) throw error(reader, reader.getCursor(), "Expected end of options");
                if (reader.peek() == ']') break;
                selector.option(reader);
                skipSpaces(reader);
                if (reader.canRead() && reader.peek() == ',') reader.skip();
                else if (!reader.canRead() || reader.peek() != ']') throw error(reader, reader.getCursor(), "Expected end of options");
            }
            reader.skip();
        }
        return selector;
    }

    private void option(StringReader reader) throws CommandSyntaxException {
        int at = reader.getCursor();
        String key = token(reader, "=,] ");
        skipSpaces(reader);
        if (!reader.canRead() || reader.peek() != '=') throw error(reader, reader.getCursor(), "Expected value for option '" + key + "'");
        reader.skip();
        skipSpaces(reader);
        int valueAt = reader.getCursor();
        boolean not = reader.canRead() && reader.peek() == '!';
        if (not && !key.equals("limit") && !key.equals("distance")) reader.skip();
        String value = token(reader, ",] ");
        // Only these four options are known to this stub; the game's selectors also take many
        // others, such as tag, sort, x and gamemode, which are refused here as unknown.
        switch (key) {
            case "type" -> {
                // An entity type tag written as '#name' fails here as an unknown type, while the
                // game's type option accepts tags.
                EntityType<?> type = EntityType.byString(value)
                        .orElseThrow(() -> error(reader, valueAt, "Invalid or unknown entity type '" + value + "'"));
                filter = filter.and(e -> (e.getType() == type) != not);
                onlyPlayers |= type == EntityType.PLAYER && !not;
            }
            case "name" -> filter = filter.and(e -> e.getName().getString().equals(value) != not);
            case "limit" -> {
                try {
                    limit = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    throw error(reader, valueAt, "Invalid integer '" + value + "'");
                }
                if (limit < 1) throw error(reader, valueAt, "Limit must be at least 1");
            }
            case "distance" -> {
                int dots = value.indexOf("..");
                try {
                    minDistance = dots == 0 ? 0 : Double.parseDouble(dots < 0 ? value : value.substring(0, dots));
                    maxDistance = dots < 0 ? minDistance : dots + 2 == value.length() ? Double.MAX_VALUE : Double.parseDouble(value.substring(dots + 2));
                } catch (NumberFormatException e) {
                    throw error(reader, valueAt, "Expected value or range of values");
                }
                if (minDistance < 0) throw error(reader, valueAt, "Distance cannot be negative");
                positional = true;
            }
            default -> throw error(reader, at, "Unknown option '" + key + "'");
        }
    }

    /** What the selector picks for this source, in order (nearest first for @p, shuffled for @r), up to its limit. */
    public List<Entity> findEntities(CommandSourceStack source) {
        // No permission check here; the game refuses '@' selectors from a source below permission
        // level 2 before it looks for entities.
        List<Entity> found = new ArrayList<>();
        if (playerName != null) {
            ServerPlayer player = source.getServer().getPlayerList().getPlayerByName(playerName);
            if (player != null) found.add(player);
            return found;
        }
        if (kind == 's') {
            if (source.getEntity() != null) found.add(source.getEntity());
        } else if (kind == 'e') {
            for (ServerLevel level : source.getServer().getAllLevels()) {
                level.getEntities().stream().filter(Entity::isAlive).forEach(found::add);
            }
        } else {
            found.addAll(source.getServer().getPlayerList().getPlayers());
        }
        Vec3 origin = source.getPosition();
        found.removeIf(e -> !filter.test(e) || positional && (e.level() != source.getLevel() || outside(e.position().distanceTo(origin))));
        if (kind == 'p') found.sort(Comparator.comparingDouble(e -> e.position().distanceTo(origin)));
        if (kind == 'r') Collections.shuffle(found);
        return found.size() > limit ? found.subList(0, limit) : found;
    }

    private boolean outside(double distance) {
        return distance < minDistance || distance > maxDistance;
    }

    private static String token(StringReader reader, String stops) {
        int start = reader.getCursor();
        while (reader.canRead() && stops.indexOf(reader.peek()) < 0) reader.skip();
        return reader.getString().substring(start, reader.getCursor());
    }

    private static void skipSpaces(StringReader reader) {
        while (reader.canRead() && reader.peek() == ' ') reader.skip();
    }

    private static CommandSyntaxException error(StringReader reader, int cursor, String text) {
        return new CommandSyntaxException(new LiteralMessage(text), reader.getString(), cursor);
    }
}
