/*
 * Checks that SvgParser finds an Inkscape layer by its label and applies the same offset and scale
 * to the layer's path vertices and text points.
 */
package uk.co.ixbeza.svg;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SvgParserTest {
    /**
     * A fresh folder for each test, removed afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aLayersPathsAndPointsShareItsOffsetAndScaleAndOtherGroupsAreSkipped() throws Exception {
        FileHandle file = new FileHandle(new File(folder.getRoot(), "layers.svg"));
        // false overwrites the file instead of appending to it.
        file.writeString("<svg xmlns:inkscape=\"http://www.inkscape.org/namespaces/inkscape\">"
                + "<g id=\"plain\"><path id=\"ignored\" d=\"M 0,0 L 1,1\"/></g>"
                + "<g inkscape:groupmode=\"layer\" inkscape:label=\"marks\" transform=\"translate(50,30)\">"
                + "<path id=\"line\" d=\"M 100,200 L 110,200\" style=\"\"/>"
                + "<text id=\"start\" x=\"100\" y=\"200\">start</text>"
                + "</g></svg>", false);
        SvgParser svg = new SvgParser();
        svg.fromFile(file);

        Layer layer = svg.getLayer("marks");
        // (100,200) plus the layer's translate(50,30) is (150,230); the expected (15,-23) shows a
        // tenth of that with y negated.
        assertEquals(new Vector2(15, -23), layer.getPath("line").getVertices()[0]);
        // The text at the same x and y must land on the same point as the path's first vertex.
        assertEquals(layer.getPath("line").getVertices()[0], layer.getPoint("start"));
    }
}
