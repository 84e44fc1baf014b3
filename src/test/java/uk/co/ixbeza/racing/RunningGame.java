package uk.co.ixbeza.racing;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import uk.co.ixbeza.Scene;

/**
 * Starts the game once for all tests, as AppletHost does, and runs test steps on its render thread
 */
public final class RunningGame {
    /**
     * Shared by every test class in the JVM; only game() sets it, under the class lock.
     */
    private static Game game;

    private RunningGame() {
    }

    public static synchronized Game game() throws Exception {
        if (game == null) {
            // fresh preferences (the test JVM's user.home is under target/)
            new File(System.getProperty("user.home"), ".prefs/Preferences").delete();
            AppletHost.main(new String[0]);
            long deadline = System.currentTimeMillis() + 300000;
            // Polls because the game is created and shows its menu on the render thread, not
            // before main returns.
            while (game == null || !(game.getScreen() instanceof MenuScene)) {
                if (System.currentTimeMillis() > deadline) throw new AssertionError("the game did not show its menu");
                Thread.sleep(200);
                if (Gdx.app != null) game = (Game) ((LwjglApplication) Gdx.app).getApplicationListener();
            }
            // runnables run before the frame is drawn: this one lets the menu be drawn, and laid out, once
            FutureTask<Void> firstFrame = new FutureTask<Void>(() -> null);
            Gdx.app.postRunnable(firstFrame);
            // Blocks until that first frame has run.
            firstFrame.get();
        }
        return game;
    }

    /** Runs a step on the render thread; the next step runs after at least one more frame */
    public static <T> T run(Callable<T> step) throws Exception {
        game();
        FutureTask<T> task = new FutureTask<T>(step);
        Gdx.app.postRunnable(task);
        try {
            // A long limit, so that a hung render thread fails the test rather than blocking
            // forever.
            return task.get(10, TimeUnit.MINUTES);
        } catch (ExecutionException e) {
            // Assertion errors from a step are rethrown unchanged, so JUnit reports them as test
            // failures. Callable only throws Exception, so the cast holds.
            if (e.getCause() instanceof Error) throw (Error) e.getCause();
            throw (Exception) e.getCause();
        }
    }

    public static Scene scene() {
        // Reads the field without calling game(), so it must run after game(), as it does inside
        // run().
        return (Scene) game.getScreen();
    }

    /** Presses and releases the mouse on the middle of the actor, through the game's input processor */
    public static void click(Actor actor) {
        click(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    public static void click(Actor actor, float x, float y) {
        Vector2 point = actor.localToStageCoordinates(new Vector2(x, y));
        // Back to window coordinates, y down, as a real mouse would report them.
        actor.getStage().stageToScreenCoordinates(point);
        InputProcessor input = Gdx.input.getInputProcessor();
        // Down and up at the same point in one step make a click.
        input.touchDown((int) point.x, (int) point.y, 0, Buttons.LEFT);
        input.touchUp((int) point.x, (int) point.y, 0, Buttons.LEFT);
    }

    /** Clicks the text button of the shown screen that has this text */
    public static void click(String buttonText) {
        // The first matching button in tree order is clicked.
        for (TextButton button : find(scene().getRoot(), TextButton.class)) {
            if (button.getText().toString().equals(buttonText)) {
                click(button);
                return;
            }
        }
        throw new AssertionError("no button " + buttonText + " on " + scene());
    }

    public static <T extends Actor> List<T> find(Group group, Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) found.add(type.cast(actor));
            // Depth first; a Group that matches the type is also searched inside.
            if (actor instanceof Group) found.addAll(find((Group) actor, type));
        }
        return found;
    }

    public static List<String> labelTexts() {
        List<String> texts = new ArrayList<String>();
        for (Label label : find(scene().getRoot(), Label.class)) {
            texts.add(label.getText().toString());
        }
        return texts;
    }

    /** Shows the menu, as every screen's Back does */
    public static void showMenu() throws Exception {
        run(() -> {
            game.setScreen(game.getMenuScene());
            return null;
        });
    }
}
