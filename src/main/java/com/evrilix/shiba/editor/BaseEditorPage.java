/*
 * Builds the shared base for Tinkers' Construct book pages that edit materials and this mod's
 * config. At construction it collects the usable materials and the non-hidden modifiers, then
 * leaves material loading, part tabs and saving to subclasses through abstract hooks. It also
 * supplies ready-made editors for modifier limits and recipes, and for mapping traits to modifiers
 * and modifiers to traits. Every editor appends book elements to a list at a running y coordinate.
 * Edits go through ClickableValue, which opens ValueInputGui and passes the typed text to a
 * setter; the setter writes a temp field or the ConfigManager config, saves, and calls
 * refreshPage. Values travel as strings, with "d" marking an empty entry, and are parsed only when
 * stored.
 */
package com.evrilix.shiba.editor;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.book.TraitSelectionGui;
import com.evrilix.shiba.config.ConfigManager;
import com.evrilix.shiba.config.ModifierToTraitEntry;
import com.evrilix.shiba.config.ShibaConfig;
import com.evrilix.shiba.config.TraitToModifierEntry;
import com.evrilix.shiba.gui.ModifierSelectionGui;
import com.evrilix.shiba.modifier.TraitAsModifier;
import com.evrilix.shiba.tweaks.RecipeParser;
import com.evrilix.shiba.util.NumberUtils;
import com.evrilix.shiba.util.TraitLanguageManager;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.GuiTextField;
import net.minecraft.client.resources.I18n;
import net.minecraft.util.text.TextComponentString;
import net.minecraftforge.fml.common.Loader;

import slimeknights.mantle.client.book.data.content.PageContent;
import slimeknights.mantle.client.book.data.element.TextData;
import slimeknights.mantle.client.gui.book.GuiBook;
import slimeknights.mantle.client.gui.book.element.BookElement;
import slimeknights.mantle.client.gui.book.element.ElementButton;
import slimeknights.mantle.client.gui.book.element.ElementText;
import slimeknights.mantle.client.gui.book.element.SizedBookElement;
import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.traits.ITrait;

/**
 * 编辑器页面基类 - 包含通用逻辑和UI
 */
public abstract class BaseEditorPage extends PageContent {

    // 页面宽高，用来计算布局
    protected static final int PAGE_WIDTH = GuiBook.PAGE_WIDTH;
    protected static final int PAGE_HEIGHT = GuiBook.PAGE_HEIGHT;

    /**
     * Null until setGuiBook is called. While it is null, refreshPage and openModifierSelector
     * return without doing anything. It is also the screen that the input dialog and selectors go
     * back to.
     */
    protected GuiBook guiBook;
    /**
     * -1 means no page has been recorded yet. The first refreshPage call with a book stores the
     * book's current page here, and every later call returns to that same page.
     */
    protected int editorPage = -1;

    // 材料相关
    protected List<Material> materials;
    protected int materialIndex = 0;
    protected int selectedTab = 0;
    protected Material currentMaterial;
    /**
     * Used by getMaterialDisplayName as the fallback text when the material object is null or
     * Material.UNKNOWN.
     */
    protected String currentMaterialId;

    // 特质数据
    protected Map<String, List<String>> traitsByPart;
    /**
     * The constructor sets both "stats" and "traits" to true, so those sections start expanded.
     * Any other key has no entry until something puts one.
     */
    protected Map<String, Boolean> sectionExpanded = new HashMap<>();
    // 护甲模式：使用护甲的modifier转特质列表
    protected boolean isArmor = false;

    // 管理员模式字段
    protected int selectedModifierIndex = 0;

    // 缓存所有非隐藏的modifier
    protected List<IModifier> allModifiers = new ArrayList<>();

    // 临时存储输入框的值
    protected String tempTraitToModifierTraitId = "";
    /**
     * These temp fields hold the form state for the trait-to-modifier editor. Each refresh
     * rebuilds the elements, so the values must live here to survive. Numeric fields stay as
     * strings (default "1") and are parsed only when Register is pressed.
     */
    protected String tempTraitToModifierModifierId = "";
    protected String tempTraitToModifierName = "";
    protected String tempTraitToModifierDesc = "";
    protected String tempTraitToModifierMaxLevel = "1";
    protected String tempTraitToModifierRequiredModifiers = "1";
    protected String tempTraitToModifierRecipes = "";

    /**
     * Form state for the modifier-to-trait editor, kept the same way. The color is a hex string
     * that is parsed with radix 16 only on register.
     */
    protected String tempModifierToTraitModifierId = "";
    protected String tempModifierToTraitTraitId = "";
    protected String tempModifierToTraitName = "";
    protected String tempModifierToTraitDesc = "";
    protected String tempModifierToTraitLevel = "1";
    protected String tempModifierToTraitColor = "FFFFFF";

    /**
     * Runs the setup in a fixed order: section defaults, then the material list, then the modifier
     * cache. This way both lists are filled before the first loadMaterial call reads them.
     */
    public BaseEditorPage() {
        sectionExpanded.put("stats", true);
        sectionExpanded.put("traits", true);

        refreshMaterialsList();
        initAllModifiers();

        // loadMaterial is abstract and runs here, before the subclass's own constructor and field
        // initializers, so a subclass sets up what its override needs there and keeps what it reads
        // in fields that have no initializer. With no usable materials nothing is loaded and
        // currentMaterial stays null.
        if (!materials.isEmpty()) {
            loadMaterial(materials.get(0).getIdentifier());
        }
    }

