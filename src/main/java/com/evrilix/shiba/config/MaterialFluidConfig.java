/*
 * Fluid properties per material in ShibaConfig.materialFluids; keys missing from the JSON keep
 * these initial values.
 */
package com.evrilix.shiba.config;

// ==================== 材料流体配置 ====================
public class MaterialFluidConfig {
    public int temperature = 500;      // 熔点
    public int luminosity = 12;        // 光照等级
    public int density = 2000;
    public int viscosity = 4000;
    public String color = "FFFFFF";    // 流体颜色（RGB HEX）
}
