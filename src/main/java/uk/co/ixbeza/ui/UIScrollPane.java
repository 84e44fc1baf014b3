/*
 * A ScrollPane that, on reskin, takes the ScrollPaneStyle named "default" from the given skin and
 * keeps its widget.
 */
package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class UIScrollPane extends ScrollPane implements UIWidget {
	private String styleName = "default";

	public UIScrollPane(Actor widget, Skin skin) {
		super(widget, skin);
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		setStyle(skin.get(styleName, ScrollPaneStyle.class));
	}
}
