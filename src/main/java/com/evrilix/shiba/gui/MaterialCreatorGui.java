/*
 * A form screen for registering a new material, with six text fields (id, name, colour, item id,
 * value in mB, melting temperature) and two toggle buttons for how it is crafted and whether it
 * melts. Submitting, by the register button or key code 28, runs tryRegister. tryRegister checks
 * the fields in order, parses the numbers through NumberUtils.parseIntCeil, turns the two toggles
 * into craftable, castable and meltable flags, and hands everything to the
 * MaterialCreationCallback before returning to the parent screen. Key and mouse input go to every
 * field. The update tick advances the fields and counts down the error timer, and drawing shows a
 * failed check for that time.
 */
package com.evrilix.shiba.gui;

import com.evrilix.shiba.util.NumberUtils;

import java.io.IOException;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;

/**
 * 快速创建新材料的GUI - 支持加工与熔炼配置
 */
public class MaterialCreatorGui extends GuiScreen {

    /**
     * Screen shown again after cancel, key code 1 or a successful registration.
     */
    private final GuiScreen parent;
    /**
     * Called only from tryRegister, once every check has passed.
     */
    private final MaterialCreationCallback callback;
    
    // 输入框
    private GuiTextField idField;
    private GuiTextField nameField;
    private GuiTextField colorField;
    private GuiTextField itemField;
    private GuiTextField valueField;
    private GuiTextField tempField;
    
    // 加工类型（0=都可，1=仅工作台，2=仅浇铸）
    private int craftType = 0;
    
    // 熔炼类型（0=不可熔炼，1=可熔炼）
    private int meltType = 1;
    
    // 提示信息
    private String errorMessage = null;
    /**
     * Ticks left to show errorMessage: showError sets 60 and each update tick takes one off.
     * Drawing stops at 0, though the text itself stays.
     */
    private int errorTimer = 0;
    
    public MaterialCreatorGui(GuiScreen parent, MaterialCreationCallback callback) {
        this.parent = parent;
        this.callback = callback;
    }
    
    @Override
    public void func_73866_w_() {
        // Every run builds new fields with their default texts, so anything typed earlier is not
        // carried over.
        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;
        
        // 基础信息
        idField = new GuiTextField(0, field_146289_q, centerX + 80, centerY - 80, 120, 18);
        idField.func_146195_b(true);
        idField.func_146203_f(64);
        
        nameField = new GuiTextField(1, field_146289_q, centerX + 80, centerY - 50, 120, 18);
        nameField.func_146203_f(64);
        
        colorField = new GuiTextField(2, field_146289_q, centerX + 80, centerY - 20, 120, 18);
        colorField.func_146203_f(8);
        colorField.func_146180_a("0xFFFFFF");
        
        // 物品关联
        itemField = new GuiTextField(3, field_146289_q, centerX + 80, centerY + 10, 120, 18);
        itemField.func_146203_f(128);
        itemField.func_146180_a("");
        
        // 价值设置（1锭=144mB）
        valueField = new GuiTextField(4, field_146289_q, centerX + 80, centerY + 40, 120, 18);
        valueField.func_146203_f(8);
        valueField.func_146180_a("144");
        
        // 熔炼配置 - 温度
        tempField = new GuiTextField(5, field_146289_q, centerX + 80, centerY + 95, 120, 18);
        tempField.func_146203_f(8);
        tempField.func_146180_a("1000");
        
        // 按钮
        field_146292_n.add(new GuiButton(0, centerX - 80, centerY + 130, 70, 20, 
                I18n.func_135052_a("shiba.admin.register")));
        // Button ids 0, 1, 10 and 11 are the values func_146284_a dispatches on.
        field_146292_n.add(new GuiButton(1, centerX + 10, centerY + 130, 70, 20, 
                I18n.func_135052_a("shiba.button.cancel")));
        
        // 加工类型切换按钮
        field_146292_n.add(new GuiButton(10, centerX + 80, centerY + 65, 70, 18, 
                getCraftTypeText()));
        
        // 熔炼类型切换按钮
        field_146292_n.add(new GuiButton(11, centerX + 80, centerY + 115, 70, 18, 
                getMeltTypeText()));
    }
    
