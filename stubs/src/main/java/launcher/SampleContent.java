// Stand-in for Minecraft, Tinkers' Construct, Construct's Armory and Yoyos 1.12.2: the content they would register.
package launcher;

import c4.conarm.lib.ArmoryRegistry;
import c4.conarm.lib.materials.CoreMaterialStats;
import c4.conarm.lib.materials.PlatesMaterialStats;
import c4.conarm.lib.materials.TrimMaterialStats;
import c4.conarm.lib.tinkering.TinkersArmor;
import com.jozufozu.yoyos.tinkers.materials.AxleMaterialStats;
import com.jozufozu.yoyos.tinkers.materials.BodyMaterialStats;
import com.jozufozu.yoyos.tinkers.materials.CordMaterialStats;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.fml.common.Loader;

import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.ArrowShaftMaterialStats;
import slimeknights.tconstruct.library.materials.BowMaterialStats;
import slimeknights.tconstruct.library.materials.BowStringMaterialStats;
import slimeknights.tconstruct.library.materials.ExtraMaterialStats;
import slimeknights.tconstruct.library.materials.FletchingMaterialStats;
import slimeknights.tconstruct.library.materials.HandleMaterialStats;
import slimeknights.tconstruct.library.materials.HeadMaterialStats;
import slimeknights.tconstruct.library.materials.IMaterialStats;
import slimeknights.tconstruct.library.materials.Material;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierAspect;
import slimeknights.tconstruct.library.tools.IToolPart;
import slimeknights.tconstruct.library.tools.ToolCore;
import slimeknights.tconstruct.library.traits.AbstractTrait;

/** A small set of the hosts' content, so that the ids of the mod's default config resolve. */
public class SampleContent {
    public static ToolCore pickaxe;
    public static TinkersArmor helmet;

    /** Records the level it is applied at on the tool, where a real modifier would change stats. */
    public static class SampleModifier extends Modifier {
        public SampleModifier(String identifier, int maxLevel, boolean multi) {
            super(identifier);
            addAspects(multi ? new ModifierAspect.MultiAspect(this, 0xFFFFFF, maxLevel, 1, 1)
                    : new ModifierAspect.LevelAspect(this, maxLevel));
        }

        @Override
        public void applyEffect(NBTTagCompound rootCompound, NBTTagCompound modifierTag) {
            rootCompound.func_74768_a(identifier, modifierTag.func_74762_e("level"));
        }
    }

    /** A tool part: its stack carries the material's id. */
    public static class SamplePart extends Item implements IToolPart {
        private final int cost;

        public SamplePart(int cost) { this.cost = cost; }

        @Override
        public ItemStack getItemstackWithMaterial(Material material) {
            ItemStack stack = new ItemStack(this, 1);
            NBTTagCompound tag = new NBTTagCompound();
            tag.func_74778_a("Material", material.getIdentifier());
            stack.func_77982_d(tag);
            return stack;
        }

        @Override
        public int getCost() { return cost; }
    }

    public static void register() {
        for (String id : new String[] { "redstone", "gold_ingot", "quartz", "slime_ball", "flint_and_steel",
                "blaze_powder", "rotten_flesh", "skull", "paper", "iron_ingot" }) {
            item("minecraft", id, new Item());
        }
        for (String id : new String[] { "redstone_block", "piston" }) {
            Block block = new Block(net.minecraft.block.material.Material.field_151587_i).setRegistryName("minecraft", id);
            Block.field_149771_c.func_82595_a(block.registryName, block);
            Item.field_179220_a.put(block, item("minecraft", id, new Item()));
        }

        // Part costs here count whole ingots, 2 for the head and 1 for the rod, where Tinkers'
        // Construct counts material value at 144 per ingot, giving 288 and 144.
        SamplePart head = item("tconstruct", "pick_head", new SamplePart(2));
        SamplePart rod = item("tconstruct", "tool_rod", new SamplePart(1));
        TinkerRegistry.registerToolPart(head);
        TinkerRegistry.registerToolPart(rod);
        // The pickaxe here is a bare ToolCore with no part types, unlike Tinkers' Construct, where
        // ToolCore is abstract and each tool is built from the parts it requires.
        pickaxe = item("tconstruct", "pickaxe", new ToolCore());

        AbstractTrait ecological = trait("ecological", 0x8a6a3a);
        AbstractTrait magnetic = trait("magnetic", 0xcacaca);
        AbstractTrait writable = trait("writable", 0xdddddd);

        Material wood = material("wood", 0x8a6a3a, ecological,
                new HeadMaterialStats(35, 2.0f, 2.0f, 0), new HandleMaterialStats(1.0f, 25), new ExtraMaterialStats(15),
                new BowMaterialStats(1.0f, 1.0f, 0.0f), new ArrowShaftMaterialStats(1.0f, 0));
        material("stone", 0x999999, null,
                new HeadMaterialStats(120, 4.0f, 3.0f, 1), new HandleMaterialStats(0.5f, -50), new ExtraMaterialStats(20));
        Material iron = material("iron", 0xcacaca, magnetic,
                new HeadMaterialStats(204, 6.0f, 4.0f, 2), new HandleMaterialStats(0.85f, 60), new ExtraMaterialStats(50));
        material("string", 0xeeeeee, writable,
                new HeadMaterialStats(1, 1.0f, 0.0f, 0), new HandleMaterialStats(0.1f, 1), new ExtraMaterialStats(1),
                new BowStringMaterialStats(1.0f));
        material("feather", 0xffffff, null,
                new HeadMaterialStats(1, 1.0f, 0.0f, 0), new HandleMaterialStats(0.1f, 1), new ExtraMaterialStats(1),
                new FletchingMaterialStats(0.95f, 1.0f));

        for (String id : new String[] { "haste", "reinforced", "sharpness", "smite", "bane_of_arthropods" }) {
            new SampleModifier(id, 5, true);
        }
        for (String id : new String[] { "knockback", "fiery", "necrotic" }) {
            new SampleModifier(id, 3, false);
        }

        if (Loader.isModLoaded("conarm")) {
            helmet = item("conarm", "helmet", new TinkersArmor());
            iron.addStats(new CoreMaterialStats(12.0f, 15.0f)).addStats(new PlatesMaterialStats(0.85f, 5.0f, 0.0f))
                    .addStats(new TrimMaterialStats(3.5f));
            ArmoryRegistry.registerModifier(new SampleModifier("spiny_armor", 3, false));
        }
        if (Loader.isModLoaded("yoyos")) {
            wood.addStats(new BodyMaterialStats(2.0f, 1.0f, 35)).addStats(new AxleMaterialStats(0.5f, 1.0f))
                    .addStats(new CordMaterialStats(0.5f, 8.0f));
            iron.addStats(new BodyMaterialStats(4.0f, 1.5f, 204)).addStats(new AxleMaterialStats(0.3f, 1.0f))
                    .addStats(new CordMaterialStats(0.5f, 6.0f));
        }
    }

    private static <T extends Item> T item(String domain, String path, T item) {
        Item.field_150901_e.func_82595_a(new ResourceLocation(domain, path), item);
        return item;
    }

    private static AbstractTrait trait(String id, int color) {
        AbstractTrait trait = new AbstractTrait(id, color) {};
        TinkerRegistry.addTrait(trait);
        return trait;
    }

    private static Material material(String id, int color, AbstractTrait trait, IMaterialStats... stats) {
        Material material = new Material(id, color);
        for (IMaterialStats s : stats) material.addStats(s);
        if (trait != null) material.addTrait(trait, null);
        TinkerRegistry.addMaterial(material);
        return material;
    }
}
