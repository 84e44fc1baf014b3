/*
 * Runs the atlas packer and checks that both atlases the game loads, normal and high resolution,
 * are written with their page image and their named regions.
 */
package uk.co.ixbeza;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PackerTest {

    @Test
    public void packsTheArtIntoTheAtlasesTheGameLoads() throws Exception {
        File assets = new File("assets");
        // Deleted first, so the checks below can only pass on files written by this run.
        new File(assets, "packed.atlas").delete();
        new File(assets, "packed-high.atlas").delete();
        Packer.main(new String[0]);
        for (String atlas : new String[] { "packed", "packed-high" }) {
            String text = new String(Files.readAllBytes(new File(assets, atlas + ".atlas").toPath()), "UTF-8");
            assertTrue(text, text.startsWith("\n" + atlas + ".png") || text.startsWith(atlas + ".png"));
            // Region names sit on lines of their own, so each is matched with the line breaks
            // around it.
            assertTrue(text, text.contains("\nblank\n") && text.contains("\nsteeringwheel\n"));
            assertTrue(new File(assets, atlas + ".png").isFile());
        }
    }
}
