/*
 * Builds the main menu once, in the constructor: a title label and five buttons in a full-screen
 * table. Each button's listener sends the game to another screen or exits. The table lives in a
 * field and is added again on every show, because Scene.hide clears all actors. On resize it takes
 * the game's current skin again.
 */
package uk.co.ixbeza.racing;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import uk.co.ixbeza.Scene;
import uk.co.ixbeza.ui.UILabel;
import uk.co.ixbeza.ui.UITextButton;

/**
 * The first screen: the game's title and a button for each of the other screens
 */
public class MenuScene extends Scene {
    private Table table;

    public MenuScene(final Game game) {
        super(game);

        Skin skin = game.getSkin();

        // setFillParent sizes the table to the stage, and the defaults pad and centre every cell
        // added after them, the buttons included.
        table = new Table(skin);
        table.setFillParent(true);
        table.defaults().pad(10).center();

        table.add(new UILabel("Turn by Turn Racing", skin, "title")).row();

        addButton("Race", skin, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getRaceSelectionScene());
            }
        });
        addButton("Top Times", skin, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getHighscoresScene());
            }
        });
        addButton("Settings", skin, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getSettingsScene());
            }
        });
        addButton("Credits", skin, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(game.getCreditsScene());
            }
        });
        addButton("Exit", skin, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.exit();
            }
        });
    }

    /**
     * Each button ends its own row, so the order of the addButton calls is the order on screen.
     */
    private void addButton(String text, Skin skin, ClickListener listener) {
        UITextButton button = new UITextButton(text, skin);
        button.addListener(listener);
        table.add(button).row();
    }

    @Override
    public void show() {
        super.show();
        game.playMusic(Game.MusicTrack.MenuMusic);
        // Added here and not in the constructor because hide removes the root's children, which
        // would otherwise leave the menu empty on its next showing.
        addActor(table);
    }

    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // Once the viewport has changed, the table's widgets are restyled from the game's current
        // skin and the table is laid out again.
        reskin(table);
    }
}
