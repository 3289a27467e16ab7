// Stand-in for NeoForge's ScreenEvent: a screen being initialised or drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public abstract static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        /** After the screen built its widgets; listeners may add more. */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }

            public void addListener(AbstractWidget widget) {
                getScreen().addRenderableWidget(widget);
            }
        }
    }

    public abstract static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        /** Before the screen draws; cancelling skips the drawing. */
        public static class Pre extends Render implements ICancellableEvent {
            public Pre(Screen screen) {
                super(screen);
            }
        }
    }
}
