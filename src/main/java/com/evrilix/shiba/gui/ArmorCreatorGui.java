/*
 * A form screen for entering a new armor material: an ID, a name and a color string, plus six
 * numeric stats for core, plates and trim. func_73866_w_ builds nine text fields and two buttons,
 * and the key, mouse, update and draw handlers pass work to every field in the same order. The
 * register button or Enter runs tryRegister, which validates the input, parses the numbers and
 * hands the values to the ArmorCreationCallback before returning to parent. The cancel button or
 * Esc returns to parent with nothing sent. Validation failures set errorMessage and errorTimer;
 * func_73876_c counts the timer down and func_73863_a reads both.
 */
package com.evrilix.shiba.gui;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;

public class ArmorCreatorGui extends GuiScreen {

    /**
     * This screen is restored on cancel, on Esc, and after a successful register.
     */
    private final GuiScreen parent;
    /**
     * Receives values only after every check in tryRegister passes.
     */
    private final ArmorCreationCallback callback;

    private GuiTextField idField;
    private GuiTextField nameField;
    private GuiTextField colorField;

    // 核心/板甲/镶边属性输入框
    private GuiTextField coreDurabilityField;
    private GuiTextField coreDefenseField;
    private GuiTextField platesModifierField;
    private GuiTextField platesDurabilityField;
    private GuiTextField platesToughnessField;
    private GuiTextField trimExtraDurabilityField;

    /**
     * Drawn only while errorTimer is above zero. It is never cleared, only hidden once the timer
     * runs out.
     */
    private String errorMessage = null;
    /**
     * showError sets this to 60 and each func_73876_c call lowers it by one, so a message lasts 60
     * of those calls.
     */
    private int errorTimer = 0;

    /**
     * The color arrives as the raw trimmed text, not parsed. The six stats arrive as floats in
     * this order: core durability, core defense, plates modifier, plates durability, plates
     * toughness, trim extra durability.
     */
    public interface ArmorCreationCallback {
        void onArmorMaterialCreated(
                String id, String name, String color,
                float coreDurability, float coreDefense,
                float platesModifier, float platesDurability, float platesToughness,
                float trimExtraDurability);
    }

    public ArmorCreatorGui(GuiScreen parent, ArmorCreationCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }

