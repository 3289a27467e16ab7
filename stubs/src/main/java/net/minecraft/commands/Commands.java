// Stand-in for Minecraft's Commands: the server's command dispatcher and how a typed line is run and reported.
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class Commands {
    private static final int CONTEXT = 10;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a line as typed in chat; errors go back to the source, with the input up to the error for a parse error. */
    public void performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.sendFailure(e.getRawMessage() instanceof Component c ? c : Component.literal(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) source.sendFailure(context(e.getInput(), e.getCursor()));
        } catch (RuntimeException e) {
            e.printStackTrace();
            // Minecraft logs the error and attaches the exception message as hover text on this
            // reply; here the trace only goes to standard error.
            source.sendFailure(Component.literal("An unexpected error occurred trying to execute that command"));
        }
    }

    private static MutableComponent context(String input, int cursor) {
        int at = Math.min(input.length(), cursor);
        MutableComponent line = Component.empty().withStyle(ChatFormatting.GRAY);
        if (at > CONTEXT) line.append("...");
        line.append(input.substring(Math.max(0, at - CONTEXT), at));
        if (at < input.length()) {
            line.append(Component.literal(input.substring(at)).withStyle(ChatFormatting.RED, ChatFormatting.UNDERLINE));
        }
        // A literal marker here; Minecraft uses a translatable key for it.
        return line.append(Component.literal("<--[HERE]").withStyle(ChatFormatting.RED, ChatFormatting.ITALIC));
    }
}
