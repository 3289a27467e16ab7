// Stand-in for Minecraft's PostChain: a full-screen shader chain read from its JSON; running it is recorded on the target.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mojang.blaze3d.pipeline.RenderTarget;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain {
    private final ResourceLocation id;
    private final RenderTarget target;
    private final List<String> passes = new ArrayList<>();
    /** Uniforms that some pass's program declares. */
    private final Set<String> declared = new LinkedHashSet<>();
    private final Map<String, Float> uniforms = new LinkedHashMap<>();
    private int width;
    private int height;
    private boolean closed;

    /** Reads the chain and the programs of its passes (vanilla programs, which are not shipped here, are taken as declaring nothing). */
    public PostChain(TextureManager textures, ResourceManager resources, RenderTarget target, ResourceLocation id) throws IOException {
        this.id = id;
        this.target = target;
        String text = resources.read(id).orElseThrow(() -> new FileNotFoundException(id.toString()));
        try {
            for (JsonElement pass : JsonParser.parseString(text).getAsJsonObject().getAsJsonArray("passes")) {
                ResourceLocation program = ResourceLocation.parse(pass.getAsJsonObject().get("name").getAsString());
                passes.add(program.toString());
                resources.read(program.withPath("shaders/program/" + program.getPath() + ".json")).ifPresent(json -> {
                    JsonObject object = JsonParser.parseString(json).getAsJsonObject();
                    if (object.has("uniforms")) object.getAsJsonArray("uniforms").forEach(u -> declared.add(u.getAsJsonObject().get("name").getAsString()));
                });
            }
        } catch (IllegalStateException | NullPointerException | UnsupportedOperationException e) {
            throw new JsonSyntaxException("Bad post chain " + id + ": " + e.getMessage(), e);
        }
    }

    public void resize(int width, int height) {
        // Only the size is kept here, for the logged line; Minecraft's PostChain also resizes its
        // intermediate render targets.
        this.width = width;
        this.height = height;
    }

    /** Sets the uniform on every pass that declares it. */
    public void setUniform(String name, float value) {
        if (declared.contains(name)) uniforms.put(name, value);
    }

    public void process(float partialTick) {
        if (closed) throw new IllegalStateException("PostChain " + id + " is closed");
        StringBuilder line = new StringBuilder("post " + id + " " + width + "x" + height + " passes " + String.join(",", passes));
        uniforms.forEach((name, value) -> line.append(String.format(Locale.ROOT, " %s=%.3f", name, value)));
        // Nothing is drawn here; the run is only appended as a text line to the target's drawn
        // list, whereas Minecraft renders each pass to framebuffers.
        target.drawn.add(line.toString());
    }

    public void close() {
        closed = true;
    }
}
