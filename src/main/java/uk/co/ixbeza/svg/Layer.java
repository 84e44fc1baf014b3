/*
 * Holds one layer's paths and named points, each stored in an id map for lookup and in an
 * insertion-ordered list; render draws the listed paths in that order.
 */
package uk.co.ixbeza.svg;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.HashMap;

public class Layer {

    private HashMap<String, Path> pathsMap = new HashMap<String, Path>();
    private HashMap<String, Vector2> pointsMap = new HashMap<String, Vector2>();

    private ArrayList<Path> pathsList = new ArrayList<Path>();
    private ArrayList<Vector2> pointsList = new ArrayList<Vector2>();

    private Vector2 position;

    public Layer(Vector2 offset) {
        position = offset;
    }


    public void addPath(String id, Path path) {
        pathsMap.put(id, path);
        pathsList.add(path);
    }

    public Path getPath(String id) {
        return pathsMap.get(id);
    }

    public void addPoint(String id, Vector2 point) {
        // Vector2.add shifts the caller's vector in place by the layer offset, so the map and list
        // share that shifted object; e.g. (1,2) with offset (10,0) becomes (11,2).
        pointsMap.put(id, point.add(position));
        pointsList.add(point);
    }

	public Vector2 getPoint(String id) {
		return pointsMap.get(id);
	}

    public ArrayList<Path> getPaths() {
        return pathsList;
    }

    public Vector2 getOffset() {
        return position;
    }

    public void render(ShapeRenderer shapeRenderer, float scale) {
        for (Path path : pathsList)
            path.render(shapeRenderer, scale);
    }
}
