/*
 * Checks that each line of the Material Additions list in tweakersconstruct.cfg becomes a
 * material, with the fluid and the casting and melting entries that castable materials get. The
 * setup writes three files: a shiba config marking ruby and jade as castable with a color and a
 * temperature, a materials.lang naming copper, and a cfg whose list holds good lines and lines the
 * loader must skip. The tests then read TinkerRegistry, FluidRegistry, the block registry and
 * ModelLoader to see what the start registered.
 */
package com.evrilix.shiba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evrilix.shiba.materials.CustomMaterial;

import net.minecraft.block.Block;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.client.model.ModelLoader;
import net.minecraftforge.fluids.Fluid;
import net.minecraftforge.fluids.FluidRegistry;

import org.junit.BeforeClass;
import org.junit.Test;

import slimeknights.mantle.util.RecipeMatch;
import slimeknights.tconstruct.library.TinkerRegistry;
import slimeknights.tconstruct.library.materials.Material;

/** Job 2: the Material Additions of tweakersconstruct.cfg become materials, castable ones with a fluid. */
public class CustomMaterialsTest {
    @BeforeClass
    public static void startWithMaterialAdditions() throws Exception {
        // In each line, id:a:b:item:meta, the first number becomes the item's amountNeeded and the
        // second its amountMatched, also used as the melting amount; lines under "other" or
        // "after" lie outside the list.
        ModTestSupport.start("{'materialDefinitions': {'ruby': {'castable': true, 'fluidColor': 'FF0000', 'temperature': 900},"
                        + "'jade': {'castable': true, 'fluidColor': '80FF8800'}}}",
                "config/shiba/materials.lang", "material.copper.name=Copper\n",
                "config/tweakersconstruct.cfg", "# Configuration file\n\n"
                        + "other {\n"
                        + "    S:list <\n"
                        + "        outside:1:1:minecraft:paper:0\n"
                        + "     >\n"
                        + "}\n\n"
                        + "miscelleaneous {\n"
                        + "    S:\"Material Additions\" <\n"
                        + "        copper:2:1:minecraft:iron_ingot:0\n"
                        + "        ruby:1:144:minecraft:redstone_block:0\n"
                        + "        jade:1:144:minecraft:paper:0\n"
                        + "        bad-id:1:1:minecraft:paper:0\n"
                        + "        neg:-1:1:minecraft:paper:0\n"
                        + "        ghost:1:1:minecraft:nothing:0\n"
                        + "        iron:1:1:minecraft:paper:0\n"
                        + "     >\n"
                        + "    S:after <\n"
                        + "        later:1:1:minecraft:paper:0\n"
                        + "     >\n"
                        + "}\n");
    }

    private static Item item(String id) {
        // Fetches the registered item for an id such as minecraft:paper, so that it can be
        // compared by identity with what a material holds.
        return Item.field_150901_e.func_82594_a(new ResourceLocation(id));
    }

    @Test
    public void eachMatchingLineRegistersAMaterialWithItsItemAndName() {
        Material copper = TinkerRegistry.getMaterial("copper");
        assertTrue(copper instanceof CustomMaterial);
        assertTrue(copper.craftable);
        assertFalse(copper.castable);
        RecipeMatch.Item match = (RecipeMatch.Item) copper.items.get(0);
        assertEquals(2, match.amountNeeded);
        assertEquals(1, match.amountMatched);
        assertSame(item("minecraft:iron_ingot"), copper.getRepresentativeItem().func_77973_b());
        // The name comes from the materials.lang line written in setup.
        assertEquals("Copper", copper.getLocalizedName());
        // Copper is not castable, so no fluid is registered under its id.
        assertEquals(null, FluidRegistry.fluids.get("copper"));
    }

    @Test
    public void castableMaterialGetsFluidBlockBucketMeltingCastsAndModelMapper() {
        Material ruby = TinkerRegistry.getMaterial("ruby");
        Fluid fluid = FluidRegistry.fluids.get("ruby");
        assertSame(fluid, ruby.fluid);
        assertEquals(0xFFFF0000, fluid.getColor());  // six digits are opaque, eight carry their alpha
        assertEquals(0x80FF8800, FluidRegistry.fluids.get("jade").getColor());
        // The temperature is taken from the shiba config's definition of ruby.
        assertEquals(900, fluid.temperature);
        assertTrue(FluidRegistry.bucketFluids.contains(fluid));
        // The fluid's block is registered under the shiba namespace with the material's id.
        Block block = Block.field_149771_c.func_82594_a(new ResourceLocation("shiba", "ruby"));
        assertSame(block, fluid.getBlock());
        assertTrue(ModelLoader.customStateMappers.containsKey(block));

        // the block's item stands for the material, and it melts into the fluid
        ItemStack representative = ruby.getRepresentativeItem();
        assertSame(item("minecraft:redstone_block"), representative.func_77973_b());
        // Index 0 holds ruby's entry; jade's comes after it.
        Object[] melting = TinkerRegistry.meltingRegistry.get(0);
        assertSame(representative, melting[0]);
        assertSame(fluid, melting[1]);
        // 144 is the second number on ruby's line.
        assertEquals(144, melting[2]);
        assertEquals(2, TinkerRegistry.meltingRegistry.size());  // and jade's

        // one table cast for each tool part, at the part's cost
        assertEquals(4, TinkerRegistry.tableCastRegistry.size());  // and jade's
        for (Object[] cast : TinkerRegistry.tableCastRegistry.subList(0, 2)) {
            assertEquals("ruby", ((ItemStack) cast[0]).func_77978_p().func_74779_i("Material"));
            assertSame(fluid, cast[2]);
        }
        // The test checks only the sum of ruby's two part costs, 3, not each cost.
        assertEquals(3, (int) TinkerRegistry.tableCastRegistry.get(0)[3] + (int) TinkerRegistry.tableCastRegistry.get(1)[3]);
    }

    @Test
    public void linesThatDoNotMatchOrLieOutsideTheListAreSkipped() {
        // bad and id check that bad-id was not split into two ids at the hyphen; neg has a
        // negative count.
        for (String id : new String[] { "bad-id", "bad", "id", "neg", "outside", "later" }) {
            assertSame(id, Material.UNKNOWN, TinkerRegistry.getMaterial(id));
        }
        // an existing id is left as it was; an unknown item leaves the material without one
        assertFalse(TinkerRegistry.getMaterial("iron") instanceof CustomMaterial);
        Material ghost = TinkerRegistry.getMaterial("ghost");
        assertNotNull(ghost);
        // ghost is registered, but with an empty representative item and no item matches.
        assertTrue(ghost.getRepresentativeItem().func_190926_b());
        assertTrue(ghost.items.isEmpty());
    }
}
