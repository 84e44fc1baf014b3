/*
 * Credits screen made of a title, a scroll pane listing each line of credits.txt as a centred
 * label, and a Back button that returns to the menu scene. The layout is built once in the
 * constructor; show starts the menu music and attaches the table, and resize reskins it.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UIScrollPane;
import uk.co.ixbeza.ui.UITextButton;

public class CreditsScene extends Scene {
	private Table table;
	
	public CreditsScene(Game game) {
		super(game);

		Skin skin = game.getSkin();

		table = new Table(skin);
		table.setFillParent(true);
		table.defaults().pad(10).center();

		table.add(new UILabel("Credits", skin, "title")).row();
		
		// Splitting on newlines gives one label per line, and blank lines in the middle still
		// produce empty labels.
		String[] creditsLines = Gdx.files.internal("credits.txt").readString().split("\n");
		Table creditsTable = new Table(skin);
		creditsTable.defaults().center();
		for (String line : creditsLines) {
			creditsTable.add(new UILabel(line, skin, "default")).row();
		}
		UIScrollPane creditsPane = new UIScrollPane(creditsTable, skin);
		// Scroll bars stay visible and are drawn over the content rather than beside it.
		creditsPane.setFadeScrollBars(false);
		creditsPane.setScrollbarsOnTop(true);
		
		table.add(creditsPane).expand().fill().row();
		
		UITextButton backButton = new UITextButton("Back", skin);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				
				game.setScreen(game.getMenuScene());
			}
		});
		table.add(backButton).pad(10).row();
	}
	
	@Override
	public void show() {
		super.show();
		
		game.playMusic(Game.MusicTrack.MenuMusic);
		
		addActor(table);
	}
	
	@Override
	public void resize(int width, int height) {
		super.resize(width, height);
		
		reskin(table);
	}
}
