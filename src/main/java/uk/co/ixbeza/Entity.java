package uk.co.ixbeza;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Widget;

/**
 * An actor that belongs to a Scene and can be laid out in a Table, optionally drawn as a sprite
 */
public class Entity extends Widget {
	/** The scene this entity was added to */
	public Scene scene;

	protected Sprite sprite;
	/** Whether the sprite takes this entity's rotation and scale when drawn */
	protected boolean transformSprite = true;
	private boolean spriteCentred = false;

	/** Called once this entity has been added to its scene */
	protected void added() {
	}

	public void setPosition(Vector2 position) {
		setPosition(position.x, position.y);
	}

	public Vector2 getPosition() {
		return new Vector2(getX(), getY());
	}

	/** Whether the sprite is drawn in the centre of this entity's bounds rather than at its corner */
	public void setSpriteCentred(boolean centred) {
		spriteCentred = centred;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (sprite == null) return;

		if (transformSprite) {
			sprite.setRotation(getRotation());
			sprite.setScale(getScaleX(), getScaleY());
		}
		if (spriteCentred) {
			sprite.setPosition(getX() + (getWidth() - sprite.getWidth()) / 2, getY() + (getHeight() - sprite.getHeight()) / 2);
		} else {
			sprite.setPosition(getX(), getY());
		}
		sprite.draw(batch, parentAlpha);
	}
}