    /**
     * 刷新材料列表
     * 过滤掉内部材料
     */
    protected void refreshMaterialsList() {
        // Assigns a new list on each call instead of clearing the old one, so a caller still
        // holding the previous list keeps its old contents.
        materials = new ArrayList<>();
        for (Material m : TinkerRegistry.getAllMaterials()) {
            String id = m.getIdentifier();
            // Skips the UNKNOWN sentinel, any id starting with "_internal" (for example
            // "_internal_x"), and the literal id "unknown". All other materials are kept in
            // registry iteration order.
            if (m != Material.UNKNOWN && !id.startsWith("_internal") && !id.equals("unknown")) {
                materials.add(m);
            }
        }
    }

    /**
     * 初始化所有modifier列表
     * 过滤掉隐藏的modifier
     */
    protected void initAllModifiers() {
        // Clearing first keeps repeated calls from adding duplicates. selectedModifierIndex is a
        // position in this list, so rebuilding it can change which modifier that index refers to.
        allModifiers.clear();
        for (IModifier m : TinkerRegistry.getAllModifiers()) {
            if (!m.isHidden()) {
                allModifiers.add(m);
            }
        }
    }

    /**
     * 加载材料数据
     * @param materialId 材料ID
     */
    protected abstract void loadMaterial(String materialId);

    /**
     * 获取支持的部件列表
     * @return 部件ID列表
     */
    protected abstract List<String> getSupportedParts();

    /**
     * 获取部分名称
     * @param partId 部件ID
     * @return 显示名称
     */
    protected abstract String getTabName(String partId);

    /**
     * 保存当前属性
     */
    protected abstract void saveCurrentStats();

    /**
     * 保存某个部件的特质
     * @param partId 部件ID
     */
    protected abstract void saveTraitsForPart(String partId);

    /**
     * 建编辑器UI
     * @param list 按钮列表
     * @param y 当前Y坐标
     * @param partId 部件ID
     * @return 新的Y坐标
     */
    protected abstract int buildPartEditor(ArrayList<BookElement> list, int y, String partId);

    /**
     * 构建管理员编辑器
     * @param list 按钮列表
     * @param y 当前Y坐标
     * @return 新的Y坐标
     */
    protected abstract int buildAdminEditor(ArrayList<BookElement> list, int y);

    /**
     * 打开材料选择器
     */
    protected abstract void openMaterialSelector();

    /**
     * 打开材料创建器
     */
    protected abstract void openMaterialCreator();

    /**
     * 打开特质选择器
     * @param partId 部件ID
     */
    protected abstract void openTraitSelector(String partId);

    /**
     * 加载材料的特质
     */
    protected abstract void loadTraitsForMaterial();

    /**
     * 获取材料显示名称
     * @param material 材料对象
     * @return 显示名称
     */
    protected String getMaterialDisplayName(Material material) {
        // With no real material there is nothing to localize, so the raw id is shown. That id can
        // itself be null if no material was ever loaded.
        if (material == null || material == Material.UNKNOWN) return currentMaterialId;
        ShibaConfig config = ConfigManager.get();
        // A custom name from the config wins over the material's localized name. An empty custom
        // string counts as unset.
        String customName = config.customMaterialNames.get(material.getIdentifier());
        if (customName != null && !customName.isEmpty()) {
            return customName;
        }
        return material.getLocalizedName();
    }

    /**
     * 添加页面标题
     * @param list 按钮列表
     * @param title 标题文本
     */
    public void addTitle(ArrayList<BookElement> list, String title) {
        TextData tdTitle = new TextData(title);
        tdTitle.underlined = true;
        // The title spans the full page width, is 9 high, and sits at the page origin, so callers
        // start their own content below it.
        list.add(new ElementText(0, 0, PAGE_WIDTH, 9, tdTitle));
    }

    /**
     * 刷新页面显示状态
     */
    protected void refreshPage() {
        if (guiBook != null) {
            // Records the page only once, so later refreshes still return to the editor page even
            // if the book has moved since then.
            if (editorPage == -1) {
                editorPage = guiBook.getPage_();
            }
            // Setting the book to the recorded page is how every editor callback gets its elements
            // rebuilt with the new values.
            guiBook._setPage(editorPage);
        }
    }

    public void setGuiBook(GuiBook book) {
        guiBook = book;
    }

    /**
     * 显示消息到游戏聊天栏和日志
     * @param message 要显示的消息
     */
    protected void showMessage(String message) {
        // When no player exists, for example outside a world, the chat step is skipped and the
        // message only reaches the log.
        if (Minecraft.func_71410_x().field_71439_g != null) {
            Minecraft.func_71410_x().field_71439_g.func_145747_a(new TextComponentString(message));
        }
        Shiba.logger.info(message);
    }

    // ========== 管理员模式 Modifier 编辑方法 ==========

