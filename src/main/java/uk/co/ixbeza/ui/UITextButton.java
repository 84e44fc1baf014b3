/*
 * A TextButton built with the skin's default style, which reskin swaps for the TextButtonStyle
 * named "default" in another skin.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class UITextButton extends TextButton implements UIWidget {
	private String styleName = "default";

	public UITextButton(String text, Skin skin) {
		super(text, skin);
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		setStyle(skin.get(styleName, TextButtonStyle.class));
	}
}