    @Override
    public void func_73866_w_() {
        // Layout is relative to the centre, so the fields are rebuilt in place each time this
        // method runs.
        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;
        // Fields start 80 px above centre and step down by 30 px, giving y values of centerY-80,
        // -50, -20, 10, 40, 70, 100, 130 and 160. The labels in func_73863_a are tied to these
        // positions.
        int y = centerY - 80;
        int spacing = 30;

        // 基础信息
        idField = new GuiTextField(0, this.field_146289_q, centerX + 80, y, 120, 18);
        // Only the ID field, the first one, receives true here.
        idField.func_146195_b(true);
        idField.func_146203_f(64);
        y += spacing;

        nameField = new GuiTextField(1, this.field_146289_q, centerX + 80, y, 120, 18);
        nameField.func_146203_f(64);
        y += spacing;

        colorField = new GuiTextField(2, this.field_146289_q, centerX + 80, y, 120, 18);
        // Receives 8 where the ID and name fields receive 64; the default "0xFFFFFF" below is
        // exactly 8 characters long.
        colorField.func_146203_f(8);
        colorField.func_146180_a("0xFFFFFF");
        y += spacing;

        // 核心属性
        coreDurabilityField = new GuiTextField(3, this.field_146289_q, centerX + 80, y, 120, 18);
        // Every default parses, so a form with only the ID and name filled in already passes
        // tryRegister.
        coreDurabilityField.func_146180_a("10");
        y += spacing;

        coreDefenseField = new GuiTextField(4, this.field_146289_q, centerX + 80, y, 120, 18);
        coreDefenseField.func_146180_a("5");
        y += spacing;

        // 板甲属性
        platesModifierField = new GuiTextField(5, this.field_146289_q, centerX + 80, y, 120, 18);
        platesModifierField.func_146180_a("1.0");
        y += spacing;

        platesDurabilityField = new GuiTextField(6, this.field_146289_q, centerX + 80, y, 120, 18);
        platesDurabilityField.func_146180_a("5");
        y += spacing;

        platesToughnessField = new GuiTextField(7, this.field_146289_q, centerX + 80, y, 120, 18);
        platesToughnessField.func_146180_a("0");
        y += spacing;

        // 镶边属性
        trimExtraDurabilityField = new GuiTextField(8, this.field_146289_q, centerX + 80, y, 120, 18);
        trimExtraDurabilityField.func_146180_a("2");

        // 注册 / 取消按钮
        this.field_146292_n.add(new GuiButton(0, centerX - 80, centerY + 190, 70, 20,
                I18n.func_135052_a("shiba.button.register")));
        // Both buttons sit at centerY+190, below the last field at centerY+160, with register on
        // the left at centerX-80.
        this.field_146292_n.add(new GuiButton(1, centerX + 10, centerY + 190, 70, 20,
                I18n.func_135052_a("shiba.button.cancel")));
    }

    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) {
            tryRegister();
        } else if (button.field_146127_k == 1) {
            this.field_146297_k.func_147108_a(parent);
        }
    }

    /**
     * Checks the text fields first, in the order ID, name, color, and stops at the first empty one
     * so only one message is shown. It then parses all six numbers, and a single bad value aborts
     * the whole attempt.
     */
    private void tryRegister() {
        // Because of the trim, a value made only of spaces counts as empty, and surrounding spaces
        // never reach the callback.
        String id = idField.func_146179_b().trim();
        String name = nameField.func_146179_b().trim();
        String color = colorField.func_146179_b().trim();

        if (id.isEmpty()) { showError("材料 ID 不能为空"); return; }
        if (name.isEmpty()) { showError("材料名称不能为空"); return; }
        if (color.isEmpty()) { showError("材料颜色不能为空"); return; }

        float coreDur, coreDef, platesMod, platesDur, platesTough, trimExtra;
        try {
            // Float.parseFloat also accepts forms such as "1e3", "NaN" and "Infinity". No range is
            // checked, so zero or negative stats pass through.
            coreDur = Float.parseFloat(coreDurabilityField.func_146179_b().trim());
            coreDef = Float.parseFloat(coreDefenseField.func_146179_b().trim());
            platesMod = Float.parseFloat(platesModifierField.func_146179_b().trim());
            platesDur = Float.parseFloat(platesDurabilityField.func_146179_b().trim());
            platesTough = Float.parseFloat(platesToughnessField.func_146179_b().trim());
            trimExtra = Float.parseFloat(trimExtraDurabilityField.func_146179_b().trim());
        } catch (NumberFormatException e) {
            showError("数值必须为有效的数字");
            return;
        }

        // Reached only with three non-empty strings and six parsed floats.
        callback.onArmorMaterialCreated(id, name, color,
                coreDur, coreDef, platesMod, platesDur, platesTough, trimExtra);
        this.field_146297_k.func_147108_a(parent);
    }

    private void showError(String message) {
        errorMessage = message;
        // Each new error replaces any message still showing and restarts the countdown at 60.
        errorTimer = 60;
    }

    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Esc and Enter are caught before the fields, so neither key is ever passed to a field.
        if (keyCode == 1) { // Esc
            this.field_146297_k.func_147108_a(parent);
            return;
        }
        if (keyCode == 28) { // Enter
            tryRegister();
            return;
        }
        // Every other key goes to all nine fields in turn; GuiTextField decides which one acts on
        // it.
        idField.func_146201_a(typedChar, keyCode);
        nameField.func_146201_a(typedChar, keyCode);
        colorField.func_146201_a(typedChar, keyCode);
        coreDurabilityField.func_146201_a(typedChar, keyCode);
        coreDefenseField.func_146201_a(typedChar, keyCode);
        platesModifierField.func_146201_a(typedChar, keyCode);
        platesDurabilityField.func_146201_a(typedChar, keyCode);
        platesToughnessField.func_146201_a(typedChar, keyCode);
        trimExtraDurabilityField.func_146201_a(typedChar, keyCode);
    }

    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // super runs first, so button clicks are handled before the fields see the click.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        idField.func_146192_a(mouseX, mouseY, mouseButton);
        nameField.func_146192_a(mouseX, mouseY, mouseButton);
        colorField.func_146192_a(mouseX, mouseY, mouseButton);
        coreDurabilityField.func_146192_a(mouseX, mouseY, mouseButton);
        coreDefenseField.func_146192_a(mouseX, mouseY, mouseButton);
        platesModifierField.func_146192_a(mouseX, mouseY, mouseButton);
        platesDurabilityField.func_146192_a(mouseX, mouseY, mouseButton);
        platesToughnessField.func_146192_a(mouseX, mouseY, mouseButton);
        trimExtraDurabilityField.func_146192_a(mouseX, mouseY, mouseButton);
    }

    @Override
    public void func_73876_c() {
        idField.func_146178_a();
        nameField.func_146178_a();
        colorField.func_146178_a();
        coreDurabilityField.func_146178_a();
        coreDefenseField.func_146178_a();
        platesModifierField.func_146178_a();
        platesDurabilityField.func_146178_a();
        platesToughnessField.func_146178_a();
        trimExtraDurabilityField.func_146178_a();
        // The countdown stops at zero and only showError restarts it.
        if (errorTimer > 0) errorTimer--;
    }

    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        this.func_146276_q_();
        // centerX and centerY are computed from the same fields as in func_73866_w_, which keeps
        // the labels aligned with the text fields.
        int centerX = this.field_146294_l / 2;
        int centerY = this.field_146295_m / 2;

        // 标题
        this.field_146289_q.func_78276_b(I18n.func_135052_a("shiba.admin.new_armor_material"),
                centerX - this.field_146289_q.func_78256_a(I18n.func_135052_a("shiba.admin.new_armor_material")) / 2,
                centerY - 110, 0xFFFFFF);

        // 基础信息标签. Each label sits 3 px below the top of its field, and each stat group's
        // heading 15 px above its first label.
        this.field_146289_q.func_78276_b("基础信息", centerX - 100, centerY - 95, 0xAAAAAA);
        this.field_146289_q.func_78276_b("ID:", centerX - 100, centerY - 77, 0xAAAAAA);
        this.field_146289_q.func_78276_b("名称:", centerX - 100, centerY - 47, 0xAAAAAA);
        this.field_146289_q.func_78276_b("颜色:", centerX - 100, centerY - 17, 0xAAAAAA);

        // 核心
        this.field_146289_q.func_78276_b("核心 (Core)", centerX - 100, centerY - 2, 0xAAAAAA);
        this.field_146289_q.func_78276_b("耐久:", centerX - 100, centerY + 13, 0xAAAAAA);
        this.field_146289_q.func_78276_b("护甲值:", centerX - 100, centerY + 43, 0xAAAAAA);

        // 板甲
        this.field_146289_q.func_78276_b("板甲 (Plates)", centerX - 100, centerY + 58, 0xAAAAAA);
        this.field_146289_q.func_78276_b("系数:", centerX - 100, centerY + 73, 0xAAAAAA);
        this.field_146289_q.func_78276_b("耐久:", centerX - 100, centerY + 103, 0xAAAAAA);
        this.field_146289_q.func_78276_b("韧性:", centerX - 100, centerY + 133, 0xAAAAAA);

        // 镶边
        this.field_146289_q.func_78276_b("镶边 (Trim)", centerX - 100, centerY + 148, 0xAAAAAA);
        this.field_146289_q.func_78276_b("额外耐久:", centerX - 100, centerY + 163, 0xAAAAAA);

        // 绘制输入框
        idField.func_146194_f();
        nameField.func_146194_f();
        colorField.func_146194_f();
        coreDurabilityField.func_146194_f();
        coreDefenseField.func_146194_f();
        platesModifierField.func_146194_f();
        platesDurabilityField.func_146194_f();
        platesToughnessField.func_146194_f();
        trimExtraDurabilityField.func_146194_f();

        // 错误消息
        if (errorMessage != null && errorTimer > 0) {
            // Centred by subtracting half the message's rendered width. It is drawn at
            // centerY+260, well below the button row at +190.
            this.field_146289_q.func_78276_b(errorMessage,
                    centerX - this.field_146289_q.func_78256_a(errorMessage) / 2,
                    centerY + 260, 0xFF5555);
        }

        this.field_146289_q.func_78276_b("提示: 按 Enter 快速注册",
                centerX - 80, centerY + 275, 0x666666);

        // super draws the button list last, on top of the labels and fields.
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
}
