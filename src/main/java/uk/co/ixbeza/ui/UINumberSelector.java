/*
 * Keeps an int clamped to [min, max], starting at min. One listener on both buttons stops their
 * events and steps the value by one. The label is updated and a pooled ChangeEvent fired only when
 * the value actually moves.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Pools;

/**
 * A whole number between min and max, with "-" and "+" buttons either side of it.
 * Fires one ChangeEvent of its own for each change; the buttons' events stop here.
 */
public class UINumberSelector extends Table implements UIWidget {
	private String styleName = "default";
	private int min;
	private int max;
	private int value;
	private UITextButton minusButton;
	private UILabel valueLabel;
	private UITextButton plusButton;

	public UINumberSelector(int min, int max, Skin skin) {
		super(skin);
		this.min = min;
		this.max = max;
		this.value = min;

		minusButton = new UITextButton("-", skin);
		valueLabel = new UILabel(String.valueOf(value), skin);
		plusButton = new UITextButton("+", skin);

		ChangeListener buttonListener = new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				event.stop();
				// actor is the button that fired, so plusButton adds one and any other source
				// subtracts one.
				change(actor == plusButton ? 1 : -1);
			}
		};
		minusButton.addListener(buttonListener);
		plusButton.addListener(buttonListener);

		add(minusButton);
		add(valueLabel).pad(0, 10, 0, 10);
		add(plusButton);
	}

	public int getValue() {
		return value;
	}

	private void change(int amount) {
		// Clamps after adding. With max 5 and value 5, "+" gives min(5, 6) = 5, and the next line
		// returns with no event.
		int newValue = Math.max(min, Math.min(max, value + amount));
		if (newValue == value) return;

		value = newValue;
		valueLabel.setText(String.valueOf(value));
		ChangeEvent changeEvent = Pools.obtain(ChangeEvent.class);
		fire(changeEvent);
		Pools.free(changeEvent);
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		minusButton.reskin(skin);
		valueLabel.reskin(skin);
		plusButton.reskin(skin);
	}
}
