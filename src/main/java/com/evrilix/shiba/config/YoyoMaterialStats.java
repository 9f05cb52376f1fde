/*
 * String stats for yoyo body, axle and cord, kept in ShibaConfig.yoyoMaterialOverrides by material
 * id. Each starts as "d" until set.
 */
package com.evrilix.shiba.config;

public class YoyoMaterialStats {
    public String bodyWeight = "d";          // 配重值
    public String bodyAttack = "d";          // 基础攻击力
    public String bodyDurability = "d";      // 耐久
    public String axleFriction = "d";        // 轴摩擦力
    public String axleModifier = "d";        // 轴修饰符
    public String cordFriction = "d";        // 线摩擦力
    public String cordLength = "d";          // 线长
}
