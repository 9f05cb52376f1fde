// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client.gui;

public class GuiTextField extends Gui {
    private final int id;
    private final FontRenderer font;
    public int field_146209_f;
    public int field_146210_g;
    public int field_146218_h;
    public int field_146219_i;
    private String text = "";
    private int maxStringLength = 32;
    private boolean isFocused;

    public GuiTextField(int id, FontRenderer font, int x, int y, int width, int height) {
        this.id = id;
        this.font = font;
        field_146209_f = x;
        field_146210_g = y;
        field_146218_h = width;
        field_146219_i = height;
    }

    public void func_146180_a(String text) {
        this.text = text.length() > maxStringLength ? text.substring(0, maxStringLength) : text;
    }

    public String func_146179_b() { return text; }

    public void func_146195_b(boolean focused) { isFocused = focused; }

    public boolean func_146206_l() { return isFocused; }

    public void func_146203_f(int length) {
        maxStringLength = length;
        if (text.length() > length) text = text.substring(0, length);
    }

    /** Typing when focused: Backspace (14) removes the last character, printable ones are added. */
    public boolean func_146201_a(char typedChar, int keyCode) {
        if (!isFocused) return false;
        if (keyCode == 14) {
            if (!text.isEmpty()) text = text.substring(0, text.length() - 1);
            return true;
        }
        if (typedChar >= ' ' && typedChar != 127 && typedChar != '\u00a7') {
            if (text.length() < maxStringLength) text += typedChar;
            return true;
        }
        return false;
    }

    /** A click focuses the field when inside and unfocuses it otherwise. */
    public boolean func_146192_a(int x, int y, int button) {
        isFocused = x >= field_146209_f && x < field_146209_f + field_146218_h
                && y >= field_146210_g && y < field_146210_g + field_146219_i;
        return isFocused;
    }

    /** {text}, with a cursor when focused. */
    public void func_146194_f() {
        font.func_78276_b("{" + text + (isFocused ? "_" : "") + "}", field_146209_f + 4, field_146210_g + (field_146219_i - 8) / 2, 0xE0E0E0);
    }

    /** The cursor blink counter: nothing to do here. */
    public void func_146178_a() {}
}
