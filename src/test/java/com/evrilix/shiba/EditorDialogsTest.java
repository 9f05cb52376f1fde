/*
 * Checks the editor's dialogs through ScreenDriver: the material, trait and modifier pickers, with
 * their search, paging and Cancel, and the material and armor creator dialogs. The creator tests
 * build each dialog with a callback that collects the values it hands on. They check that bad
 * input shows an error and hands on nothing, and that a valid submit hands on the trimmed, clamped
 * or prefilled values and closes the screen.
 */
package com.evrilix.shiba;

import static com.evrilix.shiba.ScreenDriver.click;
import static com.evrilix.shiba.ScreenDriver.clickField;
import static com.evrilix.shiba.ScreenDriver.key;
import static com.evrilix.shiba.ScreenDriver.mc;
import static com.evrilix.shiba.ScreenDriver.shows;
import static com.evrilix.shiba.ScreenDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.gui.ArmorCreatorGui;
import com.evrilix.shiba.gui.MaterialCreatorGui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.gui.FontRenderer;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.book.TinkerBook;
import slimeknights.tconstruct.library.materials.Material;

/** The editors' dialogs: the pickers' search and paging, the creators' checks and what they hand on. */
public class EditorDialogsTest {
    @BeforeClass
    public static void start() throws Exception {
        ModTestSupport.start(null);
        // Ten added materials bring the picker's count to 15, which needs two pages.
        for (int i = 0; i < 10; i++) TinkerRegistry.addMaterial(new Material("extra" + i, 0xFFFFFF));
    }

    @Test
    public void materialPickerPagesAndSearchesByName() throws Exception {
        ScreenDriver.open(TinkerBook.INSTANCE);
        click("[Edit]");
        click("▽");
        // Ten added materials plus five already there.
        assertTrue(shows("15 materials"));
        assertTrue(shows("Page 1/2"));
        // Parentheses mark a button that cannot be used on this page; brackets mark one that can.
        assertTrue(shows("(< Prev)"));
        assertFalse(shows("[extra9]"));
        click("[Next >]");
        assertTrue(shows("Page 2/2"));
        assertTrue(shows("(Next >)"));
        assertTrue(shows("[extra9]"));
        assertFalse(shows("[Wood]"));

        clickField(0);  // the click on Next took the search field's focus
        // The search ignores case, so IR finds Iron.
        type("IR");
        assertTrue(shows("1 materials"));
        assertTrue(shows("[Iron]"));
        // A single page of results shows no page line.
        assertFalse(shows("Page 1/1"));
        // Key code 14 is Backspace; two presses erase the two typed letters.
        key(14);
        key(14);
        assertTrue(shows("[Wood]"));  // the whole list again, from its first page
        click("[Cancel]");
        assertTrue(shows("[Edit]"));
    }

    @Test
    public void traitAndModifierPickersSearchTheirNames() throws Exception {
        ScreenDriver.open(TinkerBook.INSTANCE);
        click("[Edit]");
        click("Head");
        click("[+]");
        // The search matches the shown name, [T] tag included.
        type("[t] w");
        assertEquals(Arrays.asList("[[T] Writable]", "[Cancel]"), buttons());
        key(1);  // Escape goes to the focused search field first
        click("[Cancel]");
        click("Mods");
        click("Select modifier");
        type("bane");
        assertEquals(Arrays.asList("[Bane of Arthropods]", "[Cancel]"), buttons());
    }

    private static List<String> buttons() {
        List<String> out = new ArrayList<>();
        // Bracketed texts are the screen's buttons.
        for (String t : ScreenDriver.texts()) if (t.startsWith("[") && t.endsWith("]")) out.add(t);
        return out;
    }

    @Test
    public void materialCreatorChecksItsInputAndHandsOnTheValues() throws Exception {
        List<Object> got = new ArrayList<>();
        // The callback records the nine values in the order they are handed on.
        MaterialCreatorGui creator = new MaterialCreatorGui(null, (id, name, color, itemId, value, temperature, craftable, castable, meltable) ->
                got.addAll(Arrays.asList(id, name, color, itemId, value, temperature, craftable, castable, meltable)));
        mc.func_147108_a(creator);
        // With every field empty, Enter stops at the first check, the one on the id.
        key(28);
        assertTrue(shows("材料 ID 不能为空"));
        // The spaces around the id are trimmed; it arrives as gem.
        type(" gem ");
        key(28);
        assertTrue(shows("材料名称不能为空"));
        clickField(1);
        type("Gem");
        clickField(3);
        type("paper");
        key(28);
        // With no colon the item id fails the modid:itemid check; typing :x after it makes
        // paper:x.
        assertTrue(shows("物品ID格式错误，应为 modid:itemid"));
        type(":x");
        clickField(4);
        // Three backspaces clear the value field before -5 is typed.
        for (int i = 0; i < 3; i++) key(14);
        type("-5");      // the value falls back to 144
        clickField(5);
        // Four backspaces clear the temperature field before 50 is typed.
        for (int i = 0; i < 4; i++) key(14);
        type("50");      // the temperature is raised to 300
        // Each click moves the processing button on one step, and turning melting off turns
        // casting off too, so all three flags arrive false.
        click("[§a加工: 都可]");
        click("[§e加工: 仅工作台]");  // now cast only
        click("[§a熔炼: 是]");        // and not meltable, so not castable either
        assertTrue(got.isEmpty());
        // Nothing is handed on while checks fail, and the dialog stays open.
        assertSame(creator, mc.field_71462_r);
        click("[Register]");
        assertEquals(Arrays.<Object>asList("gem", "Gem", "0xFFFFFF", "paper:x", 144, 300, false, false, false), got);
        // Registering closes the dialog.
        assertNull(mc.field_71462_r);
    }

    @Test
    public void armorCreatorRefusesBadNumbersAndHandsOnFloats() throws Exception {
        List<Object> got = new ArrayList<>();
        mc.func_147108_a(new ArmorCreatorGui(null, (id, name, color, coreDur, coreDef, platesMod, platesDur, platesTough, trim) ->
                got.addAll(Arrays.asList(id, name, color, coreDur, coreDef, platesMod, platesDur, platesTough, trim))));
        List<Integer> labels = new ArrayList<>();
        List<Integer> fields = new ArrayList<>();
        // Labels are the texts ending in a colon; text fields are drawn starting with a brace.
        for (FontRenderer.Line l : ScreenDriver.frame()) {
            if (l.text.endsWith(":")) labels.add(l.y);
            if (l.text.startsWith("{")) fields.add(l.y);
        }
        assertEquals(9, labels.size());
        // Each label is drawn two pixels above the text row of its field.
        for (int i = 0; i < 9; i++) assertEquals(fields.get(i) - 2, (int) labels.get(i));  // each label on its field's row
        type("mail");
        key(28);
        assertTrue(shows("材料名称不能为空"));
        clickField(1);
        type("Mail");
        clickField(3);
        // Field 3 is core durability; the x after its prefilled 10 makes it not a number.
        type("x");
        key(28);
        assertTrue(shows("数值必须为有效的数字"));
        assertTrue(got.isEmpty());
        key(14);
        type(".5");
        key(28);
        // Backspace removes the x and .5 makes 10.5; the later values are the dialog's prefilled
        // numbers.
        assertEquals(Arrays.<Object>asList("mail", "Mail", "0xFFFFFF", 10.5f, 5f, 1.0f, 5f, 0f, 2f), got);
    }
}