    /**
     * The § codes colour the label. craftType only moves through 0 to 2 via the toggle, so the
     * default branch is not reached that way.
     */
    private String getCraftTypeText() {
        switch (craftType) {
            case 0: return "§a加工: 都可";
            case 1: return "§e加工: 仅工作台";
            case 2: return "§b加工: 仅浇铸";
            default: return "加工: 都可";
        }
    }
    
    private String getMeltTypeText() {
        return meltType == 0 ? "§c熔炼: 否" : "§a熔炼: 是";
    }
    
    @Override
    protected void func_146284_a(GuiButton button) {
        if (button.field_146127_k == 0) {
            tryRegister();
        } else if (button.field_146127_k == 1) {
            field_146297_k.func_147108_a(parent);
        } else if (button.field_146127_k == 10) {
            // 切换加工类型
            craftType = (craftType + 1) % 3;
            // The label on the pressed button is rewritten in place; presses cycle 0, 1, 2 and
            // back to 0.
            button.field_146126_j = getCraftTypeText();
        } else if (button.field_146127_k == 11) {
            // 切换熔炼类型
            meltType = (meltType == 0) ? 1 : 0;
            // meltType flips between 1 and 0, starting at 1 (meltable).
            button.field_146126_j = getMeltTypeText();
        }
    }
    
    /**
     * Checks run in order, and the first failure shows its message and stops, so nothing reaches
     * the callback until all pass.
     */
    private void tryRegister() {
        String id = idField.func_146179_b().trim();
        String name = nameField.func_146179_b().trim();
        String color = colorField.func_146179_b().trim();
        String itemId = itemField.func_146179_b().trim();
        String valueStr = valueField.func_146179_b().trim();
        String tempStr = tempField.func_146179_b().trim();
        
        // 验证
        if (id.isEmpty()) {
            showError("材料 ID 不能为空");
            return;
        }
        if (name.isEmpty()) {
            showError("材料名称不能为空");
            return;
        }
        if (color.isEmpty()) {
            showError("材料颜色不能为空");
            return;
        }
        if (itemId.isEmpty()) {
            showError("物品ID不能为空（格式: modid:itemid）");
            return;
        }
        // Only the presence of a colon is checked, as in modid:itemid.
        if (!itemId.contains(":")) {
            showError("物品ID格式错误，应为 modid:itemid");
            return;
        }
        
        // 解析价值（1锭=144mB）
        int value = 144;
        try {
            // 144 is passed as the fallback to parseIntCeil, and a zero or negative result is also
            // replaced by 144. A NumberFormatException aborts with an error.
            value = NumberUtils.parseIntCeil(valueStr, 144);
            if (value <= 0) value = 144;
        } catch (NumberFormatException e) {
            showError("价值必须是数字");
            return;
        }
        
        // 解析熔炼温度
        int temperature = 1000;
        try {
            temperature = NumberUtils.parseIntCeil(tempStr, 1000);
            // Temperatures below 300 are raised to it, so 250 becomes 300 while the default 1000
            // is kept.
            if (temperature < 300) temperature = 300;
        } catch (NumberFormatException e) {
            showError("温度必须是数字");
            return;
        }
        
        // 计算加工类型
        boolean craftable = (craftType == 0 || craftType == 1);  // 都可 或 仅工作台
        // Casting also needs melting. craftType 2 with meltType 0 gives all three flags false,
        // craftType 0 with meltType 1 gives all true, and craftType 1 with meltType 1 gives only
        // craftable and meltable.
        boolean castable = ((craftType == 0 || craftType == 2) && meltType == 1);  // 都可 或 仅浇铸，且需可熔炼
        boolean meltable = (meltType == 1);
        
        // The values passed are the trimmed texts and the clamped numbers.
        callback.onMaterialCreated(id, name, color, itemId, value, temperature, craftable, castable, meltable);
        field_146297_k.func_147108_a(parent);
    }
    
    /**
     * Replaces any error already shown and restarts its 60-tick display.
     */
    private void showError(String message) {
        this.errorMessage = message;
        this.errorTimer = 60;
    }
    
