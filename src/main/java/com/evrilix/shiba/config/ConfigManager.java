/*
 * Keeps one process-wide ShibaConfig, read from and written to config/shiba/shiba_config.json as
 * pretty-printed UTF-8 JSON through Gson. get loads lazily on first use. load creates the
 * directory and writes a generated default file when none exists or when the file parses to
 * nothing. On a read or parse error, load keeps defaults in memory instead. save writes the
 * current instance over the file, and createDefault builds the sample configuration used in each
 * of these fallback paths.
 */
package com.evrilix.shiba.config;

import com.evrilix.shiba.Shiba;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigManager {
    /**
     * A relative path, so it resolves against the JVM's current working directory.
     */
    private static final File CONFIG_DIR = new File("config/shiba");
    private static final File CONFIG_FILE = new File(CONFIG_DIR, "shiba_config.json");
    /**
     * One pretty-printing instance is used for both reading and writing, so the saved file is
     * indented and editable by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Only load assigns this, and every branch of load ends with a non-null value (a parsed object
     * or a fresh default), so after any load call it is non-null.
     */
    private static ShibaConfig instance = null;

    public static void load() {
        // The mkdirs result is not checked; if the directory can't be made, the later
        // FileOutputStream fails with an IOException that save logs, and the defaults still stay
        // in memory.
        if (!CONFIG_DIR.exists()) CONFIG_DIR.mkdirs();

        // On first run the defaults are written out so there is a file to edit; the early return
        // skips parsing.
        if (!CONFIG_FILE.exists()) {
            instance = createDefault();
            save();
            Shiba.logger.info("Created default shiba_config.json");
            return;
        }

        try (Reader reader = new InputStreamReader(new FileInputStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
            // Gson builds ShibaConfig with its no-arg constructor, so keys missing from the file
            // keep their initial values; a file holding only {"enableFullEditMode": false} still
            // gets a GlobalNerf with every value 100 and empty maps.
            instance = GSON.fromJson(reader, ShibaConfig.class);
            // Gson returns null when the reader is already at end of input, so an empty file lands
            // here and is then overwritten with the defaults.
            if (instance == null) {
                Shiba.logger.warn("Config file is empty or invalid, creating default");
                instance = createDefault();
                save();
            }
            Shiba.logger.info("Loaded shiba_config.json");
        } catch (IOException | JsonParseException e) {
            Shiba.logger.error("Failed to load config", e);
            // Defaults are kept in memory only, and the unreadable or malformed file is left as it
            // is.
            instance = createDefault();
        }
    }

    public static void save() {
        // Without this guard, Gson would serialise a null instance as the literal text null over
        // the file.
        if (instance == null) return;
        // Opening the stream truncates the file, so the whole config is rewritten on each call.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(CONFIG_FILE), StandardCharsets.UTF_8)) {
            GSON.toJson(instance, writer);
            Shiba.logger.info("Saved shiba_config.json");
        } catch (IOException e) {
            Shiba.logger.error("Failed to save config", e);
        }
    }

    public static ShibaConfig get() {
        // The first caller triggers load; later callers get the same shared object, and changes
        // made to it reach disk only when save is called.
        if (instance == null) load();
        return instance;
    }

    /**
     * Called when the file is absent, empty or unreadable. It leaves armorModifierToTrait,
     * materialFluids, materialDefinitions and yoyoMaterialOverrides empty.
     */
    private static ShibaConfig createDefault() {
        ShibaConfig cfg = new ShibaConfig();
        // 全局削弱
        cfg.globalNerf.durability = 100;
        cfg.globalNerf.miningSpeed = 100;
        cfg.globalNerf.attack = 100;
        cfg.globalNerf.drawSpeed = 100;
        cfg.globalNerf.range = 100;
        cfg.globalNerf.bonusDamage = 100;
        cfg.globalNerf.armorDurability = 100;
        cfg.globalNerf.armorDefense = 100;
        cfg.globalNerf.armorToughness = 100;
        cfg.globalNerf.armorModifier = 100;
        cfg.globalNerf.hardcore = false;

        // 修饰符配置示例
        cfg.modifierLimits.put("haste", 10);
        cfg.modifierLimits.put("reinforced", 10);
        cfg.modifierLimits.put("sharpness", 10);
        cfg.modifierLimits.put("knockback", 5);
        cfg.modifierLimits.put("fiery", 5);
        cfg.modifierLimits.put("necrotic", 5);
        cfg.modifierLimits.put("smite", 10);
        cfg.modifierLimits.put("bane_of_arthropods", 10);

        // Arrays.asList gives fixed-size lists, so adding to these lists on a freshly generated
        // config throws UnsupportedOperationException; lists read back by Gson can grow.
        cfg.modifierRecipes.put("haste", Arrays.asList("minecraft:redstone=1", "minecraft:redstone_block=9", "minecraft:gold_ingot=5"));
        cfg.modifierRecipes.put("sharpness", Arrays.asList("minecraft:quartz=1", "minecraft:gold_ingot=10"));
        cfg.modifierRecipes.put("knockback", Arrays.asList("minecraft:piston=1", "minecraft:slime_ball=5"));
        cfg.modifierRecipes.put("fiery", Arrays.asList("minecraft:flint_and_steel=1", "minecraft:blaze_powder=5"));
        // "minecraft:skull:0=1" has an extra colon segment before the "=", unlike the other recipe
        // strings.
        cfg.modifierRecipes.put("necrotic", Arrays.asList("minecraft:rotten_flesh=10", "minecraft:skull:0=1"));

        // 特质转修饰符示例
        TraitToModifierEntry ecological = new TraitToModifierEntry();
        ecological.traitId = "ecological";
        ecological.modifierId = "shiba_ecological";
        ecological.maxLevel = 1;
        ecological.requiredModifiers = 1;
        // This recipe string has no "=" suffix, unlike writable's "minecraft:paper=8".
        ecological.recipes.add("minecraft:slime_ball");
        cfg.traitToModifier.add(ecological);

        TraitToModifierEntry writable = new TraitToModifierEntry();
        writable.traitId = "writable";
        writable.modifierId = "shiba_writable";
        writable.maxLevel = 3;
        writable.requiredModifiers = 1;
        writable.recipes.add("minecraft:paper=8");
        cfg.traitToModifier.add(writable);

        // 修饰符转特质示例
        ModifierToTraitEntry hasteTrait = new ModifierToTraitEntry();
        hasteTrait.modifierId = "haste";
        hasteTrait.traitId = "shiba_haste_trait";
        hasteTrait.level = 5;
        hasteTrait.color = 0xFFAA00;
        cfg.modifierToTrait.add(hasteTrait);

        ModifierToTraitEntry sharpTrait = new ModifierToTraitEntry();
        sharpTrait.modifierId = "sharpness";
        sharpTrait.traitId = "shiba_sharp_trait";
        sharpTrait.level = 3;
        sharpTrait.color = 0xAAFFAA;
        cfg.modifierToTrait.add(sharpTrait);

        ModifierToTraitEntry knockbackTrait = new ModifierToTraitEntry();
        knockbackTrait.modifierId = "knockback";
        knockbackTrait.traitId = "shiba_knockback_trait";
        knockbackTrait.level = 2;
        knockbackTrait.color = 0x44AA44;
        cfg.modifierToTrait.add(knockbackTrait);

        // 工具材料覆盖（仅在首次创建配置时写入）
        ToolMaterialStats woodOverride = new ToolMaterialStats();
        // Stats are stored as strings, such as "60" and "2.0"; fields not set here, like
        // bowDrawSpeed or fletchingAccuracy, stay "d".
        woodOverride.headDurability = "60";
        woodOverride.headMiningSpeed = "2.0";
        woodOverride.headAttack = "0.0";
        woodOverride.headHarvestLevel = "0";
        woodOverride.handleModifier = "1.0";
        woodOverride.handleDurability = "0";
        woodOverride.extraDurability = "0";
        cfg.toolMaterialOverrides.put("wood", woodOverride);

        ToolMaterialStats ironOverride = new ToolMaterialStats();
        ironOverride.headDurability = "250";
        ironOverride.headMiningSpeed = "6.0";
        ironOverride.headAttack = "2.0";
        ironOverride.headHarvestLevel = "2";
        ironOverride.handleModifier = "1.0";
        ironOverride.handleDurability = "50";
        ironOverride.extraDurability = "30";
        cfg.toolMaterialOverrides.put("iron", ironOverride);

// CoA 盔甲材料覆盖
        ArmorMaterialStats ironArmorOverride = new ArmorMaterialStats();
        ironArmorOverride.coreDurability = "15";
        ironArmorOverride.coreDefense = "15";
        ironArmorOverride.platesModifier = "0.85";
        ironArmorOverride.platesDurability = "5";
        ironArmorOverride.platesToughness = "0";
        ironArmorOverride.trimExtraDurability = "3.5";
        // The key "iron" is reused, but tool and armor overrides live in separate maps, so the two
        // don't collide.
        cfg.armorMaterialOverrides.put("iron", ironArmorOverride);

        // 材料特质分配（工具）
        Map<String, List<String>> woodTraits = new HashMap<>();
        woodTraits.put("head", Arrays.asList("ecological"));
        woodTraits.put("handle", Arrays.asList("ecological"));
        woodTraits.put("extra", Arrays.asList("ecological"));
        cfg.materialTraits.put("wood", woodTraits);

        Map<String, List<String>> ironTraits = new HashMap<>();
        ironTraits.put("head", Arrays.asList("magnetic", "reinforced"));
        ironTraits.put("handle", Arrays.asList("magnetic"));
        cfg.materialTraits.put("iron", ironTraits);

// 材料特质分配（盔甲 CoA）
        Map<String, List<String>> ironArmorTraits = new HashMap<>();
        ironArmorTraits.put("core", Arrays.asList("magnetic"));
        ironArmorTraits.put("plates", Arrays.asList("magnetic"));
        ironArmorTraits.put("trim", Arrays.asList("magnetic"));
        cfg.armorMaterialTraits.put("iron", ironArmorTraits);

        // 自定义材料名称
        cfg.customMaterialNames.put("wood", "橡木");
        cfg.customMaterialNames.put("iron", "铁");

        // 自定义特质本地化（简洁中文）
        TraitLocalization hasteLocal = new TraitLocalization();
        hasteLocal.name = "超级急促";
        hasteLocal.description = "增加挖掘速度和攻击速度";
        cfg.customTraitLocalizations.put("shiba_haste_trait", hasteLocal);

        TraitLocalization sharpLocal = new TraitLocalization();
        sharpLocal.name = "超级锋利";
        sharpLocal.description = "增加攻击伤害";
        cfg.customTraitLocalizations.put("shiba_sharp_trait", sharpLocal);

        return cfg;
    }
}
