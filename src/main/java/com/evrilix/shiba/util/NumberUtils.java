package com.evrilix.shiba.util;

/**
 * 数值解析工具类。
 * <p>
 * 提供安全的字符串到数字解析方法。
 * 主要处理逗号小数点符号（如德语/法语的 "1,5"）和非法值回退。
 */
public class NumberUtils {

    /**
     * 安全解析 double。
     * - 自动将逗号替换为点（本地化支持，如欧洲数字格式）
     * - 空/"d"/格式错误 → 返回 defaultValue
     */
    public static double parseDoubleSafe(String str, double defaultValue) {
        if (str == null || str.equals("d")) return defaultValue;
        // 逗号 → 点，兼容欧洲格式（如 "1,5" → "1.5"）
        String normalized = str.trim().replace(',', '.');
        try {
            return Double.parseDouble(normalized);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 解析 double 并向上取整为 int。
     * 用于耐久度等需要整数但可能从 double 转换的场景。
     */
    public static int parseIntCeil(String str, int defaultValue) {
        double d = parseDoubleSafe(str, defaultValue);
        // For example, "12.1" gives 13 and "-1.5" gives -1. An integer default comes back
        // unchanged.
        return (int) Math.ceil(d);
    }
}
