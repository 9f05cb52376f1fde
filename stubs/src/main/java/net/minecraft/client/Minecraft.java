// Stand-in for Minecraft 1.12.2: only what the mod calls.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.entity.player.EntityPlayer;

public class Minecraft {
    private static final Minecraft instance = new Minecraft();

    public GuiScreen field_71462_r;
    public EntityPlayer field_71439_g;
    public final FontRenderer field_71466_p = new FontRenderer();
    /** The scaled screen size, large enough for every widget the mod places. */
    public int field_71443_c = 960;
    public int field_71440_d = 600;
    /** Tasks queued for the client thread; each tick runs them. */
    public final Queue<Runnable> field_152351_aB = new ConcurrentLinkedQueue<>();

    public static Minecraft func_71410_x() { return instance; }

    /** Makes the screen current and sets it up; null closes the screen. */
    public void func_147108_a(GuiScreen screen) {
        field_71462_r = screen;
        if (screen != null) screen.func_146280_a(this, field_71443_c, field_71440_d);
    }

    public void func_152344_a(Runnable task) { field_152351_aB.add(task); }

    /** One tick: the queued tasks, then the screen's update. */
    public void func_71407_l() {
        Runnable task;
        while ((task = field_152351_aB.poll()) != null) task.run();
        if (field_71462_r != null) field_71462_r.func_73876_c();
    }
}
