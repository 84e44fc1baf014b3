/*
 * Turns a space-separated SVG path string of move/line commands and comma-separated coordinate
 * pairs into a vertex array with Y flipped, then scales and offsets every vertex. A CSS-like style
 * string sets whether and in what colour the shape is filled and outlined. render draws the fill
 * as a triangle fan from the first vertex and the outline as consecutive segments, multiplying
 * every coordinate by its own scale argument.
 */
package uk.co.ixbeza.svg;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import uk.co.ixbeza.CSSColor;

public class Path {
    private Vector2[] vertices;

    /**
     * Until the style says otherwise, a path draws a white outline and no fill.
     */
    private Color fillColor = Color.BLACK;
    private Color lineColor = Color.WHITE;

    private boolean filled = false;
    private boolean outlined = true;

    private boolean closed = true;

	public Path(String pathData, String style, Vector2 offset, float scale) {
        final ArrayList<Vector2> vertexList = new ArrayList<Vector2>();

        // The mode lasts across pairs until the next command letter. Example: "m 10,20 5,5" yields
        // (10,-20) then (15,-25). A first pair is always absolute, since there is no previous
        // vertex.
        boolean relativeCoords = false;
        String[] pathParts = pathData.split(" ");

        for (String s : pathParts) {
            // Tokens starting with any other letter are skipped, and pairs after them are read in
            // whatever mode is current.
            if (s.charAt(0) == 'm') {
                relativeCoords = true;
            }
            else if (s.charAt(0) == 'M') {
                relativeCoords = false;
            }
            else if (s.charAt(0) == 'l') {
                relativeCoords = true;
            }
            else if (s.charAt(0) == 'L') {
                relativeCoords = false;
            }
            else if (Character.isDigit(s.charAt(0)) || (s.charAt(0) == '-')) {
                // Y is negated so SVG's downward Y points up. Relative Y is negated before being
                // added, because the previous vertex is already flipped.
                String[] coords = s.split(",");

                if (vertexList.size() > 0 && relativeCoords) {
                    Vector2 last = vertexList.get(vertexList.size()-1);
                    vertexList.add(new Vector2(
                            Float.parseFloat(coords[0]) + last.x,
                            (-Float.parseFloat(coords[1])) + last.y));
                }
                else {
                    vertexList.add(new Vector2(
                            Float.parseFloat(coords[0]),
                            (-Float.parseFloat(coords[1]))));
                }
            }
        }

        // Scale and offset are applied in place, after all parsing, so relative offsets are summed
        // in raw SVG units. Example: scale 0.1 and offset (1,2) turn (10,-20) into (2,0).
        for (Vector2 v : vertexList)
            v.mul(scale).add(offset);

        vertices = vertexList.toArray(new Vector2[vertexList.size()]);

        parseStyle(style);
	}

    private void parseStyle(String styleString) {
        // Rules split on ';' and then ':'. Only the fill and stroke keys are acted on, and the
        // value "none" turns that part off with a null colour.
        String[] styleRules = styleString.split(";");
        for (String styleRule : styleRules) {
            String[] rule = styleRule.split(":");

            if (rule[0].equals("fill")) {
                if (rule[1].equals("none"))
                    setFillStyle(false, null);
                else
                    setFillStyle(true, CSSColor.fromString(rule[1]));
            } else if (rule[0].equals("stroke")) {
                if (rule[1].equals("none"))
                    setLineStyle(false, null);
                else
                    setLineStyle(true, CSSColor.fromString(rule[1]));
            }
        }
    }

    public Vector2[] getVertices() {
        return vertices;
    }

    public void setFillStyle(boolean drawFill, Color fillColor) {
        filled = drawFill;
        this.fillColor = fillColor;
    }

    public void setLineStyle(boolean drawLine, Color lineColor) {
        outlined = drawLine;
        this.lineColor = lineColor;
    }

    /**
     * This scale multiplies coordinates that were already scaled at construction.
     */
    public void render (ShapeRenderer shapeRenderer, float scale) {
        if (filled) {
            shapeRenderer.begin(ShapeType.Filled);

            shapeRenderer.setColor(fillColor);

            Vector2 start = vertices[0];

            // A fan from vertex 0 gives n-2 triangles for n vertices, so fewer than three vertices
            // fill nothing.
            for (int i = 2, length = vertices.length; i < length; i++) {
                shapeRenderer.triangle(
                    start.x * scale, start.y * scale,
                    vertices[i - 1].x * scale, vertices[i - 1].y * scale,
                    vertices[i].x * scale, vertices[i].y * scale);
            }

            shapeRenderer.end();
        }

        if (outlined) {
            shapeRenderer.begin(ShapeType.Line);

            shapeRenderer.setColor(lineColor);

            for (int i = 1, length = vertices.length; i < length; i++) {
                shapeRenderer.line(
                    vertices[i - 1].x * scale, vertices[i - 1].y * scale,
                    vertices[i].x * scale, vertices[i].y * scale);
            }

            final int length = vertices.length;

            // Adds the segment from the last vertex back to the first after the open chain is
            // drawn.
            if (closed) {
                shapeRenderer.line(
                        vertices[length - 1].x * scale, vertices[length - 1].y * scale,
                        vertices[0].x * scale, vertices[0].y * scale);
            }

            shapeRenderer.end();
        }
    }
}
