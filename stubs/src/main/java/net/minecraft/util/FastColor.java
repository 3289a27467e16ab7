// Stand-in for Minecraft's FastColor: packed ARGB colour helpers.
package net.minecraft.util;

public final class FastColor {
    private FastColor() {}

    public static final class ARGB32 {
        private ARGB32() {}

        public static int opaque(int rgb) {
            return rgb | 0xFF000000;
        }

        public static int color(int alpha, int red, int green, int blue) {
            return alpha << 24 | red << 16 | green << 8 | blue;
        }

        public static int colorFromFloat(float alpha, float red, float green, float blue) {
            return color(Math.round(alpha * 255), Math.round(red * 255), Math.round(green * 255), Math.round(blue * 255));
        }

        public static int alpha(int argb) {
            return argb >>> 24;
        }

        public static int red(int argb) {
            return argb >> 16 & 0xFF;
        }

        public static int green(int argb) {
            return argb >> 8 & 0xFF;
        }

        public static int blue(int argb) {
            return argb & 0xFF;
        }
    }
}
