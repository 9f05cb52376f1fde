/*
 * String stats for tool head, handle, extra, bow, shaft, bowstring and fletching parts. Every
 * field starts as "d", so a JSON override needs only the keys it changes and the rest stay "d".
 */
package com.evrilix.shiba.config;

public class ToolMaterialStats {
    public String headDurability = "d";
    public String headMiningSpeed = "d";
    public String headAttack = "d";
    public String headHarvestLevel = "d";
    public String handleModifier = "d";
    public String handleDurability = "d";
    public String extraDurability = "d";

    public String bowDrawSpeed = "d";
    public String bowRange = "d";
    public String bowBonusDamage = "d";

    public String shaftModifier = "d";
    public String shaftBonusAmmo = "d";
    public String bowstringModifier = "d";
    public String fletchingAccuracy = "d";
    public String fletchingModifier = "d";
}
