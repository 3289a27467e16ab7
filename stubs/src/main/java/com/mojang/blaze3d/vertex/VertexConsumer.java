// Stand-in for Mojang's VertexConsumer: receives a model's geometry; here, one line per model drawn.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    void addModel(String model, int packedLight, int packedOverlay, int color);
}
