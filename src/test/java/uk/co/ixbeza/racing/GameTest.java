/*
 * Drives the running game through its window, menu, screens and resize handling. Each step is
 * posted to the render thread by RunningGame.run and checked there or on the value it returns.
 * Clicks go through the game's own input processor, so buttons are reached as a mouse would reach
 * them.
 */
package uk.co.ixbeza.racing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static uk.co.ixbeza.racing.RunningGame.click;
import static uk.co.ixbeza.racing.RunningGame.find;
import static uk.co.ixbeza.racing.RunningGame.game;
import static uk.co.ixbeza.racing.RunningGame.labelTexts;
import static uk.co.ixbeza.racing.RunningGame.run;
import static uk.co.ixbeza.racing.RunningGame.scene;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import java.awt.Frame;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;

import uk.co.ixbeza.ui.UILabel;

public class GameTest {

    /**
     * The game is started once and shared by every test, so whatever screen the last test left is
     * replaced by the menu.
     */
    @Before
    public void showMenu() throws Exception {
        RunningGame.showMenu();
    }

    @Test
    public void startsInItsWindowOnTheMenu() throws Exception {
        Game game = game();
        assertEquals("Turn by Turn Racing", Frame.getFrames()[0].getTitle());
        run(() -> {
            assertSame(game.getMenuScene(), game.getScreen());
            assertTrue(labelTexts().contains("Turn by Turn Racing"));
            return null;
        });
    }

    @Test
    public void menuButtonsShowTheirScreensAndExitAsksTheApplicationToExit() throws Exception {
        Game game = game();
        Map<String, Class<?>> screens = new LinkedHashMap<String, Class<?>>();
        screens.put("Race", RaceSelectionScene.class);
        screens.put("Top Times", HighscoresScene.class);
        screens.put("Settings", SettingsScene.class);
        screens.put("Credits", CreditsScene.class);
        // Each click and its check run in separate steps, so at least one frame passes before the
        // screen is read; Back must then return to the very same menu scene object.
        for (Map.Entry<String, Class<?>> button : screens.entrySet()) {
            run(() -> {
                click(button.getKey());
                return null;
            });
            assertEquals(button.getValue(), run(() -> game.getScreen().getClass()));
            run(() -> {
                click("Back");
                return null;
            });
            assertSame(game.getMenuScene(), run(() -> game.getScreen()));
        }

        AtomicBoolean exitAsked = new AtomicBoolean();
        run(() -> {
            Application application = Gdx.app;
            // Gdx.app is swapped for a proxy that records exit and forwards every other call to
            // the real application, so Exit can be pressed without ending the JVM; the finally
            // puts the real one back for the tests that follow.
            Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Application.class },
                    (proxy, method, args) -> {
                        if (method.getName().equals("exit")) {
                            exitAsked.set(true);
                            return null;
                        }
                        return method.invoke(application, args);
                    });
            try {
                click("Exit");
            } finally {
                Gdx.app = application;
            }
            return null;
        });
        assertTrue(exitAsked.get());
    }

    /**
     * A fresh MenuScene that is resized but never drawn must already turn screen points into stage
     * points: x is kept and y is flipped to count up from the bottom. The finally disposes the
     * scene even when the conversion throws.
     */
    @Test
    public void aSceneMapsClicksFromItsFirstResizeBeforeItIsDrawn() throws Exception {
        Game game = game();
        Vector2 point = run(() -> {
            MenuScene scene = new MenuScene(game);
            try {
                scene.resize(800, 480);
                return scene.screenToStageCoordinates(new Vector2(400, 162));
            } finally {
                scene.dispose();
            }
        });
        assertEquals(new Vector2(400, 317), point);
    }

    @Test
    public void creditsShowTheLinesOfCreditsTxt() throws Exception {
        run(() -> {
            click("Credits");
            return null;
        });
        String[] lines = run(() -> Gdx.files.internal("credits.txt").readString().split("\n"));
        // Needing more than one line keeps the check below about the file's content rather than a
        // single matching label.
        assertTrue(lines.length > 1);
        assertTrue(run(() -> labelTexts()).containsAll(Arrays.asList(lines)));
    }

    @Test
    public void resizingTheWindowReskinsTheShownScreen() throws Exception {
        Game game = game();
        run(() -> {
            click("Credits");
            return null;
        });
        Skin oldSkin = run(() -> game.getSkin());
        Texture oldAtlasTexture = run(() -> oldSkin.getRegion("steeringwheel").getTexture());
        Frame window = Frame.getFrames()[0];
        try {
            // The window is an AWT Frame, so its size is changed on the AWT event thread; the game
            // picks the new size up on its own thread, which the loop polls every half second for
            // up to two minutes.
            java.awt.EventQueue.invokeAndWait(() -> window.setSize(900, 700));
            long deadline = System.currentTimeMillis() + 120000;
            while (run(() -> game.getSkin()) == oldSkin || run(() -> Gdx.graphics.getHeight()) < 600) {
                assertTrue("the game did not take the new window size", System.currentTimeMillis() < deadline);
                Thread.sleep(500);
            }
            run(() -> {
                Skin skin = game.getSkin();
                assertNotSame(oldSkin, skin);
                // A GL handle of 0 is what libGDX leaves on a disposed texture, so the old skin's
                // atlas page has been freed.
                assertEquals(0, oldAtlasTexture.getTextureObjectHandle());
                // packed-high from 600 px up
                assertEquals(192, skin.getRegion("steeringwheel").getRegionHeight());
                // Every label on the shown screen must now use the font of its style in the new
                // skin, which Scene.reskin hands to each UIWidget.
                for (UILabel label : find(scene().getRoot(), UILabel.class)) {
                    assertSame(label.getText().toString(), skin.get(label.getStyleName(), LabelStyle.class).font,
                            label.getStyle().font);
                }
                return null;
            });
        } finally {
            // Puts back the size AppletHost opens the window at, so later tests see the window
            // they started with.
            java.awt.EventQueue.invokeAndWait(() -> window.setSize(800, 480));
        }
    }
}