    /**
     * 构建modifier编辑器 - 用来编辑modifier的最大等级和配方
     * @param list 按钮列表
     * @param y 当前Y坐标
     */
    protected void buildModifierEditor(ArrayList<BookElement> list, int y) {
        // 标题
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.modifier_edit.title")));
        // Layout steps: 16 after a title, 22 after each value row, and 22 after the selector row.
        y += 16;

        // 选择modifier按钮
        String selectedName = "";
        IModifier selected = null;
        // Any index outside allModifiers means nothing is selected. The page then shows
        // "(unselected)" and the note below, and stops before reading the config.
        if (selectedModifierIndex >= 0 && selectedModifierIndex < allModifiers.size()) {
            selected = allModifiers.get(selectedModifierIndex);
            selectedName = selected.getLocalizedName();
        }

        // The selector callback only updates selectedModifierIndex and refreshes. This method then
        // rebuilds using the new index.
        list.add(new SimpleButton(15, y, 80, 14, I18n.func_135052_a("shiba.select_modifier"), () -> {
            openModifierSelector();
        }));
        String displayText = selectedName.isEmpty() ? "(unselected)" : selectedName;
        list.add(new ElementText(100, y + 3, 80, 10, displayText));
        y += 22;

        if (selected == null) {
            list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.modifier_edit.no_modifier_selected")));
            return;
        }

        // The modifier's identifier is the key into both config.modifierLimits and
        // config.modifierRecipes.
        String id = selected.getIdentifier();
        ShibaConfig config = ConfigManager.get();

        // 最大等级
        int currentMax = config.modifierLimits.getOrDefault(id, 1);
        list.add(new ElementText(15, y + 3, 50, 10, I18n.func_135052_a("shiba.stat.max_level") + ":"));
        // A modifier with no limit entry shows 1. The typed text goes through
        // NumberUtils.parseIntCeil with 1 as its default before it is stored, and the config is
        // saved immediately.
        ClickableValue maxValue = new ClickableValue(70, y, 60, 16, String.valueOf(currentMax), (String newVal) -> {
            int newMax = NumberUtils.parseIntCeil(newVal, 1);
            config.modifierLimits.put(id, newMax);
            ConfigManager.save();
            refreshPage();
        });
        list.add(maxValue);
        y += 22;

        // 配方
        List<String> recipes = config.modifierRecipes.getOrDefault(id, new ArrayList<>());
        // Joins the stored recipes with ";" for display. For example, ["a","b"] becomes "a;b",
        // which the setter below splits back into the same list.
        StringBuilder sb = new StringBuilder();
        for (String r : recipes) {
            if (sb.length() > 0) sb.append(";");
            sb.append(r);
        }
        String recipesStr = sb.toString();
        list.add(new ElementText(15, y + 3, 50, 10, I18n.func_135052_a("shiba.recipes") + ":"));
        ClickableValue recipesValue = new ClickableValue(70, y, 100, 16, recipesStr, (String newVal) -> {
            List<String> newRecipes = new ArrayList<>();
            // Splitting trims each part and drops blanks, so " a; ;b " saves as ["a","b"]. Empty
            // input, which the dialog sends as "d", stores an empty list; it does not remove the key.
            if (!newVal.trim().isEmpty() && !newVal.equals("d")) {
                String[] parts = newVal.split(";");
                for (String p : parts) {
                    p = p.trim();
                    if (!p.isEmpty()) newRecipes.add(p);
                }
            }
            // put replaces the whole recipe list for this modifier, so the text field is the only
            // source of its recipes after an edit.
            config.modifierRecipes.put(id, newRecipes);
            ConfigManager.save();
            refreshPage();
        });
        list.add(recipesValue);
        y += 22;

        list.add(new ElementText(15, y + 3, 180, 10, I18n.func_135052_a("shiba.modifier_edit.note")));
    }

    /**
     * 打开modifier选择器
     */
    protected void openModifierSelector() {
        if (guiBook == null) return;
        // Builds its own filtered list from the registry instead of reusing allModifiers, so the
        // picker can show modifiers added after construction.
        List<IModifier> mods = new ArrayList<>();
        for (IModifier m : TinkerRegistry.getAllModifiers()) {
            if (!m.isHidden()) mods.add(m);
        }
        Minecraft.func_71410_x().func_147108_a(new ModifierSelectionGui(guiBook, mods, (modifier) -> {
            // 找到对应的索引
            for (int i = 0; i < allModifiers.size(); i++) {
                // Matches by identifier because the picker's list and allModifiers are separate
                // lists. If no match is found, the previous selection is kept.
                if (allModifiers.get(i).getIdentifier().equals(modifier.getIdentifier())) {
                    selectedModifierIndex = i;
                    break;
                }
            }
            // Refreshes even when no match was found, so the book screen is shown again with its
            // current state.
            refreshPage();
        }));
    }

    // ========== 特质与Modifier互转 ==========

