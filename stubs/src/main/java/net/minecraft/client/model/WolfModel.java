// Stand-in for Minecraft's WolfModel: the wolf's shape.
package net.minecraft.client.model;

import net.minecraft.world.entity.animal.Wolf;

public class WolfModel<T extends Wolf> extends EntityModel<T> {
    public WolfModel() {
        super("wolf");
    }
}
