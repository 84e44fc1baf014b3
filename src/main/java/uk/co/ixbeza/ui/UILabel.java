/*
 * A Label that keeps the style name it was built with, so reskin can fetch the LabelStyle of that
 * same name from another skin.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class UILabel extends Label implements UIWidget {
	private String styleName;

	public UILabel(String text, Skin skin) {
		this(text, skin, "default");
	}

	public UILabel(String text, Skin skin, String styleName) {
		super(text, skin, styleName);
		this.styleName = styleName;
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		setStyle(skin.get(styleName, LabelStyle.class));
	}
}