    /**
     * 构建特质转Modifier编辑器 - 把Trait包装成Modifier并注册
     */
    protected void buildTraitToModifierEditor(ArrayList<BookElement> list, int y) {
        // 标题
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.trait_to_modifier.title")));
        y += 16;

        // 打开特质选择器按钮
        list.add(new SimpleButton(15, y, 80, 14, I18n.func_135052_a("shiba.select_trait"), () -> {
            // The selector hands back only a trait id. That id is stored, and the name and
            // description fields are pre-filled from the registry when the trait exists there.
            openTraitSelectorForRegister((String selectedTraitId) -> {
                tempTraitToModifierTraitId = selectedTraitId;
                // 自动填充默认名称和描述
                ITrait trait = TinkerRegistry.getTrait(selectedTraitId);
                // If the id is not registered, the earlier name and description stay as they were.
                if (trait != null) {
                    tempTraitToModifierName = trait.getLocalizedName();
                    tempTraitToModifierDesc = trait.getLocalizedDesc();
                }
                refreshPage();
            });
        }));
        list.add(new ElementText(100, y + 3, 80, 10, tempTraitToModifierTraitId.isEmpty() ? "(unselected)" : tempTraitToModifierTraitId));
        y += 20;

        list.add(new ElementText(15, y + 3, 60, 10, I18n.func_135052_a("shiba.modifier_id") + ":"));
        list.add(new ClickableValue(80, y, 100, 16, tempTraitToModifierModifierId, (String val) -> {
            // The dialog sends "d" for an empty entry, so text fields store "" instead of the
            // marker.
            tempTraitToModifierModifierId = val.equals("d") ? "" : val;
            refreshPage();
        }));
        y += 22;
        list.add(new ElementText(15, y + 3, 60, 10, I18n.func_135052_a("shiba.display_name") + ":"));
        list.add(new ClickableValue(80, y, 100, 16, tempTraitToModifierName, (String val) -> {
            tempTraitToModifierName = val.equals("d") ? "" : val;
            refreshPage();
        }));
        y += 22;
        list.add(new ElementText(15, y + 3, 60, 10, I18n.func_135052_a("shiba.description") + ":"));
        list.add(new ClickableValue(80, y, 100, 16, tempTraitToModifierDesc, (String val) -> {
            tempTraitToModifierDesc = val.equals("d") ? "" : val;
            refreshPage();
        }));
        y += 22;
        list.add(new ElementText(15, y + 3, 60, 10, I18n.func_135052_a("shiba.max_level") + ":"));
        list.add(new ClickableValue(80, y, 60, 16, tempTraitToModifierMaxLevel, (String val) -> {
            // Unlike the text fields, the level fields keep "d" as is. That string is passed to
            // NumberUtils.parseIntCeil on register.
            tempTraitToModifierMaxLevel = val;
            refreshPage();
        }));
        y += 22;
        list.add(new ElementText(15, y + 3, 60, 10, I18n.func_135052_a("shiba.req_modifiers") + ":"));
        list.add(new ClickableValue(80, y, 60, 16, tempTraitToModifierRequiredModifiers, (String val) -> {
            tempTraitToModifierRequiredModifiers = val;
            refreshPage();
        }));
        y += 22;
        list.add(new ElementText(15, y + 3, 60, 10, I18n.func_135052_a("shiba.recipes") + ":"));
        list.add(new ClickableValue(80, y, 100, 16, tempTraitToModifierRecipes, (String val) -> {
            tempTraitToModifierRecipes = val.equals("d") ? "" : val;
            refreshPage();
        }));
        y += 22;

        // 登记按钮
        list.add(new SimpleButton(15, y, 80, 16, I18n.func_135052_a("shiba.button.register"), () -> {
            // Checks run in order: both ids present, modifier id not in the live registry, and
            // modifier id not already in config.traitToModifier. Any failure shows a message and
            // changes nothing.
            if (tempTraitToModifierTraitId.isEmpty() || tempTraitToModifierModifierId.isEmpty()) {
                showMessage("Trait ID and Modifier ID cannot be empty");
                return;
            }
            if (TinkerRegistry.getModifier(tempTraitToModifierModifierId) != null) {
                showMessage("Modifier already registered: " + tempTraitToModifierModifierId);
                return;
            }
            ShibaConfig config = ConfigManager.get();
            for (TraitToModifierEntry def : config.traitToModifier) {
                if (def.modifierId.equals(tempTraitToModifierModifierId)) {
                    showMessage("Modifier ID already exists in config");
                    return;
                }
            }
            TraitToModifierEntry newDef = new TraitToModifierEntry();
            newDef.traitId = tempTraitToModifierTraitId;
            newDef.modifierId = tempTraitToModifierModifierId;
            // Both numbers are parsed with 1 as the default. For example, a max level typed as "3"
            // stores 3.
            newDef.maxLevel = NumberUtils.parseIntCeil(tempTraitToModifierMaxLevel, 1);
            newDef.requiredModifiers = NumberUtils.parseIntCeil(tempTraitToModifierRequiredModifiers, 1);
            // Splits on ";", trims each part, and drops blanks, so " a; ;b" adds "a" and "b".
            if (!tempTraitToModifierRecipes.isEmpty()) {
                String[] parts = tempTraitToModifierRecipes.split(";");
                for (String p : parts) {
                    p = p.trim();
                    if (!p.isEmpty())
                        newDef.recipes.add(p);
                }
            }
            // The entry is written to the config and saved, and the custom name and description
            // are stored through TraitLanguageManager, before the trait is looked up in the
            // registry.
            config.traitToModifier.add(newDef);
            ConfigManager.save();
            saveTraitLanguageEntry(tempTraitToModifierTraitId, tempTraitToModifierName, tempTraitToModifierDesc);

            // 从TinkerRegistry获取ITrait对象，直接传递给TraitAsModifier
            ITrait trait = TinkerRegistry.getTrait(tempTraitToModifierTraitId);
            // The live object needs the ITrait itself. Without it nothing is built, and the
            // message says the trait was not found.
            if (trait == null) {
                showMessage("Trait not found: " + tempTraitToModifierTraitId);
                return;
            }
            // The new modifier uses the parsed limits from newDef, and gets one recipe match for
            // each recipe string that RecipeParser can parse. Strings that parse to null are
            // skipped.
            TraitAsModifier modifier = new TraitAsModifier(tempTraitToModifierModifierId, trait, newDef.maxLevel, newDef.requiredModifiers);
            for (String recipeStr : newDef.recipes) {
                RecipeMatch match = RecipeParser.parse(recipeStr);
                if (match != null)
                    modifier.addRecipeMatch(match);
            }
            if (Loader.isModLoaded("conarm")) {
                try {
                    // Reflection means conarm is needed only at run time. Any failure, such as a
                    // missing class or method, is logged as a warning, and the success message is
                    // still shown.
                    Class<?> armoryRegistryClass = Class.forName("c4.conarm.lib.ArmoryRegistry");
                    Method registerMethod = armoryRegistryClass.getMethod("registerModifier", IModifier.class);
                    registerMethod.invoke(null, modifier);
                } catch (Exception e) {
                    Shiba.logger.warn("Failed to register modifier to ArmoryRegistry", e);
                }
            }
            showMessage("Registration successful, restart or /tinkersreload to apply");
            // Resets the form to its starting values, so the next registration begins empty with
            // levels at "1".
            tempTraitToModifierTraitId = "";
            tempTraitToModifierModifierId = "";
            tempTraitToModifierName = "";
            tempTraitToModifierDesc = "";
            tempTraitToModifierMaxLevel = "1";
            tempTraitToModifierRequiredModifiers = "1";
            tempTraitToModifierRecipes = "";
            refreshPage();
        }));
        // Extra 30 of space below the Register button before the list of existing entries.
        y += 30;

        // 显示已添加的条目
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.existing_entries")));
        y += 12;
        ShibaConfig config = ConfigManager.get();
        for (TraitToModifierEntry def : config.traitToModifier) {
            // Each row reads like "sharp -> sharp_mod (Lv3)". There is one row and one delete
            // button per config entry, 14 apart.
            String text = def.traitId + " -> " + def.modifierId + " (Lv" + def.maxLevel + ")";
            list.add(new ElementText(15, y, 120, 10, text));
            list.add(new SimpleButton(140, y, 40, 12, I18n.func_135052_a("shiba.button.delete"), () -> {
                // The lambda holds the config object read when the page was built, and removes
                // this exact entry from its list before saving.
                config.traitToModifier.remove(def);
                ConfigManager.save();
                showMessage("Deleted, restart to apply");
                refreshPage();
            }));
            y += 14;
        }
    }

