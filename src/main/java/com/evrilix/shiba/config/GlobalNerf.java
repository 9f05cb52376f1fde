/*
 * Global integer factors and a hardcore flag, stored as the globalNerf JSON object. Every int
 * starts at 100 (yoyo group included), so keys left out of the file keep 100.
 */
package com.evrilix.shiba.config;

public class GlobalNerf {
    public int durability = 100;
    public int miningSpeed = 100;
    public int attack = 100;
    public int drawSpeed = 100;
    public int range = 100;
    public int bonusDamage = 100;
    public int armorDurability = 100;
    public int armorDefense = 100;
    public int armorToughness = 100;
    public int armorModifier = 100;
    public boolean hardcore = false;

    // 溜溜球
    public int yoyoAttack = 100;
    public int yoyoWeight  = 100;
    public int yoyoModifier = 100;
    public int yoyoSpeed = 100;
    public int yoyoRange = 100;
    public int yoyoDurability = 100;
}
