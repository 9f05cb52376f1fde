/*
 * One modifier-to-trait mapping; both ids start null and level starts at 1.
 */
package com.evrilix.shiba.config;

// ==================== 修饰符转特质配置 ====================
public class ModifierToTraitEntry {
    public String modifierId;
    public String traitId;
    public int level = 1;
    public int color = 0xFFFFFF;
}
