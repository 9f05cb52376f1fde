// Stand-in for the Minecraft 1.12.2 client: a logged-in player and a screen driven from the console.
package launcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import c4.conarm.lib.book.ArmoryBook;
import com.jozufozu.yoyos.tinkers.TinkersClientProxy;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraftforge.fml.common.Loader;

import slimeknights.mantle.client.book.data.BookData;
import slimeknights.mantle.client.gui.book.GuiBook;
import slimeknights.tconstruct.library.book.TinkerBook;

/**
 * Console lines: "book tinkers|armory|yoyos" opens that book, "click X Y" clicks with the left
 * button, "type TEXT" types the characters, "key CODE" presses a key (1 Escape, 14 Backspace, 28
 * Enter). After each line the text frame of the current screen is printed: every string drawn, at
 * its x and y; buttons show as [text], disabled ones as (text), text fields as {text}.
 */
public class Client {
    public final Minecraft mc = Minecraft.func_71410_x();
    private int mouseX, mouseY;

    /** Logs a player in and runs the client's ticks, 20 a second. */
    public void start() {
        mc.field_71439_g = new EntityPlayer();
        System.out.println("Player logged in");
        Thread ticks = new Thread(() -> {
            while (true) {
                mc.func_71407_l();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "Client thread");
        ticks.setDaemon(true);
        ticks.start();
    }

    public void handle(String line) throws IOException {
        String[] parts = line.split("\\s+", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        GuiScreen screen = mc.field_71462_r;
        switch (parts[0]) {
            case "book":
                BookData book = arg.equals("tinkers") ? TinkerBook.INSTANCE
                        : arg.equals("armory") && Loader.isModLoaded("conarm") ? ArmoryBook.INSTANCE
                        : arg.equals("yoyos") && Loader.isModLoaded("yoyos") ? TinkersClientProxy.INSTANCE : null;
                if (book == null) {
                    System.out.println("No such book: " + arg);
                    return;
                }
                mc.func_147108_a(new GuiBook(book));
                break;
            case "click":
                String[] xy = arg.split("\\s+");
                mouseX = Integer.parseInt(xy[0]);
                mouseY = Integer.parseInt(xy[1]);
                if (screen != null) screen.func_146274_d(mouseX, mouseY, 0);
                break;
            case "type":
                for (char c : arg.toCharArray()) if (mc.field_71462_r != null) mc.field_71462_r.func_146282_l(c, 0);
                break;
            case "key":
                if (screen != null) screen.func_146282_l((char) 0, Integer.parseInt(arg.trim()));
                break;
            default:
                System.out.println("Unknown line: " + line);
                return;
        }
        System.out.print(frame());
    }

    /** What the current screen draws now, line by line from the top. */
    public String frame() {
        GuiScreen screen = mc.field_71462_r;
        if (screen == null) return "(no screen)\n";
        FontRenderer font = mc.field_71466_p;
        font.frame.clear();
        screen.func_73863_a(mouseX, mouseY, 0);
        List<FontRenderer.Line> lines = new ArrayList<>(font.frame);
        lines.sort(Comparator.comparingInt((FontRenderer.Line l) -> l.y).thenComparingInt(l -> l.x));
        StringBuilder out = new StringBuilder("--- " + screen.getClass().getSimpleName() + " ---\n");
        for (FontRenderer.Line l : lines) out.append(String.format("%4d %4d  %s%n", l.x, l.y, l.text));
        return out.toString();
    }
}
