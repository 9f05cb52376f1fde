package com.evrilix.shiba;

import static org.junit.Assert.fail;

import com.evrilix.shiba.config.ShibaConfig;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.entity.player.EntityPlayer;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.gui.book.GuiBook;

/** Drives the client's screen as a player does: by what it shows, clicks and keys. */
public final class ScreenDriver {
    public static final Minecraft mc = Minecraft.func_71410_x();
    public static final EntityPlayer player = new EntityPlayer();

    private ScreenDriver() {}

    /** Opens the book with the player logged in. */
    public static void open(BookData book) {
        mc.field_71439_g = player;
        mc.func_147108_a(new GuiBook(book));
    }

    /** What the current screen draws now, in drawing order. */
    public static List<FontRenderer.Line> frame() {
        mc.field_71466_p.frame.clear();
        mc.field_71462_r.func_73863_a(0, 0, 0);
        return new ArrayList<>(mc.field_71466_p.frame);
    }

    public static List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (FontRenderer.Line l : frame()) texts.add(l.text);
        return texts;
    }

    public static boolean shows(String text) {
        return texts().contains(text);
    }

    /** The first line with this text, or the last one. */
    private static FontRenderer.Line find(String text, boolean last) {
        FontRenderer.Line found = null;
        for (FontRenderer.Line l : frame()) {
            if (l.text.equals(text)) {
                found = l;
                if (!last) break;
            }
        }
        if (found == null) fail("'" + text + "' is not on the screen: " + texts());
        return found;
    }

    /** A click on the middle of the drawn text. */
    private static void clickOn(FontRenderer.Line l) throws IOException {
        mc.field_71462_r.func_146274_d(l.x + mc.field_71466_p.func_78256_a(l.text) / 2, l.y + 4, 0);
    }

    /** Clicks the first thing showing this text. */
    public static void click(String text) throws IOException {
        clickOn(find(text, false));
    }

    public static void clickLast(String text) throws IOException {
        clickOn(find(text, true));
    }

    /** Clicks the text shown on the same row as the label, right of it. */
    public static void clickBeside(String label, String text) throws IOException {
        FontRenderer.Line l = find(label, false);
        for (FontRenderer.Line o : frame()) {
            // a value's text is centred in its box, so its middle lies right of the label's end
            boolean right = text != null ? o.x > l.x && o.text.equals(text)
                    : o.x + mc.field_71466_p.func_78256_a(o.text) / 2 > l.x + mc.field_71466_p.func_78256_a(l.text);
            if (right && Math.abs(o.y - l.y) <= 4) {
                clickOn(o);
                return;
            }
        }
        fail("nothing beside '" + label + "': " + texts());
    }

    /** Clicks the n-th text field shown. */
    public static void clickField(int n) throws IOException {
        int i = 0;
        for (FontRenderer.Line l : frame()) {
            if (l.text.startsWith("{") && i++ == n) {
                clickOn(l);
                return;
            }
        }
        fail("no text field " + n + ": " + texts());
    }

    public static void type(String text) throws IOException {
        for (char c : text.toCharArray()) mc.field_71462_r.func_146282_l(c, 0);
    }

    public static void key(int code) throws IOException {
        mc.field_71462_r.func_146282_l((char) 0, code);
    }

    /** Opens the value beside the label, replaces it and confirms with Enter. */
    public static void editValue(String label, String value) throws IOException {
        clickBeside(label, null);
        for (int i = 0; i < 100; i++) key(14);
        type(value);
        key(28);
    }

    public static ShibaConfig savedConfig() throws IOException {
        return new Gson().fromJson(ModTestSupport.read("config/shiba/shiba_config.json"), ShibaConfig.class);
    }

    public static String lastChat() {
        return player.chat.isEmpty() ? null : player.chat.get(player.chat.size() - 1);
    }
}