    /**
     * 构建Modifier转特质编辑器
     * @param list 按钮列表
     * @param y 当前Y坐标
     */
    protected void buildModifierToTraitEditor(ArrayList<BookElement> list, int y) {
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.modifier_to_trait.title")));
        y += 16;

        list.add(new SimpleButton(15, y, 80, 14, I18n.func_135052_a("shiba.select_modifier"), () -> {
            // The modifier list is built fresh each time the button is clicked, filtered the same
            // way as allModifiers.
            List<IModifier> mods = new ArrayList<>();
            for (IModifier m : TinkerRegistry.getAllModifiers()) {
                if (!m.isHidden()) {
                    mods.add(m);
                }
            }
            Minecraft.func_71410_x().func_147108_a(new ModifierSelectionGui(guiBook, mods, (modifier) -> {
                // Choosing a modifier fills in its id, localized name and description. The trait
                // id, level and color fields are left as they were.
                tempModifierToTraitModifierId = modifier.getIdentifier();
                tempModifierToTraitName = modifier.getLocalizedName();
                tempModifierToTraitDesc = modifier.getLocalizedDesc();
                refreshPage();
            }));
        }));
        list.add(new ElementText(100, y + 3, 80, 10, tempModifierToTraitModifierId.isEmpty() ? "(unselected)" : tempModifierToTraitModifierId));
        y += 20;

        list.add(new ElementText(15, y + 3, 50, 10, I18n.func_135052_a("shiba.modifier_to_trait.trait_id") + ":"));
        list.add(new ClickableValue(70, y, 100, 16, tempModifierToTraitTraitId, (String val) -> {
            // "d" from the dialog becomes an empty id, which the Register check then rejects.
            tempModifierToTraitTraitId = val.equals("d") ? "" : val;
            refreshPage();
        }));
        y += 22;

        list.add(new ElementText(15, y + 3, 50, 10, I18n.func_135052_a("shiba.stat.level") + ":"));
        list.add(new ClickableValue(70, y, 60, 16, tempModifierToTraitLevel, (String val) -> {
            tempModifierToTraitLevel = val;
            refreshPage();
        }));
        y += 22;

        list.add(new ElementText(15, y + 3, 50, 10, I18n.func_135052_a("shiba.modifier_to_trait.color") + ":"));
        list.add(new ClickableValue(70, y, 60, 16, tempModifierToTraitColor, (String val) -> {
            tempModifierToTraitColor = val;
            refreshPage();
        }));
        y += 22;

        list.add(new SimpleButton(15, y, 80, 16, I18n.func_135052_a("shiba.button.register"), () -> {
            // Only the two ids are required. The level and color fall back to defaults when they
            // don't parse.
            if (tempModifierToTraitModifierId.isEmpty() || tempModifierToTraitTraitId.isEmpty()) {
                showMessage("Modifier ID and Trait ID cannot be empty");
                return;
            }
            ShibaConfig config = ConfigManager.get();
            // isArmor decides whether the entry goes to the armor list or the tool list. The
            // display list below uses the same choice.
            List<ModifierToTraitEntry> targetList = isArmor ? config.armorModifierToTrait : config.modifierToTrait;
            ModifierToTraitEntry newEntry = new ModifierToTraitEntry();
            newEntry.modifierId = tempModifierToTraitModifierId;
            newEntry.traitId = tempModifierToTraitTraitId;
            // Parsed with 1 as the default. For example, "2" stores level 2.
            newEntry.level = NumberUtils.parseIntCeil(tempModifierToTraitLevel, 1);
            try {
                // The text is read as hex, so "FF8800" gives 0xFF8800. Text that is not valid hex
                // falls back to white, 0xFFFFFF.
                newEntry.color = Integer.parseInt(tempModifierToTraitColor, 16);
            } catch (NumberFormatException e) {
                newEntry.color = 0xFFFFFF;
            }
            // An entry with the same modifier id is replaced in place and keeps its position. This
            // path therefore never adds a second entry for one modifier id.
            for (int i = 0; i < targetList.size(); i++) {
                if (targetList.get(i).modifierId.equals(newEntry.modifierId)) {
                    targetList.set(i, newEntry);
                    ConfigManager.save();
                    showMessage("Updated, restart to apply");
                    refreshPage();
                    return;
                }
            }
            // No match was found, so the entry is appended to the end of the list.
            targetList.add(newEntry);
            ConfigManager.save();
            showMessage("Registration successful, restart to apply");
            refreshPage();
        }));
        y += 30;
        list.add(new ElementText(15, y, 180, 10, I18n.func_135052_a("shiba.existing_entries")));
        y += 12;
        ShibaConfig config = ConfigManager.get();
        List<ModifierToTraitEntry> displayList = isArmor ? config.armorModifierToTrait : config.modifierToTrait;
        for (ModifierToTraitEntry def : displayList) {
            // Integer.toHexString drops leading zeros and uses lowercase, so 0x0000FF shows as
            // "#ff".
            String colorStr = Integer.toHexString(def.color);
            String text = def.modifierId + " -> " + def.traitId + " (Lv" + def.level + ", #" + colorStr + ")";
            list.add(new ElementText(15, y, 130, 10, text));
            list.add(new SimpleButton(150, y, 40, 12, I18n.func_135052_a("shiba.button.delete"), () -> {
                // Removes the entry from the same list that was chosen by isArmor when the page
                // was built.
                displayList.remove(def);
                ConfigManager.save();
                showMessage("Deleted, restart to apply");
                refreshPage();
            }));
            y += 14;
        }
    }

