// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/** Draws into the text frame: each string with where it lands on the screen. */
public class FontRenderer {
    public static class Line {
        public final int x, y;
        public final String text;

        Line(int x, int y, String text) {
            this.x = x;
            this.y = y;
            this.text = text;
        }
    }

    public final List<Line> frame = new ArrayList<>();
    /** Where the drawing origin lies, as the game's GL translation would move it. */
    public int originX, originY;

    /** 6 pixels a character. */
    public int func_78256_a(String text) { return text == null ? 0 : 6 * text.length(); }

    public int func_78276_b(String text, int x, int y, int color) {
        frame.add(new Line(originX + x, originY + y, text));
        return x + func_78256_a(text);
    }
}
