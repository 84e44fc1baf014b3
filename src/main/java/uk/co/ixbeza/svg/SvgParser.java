/*
 * Reads an Inkscape SVG with libGDX's XmlReader and builds a map of Layers from the root's g
 * elements marked as layers, keyed by their inkscape:label. Path children become Path objects and
 * text children become named points. Both are scaled by svgScale with Y flipped, and the layer's
 * translate, in the same space, is passed to each Path as its offset. Layers exist only after
 * fromFile, and a repeated label replaces the earlier layer.
 */
package uk.co.ixbeza.svg;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.io.IOException;
import java.util.HashMap;

/**
 * Parses SVG files in to generic shape data. Note: Y co-ordinates are flipped on
 * import, See {@link uk.co.ixbeza.svg.Path#Path}
 */
public class SvgParser {
    /**
     * Multiplies SVG units into shape units, so 100 SVG units become 10.
     */
    private float svgScale = 0.1f;

    private HashMap<String, Layer> layers;

    private XmlReader.Element xml;

    public SvgParser() {
        layers = new HashMap<String, Layer>();
    }

    public void fromFile(FileHandle file) throws IOException {
        XmlReader reader = new XmlReader();
        xml = reader.parse(file);

        // Only direct children of the root element are searched.
        Array<XmlReader.Element> gs = xml.getChildrenByName("g");

        for (XmlReader.Element g: gs) {
            if (g.getAttribute("inkscape:groupmode", "").equals("layer")) {
                // Example: "translate(30,40)" gives the offset (3,-4).
                Layer l = new Layer(transformToVector(g.getAttribute("transform", "")).mul(svgScale).mul(1, -1));

                for (int i = 0; i < g.getChildCount(); i++) {
                    XmlReader.Element el = g.getChild(i);

                    if (el.getName().equals("path")) {
                        l.addPath(el.getAttribute("id"), new Path(el.getAttribute("d", ""), el.getAttribute("style", ""), l.getOffset(), svgScale));
                    }
                    else if (el.getName().equals("text")) {
                        // Text points are scaled and flipped but not shifted by the layer offset,
                        // unlike paths.
                        l.addPoint(el.getAttribute("id"), new Vector2(Float.parseFloat(el.getAttribute("x")), -Float.parseFloat(el.getAttribute("y"))).mul(svgScale));
                    }
                }

                addLayer(g.getAttribute("inkscape:label"), l);
            }
        }
    }

    private void addLayer(String id, Layer layer) {
        layers.put(id, layer);
    }

	/**
	 * This function returns the <code>Layer</code> with the given name. If no layer
	 * with that name was found it returns null.
	 */
    public Layer getLayer(String id) {
        return layers.get(id);
    }

    private Vector2 transformToVector(String transform) {
        if (transform.startsWith("translate")) {
            // Index 10 skips "translate(", and the closing parenthesis is dropped. An "x,y" form
            // is expected, and other transforms give zero.
            String[] parts = transform.substring(10, transform.length()-1).split(",");
            return new Vector2(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]));
        }

        return Vector2.Zero;
    }
	
	public XmlReader.Element getXml () {
		return this.xml;
	}
}