    /**
     * 打开特质选择器用于注册
     * @param onSelect 选择回调，返回特质ID
     */
    protected void openTraitSelectorForRegister(Consumer<String> onSelect) {
        // The chosen trait id is passed straight to onSelect. The caller decides what happens with
        // it and when to refresh.
        Minecraft.func_71410_x().func_147108_a(new TraitSelectionGui(Material.UNKNOWN, "all", onSelect));
    }

    /**
     * 保存特质的自定义名称和描述
     * @param traitId 特质ID
     * @param name 显示名称
     * @param desc 描述
     */
    protected void saveTraitLanguageEntry(String traitId, String name, String desc) {
        // All custom trait names and descriptions from this page go through this single call.
        TraitLanguageManager.saveEntry(traitId, name, desc);
    }

    // ========== UI 工具方法 ==========

    /**
     * 构建统计数据行 - 快捷的构建统计数据用方法
     * @param list 按钮列表
     * @param y 当前Y坐标
     * @param label 标签
     * @param value 值
     * @param setter 值变化时调用
     * @return 新的Y坐标
     */
    protected int buildStatRow(ArrayList<BookElement> list, int y, String label, String value, Consumer<String> setter) {
        // The label takes the left 95 pixels and the editable value starts at x 110, so the rows
        // built by subclasses line up.
        list.add(new ElementText(15, y + 3, 95, 10, label + ":"));
        list.add(new ClickableValue(110, y, 80, 16, value, setter));
        // Each stat row uses 22 of height, and the returned y is where the caller places the next
        // row.
        return y + 22;
    }

    // ========== 内部类 ==========

