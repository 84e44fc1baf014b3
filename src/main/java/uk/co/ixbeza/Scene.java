package uk.co.ixbeza;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import uk.co.ixbeza.racing.Game;
import uk.co.ixbeza.ui.UIWidget;

/**
 * A screen of the game: a Stage that is cleared with its background colour, updated and drawn every frame
 */
public class Scene extends Stage implements Screen, GestureDetector.GestureListener {
	public final Game game;
	protected Color backgroundColor = new Color(0, 0, 0, 1);

	public Scene(Game game) {
		this.game = game;
	}

	public void add(Entity entity) {
		entity.scene = this;
		addActor(entity);
		entity.added();
	}

	/** Gives every UIWidget inside the table the game's current skin and lays the table out again */
	public void reskin(Table table) {
		reskinChildren(table);
		table.invalidateHierarchy();
	}

	private void reskinChildren(Group group) {
		for (Actor actor : group.getChildren()) {
			if (actor instanceof UIWidget) ((UIWidget) actor).reskin(game.getSkin());
			if (actor instanceof Group) reskinChildren((Group) actor);
		}
	}

	public void update(float delta) {
		act(delta);
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(backgroundColor.r, backgroundColor.g, backgroundColor.b, backgroundColor.a);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		update(delta);
		draw();
	}

	@Override
	public void resize(int width, int height) {
		setViewport(width, height, false);
		// Stage.setViewport leaves the camera's matrices to draw(); input may come before the first draw
		getCamera().update();
	}

	@Override
	public void show() {
		Gdx.input.setInputProcessor(new InputMultiplexer(this, new GestureDetector(this)));
	}

	/** Removes the scene's actors, keeping the listeners on the stage */
	@Override
	public void hide() {
		unfocusAll();
		getRoot().clearChildren();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {
		return false;
	}

	@Override
	public boolean panStop(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		return false;
	}

	@Override
	public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}
}
