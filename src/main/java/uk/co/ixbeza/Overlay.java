/*
 * Full-screen coloured rectangle actor that starts fully transparent: each draw fills the camera's
 * visible area with the actor's colour using alpha blending, so the colour's alpha sets how much
 * of the scene shows through.
 */
package uk.co.ixbeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;

public class Overlay extends Entity {
	protected ShapeRenderer shapeRenderer;
	
	public Overlay() {
		super();
		
		this.shapeRenderer = new ShapeRenderer();
		
		setColor(0, 0, 0, 0);
		setWidth(Gdx.graphics.getWidth());
		setHeight(Gdx.graphics.getHeight());
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The sprite batch is ended so the shape renderer can draw, then begun again for the
		// actors drawn after this one.
		batch.end();
		
		Camera cam = scene.getCamera();
		// Re-anchoring to the camera's lower-left corner keeps the rectangle over the screen as
		// the camera moves.
		setPosition(cam.position.x - cam.viewportWidth / 2, cam.position.y - cam.viewportHeight / 2);
		
		Gdx.gl.glEnable(GL10.GL_BLEND);
		Gdx.gl10.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		shapeRenderer.setProjectionMatrix(cam.combined);
		shapeRenderer.begin(ShapeType.Filled);
		
		shapeRenderer.setColor(getColor());
		shapeRenderer.rect(getX(), getY(), getWidth(), getHeight());

		shapeRenderer.end();
		
		batch.begin();
	}
	
	public void resize(float width, float height) {
		setSize(width, height);
	}
}
