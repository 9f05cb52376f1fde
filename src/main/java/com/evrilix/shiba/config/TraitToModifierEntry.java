/*
 * One trait-to-modifier mapping; recipes starts as an empty list, so an entry without a recipes
 * key has no recipes.
 */
package com.evrilix.shiba.config;

import java.util.ArrayList;
import java.util.List;

// ==================== 特质转修饰符配置 ====================
public class TraitToModifierEntry {
    public String traitId;
    public String modifierId;
    public int maxLevel = 1;
    public int requiredModifiers = 1;
    public List<String> recipes = new ArrayList<>();
}
