package com.evrilix.shiba.util;

import com.evrilix.shiba.Shiba;
import com.evrilix.shiba.modifier.ModifierWrapperTrait;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.modifiers.IModifier;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.traits.ITrait;

/**
 * 词条助手，用于动态包装修改器为词条。
 *
 * <p>本助手尝试：</p>
 * <ul>
 *   <li>按 ID 查找现有词条</li>
 *   <li>回退：按修改器 ID 查找修改器并动态创建包装词条（{@link ModifierWrapperTrait}）</li>
 *   <li>如果仍然失败，记录警告并返回 {@code null}</li>
 * </ul>
 *
 * <p>包装词条的颜色尽量从 {@link Modifier} 读取，读取失败时为白色。</p>
 *
 * @see ModifierWrapperTrait
 */
public class TraitHelper {

    /** 包装修改器 → 动态创建的词条缓存 */
    private static final Map<String, ITrait> wrapperCache = new HashMap<>();

    /**
     * 尝试通过 TIC 的词条和修改器注册表解析词条 ID。
     * 未找到时动态创建 {@link ModifierWrapperTrait} 作为回退。
     * 创建的包装词条会被缓存，不会重复创建。
     *
     * @param traitId 要解析的词条或修改器 ID
     * @return 找到/创建的词条，如果无法解析则返回 {@code null}
     */
    public static ITrait ensureTraitRegistered(String traitId) {
        // A null or empty ID returns before any registry lookup.
        if (traitId == null || traitId.isEmpty()) return null;
        Shiba.logger.debug("ensureTraitRegistered: trying to resolve '{}'", traitId);

        // 1. 作为词条查找（非空短路，空则继续到修改器查找）
        ITrait trait = TinkerRegistry.getTrait(traitId);
        if (trait != null) return trait;

        // 2. 作为修改器查找
        IModifier modifier = TinkerRegistry.getModifier(traitId);
        if (modifier != null) {
            // The wrapper is keyed by the modifier's ID, not by traitId, so different IDs that
            // resolve to the same modifier share one wrapper.
            return createWrapperForModifier(traitId, modifier);
        }

        // 3. 如果不以 "_armor" 结尾，尝试加上该后缀查找修改器
        if (!traitId.endsWith("_armor")) {
            // For example, "foo" is tried as a trait, then as modifier "foo", then as modifier
            // "foo_armor".
            String armorVariant = traitId + "_armor";
            IModifier armorMod = TinkerRegistry.getModifier(armorVariant);
            if (armorMod != null) {
                return createWrapperForModifier(traitId, armorMod);
            }
        }

        Shiba.logger.warn("Cannot find or create trait: '{}'", traitId);
        return null;
    }

    /**
     * 为修改器创建包装词条。
     *
     * @param desiredId 期望的词条 ID（当前未使用）
     * @param modifier  要包装的修改器实例
     * @return 包装词条（来自缓存、已注册的词条或新建）
     */
    private static ITrait createWrapperForModifier(String desiredId, IModifier modifier) {
        String cacheKey = "wrapper_" + modifier.getIdentifier();
        if (wrapperCache.containsKey(cacheKey)) {
            return wrapperCache.get(cacheKey);
        }

        // 尝试读取修改器的颜色（如果可访问）
        int color = 0xFFFFFF;
        try {
            // The color is read only from Modifier's own field. Other IModifier implementations,
            // or a failed read, keep white 0xFFFFFF.
            if (modifier instanceof Modifier) {
                Field colorField = Modifier.class
                        .getDeclaredField("color");
                colorField.setAccessible(true);
                color = colorField.getInt(modifier);
            }
        } catch (Exception ignored) {}

        // 尝试从修改器的内部字段获取 maxLevel，否则回退到最小值 1
        int level = 1;
        try {
            // getDeclaredField searches only the runtime class, so a maxLevel declared in a
            // superclass is not found and level stays 1. Values of 0 or less also become 1.
            Field maxLevelField = modifier.getClass().getDeclaredField("maxLevel");
            maxLevelField.setAccessible(true);
            level = maxLevelField.getInt(modifier);
            if (level <= 0) level = 1;
        } catch (Exception ignored) {}

        // 使用修改器 ID 作为词条 ID 以避免重复包装器
        String wrapperId = "shiba_wrapped_" + modifier.getIdentifier();
        // A trait already in the registry under this ID is reused and cached instead of being
        // added a second time, for example after the cache was emptied.
        ITrait existing = TinkerRegistry.getTrait(wrapperId);
        if (existing != null) {
            wrapperCache.put(cacheKey, existing);
            return existing;
        }

        ModifierWrapperTrait wrapper = new ModifierWrapperTrait(
                wrapperId, color, modifier.getIdentifier(), level);
        TinkerRegistry.addTrait(wrapper);
        wrapperCache.put(cacheKey, wrapper);
        return wrapper;
    }
}