    @Override
    protected void func_73869_a(char typedChar, int keyCode) throws IOException {
        // Key code 1 leaves without registering, and key code 28 submits like the register button,
        // as the on-screen hint says.
        if (keyCode == 1) {
            field_146297_k.func_147108_a(parent);
            return;
        }
        
        if (keyCode == 28) {
            tryRegister();
            return;
        }
        
        // Every other key goes to all six fields, and each one decides for itself whether to take
        // it.
        idField.func_146201_a(typedChar, keyCode);
        nameField.func_146201_a(typedChar, keyCode);
        colorField.func_146201_a(typedChar, keyCode);
        itemField.func_146201_a(typedChar, keyCode);
        valueField.func_146201_a(typedChar, keyCode);
        tempField.func_146201_a(typedChar, keyCode);
    }
    
    @Override
    protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
        // super goes first so the buttons receive the click, then each field gets it too.
        super.func_73864_a(mouseX, mouseY, mouseButton);
        idField.func_146192_a(mouseX, mouseY, mouseButton);
        nameField.func_146192_a(mouseX, mouseY, mouseButton);
        colorField.func_146192_a(mouseX, mouseY, mouseButton);
        itemField.func_146192_a(mouseX, mouseY, mouseButton);
        valueField.func_146192_a(mouseX, mouseY, mouseButton);
        tempField.func_146192_a(mouseX, mouseY, mouseButton);
    }
    
    @Override
    public void func_73876_c() {
        idField.func_146178_a();
        nameField.func_146178_a();
        colorField.func_146178_a();
        itemField.func_146178_a();
        valueField.func_146178_a();
        tempField.func_146178_a();
        
        if (errorTimer > 0) {
            errorTimer--;
        }
    }
    
    /**
     * Drawn back to front: background, labels, fields, error and hint, then the buttons last
     * through super so they sit on top.
     */
    @Override
    public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
        func_146276_q_();
        
        int centerX = field_146294_l / 2;
        int centerY = field_146295_m / 2;
        
        // 标题
        field_146289_q.func_78276_b(I18n.func_135052_a("shiba.admin.new_material"), 
                centerX - field_146289_q.func_78256_a(I18n.func_135052_a("shiba.admin.new_material")) / 2, 
                centerY - 110, 0xFFFFFF);
        
        // 左侧标签
        field_146289_q.func_78276_b("§l基础信息", centerX - 100, centerY - 95, 0xAAAAAA);
        field_146289_q.func_78276_b("ID:", centerX - 100, centerY - 77, 0xAAAAAA);
        field_146289_q.func_78276_b("名称:", centerX - 100, centerY - 47, 0xAAAAAA);
        field_146289_q.func_78276_b("颜色:", centerX - 100, centerY - 17, 0xAAAAAA);
        
        field_146289_q.func_78276_b("§l物品关联", centerX - 100, centerY + 15, 0xAAAAAA);
        field_146289_q.func_78276_b("物品ID:", centerX - 100, centerY + 33, 0xAAAAAA);
        field_146289_q.func_78276_b("(格式: modid:itemid)", centerX - 100, centerY + 43, 0x666666);
        field_146289_q.func_78276_b("价值(144=1锭):", centerX - 100, centerY + 63, 0xAAAAAA);
        
        field_146289_q.func_78276_b("§l加工配置", centerX - 100, centerY + 88, 0xAAAAAA);
        field_146289_q.func_78276_b("熔炼温度:", centerX - 100, centerY + 118, 0xAAAAAA);
        
        // 绘制输入框
        idField.func_146194_f();
        nameField.func_146194_f();
        colorField.func_146194_f();
        itemField.func_146194_f();
        valueField.func_146194_f();
        tempField.func_146194_f();
        
        // 错误信息
        if (errorMessage != null && errorTimer > 0) {
            // Centred by subtracting half the rendered width, so a 100-pixel message on a 400-wide
            // screen starts at x 150.
            field_146289_q.func_78276_b(errorMessage, centerX - field_146289_q.func_78256_a(errorMessage) / 2, 
                    centerY + 160, 0xFF5555);
        }
        
        // 提示信息
        field_146289_q.func_78276_b("§7提示: 按 Enter 快速注册", centerX - 80, centerY + 175, 0x666666);
        
        super.func_73863_a(mouseX, mouseY, partialTicks);
    }
    
    /**
     * Receives trimmed strings, a value of at least 1, a temperature of at least 300, and flags in
     * which castable implies meltable.
     */
    public interface MaterialCreationCallback {
        void onMaterialCreated(String id, String name, String color, String itemId, int value, 
                               int temperature, boolean craftable, boolean castable, boolean meltable);
    }
}
