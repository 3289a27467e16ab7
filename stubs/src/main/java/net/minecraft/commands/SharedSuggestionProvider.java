// Stand-in for Minecraft's SharedSuggestionProvider: completions filtered by what is typed so far.
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface SharedSuggestionProvider {
    /** Ids whose full form, or any word of it (after ':', '/', '_' or '.'), starts with the typed text. */
    static CompletableFuture<Suggestions> suggestResource(Iterable<ResourceLocation> ids, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (ResourceLocation id : ids) {
            if (matches(id.toString(), typed)) builder.suggest(id.toString());
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Iterable<String> options, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String option : options) {
            if (matches(option.toLowerCase(), typed)) builder.suggest(option);
        }
        return builder.buildFuture();
    }

    static CompletableFuture<Suggestions> suggest(Stream<String> options, SuggestionsBuilder builder) {
        return suggest(options::iterator, builder);
    }

    /**
     * Minecraft's own matcher restarts a match only after '_', so this stub accepts typed text at
     * more places than the game does.
     */
    private static boolean matches(String option, String typed) {
        for (int i = 0; i <= option.length(); i++) {
            if ((i == 0 || ":/_.".indexOf(option.charAt(i - 1)) >= 0) && option.startsWith(typed, i)) return true;
        }
        return false;
    }
}
