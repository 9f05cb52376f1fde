/*
 * Root object that Gson maps to and from shiba_config.json; each public field becomes a top-level
 * JSON key of the same name. Every collection starts empty and globalNerf starts with its own
 * defaults, so a fresh instance holds no overrides. Maps are keyed by material, modifier or trait
 * id strings. The two *MaterialTraits maps nest part name to a list of trait ids, e.g. iron → head
 * → [magnetic, reinforced].
 */
package com.evrilix.shiba.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// ==================== 配置类（扩展）====================
public class ShibaConfig {
    public GlobalNerf globalNerf = new GlobalNerf();
    public Map<String, ToolMaterialStats> toolMaterialOverrides = new HashMap<>();
    public Map<String, ArmorMaterialStats> armorMaterialOverrides = new HashMap<>();
    public Map<String, Integer> modifierLimits = new HashMap<>();
    public Map<String, List<String>> modifierRecipes = new HashMap<>();
    public List<TraitToModifierEntry> traitToModifier = new ArrayList<>();
    public List<ModifierToTraitEntry> modifierToTrait = new ArrayList<>();
    public List<ModifierToTraitEntry> armorModifierToTrait = new ArrayList<>();
    public Map<String, MaterialFluidConfig> materialFluids = new HashMap<>();
    public Map<String, MaterialDefinition> materialDefinitions = new HashMap<>();
    public Map<String, String> customMaterialNames = new HashMap<>();
    public Map<String, TraitLocalization> customTraitLocalizations = new HashMap<>();
    public Map<String, Map<String, List<String>>> materialTraits = new HashMap<>();
    public Map<String, Map<String, List<String>>> armorMaterialTraits = new HashMap<>();
    public Map<String, YoyoMaterialStats> yoyoMaterialOverrides = new HashMap<>();

    public boolean enableFullEditMode = true;
}