    /**
     * 简单按钮
     */
    protected class SimpleButton extends ElementButton {
        private String text;
        private Runnable action;
        public SimpleButton(int x, int y, int w, int h, String text, Runnable action) {
            // Button id 0 is shared by every button here. The click is handled by the callback
            // given to ElementButton, which runs the action and returns true.
            super(0, x, y, w, h, (id, btn) -> { action.run(); return true; });
            this.text = text;
            this.action = action;
        }
        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            // The hover test includes both edges. For x 15 and width 80, any mouseX from 15 to 95
            // counts as hovering.
            boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            // Draws the outer rectangle in the border color, then an inner rectangle one pixel
            // smaller, which leaves a one-pixel frame.
            func_73734_a(x, y, x + width, y + height, hover ? 0xFF666666 : 0xFF444444);
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF333333);
            // Centers the label horizontally. For width 80 and text 30 pixels wide, drawing starts
            // 25 pixels in.
            font.func_78276_b(text, x + (width - font.func_78256_a(text)) / 2, y + 4, 0xFFFFFF);
        }
    }

    /**
     * 标签按钮 - 用来做标签按钮
     */
    protected class TabButton extends ElementButton {
        private String text;
        private boolean active;
        /**
         * active is fixed when the tab is built. Showing a different active tab needs the page to
         * be rebuilt.
         */
        public TabButton(int x, int y, int w, int h, String text, boolean active, Runnable action) {
            super(0, x, y, w, h, (id, btn) -> { action.run(); return true; });
            this.text = text;
            this.active = active;
        }
        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            // 激活的标签用蓝色显示
            int color = active ? 0xFF4488FF : 0xFF666666;
            func_73734_a(x, y, x + width, y + height, color);
            // The active tab gets a blue fill and border, and inactive tabs get grays. There is no
            // hover state.
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, active ? 0xFF3366CC : 0xFF444444);
            font.func_78276_b(text, x + (width - font.func_78256_a(text)) / 2, y + 4, 0xFFFFFF);
        }
    }

    /**
     * 可折叠区域 - 用来做可折叠的区域
     */
    protected class FoldableSection extends ElementButton {
        private String textKey;
        private boolean expanded;

        public FoldableSection(int x, int y, String textKey, boolean expanded, Runnable toggle) {
            // The width is PAGE_WIDTH minus 30 and the height is 14. Clicking only runs toggle;
            // the arrow changes after the page is rebuilt with the new expanded flag.
            super(0, x, y, PAGE_WIDTH - 30, 14, (id, btn) -> { toggle.run(); return true; });
            this.textKey = textKey;
            this.expanded = expanded;
        }
        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            func_73734_a(x, y, x + width, y + height, hover ? 0xFF444466 : 0xFF333355);
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF222244);
            // 箭头符号表示是否展开
            String arrow = expanded ? "\u25bc " : "\u25b6 ";
            // textKey is translated each frame and drawn after a down or right arrow, depending on
            // expanded.
            String text = arrow + I18n.func_135052_a(textKey);
            font.func_78276_b(text, x + 5, y + 3, 0xFFFFFF);
        }
    }

    /**
     * 可点击的数值编辑组件
     * 点击后可以打开输入界面修改数值
     */
    protected class ClickableValue extends SizedBookElement {
        /**
         * Holds the shown text. The marker "d" shows as "(default)" and the empty string shows as
         * "(empty)".
         */
        private String value;
        private Consumer<String> setter;

        public ClickableValue(int x, int y, int w, int h, String value, Consumer<String> setter) {
            super(x, y, w, h);
            this.value = value;
            this.setter = setter;
        }

        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            // 鼠标悬停时高亮显示
            boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            func_73734_a(x, y, x + width, y + height, hover ? 0xFF666666 : 0xFF444444);
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF333333);
            String display = value.equals("d") ? "(default)" : (value.isEmpty() ? "(empty)" : value);
            font.func_78276_b(display, x + (width - font.func_78256_a(display)) / 2, y + 4, 0xFFFFFF);
        }

        @Override
        public void mouseClicked(int mouseX, int mouseY, int button) {
            // 左键点击时打开输入框
            if (button == 0 && mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height) {
                // 打开输入对话框
                Minecraft.func_71410_x().func_147108_a(new ValueInputGui(
                    value,
                    (String newVal) -> {
                        // The element's own value is updated first, so it shows the new text even
                        // if the setter does not trigger a rebuild.
                        value = newVal;
                        setter.accept(newVal);
                    },
                    guiBook  // 把原来的GUI传进去，这样关闭输入框之后能回到原来的界面
                ));
            }
        }
    }

    /**
     * 输入对话框
     */
    protected class ValueInputGui extends GuiScreen {
        private GuiTextField textField;
        private String initial;
        private Consumer<String> callback;
        private GuiScreen parent;

        /**
         * parent is the screen shown again on Enter or Escape. Here that is always guiBook, which
         * is passed in by ClickableValue.
         */
        public ValueInputGui(String initial, Consumer<String> callback, GuiScreen parent) {
            this.initial = initial;
            this.callback = callback;
            this.parent = parent;
        }

        @Override
        public void func_73866_w_() {
            // The text field is 150 by 20 and centered on the screen, with the prompt drawn 20
            // pixels above it.
            textField = new GuiTextField(0, field_146289_q, field_146294_l/2-75, field_146295_m/2-10, 150, 20);
            textField.func_146203_f(100);
            // Opens empty when the current value is the "d" marker, so the marker itself is never
            // edited as text.
            textField.func_146180_a(initial.equals("d") ? "" : initial);
            textField.func_146195_b(true);
        }

        @Override
        protected void func_73869_a(char typedChar, int keyCode) throws IOException {
            if (keyCode == 1) {  // ESC 键
                // Escape goes back without calling the callback, so the stored value stays
                // unchanged.
                field_146297_k.func_147108_a(parent);
            } else if (keyCode == 28) {  // 回车键确认
                // Enter sends the text, or "d" when the field is empty, and then returns to
                // parent. Setters that refresh the page see the new value right away.
                String input = textField.func_146179_b();
                // 如果输入为空，就用默认值
                callback.accept(input.isEmpty() ? "d" : input);
                field_146297_k.func_147108_a(parent);
            } else {
                // All other keys go to the text field for typing and editing.
                textField.func_146201_a(typedChar, keyCode);
            }
        }

        @Override
        protected void func_73864_a(int mouseX, int mouseY, int mouseButton) throws IOException {
            // The click goes to the text field first, so clicking it can focus it, and then to the
            // normal screen handling.
            textField.func_146192_a(mouseX, mouseY, mouseButton);
            super.func_73864_a(mouseX, mouseY, mouseButton);
        }

        @Override
        public void func_73876_c() {
            // Advances the text field each tick.
            textField.func_146178_a();
        }

        @Override
        public void func_73863_a(int mouseX, int mouseY, float partialTicks) {
            // 加暗背景遮罩
            func_146276_q_();
            // 标题文字
            field_146289_q.func_78276_b(I18n.func_135052_a("shiba.input.enter_value"), field_146294_l/2-75, field_146295_m/2-30, 0xAAAAAA);
            // 绘制文本输入框
            textField.func_146194_f();
            // The parent screen's drawing runs last, after the background, the prompt and the
            // field.
            super.func_73863_a(mouseX, mouseY, partialTicks);
        }
    }

    /**
     * 特质按钮 - 用来做特质按钮
     */
    protected class TraitButton extends SizedBookElement {
        private String traitId;
        private Runnable onRemove;

        public TraitButton(int x, int y, String traitId, Runnable onRemove) {
            // Fixed at 80 by 16. The trait name is drawn from the left edge with an "X" 12 pixels
            // from the right edge.
            super(x, y, 80, 16);
            this.traitId = traitId;
            this.onRemove = onRemove;
        }

        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            func_73734_a(x, y, x + width, y + height, hover ? 0xFFAA4444 : 0xFF662222);
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF883333);
            // The name is looked up on every draw, so changes from TraitLanguageManager appear
            // without rebuilding.
            String displayName = getTraitDisplayName(traitId);
            font.func_78276_b(displayName, x + 4, y + 4, 0xFFFFFF);
            // 末尾画个关闭按钮
            font.func_78276_b("X", x + width - 12, y + 4, 0xFF8888);
        }

        /**
         * 获取特质显示名称
         * @param tid 特质ID
         * @return 显示名称
         */
        private String getTraitDisplayName(String tid) {
            if (tid == null || tid.isEmpty()) return "?";
            // "shiba_empty" is a reserved id that shows a translated label instead of any registry
            // lookup.
            if (tid.equals("shiba_empty")) return I18n.func_135052_a("shiba.trait.empty");
            ITrait trait = TinkerRegistry.getTrait(tid);
            if (trait != null) {
                String name = trait.getLocalizedName();
                // A name equal to the id is treated as untranslated and skipped, so later sources
                // get a chance.
                if (name != null && !name.isEmpty() && !name.equals(tid)) return name;
            }
            IModifier modifier = TinkerRegistry.getModifier(tid);
            if (modifier != null) {
                String name = modifier.getLocalizedName();
                if (name != null && !name.isEmpty() && !name.equals(tid)) return name;
            }
            String customName = TraitLanguageManager.getLocalizedName(tid);
            if (customName != null && !customName.isEmpty() && !customName.equals(tid)) return customName;
            String langKey = "trait." + tid + ".name";
            // A missing I18n key comes back as the key itself, so equality with the key means
            // there is no translation.
            String translated = I18n.func_135052_a(langKey);
            if (!translated.equals(langKey) && !translated.isEmpty()) return translated;
            String modifierKey = "modifier." + tid + ".name";
            String modifierTrans = I18n.func_135052_a(modifierKey);
            if (!modifierTrans.equals(modifierKey) && !modifierTrans.isEmpty()) return modifierTrans;
            // Nothing matched. For example, "foo" with no trait, no modifier, no custom entry and
            // no "trait.foo.name" or "modifier.foo.name" translation is shown as "foo".
            return tid;
        }

        /**
         * 获取特质描述
         * @param tid 特质ID
         * @return 描述文本
         */
        private String getTraitDescription(String tid) {
            // Takes the first non-empty value from: the registry description, then the custom
            // description, then the "trait.<id>.desc" translation. Otherwise it returns an empty
            // string.
            ITrait trait = TinkerRegistry.getTrait(tid);
            if (trait != null) {
                String desc = trait.getLocalizedDesc();
                if (desc != null && !desc.isEmpty()) return desc;
            }
            String customDesc = TraitLanguageManager.getLocalizedDesc(tid);
            if (customDesc != null && !customDesc.isEmpty()) return customDesc;
            String langKey = "trait." + tid + ".desc";
            String translated = I18n.func_135052_a(langKey);
            if (!translated.equals(langKey)) return translated;
            return "";
        }

        @Override
        public void mouseClicked(int mouseX, int mouseY, int button) {
            // Any left click inside the button removes the trait, not only a click on the "X".
            if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height && button == 0) {
                onRemove.run();
            }
        }
    }

    /**
     * 部分按钮 - 用来做部分按钮
     */
    protected class PartButton extends SizedBookElement {
        private String text;
        private Runnable action;

        public PartButton(int x, int y, int w, int h, String text, Runnable action) {
            super(x, y, w, h);
            this.text = text;
            this.action = action;
        }

        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            func_73734_a(x, y, x + width, y + height, hover ? 0xFF44AA44 : 0xFF226622);
            // Both the border and the fill brighten on hover, unlike SimpleButton, where only the
            // border changes.
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, hover ? 0xFF66DD66 : 0xFF338833);
            font.func_78276_b(text, x + (width - font.func_78256_a(text)) / 2, y + 4, 0xFFFFFF);
        }

        @Override
        public void mouseClicked(int mouseX, int mouseY, int button) {
            // Handles its own clicks here instead of through an ElementButton callback. It runs
            // only for the left button inside its bounds.
            if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height && button == 0) {
                action.run();
            }
        }
    }

    /**
     * 添加按钮 - 用来做添加按钮
     */
    protected class AddButton extends SizedBookElement {
        private Runnable onAdd;

        public AddButton(int x, int y, Runnable onAdd) {
            // Fixed at 30 by 16, with "[+]" drawn 8 pixels from the left edge.
            super(x, y, 30, 16);
            this.onAdd = onAdd;
        }

        @Override
        public void draw(int mouseX, int mouseY, float partialTicks, FontRenderer font) {
            boolean hover = mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height;
            func_73734_a(x, y, x + width, y + height, hover ? 0xFF44AA44 : 0xFF226622);
            func_73734_a(x + 1, y + 1, x + width - 1, y + height - 1, 0xFF338833);
            font.func_78276_b("[+]", x + 8, y + 4, 0xFFFFFF);
        }

        @Override
        public void mouseClicked(int mouseX, int mouseY, int button) {
            // Runs onAdd only for a left click inside the button, using the same edge-inclusive
            // bounds test as hovering.
            if (mouseX >= x && mouseX <= x + width && mouseY >= y && mouseY <= y + height && button == 0) {
                onAdd.run();
            }
        }
    }
}
