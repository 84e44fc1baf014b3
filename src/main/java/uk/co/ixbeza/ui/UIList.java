package uk.co.ixbeza.ui;

import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

public class UIList extends List implements UIWidget {
	private String styleName = "default";

	public UIList(String[] items, Skin skin) {
		super(items, skin);
	}

	@Override
	public String getStyleName() {
		return styleName;
	}

	@Override
	public void reskin(Skin skin) {
		// setStyle selects the first item again, so keep the current selection
		int selected = getSelectedIndex();
		setStyle(skin.get(styleName, ListStyle.class));
		setSelectedIndex(selected);
	}
}
